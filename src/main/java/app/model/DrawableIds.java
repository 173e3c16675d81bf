/*
 * Names drawable resource ids from the app's R class; each field aliases one R.drawable value of
 * matching snake-case name.
 */
package app.model;

import com.dalvanix.voicerecorder.R;

/**
 * Drawable resource ids by meaning.
 */
public final class DrawableIds {
    public static final int tabIconSelected = R.drawable.tab_icon_selected;
    public static final int tabIconUnselected = R.drawable.tab_icon_unselected;
    public static final int drawableSelected = R.drawable.drawable_selected;
    public static final int drawableUnselected = R.drawable.drawable_unselected;
    public static final int bgRowNormal = R.drawable.bg_row_normal;
    public static final int bgRowFocused = R.drawable.bg_row_focused;
    public static final int iconToggleOn = R.drawable.icon_toggle_on;
    public static final int iconToggleOff = R.drawable.icon_toggle_off;
    /**
     * The app icon exists as two separate drawables, appIconPng and appIconSvg, each its own
     * resource id.
     */
    public static final int appIconPng = R.drawable.app_icon_png;
    public static final int appIconSvg = R.drawable.app_icon_svg;
    /**
     * notificationRecord here is a drawable id; LayoutIds in this package has a field of the same
     * name that is a layout id.
     */
    public static final int notificationRecord = R.drawable.notification_record;
    public static final int notificationPause = R.drawable.notification_pause;
    public static final int notificationResume = R.drawable.notification_resume;
    public static final int notificationErrors = R.drawable.notification_errors;
    public static final int notificationWarnings = R.drawable.notification_warnings;
}
