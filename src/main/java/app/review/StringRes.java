/*
 * Fixed int constants, one per named entry, for other code to reference by name.
 */
package app.review;

public final class StringRes {
    public static final int title = 2131755213;
    public static final int rateButton = 2131755214;
    public static final int laterButton = 2131755216;
}
