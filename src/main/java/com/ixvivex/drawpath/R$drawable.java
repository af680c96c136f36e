/*
 * Holds the integer resource IDs of the app's drawables as public static int fields of one class,
 * so code can name a drawable such as R$drawable.pencil instead of writing its number when calling
 * Android APIs that take a drawable ID. Nothing here runs logic: each field is a single assignment
 * that is read wherever a drawable is needed. The values rise strictly from the first field to the
 * last, from 0x7f080082 to 0x7f080739, so no two names share an ID, but many neighbouring fields
 * are more than one apart.
 */
package com.ixvivex.drawpath;

/**
 * The class is final and has only static fields, so it cannot be subclassed and nothing is gained
 * by creating an instance; a lookup is a plain static field read. The fields are not final, so
 * Java does not treat them as compile-time constants: other classes read the value at run time
 * instead of copying the number in, and these fields cannot be used as switch case labels. Because
 * they are writable, any assignment elsewhere would change the ID that every later reader sees.
 */
public final class R$drawable {
    /**
     * This is the lowest ID in the class. In Android's resource ID layout, the top byte is the
     * package and the next byte is the resource type, so every field here shares the 0x7f08 prefix
     * and only the low 16 bits tell the entries apart (0x0082 here). The next field jumps to
     * 0x7f08009e, so neighbouring names cannot be assumed to differ by one.
     */
    public static int active_game_count_bg = 0x7f080082;
    public static int alert_bg = 0x7f08009e;
    public static int animation_background = 0x7f0800a3;
    /**
     * The fields anime0000 through anime0012 are 13 consecutive IDs, 0x7f0800a4 to 0x7f0800b0, so
     * within this run anime0000 + k gives the entry whose suffix is k, for k from 0 to 12. At k =
     * 13 the same arithmetic lands on 0x7f0800b1, which is anime_20000 and not another entry of
     * this run, so any index built this way must stay at or below 12.
     */
    public static int anime0000 = 0x7f0800a4;
    public static int anime0001 = 0x7f0800a5;
    public static int anime0002 = 0x7f0800a6;
    public static int anime0003 = 0x7f0800a7;
    public static int anime0004 = 0x7f0800a8;
    public static int anime0005 = 0x7f0800a9;
    public static int anime0006 = 0x7f0800aa;
    public static int anime0007 = 0x7f0800ab;
    public static int anime0008 = 0x7f0800ac;
    public static int anime0009 = 0x7f0800ad;
    public static int anime0010 = 0x7f0800ae;
    public static int anime0011 = 0x7f0800af;
    public static int anime0012 = 0x7f0800b0;
    /**
     * The fields anime_20000 through anime_20012 are 13 more consecutive IDs, 0x7f0800b1 to
     * 0x7f0800bd, starting directly after the anime0000 run, so the two runs together cover 26
     * adjacent numbers. After anime_20012 the values jump to arrow at 0x7f0800f0, a gap of 0x33 =
     * 51.
     */
    public static int anime_20000 = 0x7f0800b1;
    public static int anime_20001 = 0x7f0800b2;
    public static int anime_20002 = 0x7f0800b3;
    public static int anime_20003 = 0x7f0800b4;
    public static int anime_20004 = 0x7f0800b5;
    public static int anime_20005 = 0x7f0800b6;
    public static int anime_20006 = 0x7f0800b7;
    public static int anime_20007 = 0x7f0800b8;
    public static int anime_20008 = 0x7f0800b9;
    public static int anime_20009 = 0x7f0800ba;
    public static int anime_20010 = 0x7f0800bb;
    public static int anime_20011 = 0x7f0800bc;
    public static int anime_20012 = 0x7f0800bd;
    public static int arrow = 0x7f0800f0;
    public static int arrow_blue_left = 0x7f0800f1;
    public static int arrow_blue_right = 0x7f0800f2;
    public static int arrow_white_left = 0x7f0800f3;
    public static int arrow_white_right = 0x7f0800f4;
    public static int avatar_border = 0x7f0800f5;
    public static int avatar_facebook = 0x7f0800f6;
    public static int avatar_next = 0x7f0800f7;
    public static int background_with_shadow = 0x7f0800fa;
    public static int ball_particle = 0x7f0800fb;
    public static int beginner_user_ico = 0x7f0800fc;
    /**
     * The field birthday at 0x7f08018c follows beginner_user_ico at 0x7f0800fc, a gap of 0x90 =
     * 144. brick_1 then starts four entries later at 0x7f080190.
     */
    public static int birthday = 0x7f08018c;
    public static int black_back_rounded_corner = 0x7f08018d;
    public static int black_border_rounded_corner = 0x7f08018e;
    public static int black_transparent_60 = 0x7f08018f;
    /**
     * Each of brick_1 through brick_6 opens a block of 23 consecutive IDs with the same suffix
     * set, so block n starts at 0x7f080190 + 23 * (n - 1). For n = 3 that is 0x190 + 46 = 0x1be,
     * which matches brick_3. Suffixes inside a block are in string order, not numeric order, so _2
     * sits between _180_2 and _240, and _360 comes before _40. An entry's offset from its block
     * start is therefore not a size rank.
     */
    public static int brick_1 = 0x7f080190;
    public static int brick_1_120 = 0x7f080191;
    public static int brick_1_120_2 = 0x7f080192;
    public static int brick_1_135 = 0x7f080193;
    public static int brick_1_135_2 = 0x7f080194;
    public static int brick_1_160 = 0x7f080195;
    public static int brick_1_160_2 = 0x7f080196;
    public static int brick_1_180 = 0x7f080197;
    public static int brick_1_180_2 = 0x7f080198;
    /**
     * This entry is at offset 9 within the brick_1 block. String order places "_2" after every
     * suffix starting "_1" and before "_240", so in every brick_n block the bare _2 entry is at
     * block start + 9. For example, brick_4_2 = 0x7f0801d5 + 9 = 0x7f0801de.
     */
    public static int brick_1_2 = 0x7f080199;
    public static int brick_1_240 = 0x7f08019a;
    public static int brick_1_240_2 = 0x7f08019b;
    public static int brick_1_270 = 0x7f08019c;
    public static int brick_1_270_2 = 0x7f08019d;
    /**
     * The suffix _360 is the only size in the block without a _2 twin. A block therefore holds one
     * base, one bare _2, ten sizes with a _2 twin each, and _360 alone: 1 + 1 + 20 + 1 = 23. That
     * is the stride used to find the next brick_n.
     */
    public static int brick_1_360 = 0x7f08019e;
    /**
     * Because "_40" sorts after "_360" in string order, this suffix sits at offset 15 of its
     * block: brick_1_40 = 0x7f080190 + 15 = 0x7f08019f. It comes after every three-digit size even
     * though its number is smaller.
     */
    public static int brick_1_40 = 0x7f08019f;
    public static int brick_1_40_2 = 0x7f0801a0;
    public static int brick_1_60 = 0x7f0801a1;
    public static int brick_1_60_2 = 0x7f0801a2;
    public static int brick_1_80 = 0x7f0801a3;
    public static int brick_1_80_2 = 0x7f0801a4;
    public static int brick_1_90 = 0x7f0801a5;
    public static int brick_1_90_2 = 0x7f0801a6;
    public static int brick_2 = 0x7f0801a7;
    public static int brick_2_120 = 0x7f0801a8;
    public static int brick_2_120_2 = 0x7f0801a9;
    public static int brick_2_135 = 0x7f0801aa;
    public static int brick_2_135_2 = 0x7f0801ab;
    public static int brick_2_160 = 0x7f0801ac;
    public static int brick_2_160_2 = 0x7f0801ad;
    public static int brick_2_180 = 0x7f0801ae;
    public static int brick_2_180_2 = 0x7f0801af;
    public static int brick_2_2 = 0x7f0801b0;
    public static int brick_2_240 = 0x7f0801b1;
    public static int brick_2_240_2 = 0x7f0801b2;
    public static int brick_2_270 = 0x7f0801b3;
    public static int brick_2_270_2 = 0x7f0801b4;
    public static int brick_2_360 = 0x7f0801b5;
    public static int brick_2_40 = 0x7f0801b6;
    public static int brick_2_40_2 = 0x7f0801b7;
    public static int brick_2_60 = 0x7f0801b8;
    public static int brick_2_60_2 = 0x7f0801b9;
    public static int brick_2_80 = 0x7f0801ba;
    public static int brick_2_80_2 = 0x7f0801bb;
    public static int brick_2_90 = 0x7f0801bc;
    public static int brick_2_90_2 = 0x7f0801bd;
    public static int brick_3 = 0x7f0801be;
    public static int brick_3_120 = 0x7f0801bf;
    public static int brick_3_120_2 = 0x7f0801c0;
    public static int brick_3_135 = 0x7f0801c1;
    public static int brick_3_135_2 = 0x7f0801c2;
    public static int brick_3_160 = 0x7f0801c3;
    public static int brick_3_160_2 = 0x7f0801c4;
    public static int brick_3_180 = 0x7f0801c5;
    public static int brick_3_180_2 = 0x7f0801c6;
    public static int brick_3_2 = 0x7f0801c7;
    public static int brick_3_240 = 0x7f0801c8;
    public static int brick_3_240_2 = 0x7f0801c9;
    public static int brick_3_270 = 0x7f0801ca;
    public static int brick_3_270_2 = 0x7f0801cb;
    public static int brick_3_360 = 0x7f0801cc;
    public static int brick_3_40 = 0x7f0801cd;
    public static int brick_3_40_2 = 0x7f0801ce;
    public static int brick_3_60 = 0x7f0801cf;
    public static int brick_3_60_2 = 0x7f0801d0;
    public static int brick_3_80 = 0x7f0801d1;
    public static int brick_3_80_2 = 0x7f0801d2;
    public static int brick_3_90 = 0x7f0801d3;
    public static int brick_3_90_2 = 0x7f0801d4;
    public static int brick_4 = 0x7f0801d5;
    public static int brick_4_120 = 0x7f0801d6;
    public static int brick_4_120_2 = 0x7f0801d7;
    public static int brick_4_135 = 0x7f0801d8;
    public static int brick_4_135_2 = 0x7f0801d9;
    public static int brick_4_160 = 0x7f0801da;
    public static int brick_4_160_2 = 0x7f0801db;
    public static int brick_4_180 = 0x7f0801dc;
    public static int brick_4_180_2 = 0x7f0801dd;
    public static int brick_4_2 = 0x7f0801de;
    public static int brick_4_240 = 0x7f0801df;
    public static int brick_4_240_2 = 0x7f0801e0;
    public static int brick_4_270 = 0x7f0801e1;
    public static int brick_4_270_2 = 0x7f0801e2;
    public static int brick_4_360 = 0x7f0801e3;
    public static int brick_4_40 = 0x7f0801e4;
    public static int brick_4_40_2 = 0x7f0801e5;
    public static int brick_4_60 = 0x7f0801e6;
    public static int brick_4_60_2 = 0x7f0801e7;
    public static int brick_4_80 = 0x7f0801e8;
    public static int brick_4_80_2 = 0x7f0801e9;
    public static int brick_4_90 = 0x7f0801ea;
    public static int brick_4_90_2 = 0x7f0801eb;
    public static int brick_5 = 0x7f0801ec;
    public static int brick_5_120 = 0x7f0801ed;
    public static int brick_5_120_2 = 0x7f0801ee;
    public static int brick_5_135 = 0x7f0801ef;
    public static int brick_5_135_2 = 0x7f0801f0;
    public static int brick_5_160 = 0x7f0801f1;
    public static int brick_5_160_2 = 0x7f0801f2;
    public static int brick_5_180 = 0x7f0801f3;
    public static int brick_5_180_2 = 0x7f0801f4;
    public static int brick_5_2 = 0x7f0801f5;
    public static int brick_5_240 = 0x7f0801f6;
    public static int brick_5_240_2 = 0x7f0801f7;
    public static int brick_5_270 = 0x7f0801f8;
    public static int brick_5_270_2 = 0x7f0801f9;
    public static int brick_5_360 = 0x7f0801fa;
    public static int brick_5_40 = 0x7f0801fb;
    public static int brick_5_40_2 = 0x7f0801fc;
    public static int brick_5_60 = 0x7f0801fd;
    public static int brick_5_60_2 = 0x7f0801fe;
    public static int brick_5_80 = 0x7f0801ff;
    public static int brick_5_80_2 = 0x7f080200;
    public static int brick_5_90 = 0x7f080201;
    public static int brick_5_90_2 = 0x7f080202;
    /**
     * This is the last of the six blocks: 0x7f080190 + 23 * 5 = 0x7f080203. Its final entry,
     * brick_6_90_2 at 0x7f080219, is followed directly by brick_grey at 0x7f08021a, so an offset
     * past 22 in this block runs into the grey entries.
     */
    public static int brick_6 = 0x7f080203;
    public static int brick_6_120 = 0x7f080204;
    public static int brick_6_120_2 = 0x7f080205;
    public static int brick_6_135 = 0x7f080206;
    public static int brick_6_135_2 = 0x7f080207;
    public static int brick_6_160 = 0x7f080208;
    public static int brick_6_160_2 = 0x7f080209;
    public static int brick_6_180 = 0x7f08020a;
    public static int brick_6_180_2 = 0x7f08020b;
    public static int brick_6_2 = 0x7f08020c;
    public static int brick_6_240 = 0x7f08020d;
    public static int brick_6_240_2 = 0x7f08020e;
    public static int brick_6_270 = 0x7f08020f;
    public static int brick_6_270_2 = 0x7f080210;
    public static int brick_6_360 = 0x7f080211;
    public static int brick_6_40 = 0x7f080212;
    public static int brick_6_40_2 = 0x7f080213;
    public static int brick_6_60 = 0x7f080214;
    public static int brick_6_60_2 = 0x7f080215;
    public static int brick_6_80 = 0x7f080216;
    public static int brick_6_80_2 = 0x7f080217;
    public static int brick_6_90 = 0x7f080218;
    public static int brick_6_90_2 = 0x7f080219;
    /**
     * The field brick_grey and its variants take 12 consecutive IDs, 0x7f08021a to 0x7f080225,
     * with a different suffix set from the numbered blocks (_120, _18, _28, _56, _84). String
     * order interleaves two families here: brick_grey_2 and its sized entries sit between
     * brick_grey_28 and brick_grey_56. As a result, brick_grey_56 is at 0x7f080224, six above
     * brick_grey_28, not one.
     */
    public static int brick_grey = 0x7f08021a;
    public static int brick_grey_120 = 0x7f08021b;
    public static int brick_grey_18 = 0x7f08021c;
    public static int brick_grey_2 = 0x7f08021d;
    public static int brick_grey_28 = 0x7f08021e;
    public static int brick_grey_2_120 = 0x7f08021f;
    public static int brick_grey_2_18 = 0x7f080220;
    public static int brick_grey_2_28 = 0x7f080221;
    public static int brick_grey_2_56 = 0x7f080222;
    public static int brick_grey_2_84 = 0x7f080223;
    public static int brick_grey_56 = 0x7f080224;
    public static int brick_grey_84 = 0x7f080225;
    /**
     * The field brick_star is followed by brick_star_1 to brick_star_5 at 0x7f080227 to
     * 0x7f08022b, so brick_star_n = brick_star + n for n from 1 to 5. Adding 6 would step past the
     * run.
     */
    public static int brick_star = 0x7f080226;
    public static int brick_star_1 = 0x7f080227;
    public static int brick_star_2 = 0x7f080228;
    public static int brick_star_3 = 0x7f080229;
    public static int brick_star_4 = 0x7f08022a;
    public static int brick_star_5 = 0x7f08022b;
    public static int btn_google_sign_in = 0x7f080230;
    public static int btn_google_signin_light_disabled = 0x7f080231;
    public static int btn_google_signin_light_focus = 0x7f080232;
    public static int btn_google_signin_light_normal = 0x7f080233;
    public static int btn_google_signin_light_pressed = 0x7f080234;
    public static int button_blue_filter = 0x7f08023a;
    public static int button_gradient = 0x7f08023b;
    public static int button_navbar_coin = 0x7f08023c;
    public static int button_new_game = 0x7f08023d;
    public static int button_new_game_invite = 0x7f08023e;
    public static int button_new_game_invite_pressed = 0x7f08023f;
    public static int button_new_game_search = 0x7f080240;
    public static int button_new_game_search_pressed = 0x7f080241;
    public static int button_orange_selected = 0x7f080242;
    public static int button_son_hamle = 0x7f080243;
    public static int button_spin_icon = 0x7f080244;
    public static int button_transparent = 0x7f080245;
    public static int button_video_icon = 0x7f080246;
    public static int capback_rounded_corner = 0x7f080247;
    /**
     * The fields challenge_beginner, challenge_large, challenge_medium and challenge_small are
     * adjacent at 0x7f08024d to 0x7f080250. Their ID order follows the spelling of the suffixes,
     * not any ranking the words might carry.
     */
    public static int challenge_beginner = 0x7f08024d;
    public static int challenge_large = 0x7f08024e;
    public static int challenge_medium = 0x7f08024f;
    public static int challenge_small = 0x7f080250;
    public static int chat_background_transition = 0x7f080251;
    public static int chat_btn_block = 0x7f080252;
    public static int chat_btn_delete = 0x7f080253;
    public static int chat_btn_send = 0x7f080254;
    public static int chat_edit_text_rounded_border = 0x7f080255;
    public static int chat_profile_rounded_bg = 0x7f080256;
    public static int chat_red_btn = 0x7f080257;
    public static int chat_round = 0x7f080258;
    public static int chat_tab_background = 0x7f080259;
    public static int chat_transparent_corner = 0x7f08025a;
    public static int checkbox_selector = 0x7f08025b;
    public static int checked_off = 0x7f08025c;
    public static int checked_on = 0x7f08025d;
    public static int coin_1 = 0x7f080263;
    public static int community_search = 0x7f08028e;
    /**
     * The fields confetti_texture and confetti_texture_01 to _05 are six consecutive IDs,
     * 0x7f08028f to 0x7f080294, so the suffix 0n gives confetti_texture + n for n from 1 to 5.
     */
    public static int confetti_texture = 0x7f08028f;
    public static int confetti_texture_01 = 0x7f080290;
    public static int confetti_texture_02 = 0x7f080291;
    public static int confetti_texture_03 = 0x7f080292;
    public static int confetti_texture_04 = 0x7f080293;
    public static int confetti_texture_05 = 0x7f080294;
    public static int disable_watch_video = 0x7f0802a6;
    public static int down_arrow = 0x7f0802a9;
    public static int dp_logo = 0x7f0802aa;
    public static int draw_loop_animation = 0x7f0802ab;
    public static int draw_loop_animation_2 = 0x7f0802ac;
    public static int elephant_idle_01 = 0x7f0802af;
    /**
     * The fields elephant_jubilation_01 to elephant_jubilation_42 are 42 consecutive IDs from
     * 0x7f0802b0 to 0x7f0802d9. Their two-digit suffixes keep string order equal to numeric order,
     * so entry n is 0x7f0802b0 + (n - 1); entry 42 gives 0x2b0 + 41 = 0x2d9. The field before the
     * run is elephant_idle_01 and the one after is fil_jubilation_anim at 0x7f08032c, so an index
     * of 0 or 43 lands outside the run.
     */
    public static int elephant_jubilation_01 = 0x7f0802b0;
    public static int elephant_jubilation_02 = 0x7f0802b1;
    public static int elephant_jubilation_03 = 0x7f0802b2;
    public static int elephant_jubilation_04 = 0x7f0802b3;
    public static int elephant_jubilation_05 = 0x7f0802b4;
    public static int elephant_jubilation_06 = 0x7f0802b5;
    public static int elephant_jubilation_07 = 0x7f0802b6;
    public static int elephant_jubilation_08 = 0x7f0802b7;
    public static int elephant_jubilation_09 = 0x7f0802b8;
    public static int elephant_jubilation_10 = 0x7f0802b9;
    public static int elephant_jubilation_11 = 0x7f0802ba;
    public static int elephant_jubilation_12 = 0x7f0802bb;
    public static int elephant_jubilation_13 = 0x7f0802bc;
    public static int elephant_jubilation_14 = 0x7f0802bd;
    public static int elephant_jubilation_15 = 0x7f0802be;
    public static int elephant_jubilation_16 = 0x7f0802bf;
    public static int elephant_jubilation_17 = 0x7f0802c0;
    public static int elephant_jubilation_18 = 0x7f0802c1;
    public static int elephant_jubilation_19 = 0x7f0802c2;
    public static int elephant_jubilation_20 = 0x7f0802c3;
    public static int elephant_jubilation_21 = 0x7f0802c4;
    public static int elephant_jubilation_22 = 0x7f0802c5;
    public static int elephant_jubilation_23 = 0x7f0802c6;
    public static int elephant_jubilation_24 = 0x7f0802c7;
    public static int elephant_jubilation_25 = 0x7f0802c8;
    public static int elephant_jubilation_26 = 0x7f0802c9;
    public static int elephant_jubilation_27 = 0x7f0802ca;
    public static int elephant_jubilation_28 = 0x7f0802cb;
    public static int elephant_jubilation_29 = 0x7f0802cc;
    public static int elephant_jubilation_30 = 0x7f0802cd;
    public static int elephant_jubilation_31 = 0x7f0802ce;
    public static int elephant_jubilation_32 = 0x7f0802cf;
    public static int elephant_jubilation_33 = 0x7f0802d0;
    public static int elephant_jubilation_34 = 0x7f0802d1;
    public static int elephant_jubilation_35 = 0x7f0802d2;
    public static int elephant_jubilation_36 = 0x7f0802d3;
    public static int elephant_jubilation_37 = 0x7f0802d4;
    public static int elephant_jubilation_38 = 0x7f0802d5;
    public static int elephant_jubilation_39 = 0x7f0802d6;
    public static int elephant_jubilation_40 = 0x7f0802d7;
    public static int elephant_jubilation_41 = 0x7f0802d8;
    public static int elephant_jubilation_42 = 0x7f0802d9;
    public static int fil_jubilation_anim = 0x7f08032c;
    public static int flag_global = 0x7f08032d;
    public static int following_btn_bg = 0x7f08032e;
    public static int friends_background = 0x7f08032f;
    public static int friends_bg = 0x7f080330;
    public static int friends_search_ico = 0x7f080331;
    public static int game_background = 0x7f080332;
    public static int game_button_play_ico = 0x7f080333;
    public static int game_button_play_ico_63 = 0x7f080334;
    public static int game_header = 0x7f080335;
    public static int game_header_480 = 0x7f080336;
    public static int game_move = 0x7f080337;
    public static int game_name_background = 0x7f080338;
    /**
     * The fields game_play_1 to game_play_5 are adjacent at 0x7f080339 to 0x7f08033d. game_play_5
     * + 1 is game_popup, so a count above 5 would select an unrelated entry.
     */
    public static int game_play_1 = 0x7f080339;
    public static int game_play_2 = 0x7f08033a;
    public static int game_play_3 = 0x7f08033b;
    public static int game_play_4 = 0x7f08033c;
    public static int game_play_5 = 0x7f08033d;
    public static int game_popup = 0x7f08033e;
    public static int gamecard_trasnparent_overlay = 0x7f08033f;
    public static int gamecard_whiteback_rounded_corner = 0x7f080340;
    public static int games_bonus_ico = 0x7f080341;
    public static int games_bonus_icon_pas = 0x7f080342;
    public static int gender = 0x7f080343;
    public static int gift_circle_bg = 0x7f080344;
    public static int gift_rounded_bg = 0x7f080345;
    public static int gifts_ico = 0x7f080346;
    public static int gifts_tick = 0x7f080347;
    public static int gifts_tick_empty = 0x7f080348;
    public static int gradient_profile_form_foreground = 0x7f08034b;
    public static int gradient_shadow = 0x7f08034c;
    public static int green_circle = 0x7f08034d;
    public static int grey_back_rounded_corner = 0x7f08034e;
    public static int grey_rounded = 0x7f08034f;
    public static int h2h_backgroud = 0x7f080350;
    public static int h2h_coin = 0x7f080351;
    public static int header_brick = 0x7f080352;
    /**
     * The hints entries are in string order, which differs from their numeric order: hints1,
     * hints10, hints11, hints1_2, then hints2. So hints10 sits right after hints1 at 0x7f080354,
     * and hints2 is at 0x7f080357, four above hints1 at 0x7f080353. The ID for hints n cannot be
     * computed as hints1 + (n - 1); each one must be read from its own field.
     */
    public static int hints1 = 0x7f080353;
    public static int hints10 = 0x7f080354;
    public static int hints11 = 0x7f080355;
    /**
     * In this list, _2 entries appear only for hints1, hints3, hints4 and hints6. For hints3 the
     * _2 entry directly follows it (0x7f080358, then 0x7f080359). For hints1, the _2 entry is
     * separated from its base by hints10 and hints11.
     */
    public static int hints1_2 = 0x7f080356;
    public static int hints2 = 0x7f080357;
    public static int hints3 = 0x7f080358;
    public static int hints3_2 = 0x7f080359;
    public static int hints4 = 0x7f08035a;
    public static int hints4_2 = 0x7f08035b;
    public static int hints5 = 0x7f08035c;
    public static int hints6 = 0x7f08035d;
    public static int hints6_2 = 0x7f08035e;
    public static int hints7 = 0x7f08035f;
    public static int hints8 = 0x7f080360;
    public static int hints9 = 0x7f080361;
    public static int hints_spin_img = 0x7f080362;
    public static int ic_action_filter = 0x7f08037d;
    public static int ic_add_coin = 0x7f08037e;
    public static int ic_close_btn = 0x7f080388;
    public static int ic_comm_grid = 0x7f080389;
    public static int ic_comm_list = 0x7f08038a;
    public static int ic_elephant_hint = 0x7f08038b;
    public static int ic_hints_rules_blue = 0x7f08038c;
    public static int ic_hints_rules_red = 0x7f08038d;
    public static int ic_rankings_global = 0x7f08039d;
    public static int ic_rewards_conffeti = 0x7f08039e;
    public static int ic_search = 0x7f08039f;
    public static int ic_search_white = 0x7f0803a1;
    public static int ic_xp = 0x7f0803a4;
    public static int invite = 0x7f0803b7;
    public static int invite_avatar_border = 0x7f0803b8;
    public static int invite_checkbox = 0x7f0803b9;
    public static int invite_checkbox_empty = 0x7f0803ba;
    public static int invite_coins = 0x7f0803bb;
    public static int invite_hover = 0x7f0803bc;
    public static int kokteyl_logo = 0x7f0803bd;
    /**
     * The fields konfeti2, konfeti3, konfeti4, konfeti6 and konfeti7 are five consecutive IDs,
     * 0x7f0803be to 0x7f0803c2. The digits in the names skip 5 but the IDs do not, so konfeti6 is
     * konfeti2 + 3, not + 4. An offset derived from the digit in the name is off by one from
     * konfeti6 onward.
     */
    public static int konfeti2 = 0x7f0803be;
    public static int konfeti3 = 0x7f0803bf;
    public static int konfeti4 = 0x7f0803c0;
    public static int konfeti6 = 0x7f0803c1;
    public static int konfeti7 = 0x7f0803c2;
    public static int last_move_btn_pressed = 0x7f0803c3;
    public static int launch_logo = 0x7f0803c4;
    public static int leaderboard_tab_background = 0x7f0803c5;
    public static int leaderboard_tab_button = 0x7f0803c6;
    public static int leaderboard_tab_selected = 0x7f0803c7;
    public static int lobby_tab_bg = 0x7f0803c8;
    public static int lobby_tab_bg_selector = 0x7f0803c9;
    public static int lobby_tab_selected_bg = 0x7f0803ca;
    public static int location = 0x7f0803cb;
    public static int lock = 0x7f0803cc;
    public static int login_arrow = 0x7f0803cd;
    public static int login_email_btn = 0x7f0803ce;
    public static int login_face_btn = 0x7f0803cf;
    public static int login_facebook_btn = 0x7f0803d0;
    public static int login_google = 0x7f0803d1;
    public static int login_header = 0x7f0803d2;
    public static int login_header_brick = 0x7f0803d3;
    public static int login_next_btn = 0x7f0803d4;
    /**
     * The fields login_other_btn_1, _3 and _4 are adjacent at 0x7f0803d5 to 0x7f0803d7. As with
     * the konfeti entries, the suffix digits skip a number while the IDs do not, so _3 is _1 + 1.
     */
    public static int login_other_btn_1 = 0x7f0803d5;
    public static int login_other_btn_3 = 0x7f0803d6;
    public static int login_other_btn_4 = 0x7f0803d7;
    public static int login_rozet = 0x7f0803d8;
    public static int login_send_btn = 0x7f0803d9;
    public static int login_skip_btn = 0x7f0803da;
    public static int login_spinner = 0x7f0803db;
    public static int login_yellow_btn = 0x7f0803dc;
    public static int logo_login_title = 0x7f0803dd;
    public static int mail_brick = 0x7f0803e9;
    /**
     * The field ixvivex breaks alphabetical order between mail_brick and max_circle. Its ID
     * 0x7f0803ea still falls between theirs (0x7f0803e9 and 0x7f0803f5), so the values keep
     * ascending. Code that assumes name order equals ID order would misplace this entry.
     */
    public static int ixvivex = 0x7f0803ea;
    public static int max_circle = 0x7f0803f5;
    public static int max_footer = 0x7f0803f6;
    public static int menu_bakground = 0x7f080491;
    public static int menu_bg = 0x7f080492;
    public static int menu_top_bg = 0x7f080493;
    public static int more_btn_gray = 0x7f0804fe;
    public static int more_btn_white = 0x7f0804ff;
    public static int msm_avatar = 0x7f080501;
    public static int my_game_zero_hover = 0x7f080527;
    public static int my_matches_solo_64 = 0x7f080528;
    public static int my_matches_solo_64_disabled = 0x7f080529;
    public static int my_matches_solo_max = 0x7f08052a;
    public static int my_matches_solo_time = 0x7f08052b;
    public static int my_matches_solo_zero = 0x7f08052c;
    public static int my_matches_solo_zero_disabled = 0x7f08052d;
    public static int mychat_left3x = 0x7f08052e;
    public static int mychat_right3x = 0x7f08052f;
    public static int mygames_buton3x = 0x7f080530;
    public static int mygames_face_ico = 0x7f080531;
    public static int navbar_coin_bg3x = 0x7f080533;
    /**
     * The new_game_ entries pair a base name with _hover and sometimes _off, and string order
     * keeps each set together: new_game_64, new_game_64_hover and new_game_64_off are at
     * 0x7f080536 to 0x7f080538. A base's _hover entry is always one above it, and an _off entry,
     * where present, is two above. Where a base has only _hover, as new_game_clasic at 0x7f08053d
     * does, the next base follows at +2.
     */
    public static int new_game_64 = 0x7f080536;
    public static int new_game_64_hover = 0x7f080537;
    public static int new_game_64_off = 0x7f080538;
    public static int new_game_buton_act3x = 0x7f080539;
    public static int new_game_buton_cancel3x = 0x7f08053a;
    public static int new_game_challenge = 0x7f08053b;
    public static int new_game_challenge_hover = 0x7f08053c;
    public static int new_game_clasic = 0x7f08053d;
    public static int new_game_clasic_hover = 0x7f08053e;
    public static int new_game_friends = 0x7f08053f;
    public static int new_game_friends_hover = 0x7f080540;
    /**
     * The fields new_game_ico1 to new_game_ico5 are consecutive at 0x7f080541 to 0x7f080545, so
     * new_game_icoN = new_game_ico1 + (N - 1). The next ID, 0x7f080546, is new_game_invite.
     */
    public static int new_game_ico1 = 0x7f080541;
    public static int new_game_ico2 = 0x7f080542;
    public static int new_game_ico3 = 0x7f080543;
    public static int new_game_ico4 = 0x7f080544;
    public static int new_game_ico5 = 0x7f080545;
    public static int new_game_invite = 0x7f080546;
    public static int new_game_max = 0x7f080547;
    public static int new_game_max_hover = 0x7f080548;
    public static int new_game_max_off = 0x7f080549;
    public static int new_game_quick = 0x7f08054a;
    public static int new_game_random = 0x7f08054b;
    public static int new_game_random_hover = 0x7f08054c;
    public static int new_game_search = 0x7f08054d;
    public static int new_game_search_hover = 0x7f08054e;
    public static int new_game_solo = 0x7f08054f;
    public static int new_game_solo_hover = 0x7f080550;
    public static int new_game_time = 0x7f080551;
    public static int new_game_time_hover = 0x7f080552;
    public static int new_game_zero = 0x7f080553;
    public static int new_game_zero_hover = 0x7f080554;
    public static int new_game_zero_off = 0x7f080555;
    public static int new_login_buton2 = 0x7f080556;
    public static int new_login_email = 0x7f080557;
    public static int new_login_face = 0x7f080558;
    public static int new_login_google = 0x7f080559;
    public static int new_login_header = 0x7f08055a;
    public static int new_login_img = 0x7f08055b;
    public static int newgame_64_btn = 0x7f08055c;
    public static int newgame_blue = 0x7f08055d;
    public static int newgame_blue_btn = 0x7f08055e;
    public static int newgame_btn_disable = 0x7f08055f;
    public static int newgame_defualt_user = 0x7f080560;
    public static int newgame_header = 0x7f080561;
    public static int newgame_large_user_img = 0x7f080562;
    public static int newgame_max_btn = 0x7f080563;
    public static int newgame_medium_user_img = 0x7f080564;
    public static int newgame_new_ico = 0x7f080565;
    public static int newgame_player_img = 0x7f080566;
    public static int newgame_small_user_img = 0x7f080567;
    public static int newgame_timer = 0x7f080568;
    public static int newgame_transparent_round_corner = 0x7f080569;
    public static int newgame_transparent_zero_round_corner = 0x7f08056a;
    public static int newgame_zero_btn = 0x7f08056b;
    public static int newgame_zero_user = 0x7f08056c;
    public static int no_network_ico = 0x7f08056d;
    /**
     * The field notification_alert at 0x7f08056f and notification_coins at 0x7f080576 differ by 7.
     * Further gaps follow before notification_ranking and notification_video, so the notification_
     * entries cannot be walked as one run.
     */
    public static int notification_alert = 0x7f08056f;
    public static int notification_coins = 0x7f080576;
    public static int notification_community = 0x7f080577;
    public static int notification_fb_badge = 0x7f080578;
    public static int notification_ranking = 0x7f08057b;
    public static int notification_spin = 0x7f08057c;
    public static int notification_tab_selected = 0x7f08057d;
    public static int notification_video = 0x7f080581;
    public static int notifications_defualt = 0x7f080582;
    public static int onboard_brick = 0x7f080586;
    public static int onboard_button = 0x7f080587;
    public static int onboard_coin = 0x7f080588;
    public static int onboard_el = 0x7f080589;
    public static int onboard_filler = 0x7f08058a;
    public static int onboard_img = 0x7f08058b;
    public static int onboard_logo = 0x7f08058c;
    public static int onboard_textbox = 0x7f08058d;
    public static int onboard_textbox_tk = 0x7f08058e;
    public static int onboard_textbox_tk2 = 0x7f08058f;
    public static int onboard_txt_bg = 0x7f080590;
    public static int onboarding_coins = 0x7f080591;
    public static int onboarding_fil = 0x7f080592;
    public static int onboarding_player_1 = 0x7f080593;
    public static int onboarding_player_2 = 0x7f080594;
    public static int onboarding_popup_rounded = 0x7f080595;
    public static int onboarding_popup_rounded_green = 0x7f080596;
    public static int online = 0x7f080597;
    public static int online_small = 0x7f080598;
    public static int open = 0x7f080599;
    public static int open_facebook = 0x7f08059a;
    public static int oyun_son_hamle = 0x7f08059d;
    public static int oyun_sonu_bg = 0x7f08059e;
    /**
     * The four numbered oyun_sonu_btn_ entries occupy 0x7f08059f to 0x7f0805a2 with no gap, so
     * entry n is oyun_sonu_btn_1 + (n - 1) for n from 1 to 4. The field path_node0 follows at
     * 0x7f0805a3.
     */
    public static int oyun_sonu_btn_1 = 0x7f08059f;
    public static int oyun_sonu_btn_2 = 0x7f0805a0;
    public static int oyun_sonu_btn_3 = 0x7f0805a1;
    public static int oyun_sonu_btn_4 = 0x7f0805a2;
    /**
     * The path_node families each hold a base plus nine size suffixes in string order: _120, _160,
     * _180, _240, _270, _320, _360, _540, _80. The _80 suffix is last because '8' sorts after '5'.
     * For path_node10 this gives ten consecutive IDs, 0x7f0805c1 to 0x7f0805ca, with
     * path_node10_80 = base + 9.
     */
    public static int path_node0 = 0x7f0805a3;
    /**
     * Because '1' sorts before '_', the whole path_node01 family (0x7f0805a4 to 0x7f0805ad) sits
     * between path_node0 and path_node0's own sized entries. As a result, path_node0_120 is at
     * 0x7f0805af, twelve above path_node0 rather than one.
     */
    public static int path_node01 = 0x7f0805a4;
    public static int path_node01_120 = 0x7f0805a5;
    public static int path_node01_160 = 0x7f0805a6;
    public static int path_node01_180 = 0x7f0805a7;
    public static int path_node01_240 = 0x7f0805a8;
    public static int path_node01_270 = 0x7f0805a9;
    public static int path_node01_320 = 0x7f0805aa;
    public static int path_node01_360 = 0x7f0805ab;
    public static int path_node01_540 = 0x7f0805ac;
    public static int path_node01_80 = 0x7f0805ad;
    /**
     * The field path_node0_1 and its sizes are interleaved inside the path_node0 family. After
     * path_node0_180 (0x7f0805b1) come all nine path_node0_1_ sizes (0x7f0805b2 to 0x7f0805ba),
     * and only then path_node0_240 at 0x7f0805bb. This happens because '_' sorts after the digits
     * of _180, and '1' sorts before the '2' of _240. The sizes of path_node0 therefore sit in two
     * separate runs.
     */
    public static int path_node0_1 = 0x7f0805ae;
    public static int path_node0_120 = 0x7f0805af;
    public static int path_node0_160 = 0x7f0805b0;
    public static int path_node0_180 = 0x7f0805b1;
    public static int path_node0_1_120 = 0x7f0805b2;
    public static int path_node0_1_160 = 0x7f0805b3;
    public static int path_node0_1_180 = 0x7f0805b4;
    public static int path_node0_1_240 = 0x7f0805b5;
    public static int path_node0_1_270 = 0x7f0805b6;
    public static int path_node0_1_320 = 0x7f0805b7;
    public static int path_node0_1_360 = 0x7f0805b8;
    public static int path_node0_1_540 = 0x7f0805b9;
    public static int path_node0_1_80 = 0x7f0805ba;
    public static int path_node0_240 = 0x7f0805bb;
    public static int path_node0_270 = 0x7f0805bc;
    public static int path_node0_320 = 0x7f0805bd;
    public static int path_node0_360 = 0x7f0805be;
    public static int path_node0_540 = 0x7f0805bf;
    public static int path_node0_80 = 0x7f0805c0;
    public static int path_node10 = 0x7f0805c1;
    public static int path_node10_120 = 0x7f0805c2;
    public static int path_node10_160 = 0x7f0805c3;
    public static int path_node10_180 = 0x7f0805c4;
    public static int path_node10_240 = 0x7f0805c5;
    public static int path_node10_270 = 0x7f0805c6;
    public static int path_node10_320 = 0x7f0805c7;
    public static int path_node10_360 = 0x7f0805c8;
    public static int path_node10_540 = 0x7f0805c9;
    public static int path_node10_80 = 0x7f0805ca;
    public static int path_node11 = 0x7f0805cb;
    public static int path_node11_120 = 0x7f0805cc;
    public static int path_node11_160 = 0x7f0805cd;
    public static int path_node11_180 = 0x7f0805ce;
    public static int path_node11_240 = 0x7f0805cf;
    public static int path_node11_270 = 0x7f0805d0;
    public static int path_node11_320 = 0x7f0805d1;
    public static int path_node11_360 = 0x7f0805d2;
    public static int path_node11_540 = 0x7f0805d3;
    public static int path_node11_80 = 0x7f0805d4;
    /**
     * The field path_node1_1 and its nine sizes take 0x7f0805d5 to 0x7f0805de. They come after the
     * whole path_node11 family because '_' sorts after '1'.
     */
    public static int path_node1_1 = 0x7f0805d5;
    public static int path_node1_1_120 = 0x7f0805d6;
    public static int path_node1_1_160 = 0x7f0805d7;
    public static int path_node1_1_180 = 0x7f0805d8;
    public static int path_node1_1_240 = 0x7f0805d9;
    public static int path_node1_1_270 = 0x7f0805da;
    public static int path_node1_1_320 = 0x7f0805db;
    public static int path_node1_1_360 = 0x7f0805dc;
    public static int path_node1_1_540 = 0x7f0805dd;
    public static int path_node1_1_80 = 0x7f0805de;
    /**
     * Names with an underscore straight after path_node sort after every path_node name followed
     * by a digit, because '_' follows the digits. So path_node_10, path_node_11 and path_node_1_1
     * fill three ten-entry runs from 0x7f0805df to 0x7f0805fc, thirty IDs in all.
     */
    public static int path_node_10 = 0x7f0805df;
    public static int path_node_10_120 = 0x7f0805e0;
    public static int path_node_10_160 = 0x7f0805e1;
    public static int path_node_10_180 = 0x7f0805e2;
    public static int path_node_10_240 = 0x7f0805e3;
    public static int path_node_10_270 = 0x7f0805e4;
    public static int path_node_10_320 = 0x7f0805e5;
    public static int path_node_10_360 = 0x7f0805e6;
    public static int path_node_10_540 = 0x7f0805e7;
    public static int path_node_10_80 = 0x7f0805e8;
    public static int path_node_11 = 0x7f0805e9;
    public static int path_node_11_120 = 0x7f0805ea;
    public static int path_node_11_160 = 0x7f0805eb;
    public static int path_node_11_180 = 0x7f0805ec;
    public static int path_node_11_240 = 0x7f0805ed;
    public static int path_node_11_270 = 0x7f0805ee;
    public static int path_node_11_320 = 0x7f0805ef;
    public static int path_node_11_360 = 0x7f0805f0;
    public static int path_node_11_540 = 0x7f0805f1;
    public static int path_node_11_80 = 0x7f0805f2;
    public static int path_node_1_1 = 0x7f0805f3;
    public static int path_node_1_1_120 = 0x7f0805f4;
    public static int path_node_1_1_160 = 0x7f0805f5;
    public static int path_node_1_1_180 = 0x7f0805f6;
    public static int path_node_1_1_240 = 0x7f0805f7;
    public static int path_node_1_1_270 = 0x7f0805f8;
    public static int path_node_1_1_320 = 0x7f0805f9;
    public static int path_node_1_1_360 = 0x7f0805fa;
    public static int path_node_1_1_540 = 0x7f0805fb;
    public static int path_node_1_1_80 = 0x7f0805fc;
    public static int path_record_brick_circle_bg = 0x7f0805fd;
    public static int path_record_cirle_bg = 0x7f0805fe;
    public static int path_record_rounded = 0x7f0805ff;
    public static int path_record_rounded_grey_extra_soft = 0x7f080600;
    public static int path_record_rounded_white = 0x7f080601;
    public static int pause_game = 0x7f080602;
    public static int pencil = 0x7f080604;
    public static int photo_brick = 0x7f080605;
    public static int photo_edit = 0x7f080606;
    public static int photo_edit_ico = 0x7f080607;
    public static int photo_shine = 0x7f080608;
    public static int photochange = 0x7f080609;
    public static int pin = 0x7f08060a;
    public static int popup_background = 0x7f08060c;
    public static int popup_background_blue = 0x7f08060d;
    public static int popup_background_red = 0x7f08060e;
    public static int profile_bg_rounded = 0x7f080618;
    public static int profile_buton_followers3x = 0x7f080619;
    public static int profile_chat_background = 0x7f08061a;
    public static int profile_chat_btn = 0x7f08061b;
    public static int profile_chat_btn_disabled = 0x7f08061c;
    public static int profile_empty = 0x7f08061d;
    public static int profile_play_btn = 0x7f08061e;
    /**
     * The fields profile_stats_btn_1 to _3 are adjacent at 0x7f08061f to 0x7f080621.
     * profile_stats_btn_disabled follows at 0x7f080622 because letters sort after digits, so _1 +
     * 3 yields that entry and not a fourth numbered one.
     */
    public static int profile_stats_btn_1 = 0x7f08061f;
    public static int profile_stats_btn_2 = 0x7f080620;
    public static int profile_stats_btn_3 = 0x7f080621;
    public static int profile_stats_btn_disabled = 0x7f080622;
    public static int profile_tab_act = 0x7f080623;
    public static int profile_tab_background = 0x7f080624;
    public static int profile_tab_button = 0x7f080625;
    public static int profile_tab_selected = 0x7f080626;
    public static int profile_title_bg = 0x7f080627;
    public static int profile_tranparent_bottom = 0x7f080628;
    public static int profile_tranparent_top = 0x7f080629;
    /**
     * The field evterel_ow sits out of alphabetical order between profile_tranparent_top and
     * radio_button_background. Its ID 0x7f08062a still continues the ascending sequence from
     * 0x7f080629, so a scan in ID order finds it here rather than near other names starting with
     * e.
     */
    public static int evterel_ow = 0x7f08062a;
    public static int radio_button_background = 0x7f08062b;
    public static int radio_button_empty = 0x7f08062c;
    public static int radio_button_selected = 0x7f08062d;
    /**
     * The fields random_game_buton1 to random_game_buton5 take 0x7f08062e to 0x7f080632, and
     * random_game_coin1 to random_game_coin3 follow at 0x7f080633 to 0x7f080635. So buton1 + 5 is
     * coin1, not another buton entry. random_game_disable_buton comes after the coin run at
     * 0x7f080636 because "d" sorts after "c".
     */
    public static int random_game_buton1 = 0x7f08062e;
    public static int random_game_buton2 = 0x7f08062f;
    public static int random_game_buton3 = 0x7f080630;
    public static int random_game_buton4 = 0x7f080631;
    public static int random_game_buton5 = 0x7f080632;
    public static int random_game_coin1 = 0x7f080633;
    public static int random_game_coin2 = 0x7f080634;
    public static int random_game_coin3 = 0x7f080635;
    public static int random_game_disable_buton = 0x7f080636;
    public static int rankings_arrow_down = 0x7f080637;
    public static int rankings_arrow_up = 0x7f080638;
    public static int rankings_neutral = 0x7f080639;
    public static int rate = 0x7f08063a;
    public static int rate_2 = 0x7f08063b;
    public static int rate_img_bg_selector = 0x7f08063c;
    public static int rect_profile_image_setting = 0x7f08063d;
    public static int rect_text_edit = 0x7f08063e;
    public static int red_cam = 0x7f08063f;
    public static int red_circle = 0x7f080640;
    public static int red_notification = 0x7f080641;
    public static int red_warning_circle_bg = 0x7f080642;
    public static int resultsxp = 0x7f080643;
    /**
     * The seven round_indicator_ entries span 0x7f080644 to 0x7f08064a in the string order of
     * their suffixes: current_turn, current_turn_played, empty, empty_wborder, lost, played, won.
     */
    public static int round_indicator_current_turn = 0x7f080644;
    public static int round_indicator_current_turn_played = 0x7f080645;
    public static int round_indicator_empty = 0x7f080646;
    public static int round_indicator_empty_wborder = 0x7f080647;
    public static int round_indicator_lost = 0x7f080648;
    public static int round_indicator_played = 0x7f080649;
    public static int round_indicator_won = 0x7f08064a;
    /**
     * The fields rozet1 to rozet3 are consecutive at 0x7f08064b to 0x7f08064d, so rozetN = rozet1
     * + (N - 1). The next ID belongs to setting_face_ico.
     */
    public static int rozet1 = 0x7f08064b;
    public static int rozet2 = 0x7f08064c;
    public static int rozet3 = 0x7f08064d;
    public static int setting_face_ico = 0x7f08064e;
    public static int settings_button = 0x7f08064f;
    public static int settings_ico = 0x7f080650;
    public static int settings_tick = 0x7f080651;
    public static int share_button = 0x7f080652;
    public static int shared_bg = 0x7f080653;
    public static int shop_badge = 0x7f080654;
    public static int shop_btn = 0x7f080655;
    public static int shop_btn__offer = 0x7f080656;
    public static int shop_btn_invite = 0x7f080657;
    public static int shop_coin_1 = 0x7f080658;
    public static int shop_header = 0x7f080659;
    public static int slide_1 = 0x7f08065a;
    public static int slide_2 = 0x7f08065b;
    public static int sliding_close = 0x7f08065c;
    public static int solid_circle_green = 0x7f080676;
    public static int solid_circle_red = 0x7f080677;
    public static int solo_ipuclari_ico = 0x7f080678;
    public static int solo_move_ic = 0x7f080679;
    public static int solo_restart = 0x7f08067a;
    public static int solo_rounded_time_64 = 0x7f08067b;
    public static int solo_rounded_zero = 0x7f08067c;
    public static int solo_time_bg = 0x7f08067d;
    public static int solo_time_cirle_bg = 0x7f08067e;
    public static int solo_txt_bg = 0x7f08067f;
    public static int solo_zero_cirle_bg = 0x7f080680;
    /**
     * The fields spin_3_kind, spin_4_kind and spin_5_kind are at 0x7f080681, 0x7f080682 and
     * 0x7f080683, so for n from 3 to 5 the ID is spin_3_kind + (n - 3). n = 6 would give
     * spin_alldifferent instead.
     */
    public static int spin_3_kind = 0x7f080681;
    public static int spin_4_kind = 0x7f080682;
    public static int spin_5_kind = 0x7f080683;
    public static int spin_alldifferent = 0x7f080684;
    /**
     * The fields spin_ball_1 to spin_ball_5 are consecutive at 0x7f080685 to 0x7f080689.
     * spin_ball_1 + 5 is spin_ball_white_bg, so an index above 5 leaves the numbered run.
     */
    public static int spin_ball_1 = 0x7f080685;
    public static int spin_ball_2 = 0x7f080686;
    public static int spin_ball_3 = 0x7f080687;
    public static int spin_ball_4 = 0x7f080688;
    public static int spin_ball_5 = 0x7f080689;
    public static int spin_ball_white_bg = 0x7f08068a;
    public static int spin_btn = 0x7f08068b;
    public static int spin_circle_bg = 0x7f08068c;
    public static int spin_coin = 0x7f08068d;
    public static int spin_count_anim = 0x7f08068e;
    public static int spin_end = 0x7f08068f;
    public static int spin_fullhouse = 0x7f080690;
    /**
     * The fields spin_icon01 to spin_icon06 take 0x7f080691 to 0x7f080696, and their two-digit
     * suffixes keep numeric and string order the same. The next ID is spin_new_btn1.
     */
    public static int spin_icon01 = 0x7f080691;
    public static int spin_icon02 = 0x7f080692;
    public static int spin_icon03 = 0x7f080693;
    public static int spin_icon04 = 0x7f080694;
    public static int spin_icon05 = 0x7f080695;
    public static int spin_icon06 = 0x7f080696;
    /**
     * Only spin_new_btn2 and spin_new_btn3 are followed by a _p entry. As a result, spin_new_btn2
     * is at 0x7f080698 and spin_new_btn3 at 0x7f08069a, two apart, while spin_new_btn1 and
     * spin_new_btn2 are one apart.
     */
    public static int spin_new_btn1 = 0x7f080697;
    public static int spin_new_btn2 = 0x7f080698;
    public static int spin_new_btn2_p = 0x7f080699;
    public static int spin_new_btn3 = 0x7f08069a;
    public static int spin_new_btn3_p = 0x7f08069b;
    public static int spin_pair = 0x7f08069c;
    public static int spin_popup_img = 0x7f08069d;
    public static int spin_rounded_dark = 0x7f08069e;
    public static int spin_rounded_darker = 0x7f08069f;
    public static int spin_rounded_shadow = 0x7f0806a0;
    public static int spin_row_animation = 0x7f0806a1;
    public static int spin_start = 0x7f0806a2;
    public static int spin_two_pairs = 0x7f0806a3;
    public static int spin_video_btn = 0x7f0806a4;
    public static int spinner_back = 0x7f0806a5;
    public static int spinner_profile_follow = 0x7f0806a6;
    /**
     * The fields star3 to star6 are consecutive at 0x7f0806a7 to 0x7f0806aa, so starN = star3 + (N
     * - 3) for N from 3 to 6.
     */
    public static int star3 = 0x7f0806a7;
    public static int star4 = 0x7f0806a8;
    public static int star5 = 0x7f0806a9;
    public static int star6 = 0x7f0806aa;
    public static int stats_game_cam_btn = 0x7f0806ab;
    public static int stats_game_message_btn = 0x7f0806ac;
    public static int stats_game_name_bg = 0x7f0806ad;
    /**
     * The stats_list_btn_ entries group by the word after btn_, in string order. blank3x stands
     * alone at 0x7f0806ae. lose, waiting and won each have a plain, a _left and a _right entry:
     * 0x7f0806af to 0x7f0806b1, 0x7f0806b2 to 0x7f0806b4, and 0x7f0806b5 to 0x7f0806b7. Each
     * group's plain entry is three above the previous group's.
     */
    public static int stats_list_btn_blank3x = 0x7f0806ae;
    public static int stats_list_btn_lose3x = 0x7f0806af;
    public static int stats_list_btn_lose_left3x = 0x7f0806b0;
    public static int stats_list_btn_lose_right3x = 0x7f0806b1;
    public static int stats_list_btn_waiting3x = 0x7f0806b2;
    public static int stats_list_btn_waiting_left3x = 0x7f0806b3;
    public static int stats_list_btn_waiting_right3x = 0x7f0806b4;
    public static int stats_list_btn_won3x = 0x7f0806b5;
    public static int stats_list_btn_won_left3x = 0x7f0806b6;
    public static int stats_list_btn_won_right3x = 0x7f0806b7;
    /**
     * The fields stats_list_stroke_1, stats_list_stroke_1_3rounds, stats_list_stroke_2 and
     * stats_list_stroke_2_3rounds are adjacent at 0x7f0806b8 to 0x7f0806bb. Each _3rounds entry
     * directly follows its base.
     */
    public static int stats_list_stroke_1 = 0x7f0806b8;
    public static int stats_list_stroke_1_3rounds = 0x7f0806b9;
    public static int stats_list_stroke_2 = 0x7f0806ba;
    public static int stats_list_stroke_2_3rounds = 0x7f0806bb;
    public static int system_icon = 0x7f0806bc;
    public static int tab_noselect_notification = 0x7f0806bd;
    public static int tab_selected_notification = 0x7f0806be;
    /**
     * The fields tabbar_1 to tabbar_5 alternate with their _selected entries. So tabbar_n =
     * 0x7f0806bf + 2 * (n - 1), and its _selected entry is one above; for n = 4 that gives
     * 0x7f0806c5 and 0x7f0806c6.
     */
    public static int tabbar_1 = 0x7f0806bf;
    public static int tabbar_1_selected = 0x7f0806c0;
    public static int tabbar_2 = 0x7f0806c1;
    public static int tabbar_2_selected = 0x7f0806c2;
    public static int tabbar_3 = 0x7f0806c3;
    public static int tabbar_3_selected = 0x7f0806c4;
    public static int tabbar_4 = 0x7f0806c5;
    public static int tabbar_4_selected = 0x7f0806c6;
    public static int tabbar_5 = 0x7f0806c7;
    public static int tabbar_5_selected = 0x7f0806c8;
    public static int transparentback_rounded_corner = 0x7f0806ce;
    /**
     * The fields turn, turn2 and turn3 are 0x7f080727 to 0x7f080729. The jump from
     * transparentback_rounded_corner at 0x7f0806ce to 0x7f080727 is 0x59 = 89, another place where
     * adjacent fields are far apart.
     */
    public static int turn = 0x7f080727;
    public static int turn2 = 0x7f080728;
    public static int turn3 = 0x7f080729;
    public static int user_name_bg = 0x7f08072a;
    public static int user_name_enter = 0x7f08072b;
    public static int video_badge = 0x7f08072c;
    public static int video_img = 0x7f08072d;
    public static int vlx_ic_push_notification = 0x7f08072e;
    public static int vs = 0x7f08072f;
    public static int watch_video = 0x7f080732;
    public static int white_back_rounded_corner = 0x7f080733;
    public static int white_border_rounded_corner = 0x7f080734;
    public static int white_rounded_border_navy_background = 0x7f080735;
    public static int whiteback_rounded_corner = 0x7f080736;
    public static int xp_1 = 0x7f080737;
    public static int yellow_star = 0x7f080738;
    /**
     * This is the highest ID in the class. The span from active_game_count_bg is 0x739 - 0x82 =
     * 1719 numbers, but the class declares only 787 fields. A numeric range between two fields
     * therefore cannot be treated as a list of the names declared here.
     */
    public static int zero_circle = 0x7f080739;
}
