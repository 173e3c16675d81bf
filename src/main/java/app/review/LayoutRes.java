/*
 * A single fixed int constant kept for other code to reference by name.
 */
package app.review;

public final class LayoutRes {
    public static final int layout = 2131427454;
}
