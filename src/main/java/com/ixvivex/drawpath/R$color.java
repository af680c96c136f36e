/*
 * Collects the int identifiers of color resources, one public static field per color, grouped
 * under short hue or screen markers. Every field is a fixed hex literal read by name, and none is
 * computed from another. The fields are static but not final, so they are not compile-time
 * constants and cannot serve as switch case labels. Listing order follows the marker groups, not
 * the values.
 */
package com.ixvivex.drawpath;

/**
 * Color definitions
 */
public final class R$color {
	//black
	public static int black = 0x7f06005c;
	/**
	 * Grouped with black, yet its value 0x7f060484 is far from the 0x7f06005c to 0x7f060062 run of
	 * the other black entries.
	 */
	public static int transparent_black_2 = 0x7f060484;
	/**
	 * The black_transparent_ entries take consecutive values 0x7f06005e to 0x7f060062, in the
	 * order of the numbers in their names.
	 */
	public static int black_transparent_10 = 0x7f06005e;
	public static int black_transparent_20 = 0x7f06005f;
	public static int black_transparent_45 = 0x7f060060;
	public static int black_transparent_60 = 0x7f060061;
	public static int black_transparent_70 = 0x7f060062;
	//white
	public static int white = 0x7f060496;
    public static int transparent = 0x7f060483;
	public static int white_transparent = 0x7f060497;
	//grey
	public static int grey = 0x7f060102;
	/**
	 * The grey entries span 0x7f060102 to 0x7f060107; by value they run grey, grey_dark,
	 * grey_extra_soft, grey_soft, grey_very_soft, grey_very_soft_transparent.
	 */
	public static int grey_soft = 0x7f060105;
	public static int grey_very_soft = 0x7f060106;
	public static int grey_very_soft_transparent = 0x7f060107;
	public static int grey_extra_soft = 0x7f060104;
	public static int grey_dark = 0x7f060103;
	//blue
	public static int blue_font = 0x7f060063;
	/**
	 * soft_blue, soft_green and soft_red hold the consecutive values 0x7f06045b, 0x7f06045c and
	 * 0x7f06045d despite their separate markers.
	 */
	public static int soft_blue = 0x7f06045b;
	//green
	public static int soft_green = 0x7f06045c;
	//red
	public static int soft_red = 0x7f06045d;
	//yellow
	public static int xp_color = 0x7f060499;
	/**
	 * win, draw and lose share the yellow marker with xp_color but not a value range: draw is
	 * 0x7f0600ea, lose 0x7f06013b.
	 */
	public static int win = 0x7f060498;
	public static int draw = 0x7f0600ea;
	public static int lose = 0x7f06013b;
	//brick
	public static int brick_1 = 0x7f060064;
	/**
	 * Each brick_N is followed by brick_N_2 at the next value, e.g. brick_3 0x7f060068 and
	 * brick_3_2 0x7f060069; brick_grey comes last at 0x7f06006e.
	 */
	public static int brick_1_2 = 0x7f060065;
	public static int brick_2 = 0x7f060066;
	public static int brick_2_2 = 0x7f060067;
	public static int brick_3 = 0x7f060068;
	public static int brick_3_2 = 0x7f060069;
	public static int brick_4 = 0x7f06006a;
	public static int brick_4_2 = 0x7f06006b;
	public static int brick_5 = 0x7f06006c;
	public static int brick_5_2 = 0x7f06006d;
	public static int brick_grey = 0x7f06006e;

	public static int theme_2_wall = 0x7f06047e;
	//video
	public static int video_header = 0x7f060494;
	//path_record
	public static int path_record_bg = 0x7f060432;
	public static int path_record_msg_bg = 0x7f060433;
	public static int path_record_text = 0x7f060434;
	//spin
	public static int spin_bg = 0x7f06046b;
	/**
	 * By value the spin colors run spin_bg 0x7f06046b, spin_dark_grey, spin_grey_bg, then
	 * spin_text_color 0x7f06046e.
	 */
	public static int spin_text_color = 0x7f06046e;
	public static int spin_grey_bg = 0x7f06046d;
	public static int spin_dark_grey = 0x7f06046c;
	//end of game
	public static int end_of_game_bg = 0x7f0600ed;
	public static int ended_header = 0x7f0600ee;
	//my games
	public static int my_games_max_bg = 0x7f060428;
	public static int my_turn_header = 0x7f06042a;
	public static int my_invitations_header = 0x7f060429;
	public static int opp_turn_header = 0x7f060431;
	//rankings
	public static int rankings_text_color = 0x7f060444;
	//leaderboard
	public static int leaderboard_1st_tab_bg = 0x7f060128;
	/**
	 * The five leaderboard_ colors, whose names must be used exactly as written, fill 0x7f060128
	 * to 0x7f06012c.
	 */
	public static int leaderboard_1st_tab_text = 0x7f060129;	
	public static int leaderboard_2st_tab_bg = 0x7f06012a;	
	public static int leaderboard_3rd_tab_text = 0x7f06012b;	
	public static int leaderboard_me_bg = 0x7f06012c;	
	/**
	 * Though under the leaderboard marker, this one holds 0x7f06010a, outside that range.
	 */
	public static int hot_matches_header = 0x7f06010a;
	//pool
	public static int pool_text = 0x7f060436;
	//tab
	public static int tab_color = 0x7f06047a;
	public static int tab_selected = 0x7f06047b;

	public static int invitations_header = 0x7f060124;

	public static int default_grey = 0x7f0600b4;

	public static int chat_bg = 0x7f06008b;
	public static int chat_name_text_color = 0x7f06008c;
	public static int chat_unread_bg = 0x7f06008d;

	public static int opp_playing = 0x7f060430;
	/**
	 * Each size background has a _transparent twin one value higher: large 0x7f060125/0x7f060126,
	 * medium 0x7f0603d1/0x7f0603d2, small 0x7f060459/0x7f06045a.
	 */
	public static int large_bg = 0x7f060125;
	public static int medium_bg = 0x7f0603d1;	
	public static int small_bg = 0x7f060459;
	public static int large_bg_transparent = 0x7f060126;
	public static int medium_bg_transparent = 0x7f0603d2;	
	public static int small_bg_transparent = 0x7f06045a;
	public static int login_green = 0x7f060132;
	public static int dark_orange = 0x7f0600ab;
	public static int layout_background = 0x7f060127;
	public static int zero_bg = 0x7f06049a;
	public static int beginner_bg = 0x7f06005b;
	/**
	 * The six ad_ colors run consecutively from 0x7f060036 to 0x7f06003b.
	 */
	public static int ad_back_green = 0x7f060036;
	public static int ad_back_yellow = 0x7f060037;
	public static int ad_background = 0x7f060038;
	public static int ad_background_new = 0x7f060039;
	public static int ad_blue = 0x7f06003a;
	public static int ad_title = 0x7f06003b;

	/**
	 * With login_green above, the twelve login_ colors fill 0x7f06012f to 0x7f06013a without gaps,
	 * listed out of value order.
	 */
	public static int login_text_blue = 0x7f060134;	
	public static int login_text_green = 0x7f060137;	
	public static int login_coin_yellow = 0x7f060131;
	public static int login_bg = 0x7f06012f;
	public static int login_bg_darker = 0x7f060130;
	public static int login_text_purple = 0x7f060138;
	public static int login_text_dark = 0x7f060135;
	public static int login_text_darker = 0x7f060136;
	public static int login_text_soft = 0x7f060139;
	public static int login_text_soft_red = 0x7f06013a;	
	public static int login_header_bg = 0x7f060133;	

	//stats
	public static int stats_country = 0x7f06046f;
	public static int stats_total_balance = 0x7f060472;
	public static int stats_longest_color = 0x7f060470;
	public static int stats_path_length = 0x7f060471;
	public static int stats_variant = 0x7f060473;
	/**
	 * The eleven solo_ colors fill 0x7f060460 to 0x7f06046a without gaps; solo_64_color holds the
	 * lowest value and solo_zero_header_bg the highest.
	 */
	public static int solo_zero_header_bg = 0x7f06046a;
	public static int solo_name_background = 0x7f060464;
	public static int solo_name_color = 0x7f060465;
	public static int solo_value_color = 0x7f060468;
	public static int solo_max_color = 0x7f060463;
	public static int solo_64_color = 0x7f060460;
	public static int solo_zero_color = 0x7f060469;
	public static int solo_red_color = 0x7f060466;
	public static int solo_time_color = 0x7f060467;
	public static int solo_cap_background = 0x7f060461;
	public static int solo_cap_text = 0x7f060462;
	//profile
	public static int profile_bg = 0x7f060441;
	//newgames
	public static int newgame_player_background = 0x7f06042b;
	//duel
	public static int duel_color = 0x7f0600ec;
	//my matches
	public static int game_background = 0x7f0600fc;
	public static int game_background_2 = 0x7f0600fd;
	/**
	 * The shop_ grays sit under the my matches marker; by value they run bold 0x7f06044c, boldest,
	 * soft, then softest 0x7f06044f.
	 */
	public static int shop_boldest_gray = 0x7f06044d;
	public static int shop_bold_gray = 0x7f06044c;
	public static int shop_soft_gray = 0x7f06044e;
	public static int shop_softest_gray = 0x7f06044f;
	//lobby
	public static int lobby_bg = 0x7f06012d;
	public static int lobby_room_bg = 0x7f06012e;
	//profile
	public static int friends_title_bg = 0x7f0600fb;
	public static int friends_headers_bg = 0x7f0600fa;

	//theme
	public static int wall_edge = 0x7f060495;	


	//top_bg_text
	public static int top_background = 0x7f060481;

	//menu
	public static int menu_color = 0x7f0603d3;

	public static int onboarding_bg = 0x7f06042f;

	//text
	public static int soft_text_color = 0x7f06045e;
	public static int soft_text_color_2 = 0x7f06045f;

	//other
	public static int coin_color = 0x7f06008e;
	public static int gift_blue = 0x7f0600fe;
	/**
	 * The nine challenge_ entries fill 0x7f060082 to 0x7f06008a; their file order differs from
	 * value order.
	 */
	public static int challenge_beginner_border = 0x7f060082;
	public static int challenge_small_border = 0x7f06008a;
	public static int challenge_medium_border = 0x7f060088;
	public static int challenge_large_border = 0x7f060084;
	public static int challenge_max_large_header = 0x7f060085;
	public static int challenge_max_medium_header = 0x7f060086;
	public static int challenge_max_small_header = 0x7f060087;
	public static int challenge_header = 0x7f060083;
	public static int challenge_ranking_me_bg = 0x7f060089;
	public static int google_sign_in = 0x7f0600ff;
	public static int gray_tab_line = 0x7f060100;
	public static int gray_title = 0x7f060101;
	public static int button_color = 0x7f060079;
	public static int popup_bg = 0x7f060437;
	public static int popup_blue = 0x7f060438;

	//max
	public static int max_bg = 0x7f060393;
	/**
	 * One value above max_bg, matching the _transparent twins of the size backgrounds.
	 */
	public static int max_bg_transparent = 0x7f060394;
}
