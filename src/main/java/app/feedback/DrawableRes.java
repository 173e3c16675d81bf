/*
 * Holds two literal int constants, inlined wherever Java code reads them.
 */
package app.feedback;

public final class DrawableRes {
    public static final int collapseIcon = 2131165419;
    public static final int expandIcon = 2131165420;
}
