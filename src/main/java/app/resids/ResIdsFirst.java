/*
 * Exposes a single resource id constant for other code to reference.
 */
package app.resids;

public final class ResIdsFirst {

    public static final int resId = 2131034170;
}
