/*
 * Names layout resource ids from the app's R class; each field aliases one R.layout value, so
 * renaming a layout breaks compilation here.
 */
package app.model;

import com.dalvanix.voicerecorder.R;

/**
 * Layout resource ids by meaning.
 */
public final class LayoutIds {
    public static final int activityMain = R.layout.activity_main;
    public static final int tabItem = R.layout.tab_item;
    public static final int layoutSplash = R.layout.layout_splash;
    public static final int activitySettings = R.layout.activity_settings;
    public static final int dialogFormat = R.layout.dialog_format;
    public static final int dialogQuality = R.layout.dialog_quality;
    public static final int dialogVolumeBooster = R.layout.dialog_volume_booster;
    public static final int activityExport = R.layout.activity_export;
    public static final int pathItem = R.layout.path_item;
    public static final int fileItem = R.layout.file_item;
    /**
     * categoryPickerLayout and toggleSwitchLayout add a Layout suffix that their resource names,
     * category_picker and toggle_switch, lack.
     */
    public static final int categoryPickerLayout = R.layout.category_picker;
    public static final int categoryButton = R.layout.category_button;
    public static final int groupButton = R.layout.group_button;
    public static final int dialog = R.layout.dialog;
    public static final int actionPopup = R.layout.action_popup;
    public static final int actionPopupItem = R.layout.action_popup_item;
    public static final int bottomDialog = R.layout.bottom_dialog;
    public static final int titleBar = R.layout.title_bar;
    public static final int toggleSwitchLayout = R.layout.toggle_switch;
    /**
     * Same field name as DrawableIds.notificationRecord, but this value is a layout id.
     */
    public static final int notificationRecord = R.layout.notification_record;
    /**
     * native_ad_view keeps the resource's snake-case name, unlike the other camel-case fields.
     */
    public static final int native_ad_view = R.layout.native_ad_view;
}
