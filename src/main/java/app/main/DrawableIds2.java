/*
 * Gathers Android resource IDs as public static final int fields, with no methods, so callers only
 * read them. Four fields take drawable IDs and the other R-backed fields take view IDs from the
 * generated R class. A long run of fields holds fixed integer literals instead. The R-backed view
 * IDs come in two runs, one before the literal block and one after it, so a search for a view ID
 * has to cover both.
 */
package app.main;

import com.dalvanix.voicerecorder.R;

public final class DrawableIds2 {
  // v1 screens: drawables and view ids
  public static final int repeatOne = R.drawable.ic_v1_repeat_one;
  public static final int repeatAll = R.drawable.ic_v1_repeat_all;
  public static final int play = R.drawable.ic_v1_play;
  public static final int pause = R.drawable.ic_v1_pause;
  /**
   * Settings row IDs. An ID is only an int key: findViewById with one of these returns null when
   * the inflated layout has no view carrying it, so each screen has to use the IDs its own layout
   * declares.
   */
  public static final int formatItem = R.id.format_item;
  public static final int qualityItem = R.id.quality_item;
  public static final int categoryItem = R.id.category_item;
  public static final int folderItem = R.id.folder_item;
  public static final int importExportItem = R.id.import_export_item;
  public static final int feedbackItem = R.id.feedback_item;
  public static final int aboutItem = R.id.about_item;
  public static final int shareItem = R.id.share_item;
  public static final int importItem = R.id.import_item;
  public static final int exportItem = R.id.export_item;
  /**
   * Each R.id name gets its own value, so code that branches on a clicked view's ID can tell these
   * group and quality IDs apart from the rows above.
   */
  public static final int folderGroup = R.id.folder_group;
  public static final int importExportGroup = R.id.import_export_group;
  public static final int backupGroup = R.id.backup_group;
  public static final int qualityLow = R.id.quality_low;
  public static final int qualityMedium = R.id.quality_medium;
  public static final int qualityHigh = R.id.quality_high;
  public static final int rateButton = R.id.rate_button;
  public static final int laterButton = R.id.later_button;
  public static final int ratingRoot = R.id.rating_root;
  public static final int grantButton = R.id.grant_button;
  public static final int denyButton = R.id.deny_button;
  /**
   * Result, progress and loading containers have separate IDs, so each one can be found and shown
   * or hidden on its own.
   */
  public static final int resultContainer = R.id.result_container;
  public static final int progressContainer = R.id.progress_container;
  public static final int loadingTitle = R.id.loading_title;
  public static final int loadingContainer = R.id.loading_container;
  /**
   * adHolder is a plain view ID, kept apart from the ad-part IDs at the end of the class.
   */
  public static final int skipText = R.id.skip_text;
  public static final int closeButton = R.id.close_button;
  public static final int playButton = R.id.play_button;
  public static final int adHolder = R.id.ad_holder;
  /**
   * feedbackItemText names a view that can repeat once per list row; findViewById on a parent
   * returns only the first match, so a lookup for one row's text has to start from that row's
   * view.
   */
  public static final int descriptionInput = R.id.description_input;
  public static final int sendButton = R.id.send_button;
  public static final int feedbackList = R.id.feedback_list;
  public static final int feedbackItemText = R.id.feedback_item_text;
  public static final int feedbackButton = R.id.feedback_button;
  public static final int questionList = R.id.question_list;
  public static final int questionTitle = R.id.question_title;
  public static final int questionDetail = R.id.question_detail;
  public static final int toolbar = R.id.toolbar;
  public static final int recordingsList = R.id.recordings_list;
  /**
   * The same rule applies to these record IDs when a list shows many rows: every row carries the
   * same IDs, so search from the row, not from the list or the screen root.
   */
  public static final int recordItemLayout = R.id.record_item_layout;
  public static final int recordName = R.id.record_name;
  public static final int recordDuration = R.id.record_duration;
  public static final int recordSize = R.id.record_size;
  public static final int recordDate = R.id.record_date;
  /**
   * settingsIcon is a view ID, unlike AnimIds.settingsDefaultIcon, which is a drawable resource
   * for an image.
   */
  public static final int settingsContent = R.id.settings_content;
  public static final int settingsTitle = R.id.settings_title;
  public static final int settingsIcon = R.id.settings_icon;

  /**
   * Fixed literals start here. Java treats each one as a constant variable, so classes that read
   * one store the number itself. After any change, every user has to be rebuilt. Each literal can
   * also serve as a switch case label.
   */
  public static final int drawable_7f08009b = 2131230875;

  public static final int drawable_7f0801b7 = 2131231159;

  public static final int drawable_7f0802f3 = 2131231475;

  public static final int drawable_7f08009c = 2131230876;

  public static final int drawable_7f0801c0 = 2131231168;

  public static final int drawable_7f0802f4 = 2131231476;

  public static final int drawable_7f08009d = 2131230877;

  public static final int drawable_7f0801cc = 2131231180;

  public static final int drawable_7f0802f5 = 2131231477;

  public static final int drawable_7f08009e = 2131230878;

  public static final int drawable_7f0801cd = 2131231181;

  public static final int drawable_7f0802fa = 2131231482;

  public static final int drawable_7f08009f = 2131230879;

  public static final int drawable_7f0801ce = 2131231182;

  public static final int drawable_7f0802fb = 2131231483;

  public static final int drawable_7f0800a0 = 2131230880;

  public static final int drawable_7f0801cf = 2131231183;

  public static final int drawable_7f0802ff = 2131231487;

  public static final int drawable_7f0800a3 = 2131230883;

  public static final int drawable_7f0801d0 = 2131231184;

  public static final int drawable_7f08031b = 2131231515;

  public static final int drawable_7f0800ae = 2131230894;

  public static final int drawable_7f0801d1 = 2131231185;

  public static final int drawable_7f080320 = 2131231520;

  public static final int drawable_7f0800d9 = 2131230937;

  public static final int drawable_7f0801d2 = 2131231186;

  public static final int drawable_7f08033c = 2131231548;

  public static final int drawable_7f0800da = 2131230938;

  public static final int drawable_7f0801d3 = 2131231187;

  public static final int drawable_7f080349 = 2131231561;

  public static final int drawable_7f0800db = 2131230939;

  public static final int drawable_7f0801d4 = 2131231188;

  public static final int drawable_7f080355 = 2131231573;

  public static final int drawable_7f0800de = 2131230942;

  public static final int drawable_7f0801d5 = 2131231189;

  public static final int drawable_7f080356 = 2131231574;

  public static final int drawable_7f0800df = 2131230943;

  public static final int drawable_7f0801d6 = 2131231190;

  public static final int drawable_7f080357 = 2131231575;

  public static final int drawable_7f0800e0 = 2131230944;

  public static final int drawable_7f0801da = 2131231194;

  public static final int drawable_7f080358 = 2131231576;

  public static final int drawable_7f0800e1 = 2131230945;

  public static final int drawable_7f0801dc = 2131231196;

  public static final int drawable_7f080359 = 2131231577;

  public static final int drawable_7f0800e4 = 2131230948;

  public static final int drawable_7f0801dd = 2131231197;

  public static final int drawable_7f08035a = 2131231578;

  public static final int drawable_7f0800e7 = 2131230951;

  public static final int drawable_7f0801e2 = 2131231202;

  public static final int drawable_7f08035b = 2131231579;

  public static final int drawable_7f0800f1 = 2131230961;

  public static final int drawable_7f0801e5 = 2131231205;

  public static final int drawable_7f08035c = 2131231580;

  public static final int drawable_7f0800f5 = 2131230965;

  public static final int drawable_7f0801eb = 2131231211;

  public static final int drawable_7f08035d = 2131231581;

  public static final int drawable_7f0800f6 = 2131230966;

  public static final int drawable_7f08022c = 2131231276;

  public static final int drawable_7f08035e = 2131231582;

  public static final int drawable_7f0800f7 = 2131230967;

  public static final int drawable_7f08022e = 2131231278;

  public static final int drawable_7f08035f = 2131231583;

  public static final int drawable_7f080115 = 2131230997;

  public static final int drawable_7f080238 = 2131231288;

  public static final int drawable_7f080360 = 2131231584;

  public static final int drawable_7f080116 = 2131230998;

  public static final int drawable_7f08023b = 2131231291;

  public static final int drawable_7f080361 = 2131231585;

  public static final int drawable_7f08011a = 2131231002;

  public static final int drawable_7f08024f = 2131231311;

  public static final int drawable_7f080362 = 2131231586;

  public static final int drawable_7f080124 = 2131231012;

  public static final int drawable_7f080250 = 2131231312;

  public static final int drawable_7f080363 = 2131231587;

  public static final int drawable_7f080127 = 2131231015;

  public static final int drawable_7f08026e = 2131231342;

  public static final int drawable_7f080364 = 2131231588;

  /**
   * Value order restarts here: the field above holds 2131231588, while this one holds 2131230776,
   * the smallest in the block. Declaration order does not follow the values, so look constants up
   * by name.
   */
  public static final int drawable_7f080038 = 2131230776;

  public static final int drawable_7f08015d = 2131231069;

  public static final int drawable_7f080270 = 2131231344;

  public static final int drawable_7f08037a = 2131231610;

  public static final int drawable_7f08003a = 2131230778;

  public static final int drawable_7f080164 = 2131231076;

  public static final int drawable_7f080271 = 2131231345;

  public static final int drawable_7f08037e = 2131231614;

  public static final int drawable_7f08003b = 2131230779;

  public static final int drawable_7f08016c = 2131231084;

  public static final int drawable_7f080272 = 2131231346;

  public static final int drawable_7f080380 = 2131231616;

  public static final int drawable_7f08005e = 2131230814;

  public static final int drawable_7f08017c = 2131231100;

  public static final int drawable_7f080274 = 2131231348;

  public static final int drawable_7f080066 = 2131230822;

  public static final int drawable_7f08017e = 2131231102;

  public static final int drawable_7f080275 = 2131231349;

  public static final int drawable_7f080067 = 2131230823;

  public static final int drawable_7f08017f = 2131231103;

  public static final int drawable_7f080276 = 2131231350;

  public static final int drawable_7f08006a = 2131230826;

  public static final int drawable_7f080180 = 2131231104;

  public static final int drawable_7f0802a7 = 2131231399;

  public static final int drawable_7f08006b = 2131230827;

  public static final int drawable_7f080181 = 2131231105;

  public static final int drawable_7f0802a8 = 2131231400;

  public static final int drawable_7f080073 = 2131230835;

  public static final int drawable_7f080183 = 2131231107;

  public static final int drawable_7f0802a9 = 2131231401;

  public static final int drawable_7f080074 = 2131230836;

  public static final int drawable_7f080184 = 2131231108;

  public static final int drawable_7f0802aa = 2131231402;

  public static final int drawable_7f080076 = 2131230838;

  public static final int drawable_7f080185 = 2131231109;

  public static final int drawable_7f0802ab = 2131231403;

  public static final int drawable_7f080077 = 2131230839;

  public static final int drawable_7f080186 = 2131231110;

  public static final int drawable_7f0802ac = 2131231404;

  public static final int drawable_7f08007d = 2131230845;

  public static final int drawable_7f080187 = 2131231111;

  public static final int drawable_7f0802b7 = 2131231415;

  public static final int drawable_7f08007e = 2131230846;

  public static final int drawable_7f080188 = 2131231112;

  public static final int drawable_7f0802b8 = 2131231416;

  public static final int drawable_7f08007f = 2131230847;

  public static final int drawable_7f080189 = 2131231113;

  public static final int drawable_7f0802d5 = 2131231445;

  public static final int drawable_7f080085 = 2131230853;

  public static final int drawable_7f08018a = 2131231114;

  public static final int drawable_7f0802d6 = 2131231446;

  public static final int drawable_7f080086 = 2131230854;

  public static final int drawable_7f08018b = 2131231115;

  public static final int drawable_7f0802db = 2131231451;

  public static final int drawable_7f080087 = 2131230855;

  public static final int drawable_7f080197 = 2131231127;

  public static final int drawable_7f0802dc = 2131231452;

  public static final int drawable_7f080088 = 2131230856;

  public static final int drawable_7f080198 = 2131231128;

  public static final int drawable_7f0802dd = 2131231453;

  public static final int drawable_7f080089 = 2131230857;

  public static final int drawable_7f08019a = 2131231130;

  public static final int drawable_7f0802e0 = 2131231456;

  public static final int drawable_7f08008a = 2131230858;

  public static final int drawable_7f08019b = 2131231131;

  public static final int drawable_7f0802e1 = 2131231457;

  public static final int drawable_7f08008b = 2131230859;

  public static final int drawable_7f08019c = 2131231132;

  public static final int drawable_7f0802e2 = 2131231458;

  public static final int drawable_7f08008d = 2131230861;

  public static final int drawable_7f08019d = 2131231133;

  public static final int drawable_7f0802e8 = 2131231464;

  public static final int drawable_7f08008e = 2131230862;

  public static final int drawable_7f08019e = 2131231134;

  public static final int drawable_7f0802e9 = 2131231465;

  public static final int drawable_7f080090 = 2131230864;

  public static final int drawable_7f0801a0 = 2131231136;

  public static final int drawable_7f0802ea = 2131231466;

  public static final int drawable_7f08009a = 2131230874;

  public static final int drawable_7f0801a1 = 2131231137;

  /**
   * Last literal; every value in the block lies between 2131230776 and 2131231616, so none is zero
   * or negative and each fits an int.
   */
  public static final int drawable_7f0802f2 = 2131231474;
  /**
   * The ad view IDs (icon, headline, body, image, media, call-to-action, stars) come after the
   * literals; they are R.id values like the view IDs at the top.
   */
  public static final int adIcon = R.id.ad_icon;
  public static final int adHeadline = R.id.ad_headline;
  public static final int adBody = R.id.ad_body;
  public static final int adImage = R.id.ad_image;
  public static final int adMedia = R.id.ad_media;
  public static final int adCallToAction = R.id.ad_call_to_action;
  public static final int adStars = R.id.ad_stars;
}
