/*
 * Colour resources of the rating card, one set for the light theme and one for the dark.
 */
package app.review;

import app.R;

public final class ColorRes {
    public static final int lightBackground = R.color.lib_rating_light_background;
    public static final int lightButtonRow = R.color.lib_rating_light_button_row;
    public static final int lightDialog = R.color.lib_rating_light_dialog;
    public static final int lightIcon = R.color.lib_rating_light_icon;
    public static final int lightText = R.color.lib_rating_light_text;
    public static final int darkBackground = R.color.lib_rating_dark_background;
    public static final int darkButtonRow = R.color.lib_rating_dark_button_row;
    public static final int darkDialog = R.color.lib_rating_dark_dialog;
    public static final int darkIcon = R.color.lib_rating_dark_icon;
    public static final int darkText = R.color.lib_rating_dark_text;
}
