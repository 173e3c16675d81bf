/*
 * Holds four literal int constants, which Java inlines wherever they are read.
 */
package app.feedback;

public final class ColorRes {
    public static final int firstId = 2131034281;
    public static final int secondId = 2131034282;
    public static final int textRead = 2131034285;
    public static final int textPlaceholder = 2131034287;
}
