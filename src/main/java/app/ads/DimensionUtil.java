/*
 * Converts dp to pixels from the screen's dpi, relative to the 160-dpi default density.
 */
package app.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DimensionUtil {
    /** Converts DP to PX. */
    public static int dpToPx(Context context, int dp) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // Integer math truncates: 10 dp at 240 dpi gives 2400 / 160 = 15 px.
        return dp * densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }
}
