/*
 * Creates a new, empty horizontal LinearLayout in the context of the given group on each call;
 * buildCategoryMenu invokes it to start each row of category buttons, then attaches the rows to
 * that group itself, since invoke adds the layout nowhere.
 */
package app.recordlist;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Creates a horizontal row for the category menu.
 */
public final class RowLayoutFactory extends Lambda<LinearLayout> implements Function0<LinearLayout> {
    private final ViewGroup group;
    
    public RowLayoutFactory(final ViewGroup group) {
        super(0);
        this.group = group;
    }
    
    @Override
    public final LinearLayout invoke() {
        final Context context = group.getContext();
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return layout;
    }
}
