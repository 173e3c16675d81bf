/*
 * Re-exposes two layout resource ids from R as constants in this package.
 */
package app.feedback;

public final class LayoutRes {
    public static final int feedback = R.layout.feedback;
    public static final int bottom_actionbar = R.layout.bottom_actionbar;
}
