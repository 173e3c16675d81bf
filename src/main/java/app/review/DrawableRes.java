/*
 * Fixed int constants kept together for other code to reference by name.
 */
package app.review;

public final class DrawableRes {
    public static final int darkBackground = 2131165429;
    public static final int lightBackground = 2131165430;
}
