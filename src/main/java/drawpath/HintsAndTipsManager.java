/*
 * Builds a fixed table of twelve tips, each with a WonCount limit, and hands them out one at a
 * time. One shared instance holds a cursor, lastIndex, that getHints, getFirstTime, increaseIndex
 * and getNextHints all read or move. A negative index passed to getHints starts a search for the
 * first tip whose limit the player's won count does not exceed. A non-negative index checks only
 * the tip at that position.
 */
package drawpath;

import DataModel.HintsAndTipsItem;

import com.ixvivex.drawpath.R;

public class HintsAndTipsManager {
    public static HintsAndTipsManager instance;

    /**
     * Static, so each constructor call replaces the table for everyone. The theme is read only
     * while the table is built, so the images of the first four entries follow the theme at that
     * moment.
     */
    public static HintsAndTipsItem[] hintsAndTipsItems;

    /**
     * Position of the current tip. It can equal the table length after getHints passes the last
     * entry.
     */
    private int lastIndex;

    /**
     * Lazy creation with no locking. The public constructor can still make other instances.
     */
    public static HintsAndTipsManager getInstance() {
        if (instance == null) instance = new HintsAndTipsManager();
        return instance;
    }

    public HintsAndTipsManager() {
        hintsAndTipsItems = new HintsAndTipsItem[12];
        hintsAndTipsItems[0] = new HintsAndTipsItem(1, 4, R.string.early_hints_draw_long_path_header, R.string.early_hints_draw_long_path_desc, Statics.getTheme() == 1 ? R.drawable.hints1 : R.drawable.hints1_2);
        hintsAndTipsItems[1] = new HintsAndTipsItem(2, 4, R.string.early_hints_joker_brick_header, R.string.early_hints_joker_brick_desc, Statics.getTheme() == 1 ? R.drawable.hints3 : R.drawable.hints3_2);
        hintsAndTipsItems[2] = new HintsAndTipsItem(3, 4, R.string.early_hints_bonus_brick_header, R.string.early_hints_bonus_brick_desc, Statics.getTheme() == 1 ? R.drawable.hints4 : R.drawable.hints4_2);
        hintsAndTipsItems[3] = new HintsAndTipsItem(4, 4, R.string.early_hints_edge_brick_header, R.string.early_hints_edge_brick_desc, Statics.getTheme() == 1 ? R.drawable.hints6 : R.drawable.hints6_2);
        hintsAndTipsItems[4] = new HintsAndTipsItem(11, 4, R.string.early_hints_draw_loops_header, R.string.early_hints_draw_loops_desc, R.drawable.anime_20000);
        hintsAndTipsItems[5] = new HintsAndTipsItem(12, 4, R.string.early_hints_hot_games_header, R.string.early_hints_hot_games_desc, R.drawable.hints11);
        hintsAndTipsItems[6] = new HintsAndTipsItem(5, 8, R.string.early_hints_play_more_people_header, R.string.early_hints_play_more_people_desc, R.drawable.hints10);
        hintsAndTipsItems[7] = new HintsAndTipsItem(6, 8, R.string.early_hints_chat_header, R.string.early_hints_chat_desc, R.drawable.hints2);
        hintsAndTipsItems[8] = new HintsAndTipsItem(7, 10, R.string.early_hints_be_defensive_header, R.string.early_hints_be_defensive_desc, R.drawable.hints5);
        hintsAndTipsItems[9] = new HintsAndTipsItem(8, 10, R.string.early_hints_watch_replays_header, R.string.early_hints_watch_replays_desc, R.drawable.hints8);
        hintsAndTipsItems[10] = new HintsAndTipsItem(9, 10, R.string.early_hints_check_out_your_opponent_header, R.string.early_hints_check_out_your_opponent_desc, R.drawable.hints9);
        hintsAndTipsItems[11] = new HintsAndTipsItem(10, 10, R.string.early_hints_free_coins_header, R.string.early_hints_free_coins_desc, R.drawable.hints7);
    }

    public  interface  OnDismissListener {void onDismiss();}

    public void increaseIndex(){lastIndex++;}

    /**
     * A non-negative index returns that tip and moves the cursor one past it, but only if WonCount
     * is within the tip's limit. Otherwise it returns null and leaves the cursor on the index. An
     * index of 12 or more returns null before anything else is checked.
     */
    public HintsAndTipsItem getHints(int currentIndex, long WonCount){
        lastIndex = currentIndex;
        if(ShowingCompleted(currentIndex)) return null;
        if(currentIndex < 0) return getFirstTime(WonCount);

        HintsAndTipsItem item = hintsAndTipsItems[lastIndex];
        if (WonCount <= item.WonCount) {lastIndex++;return item;}
        return null;
    }

    public HintsAndTipsItem getHint(int hid) {
        // Maps hid 1 to 12 onto positions 0 to 11. For example, hid 12 gives entry 11. Zero,
        // negative or larger values fall back to entry 0.
        if (hintsAndTipsItems.length >= hid && hid > 0)return hintsAndTipsItems[hid - 1];
        return hintsAndTipsItems[0];
    }

    /**
     * Returns null if the won count exceeds every limit. In that case lastIndex keeps the caller's
     * negative value.
     */
    private HintsAndTipsItem getFirstTime(long WonCount){
        for (int i = 0; i < hintsAndTipsItems.length; i++) {
            HintsAndTipsItem item = hintsAndTipsItems[i];
            if (WonCount <= item.WonCount) {lastIndex = i;return item;}
        }
        return null;
    }

    /**
     * Wraps around to the start. With lastIndex 11 the cursor becomes 12 and is reset to 0.
     */
    public HintsAndTipsItem getNextHints(){
        increaseIndex();
        if(lastIndex >= hintsAndTipsItems.length) lastIndex = 0;
        return hintsAndTipsItems[lastIndex];
    }

    /**
     * Built fresh on each call and never stored in the table or touched by the cursor.
     */
    public HintsAndTipsItem getDuelTip(){return new HintsAndTipsItem(R.string.duel, R.string.hints_duel_game_desc, R.drawable.onboarding_fil, R.string.hints_challenge_game_button);}
    public HintsAndTipsItem getQuickTip(){return new HintsAndTipsItem(R.string.quick, R.string.hints_quick_game_desc, R.drawable.onboarding_fil, R.string.hints_challenge_game_button);}

    public boolean ShowingCompleted(int currentIndex) {
        return currentIndex >= hintsAndTipsItems.length;
    }
}
