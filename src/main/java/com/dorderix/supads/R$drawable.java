/*
 * Maps drawable names to fixed int identifiers. Each public static final field holds one hex
 * literal, and other code passes these ints wherever a drawable is wanted instead of naming it by
 * string. There are no methods and no mutable state; the class is only a table of compile-time
 * constants, so each value is copied into a referring class when that class is compiled. Fields
 * are sorted alphabetically by name, but their values are not, so a field's position says nothing
 * about its number or about which values sit next to it.
 */
package com.dorderix.supads;

/**
 * The class is final with no explicit constructor, so it cannot be subclassed, though the implicit
 * public no-argument constructor still exists. All members are static, so callers read fields
 * through the class name and never need an instance. Every field is a constant variable
 * initialised from a literal, so changing a value here reaches only classes recompiled against it;
 * callers compiled earlier keep the old number.
 */
public final class R$drawable {
  /**
   * This first group's values rise with the alphabetical order of the names but are not
   * contiguous. Code must never derive one id by adding an offset to a neighbour's id; always read
   * the named field.
   */
  public static final int abc_ab_share_pack_mtrl_alpha=0x7f070006;
  public static final int abc_action_bar_item_background_material=0x7f070007;
  public static final int abc_btn_borderless_material=0x7f070008;
  public static final int abc_btn_check_material=0x7f070009;
  /**
   * 0x7f07000a is skipped between the previous field (0x7f070009) and this one (0x7f07000b). No
   * field in this class holds that value.
   */
  public static final int abc_btn_check_to_on_mtrl_000=0x7f07000b;
  public static final int abc_btn_check_to_on_mtrl_015=0x7f07000c;
  public static final int abc_btn_colored_material=0x7f07000d;
  public static final int abc_btn_default_mtrl_shape=0x7f07000e;
  public static final int abc_btn_radio_material=0x7f07000f;
  /**
   * Another gap: the previous field holds 0x7f07000f and this one 0x7f070011, so 0x7f070010 is not
   * declared here.
   */
  public static final int abc_btn_radio_to_on_mtrl_000=0x7f070011;
  public static final int abc_btn_radio_to_on_mtrl_015=0x7f070012;
  /**
   * The numeric suffixes 00001 and 00012 belong to the names only. The two values are consecutive,
   * 0x7f070013 and 0x7f070014, so the suffixes cannot be used to compute ids.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001=0x7f070013;
  public static final int abc_btn_switch_to_on_mtrl_00012=0x7f070014;
  public static final int abc_cab_background_internal_bg=0x7f070015;
  public static final int abc_cab_background_top_material=0x7f070016;
  public static final int abc_cab_background_top_mtrl_alpha=0x7f070017;
  public static final int abc_control_background_material=0x7f070018;
  public static final int abc_dialog_material_background=0x7f070019;
  public static final int abc_edit_text_material=0x7f07001a;
  public static final int abc_ic_ab_back_material=0x7f07001b;
  public static final int abc_ic_arrow_drop_right_black_24dp=0x7f07001c;
  public static final int abc_ic_clear_material=0x7f07001d;
  public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f07001e;
  public static final int abc_ic_go_search_api_material=0x7f07001f;
  public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f070020;
  public static final int abc_ic_menu_cut_mtrl_alpha=0x7f070021;
  public static final int abc_ic_menu_overflow_material=0x7f070022;
  public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f070023;
  public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f070024;
  public static final int abc_ic_menu_share_mtrl_alpha=0x7f070025;
  public static final int abc_ic_search_api_material=0x7f070026;
  /**
   * The six star entries hold the consecutive values 0x7f070027 through 0x7f07002c. The size-like
   * numbers in their names play no part in those values.
   */
  public static final int abc_ic_star_black_16dp=0x7f070027;
  public static final int abc_ic_star_black_36dp=0x7f070028;
  public static final int abc_ic_star_black_48dp=0x7f070029;
  public static final int abc_ic_star_half_black_16dp=0x7f07002a;
  public static final int abc_ic_star_half_black_36dp=0x7f07002b;
  public static final int abc_ic_star_half_black_48dp=0x7f07002c;
  public static final int abc_ic_voice_search_api_material=0x7f07002d;
  public static final int abc_item_background_holo_dark=0x7f07002e;
  public static final int abc_item_background_holo_light=0x7f07002f;
  public static final int abc_list_divider_material=0x7f070030;
  public static final int abc_list_divider_mtrl_alpha=0x7f070031;
  public static final int abc_list_focused_holo=0x7f070032;
  public static final int abc_list_longpressed_holo=0x7f070033;
  public static final int abc_list_pressed_holo_dark=0x7f070034;
  public static final int abc_list_pressed_holo_light=0x7f070035;
  public static final int abc_list_selector_background_transition_holo_dark=0x7f070036;
  public static final int abc_list_selector_background_transition_holo_light=0x7f070037;
  public static final int abc_list_selector_disabled_holo_dark=0x7f070038;
  public static final int abc_list_selector_disabled_holo_light=0x7f070039;
  public static final int abc_list_selector_holo_dark=0x7f07003a;
  public static final int abc_list_selector_holo_light=0x7f07003b;
  public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f07003c;
  public static final int abc_popup_background_mtrl_mult=0x7f07003d;
  public static final int abc_ratingbar_indicator_material=0x7f07003e;
  public static final int abc_ratingbar_material=0x7f07003f;
  public static final int abc_ratingbar_small_material=0x7f070040;
  public static final int abc_scrubber_control_off_mtrl_alpha=0x7f070041;
  public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f070042;
  public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f070043;
  public static final int abc_scrubber_primary_mtrl_alpha=0x7f070044;
  public static final int abc_scrubber_track_mtrl_alpha=0x7f070045;
  public static final int abc_seekbar_thumb_material=0x7f070046;
  public static final int abc_seekbar_tick_mark_material=0x7f070047;
  public static final int abc_seekbar_track_material=0x7f070048;
  public static final int abc_spinner_mtrl_am_alpha=0x7f070049;
  public static final int abc_spinner_textfield_background_material=0x7f07004a;
  public static final int abc_switch_thumb_material=0x7f07004b;
  public static final int abc_switch_track_mtrl_alpha=0x7f07004c;
  public static final int abc_tab_indicator_material=0x7f07004d;
  public static final int abc_tab_indicator_mtrl_alpha=0x7f07004e;
  public static final int abc_text_cursor_material=0x7f07004f;
  public static final int abc_text_select_handle_left_mtrl_dark=0x7f070050;
  public static final int abc_text_select_handle_left_mtrl_light=0x7f070051;
  public static final int abc_text_select_handle_middle_mtrl_dark=0x7f070052;
  public static final int abc_text_select_handle_middle_mtrl_light=0x7f070053;
  public static final int abc_text_select_handle_right_mtrl_dark=0x7f070054;
  public static final int abc_text_select_handle_right_mtrl_light=0x7f070055;
  public static final int abc_textfield_activated_mtrl_alpha=0x7f070056;
  public static final int abc_textfield_default_mtrl_alpha=0x7f070057;
  public static final int abc_textfield_search_activated_mtrl_alpha=0x7f070058;
  public static final int abc_textfield_search_default_mtrl_alpha=0x7f070059;
  public static final int abc_textfield_search_material=0x7f07005a;
  /**
   * This field ends the low run at 0x7f07005b. The next declared field jumps to 0x7f070176, a
   * difference of 0x11b, which shows that values are assigned independently of alphabetical
   * position.
   */
  public static final int abc_vector_test=0x7f07005b;
  public static final int bg_round_blue=0x7f070176;
  public static final int bg_round_white=0x7f070177;
  /**
   * These two values, 0x7f0701f5 and 0x7f0701f6, sit numerically inside the tt_ range. tt_ad_logo,
   * declared many lines below, holds the very next value, 0x7f0701f7.
   */
  public static final int gdt_ic_express_pause=0x7f0701f5;
  public static final int gdt_ic_express_play=0x7f0701f6;
  /**
   * Only these two fields begin with 0x7f06; every other field here begins with 0x7f07. A check
   * that a value starts with 0x7f07 would therefore reject these two, even though they are
   * declared alongside the rest.
   */
  public static final int ic_launcher_background=0x7f060059;
  public static final int ic_launcher_foreground=0x7f06005a;
  /**
   * These hold 0x7f070174 and 0x7f070175, directly below bg_round_blue's 0x7f070176. Numeric
   * neighbours need not be alphabetical neighbours: bg_round_blue is declared six lines above.
   */
  public static final int live_loading_anim=0x7f070174;
  public static final int live_loading_background=0x7f070175;
  /**
   * The notification_ and notify_ entries form twelve consecutive values, 0x7f070117 through
   * 0x7f070122, in the same order as their declarations.
   */
  public static final int notification_action_background=0x7f070117;
  public static final int notification_bg=0x7f070118;
  public static final int notification_bg_low=0x7f070119;
  public static final int notification_bg_low_normal=0x7f07011a;
  public static final int notification_bg_low_pressed=0x7f07011b;
  public static final int notification_bg_normal=0x7f07011c;
  public static final int notification_bg_normal_pressed=0x7f07011d;
  public static final int notification_icon_background=0x7f07011e;
  public static final int notification_template_icon_bg=0x7f07011f;
  public static final int notification_template_icon_low_bg=0x7f070120;
  public static final int notification_tile_bg=0x7f070121;
  public static final int notify_panel_notification_icon_bg=0x7f070122;
  /**
   * The supads_ group starts at 0x7f070178, just after bg_round_white's 0x7f070177, and mostly
   * rises one by one in declaration order. The exception is the four exchange fields further down.
   */
  public static final int supads_check_agree_pp_ua_selector=0x7f070178;
  public static final int supads_comment_header=0x7f070179;
  public static final int supads_comment_header_bird=0x7f07017a;
  public static final int supads_comment_header_dots=0x7f07017b;
  public static final int supads_comment_header_niuniu=0x7f07017c;
  public static final int supads_comment_header_noya=0x7f07017d;
  public static final int supads_comment_header_rain=0x7f07017e;
  public static final int supads_comment_header_show=0x7f07017f;
  public static final int supads_comment_header_snowy=0x7f070180;
  public static final int supads_edittext_bottom_line=0x7f070181;
  public static final int supads_enjoy_vip_open=0x7f070182;
  public static final int supads_ic_about=0x7f070183;
  public static final int supads_ic_adscore=0x7f070184;
  public static final int supads_ic_backward=0x7f070185;
  public static final int supads_ic_check_circle=0x7f070186;
  public static final int supads_ic_check_circle_blue_checked=0x7f070187;
  public static final int supads_ic_check_circle_blue_unchecked=0x7f070188;
  public static final int supads_ic_check_circle_green=0x7f070189;
  public static final int supads_ic_close=0x7f07018a;
  public static final int supads_ic_close_circle=0x7f07018b;
  public static final int supads_ic_comment=0x7f07018c;
  public static final int supads_ic_crown=0x7f07018d;
  public static final int supads_ic_crown_black_16=0x7f07018e;
  public static final int supads_ic_crown_gold_16=0x7f07018f;
  public static final int supads_ic_del_account=0x7f070190;
  /**
   * These four exchange entries break the supads_ run. They hold 0x7f07025f through 0x7f070262,
   * the highest values in this class and above every tt_ value. supads_ic_feedback then resumes
   * the run at 0x7f070191, directly after supads_ic_del_account's 0x7f070190.
   */
  public static final int supads_ic_exchange_1=0x7f07025f;
  public static final int supads_ic_exchange_2=0x7f070260;
  public static final int supads_ic_exchange_3=0x7f070261;
  public static final int supads_ic_exchange_4=0x7f070262;
  public static final int supads_ic_feedback=0x7f070191;
  public static final int supads_ic_permission=0x7f070192;
  public static final int supads_ic_personalize=0x7f070193;
  public static final int supads_ic_pp=0x7f070194;
  public static final int supads_ic_sdk_collect=0x7f070195;
  public static final int supads_ic_ua=0x7f070196;
  public static final int supads_ic_user=0x7f070197;
  public static final int supads_ic_user_collect=0x7f070198;
  public static final int supads_ic_vertical_block=0x7f070199;
  public static final int supads_ic_wxpay=0x7f07019a;
  public static final int supads_image_account_avatar=0x7f07019b;
  public static final int supads_image_account_fit_avatar=0x7f07019c;
  public static final int supads_image_account_header=0x7f07019d;
  public static final int supads_image_account_header2=0x7f07019e;
  public static final int supads_image_vip_right_items=0x7f07019f;
  public static final int supads_pic_vipicon=0x7f0701a0;
  public static final int supads_radio_vip_selector=0x7f0701a1;
  /**
   * The eight 5star variants take the consecutive values 0x7f0701a2 through 0x7f0701a9. The plain
   * name comes first, followed by the suffixed names in alphabetical order.
   */
  public static final int supads_round_button_5star=0x7f0701a2;
  public static final int supads_round_button_5star_bird=0x7f0701a3;
  public static final int supads_round_button_5star_dots=0x7f0701a4;
  public static final int supads_round_button_5star_niuniu=0x7f0701a5;
  public static final int supads_round_button_5star_noya=0x7f0701a6;
  public static final int supads_round_button_5star_rain=0x7f0701a7;
  public static final int supads_round_button_5star_show=0x7f0701a8;
  public static final int supads_round_button_5star_snowy=0x7f0701a9;
  public static final int supads_round_button_adscore=0x7f0701aa;
  public static final int supads_round_button_agree=0x7f0701ab;
  public static final int supads_round_button_commit=0x7f0701ac;
  public static final int supads_round_button_disagree=0x7f0701ad;
  public static final int supads_round_button_pay=0x7f0701ae;
  public static final int supads_round_button_prime=0x7f0701af;
  public static final int supads_round_button_white=0x7f0701b0;
  public static final int supads_round_colors=0x7f0701b1;
  public static final int supads_round_dialog_adscore=0x7f0701b2;
  public static final int supads_round_dialog_adscore_item=0x7f0701b3;
  public static final int supads_round_dialog_comment=0x7f0701b4;
  public static final int supads_round_dialog_exit=0x7f0701b5;
  public static final int supads_round_dialog_login=0x7f0701b6;
  public static final int supads_round_gray5=0x7f0701b7;
  public static final int supads_round_gray_10=0x7f0701b8;
  public static final int supads_round_logout=0x7f0701b9;
  public static final int supads_round_orange=0x7f0701ba;
  public static final int supads_round_transparent=0x7f0701bb;
  public static final int supads_round_transparent_20=0x7f0701bc;
  public static final int supads_round_yellow_10=0x7f0701bd;
  public static final int supads_round_yellow_20=0x7f0701be;
  /**
   * 0x7f0701bf is the last value of the main supads_ run. tt_ad_download_progress_bar_horizontal
   * continues directly at 0x7f0701c0.
   */
  public static final int supads_vip_header=0x7f0701bf;
  /**
   * The two tooltip values, 0x7f07013f and 0x7f070140, lie between the notification_ group (up to
   * 0x7f070122) and the live_loading entries (from 0x7f070174). The gap between them is not filled
   * by any field in this class.
   */
  public static final int tooltip_frame_dark=0x7f07013f;
  public static final int tooltip_frame_light=0x7f070140;
  /**
   * The tt_ group interleaves two numeric runs, one starting at 0x7f0701c0 and one starting at
   * 0x7f0701f7. Alphabetical neighbours can therefore come from different runs.
   */
  public static final int tt_ad_download_progress_bar_horizontal=0x7f0701c0;
  public static final int tt_ad_logo=0x7f0701f7;
  public static final int tt_ad_logo_backup=0x7f0701f8;
  public static final int tt_ad_logo_new=0x7f0701f9;
  public static final int tt_ad_logo_small=0x7f0701fa;
  /**
   * This field holds 0x7f0701c1 and follows tt_ad_logo_small's 0x7f0701fa. Two adjacent
   * declarations thus differ by 0x39 in the downward direction.
   */
  public static final int tt_ad_skip_btn_bg=0x7f0701c1;
  /**
   * The three adapter logos hold 0x7f0701fb through 0x7f0701fd and continue the upper run directly
   * after tt_ad_logo_small.
   */
  public static final int tt_adapter_baidu_logo=0x7f0701fb;
  public static final int tt_adapter_gdt_logo=0x7f0701fc;
  public static final int tt_adapter_ks_logo=0x7f0701fd;
  public static final int tt_adl_action_bg=0x7f0701c2;
  public static final int tt_adl_action_new_bg=0x7f0701c3;
  public static final int tt_adl_download_progress_bar_horizontal=0x7f0701c4;
  public static final int tt_adl_download_progress_bar_horizontal_new=0x7f0701c5;
  public static final int tt_adl_install_action_bg=0x7f0701c6;
  public static final int tt_app_detail_back_btn=0x7f0701fe;
  public static final int tt_app_detail_black=0x7f0701ff;
  public static final int tt_app_detail_info=0x7f070200;
  /**
   * The seven appdownloader entries all come from the lower run, 0x7f0701c7 through 0x7f0701cd,
   * while the surrounding tt_app_detail_ and tt_arrow_ fields come from the upper run.
   */
  public static final int tt_appdownloader_action_bg=0x7f0701c7;
  public static final int tt_appdownloader_action_new_bg=0x7f0701c8;
  public static final int tt_appdownloader_ad_detail_download_progress=0x7f0701c9;
  public static final int tt_appdownloader_detail_download_success_bg=0x7f0701ca;
  public static final int tt_appdownloader_download_progress_bar_horizontal=0x7f0701cb;
  public static final int tt_appdownloader_download_progress_bar_horizontal_new=0x7f0701cc;
  public static final int tt_appdownloader_download_progress_bar_horizontal_night=0x7f0701cd;
  public static final int tt_arrow_down=0x7f070201;
  public static final int tt_arrow_left=0x7f070202;
  public static final int tt_arrow_right=0x7f070203;
  public static final int tt_arrow_up=0x7f070204;
  public static final int tt_back_video=0x7f070205;
  public static final int tt_blue_hand=0x7f070206;
  public static final int tt_browser_progress_style=0x7f0701ce;
  public static final int tt_close_btn=0x7f070207;
  public static final int tt_close_move_details_normal=0x7f070208;
  public static final int tt_copy_privacy_url_btn=0x7f070209;
  public static final int tt_coupon_bg=0x7f07020a;
  public static final int tt_dislike_icon=0x7f07020b;
  public static final int tt_dislike_icon2=0x7f07020c;
  public static final int tt_dislike_icon_inter_night=0x7f07020d;
  public static final int tt_dislike_icon_night=0x7f07020e;
  public static final int tt_download_btn_bg=0x7f07020f;
  public static final int tt_download_dialog_btn_bg=0x7f070210;
  public static final int tt_ecomm_page_backup_img=0x7f070211;
  public static final int tt_ecomm_page_btn_bg=0x7f070212;
  public static final int tt_ecomm_page_line=0x7f070213;
  public static final int tt_enlarge_video=0x7f070214;
  public static final int tt_forward_video=0x7f070215;
  public static final int tt_ic_back_light=0x7f0701cf;
  public static final int tt_ic_top_again_bg=0x7f0701d0;
  public static final int tt_ic_top_arrow_right=0x7f0701d1;
  public static final int tt_icon_live_video=0x7f070216;
  public static final int tt_im_fs_handle=0x7f070217;
  public static final int tt_im_fs_tip=0x7f070218;
  public static final int tt_live_ad_loading_btn_status=0x7f070219;
  public static final int tt_live_ad_status_icon=0x7f07021a;
  public static final int tt_live_avatar_bg=0x7f07021b;
  public static final int tt_live_feed_status_icon=0x7f07021c;
  public static final int tt_live_icon_red=0x7f07021d;
  public static final int tt_live_loading=0x7f07021e;
  /**
   * This single entry, 0x7f0701d2, drops back into the lower run between tt_live_loading
   * (0x7f07021e) and tt_lu_backup_img (0x7f07021f). Those two are consecutive in value even though
   * this field separates them in the listing.
   */
  public static final int tt_live_video_loading_progress=0x7f0701d2;
  public static final int tt_lu_backup_img=0x7f07021f;
  public static final int tt_mute=0x7f070220;
  public static final int tt_new_pause_video=0x7f070221;
  public static final int tt_new_play_video=0x7f070222;
  public static final int tt_normalscreen_loading=0x7f070223;
  public static final int tt_open_app_detail_download_btn_bg=0x7f070224;
  public static final int tt_open_app_detail_list_item=0x7f070225;
  public static final int tt_play_movebar_textpage=0x7f0701d3;
  public static final int tt_playable_btn_bk=0x7f0701d4;
  public static final int tt_playable_game_icon=0x7f070226;
  public static final int tt_ratingbar_empty_star2=0x7f070227;
  public static final int tt_ratingbar_full_star2=0x7f070228;
  public static final int tt_refreshing_video_textpage=0x7f0701d5;
  public static final int tt_refreshing_video_textpage_normal=0x7f070229;
  public static final int tt_refreshing_video_textpage_pressed=0x7f07022a;
  public static final int tt_retain_gift=0x7f07022b;
  public static final int tt_reward_again_gift=0x7f07022c;
  public static final int tt_reward_auth_gold_icon=0x7f0701d6;
  public static final int tt_reward_box_time_bg=0x7f07022d;
  public static final int tt_reward_browse_multi_icon=0x7f07022e;
  public static final int tt_reward_chest_box=0x7f07022f;
  public static final int tt_reward_chest_btn_bg=0x7f0701d7;
  public static final int tt_reward_chest_gift2=0x7f070230;
  public static final int tt_reward_chest_gift_open2=0x7f070231;
  public static final int tt_reward_chest_tip=0x7f0701d8;
  public static final int tt_reward_coin=0x7f070232;
  public static final int tt_reward_dislike_icon=0x7f070233;
  public static final int tt_reward_full_feedback=0x7f070234;
  public static final int tt_reward_full_mute=0x7f070235;
  public static final int tt_reward_full_unmute=0x7f070236;
  public static final int tt_right_arrow=0x7f070237;
  public static final int tt_saas_close=0x7f070238;
  public static final int tt_shadow_fullscreen_top=0x7f070239;
  public static final int tt_shop_page_red_bag=0x7f07023a;
  public static final int tt_shop_page_return=0x7f07023b;
  public static final int tt_shrink_fullscreen=0x7f07023c;
  public static final int tt_shrink_video=0x7f07023d;
  public static final int tt_skip_btn=0x7f07023e;
  /**
   * The splash entries split across both runs. The first seven take 0x7f0701d9 through 0x7f0701df,
   * and the block from tt_splash_click_bar_go takes 0x7f07023f through 0x7f070252.
   */
  public static final int tt_splash_ad_backup_bg=0x7f0701d9;
  public static final int tt_splash_ad_backup_btn_bg=0x7f0701da;
  public static final int tt_splash_arrow=0x7f0701db;
  public static final int tt_splash_card_btn_bg=0x7f0701dc;
  public static final int tt_splash_card_close=0x7f0701dd;
  public static final int tt_splash_card_feedback_bg=0x7f0701de;
  public static final int tt_splash_card_shake=0x7f0701df;
  public static final int tt_splash_click_bar_go=0x7f07023f;
  public static final int tt_splash_hand=0x7f070240;
  public static final int tt_splash_hand2=0x7f070241;
  public static final int tt_splash_hand3=0x7f070242;
  public static final int tt_splash_mute=0x7f070243;
  public static final int tt_splash_rock=0x7f070244;
  public static final int tt_splash_shake_hand=0x7f070245;
  public static final int tt_splash_slide_right_bg=0x7f070246;
  public static final int tt_splash_slide_right_circle=0x7f070247;
  public static final int tt_splash_slide_up_10=0x7f070248;
  public static final int tt_splash_slide_up_arrow=0x7f070249;
  public static final int tt_splash_slide_up_bg=0x7f07024a;
  public static final int tt_splash_slide_up_circle=0x7f07024b;
  public static final int tt_splash_slide_up_finger=0x7f07024c;
  public static final int tt_splash_twist=0x7f07024d;
  public static final int tt_splash_unlock_btn_bg=0x7f07024e;
  public static final int tt_splash_unlock_icon_empty=0x7f07024f;
  public static final int tt_splash_unlock_image_arrow=0x7f070250;
  public static final int tt_splash_unlock_image_go=0x7f070251;
  public static final int tt_splash_unmute=0x7f070252;
  public static final int tt_star=0x7f070253;
  public static final int tt_star_empty_bg=0x7f070254;
  public static final int tt_star_full_bg=0x7f070255;
  public static final int tt_star_thick=0x7f070256;
  /**
   * 0x7f0701e0 follows tt_splash_card_shake's 0x7f0701df in the lower run, even though nearly
   * thirty upper-run fields are declared between them.
   */
  public static final int tt_stop_movebar_textpage=0x7f0701e0;
  public static final int tt_suggestion_logo=0x7f070257;
  public static final int tt_tooltip_people=0x7f070258;
  /**
   * The six ugen entries hold the consecutive lower-run values 0x7f0701e1 through 0x7f0701e6.
   * tt_unmute then returns to the upper run at 0x7f070259.
   */
  public static final int tt_ugen_back=0x7f0701e1;
  public static final int tt_ugen_close=0x7f0701e2;
  public static final int tt_ugen_logo=0x7f0701e3;
  public static final int tt_ugen_muted=0x7f0701e4;
  public static final int tt_ugen_rating_star=0x7f0701e5;
  public static final int tt_ugen_unmuted=0x7f0701e6;
  public static final int tt_unmute=0x7f070259;
  public static final int tt_user=0x7f07025a;
  public static final int tt_video_close_drawable=0x7f07025b;
  /**
   * 0x7f0701e7 continues the lower run directly after the ugen block. Its alphabetical neighbours
   * tt_video_close_drawable and tt_white_hand hold the upper-run values 0x7f07025b and 0x7f07025c.
   */
  public static final int tt_video_loading_progress_bar=0x7f0701e7;
  public static final int tt_white_hand=0x7f07025c;
  public static final int tt_white_righterbackicon_titlebar=0x7f07025d;
  public static final int tt_white_slide_up=0x7f07025e;
  /**
   * The two wriggle entries, 0x7f0701e8 and 0x7f0701e9, finish the lower tt_ run and lead straight
   * into the ttdownloader_ values.
   */
  public static final int tt_wriggle_union=0x7f0701e8;
  public static final int tt_wriggle_union_white=0x7f0701e9;
  /**
   * The ttdownloader_ group holds eleven consecutive values, 0x7f0701ea through 0x7f0701f4. It
   * ends just below gdt_ic_express_pause's 0x7f0701f5, so the lower tt_ run, this group, the gdt_
   * pair and the upper tt_ run together cover 0x7f0701c0 through 0x7f07025e without gaps.
   */
  public static final int ttdownloader_bg_appinfo_btn=0x7f0701ea;
  public static final int ttdownloader_bg_appinfo_dialog=0x7f0701eb;
  public static final int ttdownloader_bg_button_blue_corner=0x7f0701ec;
  public static final int ttdownloader_bg_kllk_btn1=0x7f0701ed;
  public static final int ttdownloader_bg_kllk_btn2=0x7f0701ee;
  public static final int ttdownloader_bg_transparent=0x7f0701ef;
  public static final int ttdownloader_bg_white_corner=0x7f0701f0;
  public static final int ttdownloader_dash_line=0x7f0701f1;
  public static final int ttdownloader_icon_back_arrow=0x7f0701f2;
  public static final int ttdownloader_icon_download=0x7f0701f3;
  /**
   * This is the last declared field but not the largest value. The maximum in this class is
   * supads_ic_exchange_4 at 0x7f070262, and the minimum is ic_launcher_background at 0x7f060059.
   */
  public static final int ttdownloader_icon_yes=0x7f0701f4;
}
