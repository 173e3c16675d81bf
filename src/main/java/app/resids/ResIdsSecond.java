/*
 * Exposes a single resource id constant for other code to reference.
 */
package app.resids;

public final class ResIdsSecond {

    public static final int resId = 2131099731;
}
