/*
 * Lists int identifiers for layout resources: activity_ screens, reusable layout_ views, row_
 * templates for list items, plus a few solo_, widget_, dialog_ and btn_ entries. Each field is a
 * fixed hex literal read by name, and none is derived from another. The fields are static but not
 * final, so they are not compile-time constants and cannot be used as switch case labels. The
 * groups at the top are ordered by feature, not by value; from activity_avatar to the end, names
 * are alphabetical and values rise with them.
 */
package com.ixvivex.drawpath;

/**
 * View Layout definitions of R
 */
public final class R$layout {
	/**
	 * The activity_ screens in this first block hold values between 0x7f0d001d and 0x7f0d0042, in
	 * no particular order.
	 */
	public static int activity_max_result = 0x7f0d002f;
	public static int activity_newgames = 0x7f0d0032;
	public static int activity_challenge_game_choosen_screen_view = 0x7f0d001d;
	public static int activity_google_send_ach = 0x7f0d0024;
	public static int activity_my_matches = 0x7f0d0031;
	public static int activity_layout = 0x7f0d0027;
	public static int activity_spin = 0x7f0d0042;
	public static int activity_my_chats = 0x7f0d0030;
	public static int activity_leaderboard = 0x7f0d0028;
	public static int activity_feedback = 0x7f0d0021;
	public static int activity_crop_image = 0x7f0d001e;

	//Watch Video
	public static int activity_watch_video = 0x7f0d0046;
	//how to play
	public static int activity_how_to_play = 0x7f0d0025;

	/** Game Activity */
	public static int activity_game_view_controller = 0x7f0d0023;
	/**
	 * These three are listed in falling value order: zero 0x7f0d003b, time_64 0x7f0d003a, max
	 * 0x7f0d0039.
	 */
	public static int activity_popup_game_alert_zero = 0x7f0d003b;
	public static int activity_popup_game_alert_time_64 = 0x7f0d003a;
	public static int activity_popup_game_alert_max = 0x7f0d0039;
	public static int activity_random_game_view_controller = 0x7f0d003d;

	public static int layout_solo_game_header = 0x7f0d0190;
	/**
	 * Each _en layout in the sorted tail is one value above its plain twin, e.g.
	 * layout_game_inner_64_start_view 0x7f0d0173 and its _en form 0x7f0d0174; the same holds for
	 * the 64_achievement, max_start and zero_start views, so a caller choosing between them must
	 * name the right field.
	 */
	public static int layout_game_inner_64_achievement_view = 0x7f0d016e;
	public static int layout_game_inner_64_start_view = 0x7f0d0173;
	public static int layout_game_inner_64_end_view = 0x7f0d0171;
	public static int layout_game_inner_zero_end_achievement_view = 0x7f0d017b;
	public static int layout_game_inner_64_record_view = 0x7f0d0172;
	public static int layout_game_inner_time_start_view = 0x7f0d017a;

	public static int activity_purchase_coins_view_controller = 0x7f0d003c;
	public static int row_shop_profile = 0x7f0d02a8;
	/**
	 * Together with row_community_profile and the _form, _opponents and _tabs rows further down,
	 * the row_community_profile_ entries fill 0x7f0d0252 to 0x7f0d0259 without gaps.
	 */
	public static int row_community_profile_title_background = 0x7f0d0259;
	public static int row_purchase_tapjoy_offer = 0x7f0d029a;
	public static int layout_community_profile = 0x7f0d0166;
	public static int row_community_profile_buttons = 0x7f0d0253;
	public static int row_leaderboard_header_me = 0x7f0d026f;
	public static int row_loading_more = 0x7f0d0272;
	public static int row_community_profile_pie_chart = 0x7f0d0256;
	public static int row_community_profile_stats = 0x7f0d0257;
	public static int row_leaderboard_player_me = 0x7f0d0271;
	public static int row_purchase_buttons = 0x7f0d0295;
	/**
	 * Must be named with its double underscore; its value 0x7f0d02ad comes just before the three
	 * row_stats_challenge_game_ rows at 0x7f0d02ae to 0x7f0d02b0.
	 */
	public static int row_stats__path_length = 0x7f0d02ad;
	public static int row_stats_country = 0x7f0d02b1;
	public static int row_stats_challenge_game_ranking_view = 0x7f0d02b0;
	public static int row_stats_challenge_game_longest_path = 0x7f0d02af;
	public static int row_stats_challenge_game_best_path_score = 0x7f0d02ae;
	/**
	 * row_chat_left 0x7f0d0245 and row_chat_session 0x7f0d0247 bracket row_chat_right, listed in
	 * the tail at 0x7f0d0246.
	 */
	public static int row_chat_left = 0x7f0d0245;
	public static int row_chat_session = 0x7f0d0247;

	/**
	 * row_my_matches_ended 0x7f0d027e and row_my_matches_games 0x7f0d027f are consecutive;
	 * hot_games at 0x7f0d0288 sits just after the header rows in the tail.
	 */
	public static int row_my_matches_hot_games = 0x7f0d0288;
	public static int row_my_matches_ended = 0x7f0d027e;
	public static int row_my_matches_games = 0x7f0d027f;

	public static int row_rankings_global_header = 0x7f0d02a3;
	public static int row_rankings_item_neutral = 0x7f0d02a5;
	/**
	 * By value the three item rows run down 0x7f0d02a4, neutral 0x7f0d02a5, up 0x7f0d02a6, unlike
	 * their listed order.
	 */
	public static int row_rankings_item_down = 0x7f0d02a4;
	public static int row_rankings_item_up = 0x7f0d02a6;
	/**
	 * The row_lobby_ layouts span 0x7f0d0273 (beginner) to 0x7f0d0277 (space), with row_lobby_tabs
	 * following at 0x7f0d0278.
	 */
	public static int row_lobby_large = 0x7f0d0274;

	public static int row_lobby_space = 0x7f0d0277;

	public static int row_lobby_medium = 0x7f0d0275;

	public static int row_lobby_small = 0x7f0d0276;
	public static int row_invite_item = 0x7f0d026d;
	public static int row_lobby_beginner = 0x7f0d0273;

	/**
	 * The challenge my-turn and ended rows, 0x7f0d027c and 0x7f0d027b, sit well below
	 * row_my_matches_my_turn at 0x7f0d028c.
	 */
	public static int row_my_matches_challenge_my_turn = 0x7f0d027c;
	public static int row_my_matches_challenge_ended = 0x7f0d027b;
	public static int row_my_matches_my_turn = 0x7f0d028c;
	/**
	 * layout_my_menu 0x7f0d0185 and layout_lobby_view 0x7f0d0182 lie between layout_hints
	 * 0x7f0d0181 and layout_onboarding_hints 0x7f0d0186.
	 */
	public static int layout_my_menu = 0x7f0d0185;
	public static int layout_lobby_view = 0x7f0d0182;

	/**
	 * The onboarding steps are listed from 4 down to 1, but values rise with the step:
	 * activity_onboarding1 is 0x7f0d0033, activity_onboarding4 0x7f0d0036, and
	 * activity_onboarding_final follows at 0x7f0d0037.
	 */
	public static int activity_onboarding4 = 0x7f0d0036;
	public static int activity_onboarding_final = 0x7f0d0037;
	public static int activity_onboarding3 = 0x7f0d0035;
	public static int activity_onboarding2 = 0x7f0d0034;
	public static int activity_onboarding1 = 0x7f0d0033;

	public static int activity_login = 0x7f0d0029;
	public static int activity_login_add_photo = 0x7f0d002a;
	/**
	 * Sits with the login screens but holds 0x7f0d0045, outside the 0x7f0d0029 to 0x7f0d002e run
	 * filled by the six activity_login_ layouts here and in the tail.
	 */
	public static int activity_verification = 0x7f0d0045;
	public static int activity_login_with_access_code = 0x7f0d002d;
	public static int activity_login_existing_user = 0x7f0d002b;

	public static int activity_game_history = 0x7f0d0022;
	/**
	 * The eight layout_popup_ layouts, spread through this file, fill 0x7f0d0187 to 0x7f0d018e
	 * without gaps.
	 */
	public static int layout_popup_hints_and_tips = 0x7f0d0188;
	public static int layout_popup_rewards = 0x7f0d018c;
	public static int layout_popup_yes_no = 0x7f0d018e;
	public static int layout_popup_report = 0x7f0d018b;
	public static int layout_game_header = 0x7f0d016c;
	/**
	 * The max_time end view 0x7f0d0178 sits one value below the records view 0x7f0d0179, opposite
	 * to the listing.
	 */
	public static int layout_game_inner_max_time_records_view = 0x7f0d0179;
	public static int layout_game_inner_max_time_end_view = 0x7f0d0178;
	/**
	 * row_notification 0x7f0d0293 follows row_my_matches_video 0x7f0d0292 by value, and
	 * row_my_matches_transparent 0x7f0d0291 precedes it.
	 */
	public static int row_notification = 0x7f0d0293;
	public static int row_my_matches_transparent = 0x7f0d0291;
	public static int layout_game_inner_zero_start_view = 0x7f0d017d;
	public static int layout_game_inner_zero_record_view = 0x7f0d017c;
	public static int row_profile_games_tab = 0x7f0d0294;
	/**
	 * With row_community_filter_gender and _header from the tail, the row_community_filter_ rows
	 * fill 0x7f0d0249 to 0x7f0d0250; layout_community, _filter, _profile and _search take
	 * 0x7f0d0164 to 0x7f0d0167.
	 */
	public static int layout_community_filter = 0x7f0d0165;
	public static int row_community_filter_online = 0x7f0d024e;
	public static int row_community_filter_country = 0x7f0d024a;
	public static int row_community_filter_friends = 0x7f0d024b;
	public static int row_community_filter_search = 0x7f0d024f;
	public static int row_country = 0x7f0d025c;
	public static int row_community_filter_amounts = 0x7f0d0249;

	public static int row_community_filter_sort = 0x7f0d0250;
	/**
	 * The two community search rows 0x7f0d025a and 0x7f0d025b, row_country 0x7f0d025c and
	 * row_empty 0x7f0d025d are consecutive.
	 */
	public static int row_community_search_item = 0x7f0d025a;
	public static int row_community_search_people = 0x7f0d025b;
	public static int layout_community_search = 0x7f0d0167;

	public static int row_empty = 0x7f0d025d;
	public static int layout_popup_rate_us = 0x7f0d018a;

	public static int layout_community = 0x7f0d0164;

	public static int layout_onboarding_hints = 0x7f0d0186;
	public static int layout_game_inner_max_start_view = 0x7f0d0176;
	public static int layout_game_hints_popup = 0x7f0d016d;
	public static int activity_settings = 0x7f0d003e;
	public static int layout_popup_ok = 0x7f0d0189;
	public static int layout_popup_gift = 0x7f0d0187;
	public static int layout_send_gift = 0x7f0d018f;
	public static int row_gift_recivers = 0x7f0d0268;
	public static int layout_popup_watch_video = 0x7f0d018d;
	public static int layout_hints = 0x7f0d0181;
	public static int row_community_profile = 0x7f0d0252;
	public static int layout_webview = 0x7f0d0191;
	/**
	 * Holds 0x7f0d029b, right before row_random_game_coin_2 to _5 at 0x7f0d029c to 0x7f0d029f in
	 * the tail.
	 */
	public static int row_random_game_coin = 0x7f0d029b;
	/**
	 * The six row_purchase_ layouts, including row_purchase_buttons and row_purchase_tapjoy_offer
	 * above, fill 0x7f0d0295 to 0x7f0d029a.
	 */
	public static int row_purchase_earn_coin_disabled = 0x7f0d0298;

	public static int layout_coin_icons = 0x7f0d0163;
	public static int row_purchase_buy_coin = 0x7f0d0296;
	public static int row_purchase_earn_coin = 0x7f0d0297;
	public static int row_purchase_invite_friends = 0x7f0d0299;

	//tabs
	public static int layout_game_inner_challenge_end = 0x7f0d0175;
	public static int layout_main_title = 0x7f0d0184;
	public static int layout_main_tab = 0x7f0d0183;

	public static int row_fb_friends_title = 0x7f0d0263;

	/**
	 * The head_to_head rows run best_match_score 0x7f0d0269, item_list, item_title, then
	 * row_head_to_head_profiler 0x7f0d026c in the tail.
	 */
	public static int row_head_to_head_item_title = 0x7f0d026b;
	public static int row_head_to_head_best_match_score = 0x7f0d0269;

	public static int row_head_to_head_item_list = 0x7f0d026a;
	public static int row_my_matches_add_more = 0x7f0d0279;
	public static int layout_facebook_login = 0x7f0d0169;
	public static int row_spin_header = 0x7f0d02aa;

	/**
	 * btn_left_won is the only btn_ entry, and dialog_custom_gdpr below is the only dialog_ entry.
	 */
	public static int btn_left_won = 0x7f0d0120;

	public static int dialog_custom_gdpr = 0x7f0d0143;

	/**
	 * From here to the end the fields are in alphabetical order and their values strictly
	 * increase, from 0x7f0d001c up to 0x7f0d02d7.
	 */
	public static int activity_avatar = 0x7f0d001c;
	public static int activity_invite_friends = 0x7f0d0026;
	public static int activity_login_more_info = 0x7f0d002c;
	public static int activity_login_with_email = 0x7f0d002e;
	public static int activity_onboarding_join_community = 0x7f0d0038;
	public static int activity_settings_privacy = 0x7f0d003f;
	public static int activity_settings_profile = 0x7f0d0040;
	public static int activity_settings_theme = 0x7f0d0041;
	public static int activity_splash = 0x7f0d0043;
	public static int activity_upload_photo = 0x7f0d0044;
	public static int filter_spinner_item = 0x7f0d014f;
	public static int layout_about = 0x7f0d015f;
	public static int layout_challenge_max_header = 0x7f0d0160;
	public static int layout_challenge_zero_header = 0x7f0d0161;
	public static int layout_chat = 0x7f0d0162;
	public static int layout_countries = 0x7f0d0168;
	public static int layout_follows = 0x7f0d016a;
	public static int layout_friends = 0x7f0d016b;
	public static int layout_game_inner_64_achievement_view_en = 0x7f0d016f;
	public static int layout_game_inner_64_end1_view = 0x7f0d0170;
	public static int layout_game_inner_64_start_view_en = 0x7f0d0174;
	public static int layout_game_inner_max_start_view_en = 0x7f0d0177;
	public static int layout_game_inner_zero_start_view_en = 0x7f0d017e;
	public static int layout_game_variant_indicator = 0x7f0d017f;
	public static int layout_head_to_head = 0x7f0d0180;
	public static int login_spinner_item = 0x7f0d0194;
	public static int main_list = 0x7f0d01a0;
	public static int row_amr_ad = 0x7f0d023e;
	public static int row_avatar_item = 0x7f0d023f;
	public static int row_avatar_upload_item = 0x7f0d0240;
	public static int row_challenge_rankings_item = 0x7f0d0241;
	public static int row_challenge_result_header = 0x7f0d0242;
	public static int row_challenge_stats_header = 0x7f0d0243;
	public static int row_challenge_stats_item = 0x7f0d0244;
	public static int row_chat_right = 0x7f0d0246;
	public static int row_community = 0x7f0d0248;
	public static int row_community_filter_gender = 0x7f0d024c;
	public static int row_community_filter_header = 0x7f0d024d;
	public static int row_community_my_profile = 0x7f0d0251;
	public static int row_community_profile_form = 0x7f0d0254;
	public static int row_community_profile_opponents = 0x7f0d0255;
	public static int row_community_profile_tabs = 0x7f0d0258;
	public static int row_end_of_game_buttons = 0x7f0d025e;
	public static int row_end_of_game_buttons_replay = 0x7f0d025f;
	public static int row_end_of_game_profile = 0x7f0d0260;
	public static int row_end_of_game_table = 0x7f0d0261;
	public static int row_end_of_game_variant = 0x7f0d0262;
	public static int row_fb_invite_friends = 0x7f0d0264;
	public static int row_follow_item = 0x7f0d0265;
	public static int row_following_item = 0x7f0d0266;
	public static int row_friends_title = 0x7f0d0267;
	public static int row_head_to_head_profiler = 0x7f0d026c;
	public static int row_invite_title = 0x7f0d026e;
	public static int row_leaderboard_player = 0x7f0d0270;
	public static int row_lobby_tabs = 0x7f0d0278;
	public static int row_my_matches_automatch = 0x7f0d027a;
	public static int row_my_matches_challenge_opp_turn = 0x7f0d027d;
	public static int row_my_matches_header_challenges = 0x7f0d0280;
	public static int row_my_matches_header_ended = 0x7f0d0281;
	public static int row_my_matches_header_hot_matches = 0x7f0d0282;
	public static int row_my_matches_header_invitations = 0x7f0d0283;
	public static int row_my_matches_header_my_invitations = 0x7f0d0284;
	public static int row_my_matches_header_my_turn = 0x7f0d0285;
	public static int row_my_matches_header_opp_turn = 0x7f0d0286;
	public static int row_my_matches_header_solo_game = 0x7f0d0287;
	/**
	 * Must be named exactly as spelled here; it holds 0x7f0d0289, between the header rows and
	 * row_my_matches_line.
	 */
	public static int row_my_matches_invitatios = 0x7f0d0289;
	public static int row_my_matches_line = 0x7f0d028a;
	public static int row_my_matches_login_button = 0x7f0d028b;
	public static int row_my_matches_new_game = 0x7f0d028d;
	public static int row_my_matches_opp_turn = 0x7f0d028e;
	public static int row_my_matches_profile = 0x7f0d028f;
	public static int row_my_matches_solo_game = 0x7f0d0290;
	public static int row_my_matches_video = 0x7f0d0292;
	public static int row_random_game_coin_2 = 0x7f0d029c;
	public static int row_random_game_coin_3 = 0x7f0d029d;
	public static int row_random_game_coin_4 = 0x7f0d029e;
	public static int row_random_game_coin_5 = 0x7f0d029f;
	public static int row_random_game_disabled_coin = 0x7f0d02a0;
	public static int row_random_game_header = 0x7f0d02a1;
	public static int row_rankings_country_header = 0x7f0d02a2;
	public static int row_rankings_subheader = 0x7f0d02a7;
	public static int row_spin_button = 0x7f0d02a9;
	public static int row_spin_item = 0x7f0d02ab;
	public static int row_spinner_simple_item = 0x7f0d02ac;
	public static int row_stats_country_header = 0x7f0d02b2;
	public static int row_stats_header = 0x7f0d02b3;
	public static int row_stats_header_wo_space = 0x7f0d02b4;
	public static int row_stats_longest_color = 0x7f0d02b5;
	public static int row_stats_longest_color_header = 0x7f0d02b6;
	public static int row_stats_solo_game = 0x7f0d02b7;
	public static int row_stats_total_balance = 0x7f0d02b8;
	public static int row_stats_total_balance_header = 0x7f0d02b9;
	public static int row_stats_total_xp = 0x7f0d02ba;
	public static int row_stats_variant = 0x7f0d02bb;
	public static int row_stats_variant_header = 0x7f0d02bc;
	public static int row_theme_button = 0x7f0d02bd;
	public static int row_theme_item = 0x7f0d02be;
	public static int row_theme_space = 0x7f0d02bf;
	/**
	 * The four solo_*_game_header layouts take 0x7f0d02cc to 0x7f0d02cf, separate from
	 * layout_solo_game_header at 0x7f0d0190.
	 */
	public static int solo_64_game_header = 0x7f0d02cc;
	public static int solo_max_game_header = 0x7f0d02cd;
	public static int solo_time_game_header = 0x7f0d02ce;
	public static int solo_zero_game_header = 0x7f0d02cf;
	/**
	 * The four widget_ layouts close the file with 0x7f0d02d4 to 0x7f0d02d7, the highest values
	 * here.
	 */
	public static int widget_list_space_transparent = 0x7f0d02d4;
	public static int widget_longest_color = 0x7f0d02d5;
	public static int widget_path_length = 0x7f0d02d6;
	public static int widget_spin_brick = 0x7f0d02d7;
}
