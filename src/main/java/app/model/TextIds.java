/*
 * Fixed int resource identifiers for description, icon, label and title text, plus the back-icon
 * margin dimension.
 */
package app.model;

public final class TextIds {
    public static final int descriptionRes = 2131099751;
    public static final int iconRes = 2131100029;
    public static final int labelRes = 2131100053;
    public static final int titleTextRes = 2131099741;
    public static final int iconBackRes = com.dalvanix.voicerecorder.R.dimen.icon_back_margin;
}
