/*
 * Shows the score history of one two-player match, or skips straight to the replay screen for one
 * chosen turn. onCreate reads the match header and mode flags from the Intent. It then either
 * fetches the full history over HTTP or registers for observer notifications that deliver it
 * later. reloadPageTop decides the path: in the best-path modes, or when a round was passed in, it
 * sets pressedRound, calls openWatchScreen and finishes; otherwise it fills the header and builds
 * turn buttons through showRounds. A tapped turn button opens WatchScreen at once if history is
 * loaded, or requests it over the socket API and waits for update.
 */
package content;

import Api.DPHTTPApi;
import Api.DPWSApi;
import Api.HTTPApiListener;

import DataModel.DPMatchHeader;
import DataModel.DPMatchHistory;
import DataModel.DPMatchPlayEventData;
import DataModel.DPPlayerInfo;
import DataModel.DPRoundScore;

import External.DPRoundView;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixvivex.drawpath.R;

import content.community.CommunityProfileViewController;

import drawpath.DPHelper;
import drawpath.GameAnalyticsManager;
import drawpath.Layout;
import drawpath.Statics;

import game.WatchScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import observer.DPSubscription;

/**
 * Activity built on the app's Layout base class; views whose names end in 1 hold the opponent and
 * those ending in 2 hold the local player, as reloadPageTop arranges them by myTurn.
 */
public class GameHistory extends Layout {

    //Data
    private DPMatchHeader matchData;
    /**
     * 1 when the logged-in profile is the match's P1, otherwise 2 (also when no profile is
     * loaded); set by reloadPageTop.
     */
    private int myTurn = 0;
    /**
     * Zero-based turn slot passed to WatchScreen as ROUND: slot 2*(round-1) is P1's turn and the
     * next slot is P2's, so round 2, turn 2 is slot 3.
     */
    private int pressedRound = 0;
    /**
     * Set by a turn-button tap and cleared in openWatchScreen, so repeated taps before the replay
     * opens don't start it twice.
     */
    private boolean disableButton;

    //Views
    private TextView player1Name, player2Name, variantTxt, player1TotalScore, player2TotalScore;
    /**
     * Follow the same swap as the names: online2 shows the local player's side, online1 the
     * opponent's.
     */
    public ImageView online1, online2;
    private ImageView player1Img, player2Img, coin1, stroke;
    private LinearLayout roundContainerLyt1, roundContainerLyt2, player1HistoryContainer, player2HistoryContainer;

    /**
     * Full match history; null until the HTTP call or the DPMatchHistoryNotification fills it, and
     * it can still be null when reloadPageTop opens WatchScreen.
     */
    private DPMatchHistory history;
    /**
     * True when the Intent carries an HTTP extra; such matches load history over HTTP and a turn
     * tap never falls back to the socket request.
     */
    private boolean isHotGames;
    /**
     * profileSats is "BMS", "BP", "BPL" or empty; roundFromOut holds the ROUND extra as text and,
     * when non-empty, makes reloadPageTop jump straight to that slot.
     */
    private String profileSats, roundFromOut = "";
    private DPPlayerInfo player;
    /**
     * History events sorted by round, turn and move; a raw list whose elements are cast back to
     * DPMatchPlayEventData.
     */
    private ArrayList sortedHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_history);

        TitleText.setText(getString(R.string.title_activity_game_history));
        setTopBacground(R.color.duel_color);

        player1Name = findViewById(R.id.player_name_txt_1);
        player2Name = findViewById(R.id.player_name_txt_2);
        roundContainerLyt1 = findViewById(R.id.round_container_lyt_1);
        roundContainerLyt2 = findViewById(R.id.round_container_lyt_2);

        player1Img = findViewById(R.id.player1Img);
        player2Img = findViewById(R.id.player2Img);
        variantTxt = findViewById(R.id.variantTxt);
        coin1 = findViewById(R.id.coin1_img);

        player1TotalScore = findViewById(R.id.score_txt_1);
        player2TotalScore = findViewById(R.id.score_txt_2);
        player1HistoryContainer = findViewById(R.id.player1_container);
        player2HistoryContainer = findViewById(R.id.player2_container);

        online1 = findViewById(R.id.imageViewOnline1);
        online2 = findViewById(R.id.imageViewOnline2);

        stroke = findViewById(R.id.stroke);

        // The Intent must carry extras, since getExtras() is used without a check; MATCH itself
        // may be absent, leaving matchData null until history arrives.
        matchData = getIntent().getExtras().getParcelable("MATCH");
        isHotGames = getIntent().hasExtra("HTTP");
        // Order matters when several flags are set: BMS wins over BP, and BP over BPL.
        profileSats = getIntent().hasExtra("BMS") ? "BMS" : getIntent().hasExtra("BP") ? "BP" : getIntent().hasExtra("BPL") ? "BPL" : "";
        player = getIntent().hasExtra("PLAYER") ? getIntent().getExtras().getParcelable("PLAYER") : null;
        setLoadingBackground(R.color.grey_dark);
        // Runs before any history is loaded; without a MATCH header it returns at once and runs
        // again once the fetched header arrives.
        reloadPageTop();

        // Three sources: hot games fetch by the header's Id and so need MATCH; a MATCH_ID extra
        // fetches by that id and may carry a target ROUND; otherwise the data arrives through
        // observer notifications handled in update.
        if (isHotGames) {
            getHttpHistory(matchData.Id);
            GameAnalyticsManager.TrackDesignEventForCategory("HotMove", "ViewMove", "complete");
        } else {
            if (getIntent().hasExtra("MATCH_ID")) {
                String round = getIntent().hasExtra("ROUND") ? getIntent().getStringExtra("ROUND") : "";
                roundFromOut = round;
                getHttpHistory(getIntent().getStringExtra("MATCH_ID"));
            } else {
                DPSubscription.getInstance().addObserver("DPMatchDataNotification", this);
                DPSubscription.getInstance().addObserver("DPMatchHistoryNotification", this);
            }
        }
    }

    /**
     * Replays the single highest round score. The strict comparison keeps the first entry on ties
     * and skips zero scores, so if every score is zero slot 0 opens. The slot is Round*2 minus 2
     * for turn 1 or minus 1 for turn 2: Round 3, Turn 1 gives slot 4; Round 3, Turn 2 gives slot
     * 5.
     */
    private void goToBestPath(){
        if (history.MatchHeader.RoundScores != null ){
            DPRoundScore[] results = history.MatchHeader.RoundScores;
            long maxScore = 0;
            long selectedRound = 0;
            for (DPRoundScore result : results)
                if (result.Score > maxScore) {
                    maxScore = result.Score;
                    selectedRound = result.Round * 2 - (result.Turn == 1 ? 2 : 1);
                }

            pressedRound = (int) selectedRound;
            // WatchScreen also needs the match header, so it is taken from the fetched history.
            matchData = history.MatchHeader;
            openWatchScreen();
            finish();
        }
    }

    /**
     * Shows the loader and fetches the full history by match id; the callbacks choose the next
     * step from isHotGames, profileSats, player and roundFromOut.
     */
    private void getHttpHistory(String matchId) {
        showLoading(true);
        DPHTTPApi.getInstance().getHistory(matchId, new HTTPApiListener() {
            @Override
            public void success(Object result) {
                history = (DPMatchHistory) result;
                // The two empty branches below leave the loader showing, since in those modes
                // reloadPageTop opens WatchScreen and finishes rather than displaying this page.
                if (isHotGames && profileSats.equals("BP"))
                    goToBestPath();
                else if ((profileSats.equals("BPL") || profileSats.equals("BP")) && player != null){

                }else if (!roundFromOut.isEmpty()){

                }else
                    showLoading(false);
                // With no MATCH header in the Intent, the history's header is used and the page is
                // redrawn.
                if (matchData == null) {
                    matchData = history.MatchHeader;
                    reloadPageTop();
                }
            }

            @Override
            public void failure(String e) {
                // The loader is hidden through the activity handler; nothing else changes, so the
                // page stays as onCreate left it.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(false);
                    }
                });
            }
        });
    }

    /**
     * Does nothing until a match header exists. It either picks a slot and leaves for WatchScreen,
     * or fills the header: online dots, two DPRoundView strips, avatars, names, totals, stake,
     * coin, staggered columns and stroke image, all swapped by myTurn.
     */
    private void reloadPageTop() {
        if (matchData == null)
            return;

        myTurn = (Statics.MyProfileViewModel.mDPPlayerInfo != null && matchData.P1Info.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id)) ? 1 : 2;
        if ((profileSats.equals("BPL") || profileSats.equals("BP")) && player != null){

            // Orders by round, then turn, then move, ascending, so the scan below meets turns in
            // playing order.
            Comparator cmp = new Comparator<DPMatchPlayEventData>() {
                @Override public int compare(DPMatchPlayEventData o1, DPMatchPlayEventData o2) {
                    return o2.DrawPath.round == o1.DrawPath.round ?
                            (o2.DrawPath.turn == o1.DrawPath.turn ?
                            (int) (o1.DrawPath.move - o2.DrawPath.move) :
                            (int) (o1.DrawPath.turn - o2.DrawPath.turn)) :
                            (int) (o1.DrawPath.round - o2.DrawPath.round);
                }
            };

            sortedHistory = new ArrayList(Arrays.asList(history.History));
            Collections.sort(sortedHistory, cmp);
            long maxScore = 0;
            // Keeps the first event with the strictly highest value, counting only the given
            // player's own turns: turn 1 if they are P1, turn 2 if they are P2.
            long selectedRound = 0;
            for (Object playHistory : sortedHistory) {
                DPMatchPlayEventData drawEventData = (DPMatchPlayEventData) playHistory;
                // BPL measures a turn by its number of bricks, BP by its score.
                if (profileSats.equals("BPL")) {
                    if (drawEventData.DrawPath.bricks.length > maxScore && ((player.Id.equals(matchData.P1Info.Id) && drawEventData.DrawPath.turn == 1) || (player.Id.equals(matchData.P2Info.Id) && drawEventData.DrawPath.turn == 2))) {
                        maxScore = drawEventData.DrawPath.bricks.length;
                        // Only the player's own turns pass the filter, so this is round*2-2 for P1
                        // and round*2-1 for P2: round 2 as P2 gives slot 3.
                        selectedRound = drawEventData.DrawPath.round * 2 - (player.Id.equals(matchData.P1Info.Id) && drawEventData.DrawPath.turn == 1 ? 2 : 1);
                    }
                } else {
                    if (drawEventData.DrawPath.score > maxScore && ((player.Id.equals(matchData.P1Info.Id) && drawEventData.DrawPath.turn == 1) || (player.Id.equals(matchData.P2Info.Id) && drawEventData.DrawPath.turn == 2))) {
                        maxScore = drawEventData.DrawPath.score;
                        selectedRound = drawEventData.DrawPath.round * 2 - (player.Id.equals(matchData.P1Info.Id) && drawEventData.DrawPath.turn == 1 ? 2 : 1);
                    }
                }
            }
            pressedRound = (int) selectedRound;
            openWatchScreen();
            finish();
        }else{
            if (!roundFromOut.isEmpty()) {
                try {
                    // An unparsable value is reported to Crashlytics and the previous
                    // pressedRound, 0 at start, is used; the watch screen opens either way.
                    pressedRound = Integer.parseInt(roundFromOut);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                openWatchScreen();
                finish();
                return;
            }

            // The user's P1 status goes to online2 because slot-2 views show the local player.
            if (myTurn == 1) {
                online2.setVisibility(matchData.P1Info.IsOnline ? View.VISIBLE : View.GONE);
                online1.setVisibility(matchData.P2Info.IsOnline ? View.VISIBLE : View.GONE);
            } else {
                online2.setVisibility(matchData.P2Info.IsOnline ? View.VISIBLE : View.GONE);
                online1.setVisibility(matchData.P1Info.IsOnline ? View.VISIBLE : View.GONE);
            }
            // Any exception while building turn buttons closes the activity.
            try {
                showRounds();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
            DPRoundView sr;

            // The first strip, in the opponent's container, is built for the opponent's turn
            // number; the second is built for the local player's.
            sr = new DPRoundView(getApplicationContext(), matchData.RoundScores, myTurn == 1 ? 2 : 1, matchData.Variant, matchData.Status, matchData.Result);
            roundContainerLyt1.addView(sr);

            sr = new DPRoundView(getApplicationContext(), matchData.RoundScores, myTurn == 1 ? 1 : 2, matchData.Variant, matchData.Status, matchData.Result);
            roundContainerLyt2.addView(sr);

            Statics.LoadNormalAvatarImage(matchData.P1Info.AvatarUrl, 70, myTurn == 1 ? player2Img : player1Img, matchData.P1Info.Id);
            Statics.LoadNormalAvatarImage(matchData.P2Info.AvatarUrl, 70, myTurn == 1 ? player1Img : player2Img, matchData.P2Info.Id);

            player1Name.setText(myTurn == 1 ? matchData.P2Info.Name : matchData.P1Info.Name);
            player2Name.setText(myTurn == 1 ? matchData.P1Info.Name : matchData.P2Info.Name);

            player1TotalScore.setText(DPHelper.formatNumberWithThousandsSeparator(myTurn == 1 ? matchData.P2Score : matchData.P1Score));
            player2TotalScore.setText(DPHelper.formatNumberWithThousandsSeparator(myTurn == 1 ? matchData.P1Score : matchData.P2Score));
            // Shows the stake as twice the variant: a variant of 50 displays 100.
            variantTxt.setText(DPHelper.formatNumberWithThousandsSeparator(2 * matchData.Variant));

            coin1.setImageResource(DPHelper.GetCoinResource(matchData.Variant));

            // Whichever column holds P2 gets a 29dp top margin, so its buttons sit lower than
            // P1's.
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) player1HistoryContainer.getLayoutParams();
            rp.setMargins(0, myTurn == 1 ? Statics.DpToPx(29) : 0, -10, 0);

            player1HistoryContainer.setLayoutParams(rp);

            rp = (RelativeLayout.LayoutParams) player2HistoryContainer.getLayoutParams();
            rp.setMargins(-10, myTurn == 1 ? 0 : Statics.DpToPx(29), 0, 0);

            player2HistoryContainer.setLayoutParams(rp);

            // Shared listener works out which player an avatar shows: player2Img is P1 when the
            // user is P1, player1Img is P1 when the user is P2, and every other tap opens P2's
            // profile.
            View.OnClickListener cl = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(GameHistory.this, CommunityProfileViewController.class).putExtra("PLAYER", (v == player2Img && myTurn == 1 || v == player1Img && myTurn == 2) ? matchData.P1Info : matchData.P2Info));
                }
            };

            player1Img.setOnClickListener(cl);
            player2Img.setOnClickListener(cl);

            // Picks one of four stroke images by whether the variant has 3 rounds and by myTurn.
            stroke.setImageResource(DPHelper.GetMaxRound(matchData.Variant) == 3 ? (myTurn == 2 ? R.drawable.stats_list_stroke_1_3rounds : R.drawable.stats_list_stroke_2_3rounds) : (myTurn == 2 ? R.drawable.stats_list_stroke_1 : R.drawable.stats_list_stroke_2));
        }
    }

    /**
     * Builds GetMaxRound(Variant)*2 turn slots; even slots are P1 turns and odd slots P2 turns.
     * Each is coloured won, lost or waiting from running totals, then placed in
     * player1HistoryContainer (opponent) or player2HistoryContainer (user).
     */
    private void showRounds() {
        boolean waitingForRound = false;
        long player1 = 0, player2 = 0;
        for (int i = 0; i < DPHelper.GetMaxRound(matchData.Variant) * 2; i++) {
            // A fresh btn_left_won layout is inflated for each slot only to borrow its child
            // views.
            LinearLayout roundContainer = ((LinearLayout) getLayoutInflater().inflate(R.layout.btn_left_won, null));
            Button gameBtn = roundContainer.findViewById(R.id.btn_1);
            LinearLayout lnLyt1 = roundContainer.findViewById(R.id.lnLyt1);
            RelativeLayout objInstance = roundContainer.findViewById(R.id.btn_2);
            RelativeLayout objInstance2 = roundContainer.findViewById(R.id.btn_3);
            // detach the inflated children so they can be added to the history containers
            roundContainer.removeAllViews();

            // A missing, short or null RoundScores entry gives this slot a score of 0.
            long score = matchData.RoundScores != null && matchData.RoundScores.length > i && matchData.RoundScores[i] != null ? matchData.RoundScores[i].Score : 0;
            gameBtn.setText(DPHelper.formatNumberWithThousandsSeparator(score));
            // The slot index stored here becomes pressedRound when the button is tapped.
            gameBtn.setTag(i);

            // Only turns with a positive score can be tapped.
            if (score > 0)
                gameBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (disableButton)
                            return;
                        disableButton = true;
                        pressedRound = (int) view.getTag();
                        // With history loaded the replay opens at once; otherwise non-hot matches
                        // ask the socket API, and the reply reaches update as
                        // DPMatchHistoryNotification, which opens the replay.
                        if (history != null) {
                            openWatchScreen();
                        }else if(!isHotGames) {
                            DPWSApi.getInstance(getApplicationContext()).getMatchHistory(matchData.Id);
                        }
                    }
                });

            // lg marks an opponent slot: the entry's Turn is not the user's and the slot parity is
            // not the user's (odd slots when the user is P1, even when P2). lg slots get
            // right-aligned text with trailing spaces; others get left-aligned text with leading
            // spaces.
            boolean lg = !(matchData.RoundScores != null && matchData.RoundScores.length > i && matchData.RoundScores[i] != null && matchData.RoundScores[i].Turn == myTurn) && (i % 2 != myTurn - 1);

            if (lg) {
                gameBtn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                gameBtn.setText(gameBtn.getText() + "  ");
            } else {
                gameBtn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                gameBtn.setText("  " + gameBtn.getText());
            }

            // wait stays true for slots past the end of RoundScores, which is every slot when it
            // is null; wait2 marks only the first of them.
            boolean wait = true, wait2 = false;
            if (matchData.RoundScores != null) {
                if (matchData.RoundScores.length > i) {
                    // player1 and player2 are running totals through this slot, summed from even
                    // and odd slots respectively.
                    player1 += i % 2 == 0 ? score : 0;
                    player2 += i % 2 == 1 ? score : 0;
                    wait = false;

                    if (i % 2 == 0) {

                        // An even slot is judged once its round is finished: won if P1's total
                        // exceeds P2's total plus the next slot's score. With scores 100, 80, 50,
                        // 90, slot 0 wins (100 > 80) and slot 2 loses (150 vs 80+90 = 170).
                        // Without a next entry the round is live and gets the waiting image.
                        if (matchData.RoundScores.length > i + 1 && matchData.RoundScores[i + 1] != null) {
                            if (player1 > player2 + matchData.RoundScores[i + 1].Score) {//Won
                                if (lg) {
                                    gameBtn.setBackgroundResource(R.drawable.stats_list_btn_won_left3x);
                                } else {
                                    gameBtn.setBackgroundResource(R.drawable.stats_list_btn_won_right3x);
                                }
                            } else {//Lost
                                if (lg) {
                                    gameBtn.setBackgroundResource(R.drawable.stats_list_btn_lose_left3x);
                                } else {
                                    gameBtn.setBackgroundResource(R.drawable.stats_list_btn_lose_right3x);
                                }

                            }
                        } else {//Live game
                            if (lg) {
                                gameBtn.setBackgroundResource(R.drawable.stats_list_btn_waiting_left3x);
                            } else {
                                gameBtn.setBackgroundResource(R.drawable.stats_list_btn_waiting_right3x);
                            }
                        }
                    } else {
                        // Odd slots compare the totals after both turns, and a tie counts as lost.
                        // Continuing 100, 80, 50, 90: slot 1 loses (80 vs 100) and slot 3 wins
                        // (170 vs 150).
                        if (player2 > player1) {//Won
                            if (lg) {
                                gameBtn.setBackgroundResource(R.drawable.stats_list_btn_won_left3x);
                            } else {
                                gameBtn.setBackgroundResource(R.drawable.stats_list_btn_won_right3x);
                            }
                        } else {//Lost
                            if (lg) {
                                gameBtn.setBackgroundResource(R.drawable.stats_list_btn_lose_left3x);
                            } else {
                                gameBtn.setBackgroundResource(R.drawable.stats_list_btn_lose_right3x);
                            }
                        }
                    }
                }
            }
            // waitingForRound limits wait2 to the first unplayed slot in the loop.
            if (wait) {
                if (!waitingForRound) {
                    wait2 = true;
                    waitingForRound = true;
                }
            }

            // Played slots add lnLyt1, the first unplayed slot adds the btn_2 view, and later
            // unplayed slots add the btn_3 view.
            if (lg) {
                player1HistoryContainer.addView(
                        (wait2 ? objInstance : wait ? objInstance2 : lnLyt1),
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        ));
            } else {
                player2HistoryContainer.addView(
                        (wait2 ? objInstance : wait ? objInstance2 : lnLyt1),
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        ));
            }
        }
    }

    /**
     * Clears the tap guard and starts WatchScreen with the history, slot, header and match id;
     * matchData must be set, since its Id is read.
     */
    private void openWatchScreen() {
        disableButton = false;
        Intent intent = new Intent(getApplicationContext(), WatchScreen.class);
        intent.putExtra("HISTORY", history);
        intent.putExtra("ROUND", pressedRound);
        intent.putExtra("MATCH", matchData);
        intent.putExtra("MATCH_ID", matchData.Id);
        startActivity(intent);
    }

    /**
     * Public with a single View parameter, the form Android's XML onClick binding calls; the view
     * itself is unused.
     */
    public void hintsAndTips(View w) {
        goToHintsAndTips();
    }

    /**
     * Observer callback: after the base class runs, the work moves onto the activity handler. Only
     * DPMatchHistoryNotification is handled here; its first argument becomes history and the
     * replay opens at pressedRound. Errors such as a wrong type or empty data are printed and
     * otherwise ignored.
     */
    @Override
    public void update(final String action, final Object...data) {
        super.update(action, data);

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (action.equals("DPMatchHistoryNotification")) {
                        history = (DPMatchHistory) data[0];
                        openWatchScreen();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
