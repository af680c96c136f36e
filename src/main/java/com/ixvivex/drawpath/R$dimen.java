/*
 * Holds int identifiers for dimension resources such as margins, paddings, header heights and tab
 * widths, each a fixed hex literal read by field name. The fields are static but not final, so
 * their values are loaded at run time rather than inlined by the compiler.
 */
package com.ixvivex.drawpath;

/**
 * Dimens definition of R
 */
public final class R$dimen {
	public static int activity_horizontal_margin = 0x7f070051;
	public static int activity_vertical_margin = 0x7f070052;
	/**
	 * These padding fields together with padding_menu, padding_email and padding_search below fill
	 * 0x7f07047c to 0x7f070483 without gaps.
	 */
	public static int padding_left = 0x7f07047f;
	public static int padding = 0x7f07047c;
	public static int padding_bottom = 0x7f07047d;
	public static int padding_right = 0x7f070481;
	public static int padding_top = 0x7f070483;

	public static int form_margin = 0x7f07012f;

	public static int padding_menu = 0x7f070480;
	public static int padding_email = 0x7f07047e;
	public static int padding_search = 0x7f070482;
	public static int onboarding_vertical_margin = 0x7f070478;

	public static int login_button_top_margin = 0x7f07016d;
	public static int login_top_margin = 0x7f07016e;

	public static int profile_tab_height = 0x7f070484;

	//game:

	public static int gamePopUpWidth = 0x7f070130;

	/**
	 * With gamePopUpWidth above, the game dimensions fill 0x7f070130 to 0x7f070135.
	 */
	public static int head_info_score_width = 0x7f070135;
	public static int game_over_scor_avatar_size = 0x7f070133;
	public static int game_over_scor_font_size = 0x7f070134;
	public static int game_end_button_space = 0x7f070131;
	public static int game_header_height = 0x7f070132;

	//history

    public static int history_padding = 0x7f07013d;
	//menu
    public static int menu_row_height = 0x7f070323;
	public static int clickable_padding = 0x7f070067;

	//rank
	public static int leaderbord_1st_tab = 0x7f07016a;
	public static int leaderbord_2nd_tab = 0x7f07016b;
	public static int leaderbord_3rd_tab = 0x7f07016c;

	//profile
	public static int stats_margin = 0x7f07048f;
	public static int stats_variant_column = 0x7f070490;
	//chat
	public static int chat_1st_tab = 0x7f070066;
}
