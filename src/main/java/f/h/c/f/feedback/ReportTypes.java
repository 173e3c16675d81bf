/*
 * Supplies the fixed list of report types offered to the user. It is two title and description
 * pairs read from string resources on the first call and then cached in one shared static list.
 */
package f.h.c.f.feedback;

import android.content.Context;

import app.main.StringIds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ReportTypes {
    public final static List<ReportType> types = new ArrayList<>();

    public static List<ReportType> getTypes(Context context) {
        // The list is filled only while it is empty. Later calls return the same list with strings
        // resolved under the first caller's context, so a later locale change is not reflected.
        if (types.isEmpty()) {
            types.add(new ReportType(context.getString(StringIds.reportTypeFirstTitle),
                    context.getString(StringIds.reportTypeFirstDescription)));
            types.add(new ReportType(context.getString(StringIds.reportTypeSecondTitle),
                    context.getString(StringIds.reportTypeSecondDescription)));
        }
        return types;
    }

    /**
     * Immutable title and description pair. It implements Serializable so instances can be written
     * into Serializable extras.
     */
    public static class ReportType implements Serializable {

        public final String title;
        public final String description;

        public ReportType(String title, String description) {
            this.title = title;
            this.description = description;
        }
    }
}
