/*
 * Gathers string resource IDs as public static final int fields, with no methods. A field holds
 * only the ID; the text itself comes from the app resources, for example through
 * Context.getString. Changing the wording therefore means editing the string resource, not this
 * class. Most fields read R.string, a block of fixed integer literals sits in the middle, and two
 * more R-backed fields follow it at the end.
 */
package app.main;

import com.dalvanix.voicerecorder.R;

public final class StringIds {
  /**
   * cancel and cancelButton both read R.string.cancel, so they hold the same value and show the
   * same text. The delete, rename and other cancel-like fields below are separate resources.
   */
  public static final int cancel = R.string.cancel;
  public static final int delete = R.string.delete;
  public static final int cancelButton = R.string.cancel;
  /**
   * This is the ID of a string resource, not the publisher value itself; the value lives in the
   * resources and is read at run time.
   */
  public static final int publisherId = R.string.consent_publisher_id;
  public static final int deleteDialogTitle = R.string.v1_delete_dialog_title;
  public static final int deleteDialogMessage = R.string.v1_delete_dialog_message;
  public static final int recordingsDeleted = R.string.v1_recordings_deleted;
  public static final int selectionActionFailed = R.string.v1_selection_action_failed;
  public static final int shareChooserTitle = R.string.v1_share_chooser_title;
  public static final int fileMissing = R.string.v1_file_missing;
  /**
   * Error texts come in title and message pairs: first, second, third and a default pair. Each
   * title and its message are separate IDs, so adding a case takes two resources.
   */
  public static final int firstErrorTitle = R.string.v1_first_error_title;
  public static final int firstErrorMessage = R.string.v1_first_error_message;
  public static final int secondErrorTitle = R.string.v1_second_error_title;
  public static final int secondErrorMessage = R.string.v1_second_error_message;
  public static final int thirdErrorTitle = R.string.v1_third_error_title;
  public static final int thirdErrorMessage = R.string.v1_third_error_message;
  public static final int defaultErrorTitle = R.string.v1_default_error_title;
  public static final int defaultErrorMessage = R.string.v1_default_error_message;
  public static final int feedbackButton = R.string.v1_feedback_button;
  public static final int optionNamed = R.string.v1_option_named;
  public static final int optionNone = R.string.v1_option_none;
  public static final int optionEmpty = R.string.v1_option_empty;
  public static final int optionCustom = R.string.v1_option_custom;
  public static final int moveTitle = R.string.v1_move_title;
  public static final int moveButton = R.string.v1_move_button;
  public static final int movedToast = R.string.v1_moved_toast;
  public static final int folderTitle = R.string.v1_folder_title;
  public static final int selectButton = R.string.v1_select_button;
  // v1 playback, settings, export/import, about, ads and feedback screens
  public static final int stoppedTime = R.string.v1_stopped_time;
  public static final int resetTime = R.string.v1_reset_time;
  public static final int deleteTitle = R.string.v1_delete_title;
  public static final int deleteConfirm = R.string.v1_delete_confirm;
  public static final int deleteCancel = R.string.v1_delete_cancel;
  /**
   * deletedFormat and the other Format-named fields below (nameExistsFormat, feedbackItemFormat,
   * questionItemFormat) are still plain IDs; any arguments go to the call that resolves the text.
   */
  public static final int deletedFormat = R.string.v1_deleted_format;
  public static final int deleteFailed = R.string.v1_delete_failed;
  /**
   * Three repeat labels. DrawableIds2 holds icons only for repeat one and repeat all, so the
   * no-repeat label has no paired icon there.
   */
  public static final int repeatSingle = R.string.v1_repeat_single;
  public static final int repeatList = R.string.v1_repeat_list;
  public static final int repeatNone = R.string.v1_repeat_none;
  public static final int recordMissing = R.string.v1_record_missing;
  /**
   * The rename dialog's confirm and cancel labels are their own resources, separate from the
   * shared cancel above, so their wording can differ.
   */
  public static final int nameExistsFormat = R.string.v1_name_exists_format;
  public static final int renameSuccess = R.string.v1_rename_success;
  public static final int renameFailed = R.string.v1_rename_failed;
  public static final int renameTitle = R.string.v1_rename_title;
  public static final int renameConfirm = R.string.v1_rename_confirm;
  public static final int renameCancel = R.string.v1_rename_cancel;
  public static final int renameCancelled = R.string.v1_rename_cancelled;
  public static final int invalidName = R.string.v1_invalid_name;
  public static final int shareTitle = R.string.v1_share_title;
  public static final int shareFileMissing = R.string.v1_share_file_missing;
  public static final int shareFailed = R.string.v1_share_failed;
  public static final int playbackTitle = R.string.v1_playback_title;
  public static final int playbackFailed = R.string.v1_playback_failed;
  public static final int settings = R.string.v1_settings;
  /**
   * Format choices are labels only; the list of format names is held separately in
   * AudioFormats.SUPPORTED_FORMATS.
   */
  public static final int chooseFormat = R.string.v1_choose_format;
  public static final int formatChanged = R.string.v1_format_changed;
  public static final int chooseQuality = R.string.v1_choose_quality;
  public static final int qualityChanged = R.string.v1_quality_changed;
  public static final int categories = R.string.v1_categories;
  public static final int category = R.string.v1_category;
  public static final int shareSubject = R.string.v1_share_subject;
  public static final int shareText = R.string.v1_share_text;
  public static final int shareVia = R.string.v1_share_via;
  public static final int folderCreateFailed = R.string.v1_folder_create_failed;
  public static final int folderChanged = R.string.v1_folder_changed;
  /**
   * Export and import messages each have their own ID, including not-enough-space, no-recordings
   * and folder access cases, so each outcome can show its own text.
   */
  public static final int exportTitle = R.string.v1_export_title;
  public static final int exportSummary = R.string.v1_export_summary;
  public static final int notEnoughSpace = R.string.v1_not_enough_space;
  public static final int noRecordingsFound = R.string.v1_no_recordings_found;
  public static final int exportDone = R.string.v1_export_done;
  public static final int exportFailed = R.string.v1_export_failed;
  public static final int folderNotReadable = R.string.v1_folder_not_readable;
  public static final int folderNotWritable = R.string.v1_folder_not_writable;
  public static final int importTitle = R.string.v1_import_title;
  public static final int importDone = R.string.v1_import_done;
  public static final int importFailed = R.string.v1_import_failed;
  public static final int importSummary = R.string.v1_import_summary;
  public static final int importExportTitle = R.string.v1_import_export_title;
  public static final int importExportHelp = R.string.v1_import_export_help;
  public static final int aboutTitle = R.string.v1_about_title;
  public static final int cannotOpenLink = R.string.v1_cannot_open_link;
  public static final int adLoadFailed = R.string.v1_ad_load_failed;
  public static final int adCloseCountdown = R.string.v1_ad_close_countdown;
  public static final int descriptionRequired = R.string.v1_description_required;
  public static final int feedbackTitle = R.string.v1_feedback_title;
  public static final int feedbackItemFormat = R.string.v1_feedback_item_format;
  public static final int questionListTitle = R.string.v1_question_list_title;
  public static final int questionItemFormat = R.string.v1_question_item_format;
  public static final int reportSendFailed = R.string.v1_report_send_failed;
  /**
   * Report types come in title and description pairs, first and second.
   */
  public static final int reportTypeFirstTitle = R.string.v1_report_type_first_title;
  public static final int reportTypeFirstDescription = R.string.v1_report_type_first_description;
  public static final int reportTypeSecondTitle = R.string.v1_report_type_second_title;
  public static final int reportTypeSecondDescription = R.string.v1_report_type_second_description;

  /**
   * Fixed literals begin here and run to just before the last two fields. As constant variables,
   * their numbers are stored in every class that reads them, so changing one means rebuilding
   * those classes.
   */
  public static final int string_7f100074 = 2131755124;

  public static final int string_7f100138 = 2131755320;

  public static final int string_7f10007c = 2131755132;

  public static final int string_7f10013a = 2131755322;

  public static final int string_7f10007d = 2131755133;

  public static final int string_7f10013b = 2131755323;

  public static final int string_7f10007e = 2131755134;

  public static final int string_7f10013c = 2131755324;

  public static final int string_7f10007f = 2131755135;

  public static final int string_7f10013d = 2131755325;

  public static final int string_7f100080 = 2131755136;

  public static final int string_7f10013e = 2131755326;

  public static final int string_7f100081 = 2131755137;

  public static final int string_7f10013f = 2131755327;

  public static final int string_7f100082 = 2131755138;

  public static final int string_7f100140 = 2131755328;

  public static final int string_7f100083 = 2131755139;

  public static final int string_7f100141 = 2131755329;

  public static final int string_7f100086 = 2131755142;

  public static final int string_7f100142 = 2131755330;

  public static final int string_7f100087 = 2131755143;

  public static final int string_7f100149 = 2131755337;

  public static final int string_7f100088 = 2131755144;

  public static final int string_7f10014a = 2131755338;

  public static final int string_7f100089 = 2131755145;

  public static final int string_7f10014b = 2131755339;

  public static final int string_7f10008e = 2131755150;

  public static final int string_7f10014c = 2131755340;

  public static final int string_7f10008f = 2131755151;

  public static final int string_7f10014d = 2131755341;

  public static final int string_7f100090 = 2131755152;

  public static final int string_7f10014e = 2131755342;

  public static final int string_7f100092 = 2131755154;

  public static final int string_7f10014f = 2131755343;

  public static final int string_7f100093 = 2131755155;

  public static final int string_7f100151 = 2131755345;

  public static final int string_7f100094 = 2131755156;

  public static final int string_7f100152 = 2131755346;

  public static final int string_7f10009a = 2131755162;

  public static final int string_7f100153 = 2131755347;

  public static final int string_7f10009c = 2131755164;

  public static final int string_7f100155 = 2131755349;

  public static final int string_7f10009d = 2131755165;

  public static final int string_7f100156 = 2131755350;

  public static final int string_7f10009e = 2131755166;

  public static final int string_7f100157 = 2131755351;

  public static final int string_7f10009f = 2131755167;

  public static final int string_7f100158 = 2131755352;

  public static final int string_7f1000a0 = 2131755168;

  public static final int string_7f100159 = 2131755353;

  public static final int string_7f1000a1 = 2131755169;

  public static final int string_7f10015a = 2131755354;

  /**
   * Value order restarts here: the field above holds 2131755354 and this one holds 2131755035, the
   * smallest literal in the block. Find constants by name, not by position.
   */
  public static final int string_7f10001b = 2131755035;

  public static final int string_7f1000a2 = 2131755170;

  public static final int string_7f10015b = 2131755355;

  public static final int string_7f100022 = 2131755042;

  public static final int string_7f1000a3 = 2131755171;

  public static final int string_7f10015c = 2131755356;

  public static final int string_7f100023 = 2131755043;

  public static final int string_7f1000a4 = 2131755172;

  public static final int string_7f10015d = 2131755357;

  public static final int string_7f100025 = 2131755045;

  public static final int string_7f1000aa = 2131755178;

  public static final int string_7f10015e = 2131755358;

  public static final int string_7f100027 = 2131755047;

  public static final int string_7f1000ae = 2131755182;

  public static final int string_7f10015f = 2131755359;

  public static final int string_7f100028 = 2131755048;

  public static final int string_7f1000b7 = 2131755191;

  public static final int string_7f100160 = 2131755360;

  public static final int string_7f100029 = 2131755049;

  public static final int string_7f1000b8 = 2131755192;

  public static final int string_7f100161 = 2131755361;

  public static final int string_7f10002b = 2131755051;

  public static final int string_7f1000b9 = 2131755193;

  public static final int string_7f100163 = 2131755363;

  public static final int string_7f10002d = 2131755053;

  public static final int string_7f1000ba = 2131755194;

  public static final int string_7f100164 = 2131755364;

  public static final int string_7f10002e = 2131755054;

  public static final int string_7f1000be = 2131755198;

  public static final int string_7f100166 = 2131755366;

  public static final int string_7f10002f = 2131755055;

  public static final int string_7f1000bf = 2131755199;

  public static final int string_7f100168 = 2131755368;

  public static final int string_7f100030 = 2131755056;

  public static final int string_7f1000db = 2131755227;

  public static final int string_7f10016b = 2131755371;

  public static final int string_7f100031 = 2131755057;

  public static final int string_7f1000de = 2131755230;

  public static final int string_7f1001fa = 2131755514;

  public static final int string_7f100032 = 2131755058;

  public static final int string_7f1000df = 2131755231;

  public static final int string_7f1001fb = 2131755515;

  public static final int string_7f100038 = 2131755064;

  public static final int string_7f1000e1 = 2131755233;

  public static final int string_7f1001fc = 2131755516;

  public static final int string_7f100039 = 2131755065;

  public static final int string_7f100106 = 2131755270;

  public static final int string_7f1001fe = 2131755518;

  public static final int string_7f100042 = 2131755074;

  public static final int string_7f10011f = 2131755295;

  public static final int string_7f1001ff = 2131755519;

  public static final int string_7f100043 = 2131755075;

  public static final int string_7f100121 = 2131755297;

  public static final int string_7f100200 = 2131755520;

  public static final int string_7f100044 = 2131755076;

  public static final int string_7f100123 = 2131755299;

  public static final int string_7f100201 = 2131755521;

  public static final int string_7f100045 = 2131755077;

  public static final int string_7f100124 = 2131755300;

  public static final int string_7f100046 = 2131755078;

  public static final int string_7f100125 = 2131755301;

  public static final int string_7f10006f = 2131755119;

  public static final int string_7f100131 = 2131755313;

  public static final int string_7f100070 = 2131755120;

  public static final int string_7f100132 = 2131755314;

  public static final int string_7f100071 = 2131755121;

  public static final int string_7f100133 = 2131755315;

  public static final int string_7f100072 = 2131755122;

  public static final int string_7f100134 = 2131755316;

  public static final int string_7f100073 = 2131755123;

  /**
   * Last literal; the block's values lie between 2131755035 and 2131755521, all positive ints.
   */
  public static final int string_7f100135 = 2131755317;
  /**
   * Two R-backed IDs follow the literals: the action-unavailable text and the string that holds
   * the interstitial ad unit ID, read from resources like the publisher ID above.
   */
  public static final int actionUnavailable = R.string.action_not_available;
  public static final int interstitialAdId = R.string.ad_unit_interstitial;
}
