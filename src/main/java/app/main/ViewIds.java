/*
 * Collects view ids from the app's R class under camel-case names, grouped by screen. Each field
 * aliases one R.id value, so a renamed or removed id breaks compilation here instead of failing at
 * lookup time. The simple name ViewIds is also used in app.feedback and app.review, so a file
 * needing two must qualify one.
 */
package app.main;

import com.dalvanix.voicerecorder.R;

/**
 * View ids by meaning, as {@code public static final int name = R.id.name_in_snake_case;}
 */
public final class ViewIds {
    // v1 export, import, help, about, ad loader screens
    public static final int exportChooseFolder = R.id.export_choose_folder;
    public static final int exportPath = R.id.export_path;
    public static final int exportCount = R.id.export_count;
    public static final int exportButton = R.id.export_button;
    public static final int exportDetails = R.id.export_details;
    public static final int exportStatus = R.id.export_status;
    public static final int exportProgressBar = R.id.export_progress_bar;
    public static final int exportPercent = R.id.export_percent;
    public static final int exportProgressCount = R.id.export_progress_count;
    /**
     * The import ids mirror the export ids above one for one: chooseFolder, path, count, button,
     * details, status, progressBar, percent and progressCount.
     */
    public static final int importChooseFolder = R.id.import_choose_folder;
    public static final int importPath = R.id.import_path;
    public static final int importCount = R.id.import_count;
    public static final int importButton = R.id.import_button;
    public static final int importDetails = R.id.import_details;
    public static final int importStatus = R.id.import_status;
    public static final int importProgressBar = R.id.import_progress_bar;
    public static final int importPercent = R.id.import_percent;
    public static final int importProgressCount = R.id.import_progress_count;
    /**
     * importExportDescription has no export or import counterpart.
     */
    public static final int importExportDescription = R.id.import_export_description;
    public static final int versionText = R.id.version_text;
    public static final int whatsNewButton = R.id.whats_new_button;
    public static final int privacyPolicyButton = R.id.privacy_policy_button;
    public static final int loadingIcon = R.id.loading_icon;
    public static final int messageText = R.id.message_text;
    /**
     * The remaining ids carry no screen prefix, so check the layouts that declare them before
     * reusing one.
     */
    public static final int radioGroup = R.id.radio_group;
    public static final int customNameContainer = R.id.custom_name_container;
    public static final int customNameInput = R.id.custom_name_input;
    public static final int nameText = R.id.name_text;
    public static final int pathText = R.id.path_text;
    public static final int dateText = R.id.date_text;
    public static final int sizeText = R.id.size_text;
    public static final int durationText = R.id.duration_text;
    public static final int descriptionText = R.id.description_text;
    public static final int descriptionContainer = R.id.description_container;
    public static final int locationBadge = R.id.location_badge;
}
