/*
 * Gives layout resource ids from the app's R class camel-case names. Each field aliases one
 * R.layout value, so renaming or removing a layout breaks compilation here.
 */
package app.main;

import com.dalvanix.voicerecorder.R;

/**
 * Layout resource ids by meaning. Each member is added with its layout, as
 * {@code public static final int name = R.layout.name_in_snake_case;}
 */
public final class LayoutRes {
    /**
     * These v1 entries drop the v1_ prefix in the field name, so fragmentRecordings aliases
     * v1_fragment_recordings.
     */
    public static final int fragmentRecordings = R.layout.v1_fragment_recordings;
    public static final int recordItem = R.layout.v1_record_item;
    public static final int choiceDialog = R.layout.v1_choice_dialog;
    public static final int choiceItem = R.layout.v1_choice_item;
    public static final int messageDialog = R.layout.v1_message_dialog;
    public static final int recordingDetails = R.layout.v1_recording_details;
    /**
     * From here the field names match the layout names directly, without a prefix.
     */
    public static final int activityVoicePlay = R.layout.activity_voice_play;
    public static final int dialogRename = R.layout.dialog_rename;
    public static final int layoutFormatList = R.layout.layout_format_list;
    public static final int layoutRadioItem = R.layout.layout_radio_item;
    public static final int layoutQualityList = R.layout.layout_quality_list;
    public static final int layoutSettings = R.layout.layout_settings;
    public static final int layoutExport = R.layout.layout_export;
    public static final int layoutImport = R.layout.layout_import;
    public static final int layoutImportExport = R.layout.layout_import_export;
    public static final int layoutAbout = R.layout.layout_about;
    public static final int layoutRating = R.layout.layout_rating;
    public static final int layoutPermission = R.layout.layout_permission;
    public static final int layoutAdLoader = R.layout.layout_ad_loader;
    public static final int layoutNativeAds = R.layout.layout_native_ads;
    public static final int activityDescription = R.layout.activity_description;
    public static final int activityFeedback = R.layout.activity_feedback;
    public static final int itemFeedback = R.layout.item_feedback;
    public static final int activityQuestionList = R.layout.activity_question_list;
    public static final int itemQuestion = R.layout.item_question;
    public static final int viewSettingsItem = R.layout.view_settings_item;
    /**
     * These two break the name pattern: nativeContentAd aliases ad_content and nativeInstallAd
     * aliases ad_app_install, so a search by field name won't find the layout files.
     */
    public static final int nativeContentAd = R.layout.ad_content;
    public static final int nativeInstallAd = R.layout.ad_app_install;
}
