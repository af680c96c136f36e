/*
 * Shows the ranked runs of one challenge and keeps the list current while the challenge is live.
 * onCreate reads the challenge from the launching intent, builds the list adapter and registers
 * for challenge events, and onResume loads the ranking either over HTTP (ended challenges) or
 * through the websocket API. Both paths end in setData, which rebuilds challengeList, sorts it and
 * refills the adapter. Live joined and played events pass one at a time through runnerQueue: each
 * is merged into challengeList, resorted and animated from its old row to its new row, and
 * animationEnded then rebuilds the adapter and starts the next queued update. A Timer posts
 * countdown ticks to the main handler until the challenge ends.
 */
package content.challenge;

import Api.DPHTTPApi;
import Api.DPWSApi;
import Api.HTTPApiListener;

import DataModel.ChallengeRankingAnimationItem;
import DataModel.DPChallenge;
import DataModel.DPChallengeRanking;
import DataModel.DPChallengeRun;
import DataModel.DPMyChallenge;
import DataModel.Message;

import prinerel.sdk.listener.PrineRelViewListener;

import ads.DPNativeAd;
import ads.MPUManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import drawpath.DPHelper;
import drawpath.Layout;
import drawpath.ListBaseAdapter;
import drawpath.ListBaseAdapterListener;
import drawpath.MessageUtility;
import drawpath.Statics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import observer.DPSubscription;

import org.json.JSONObject;

/**
 * Relies on members inherited from Layout, such as TitleText, showLoading, getHandler,
 * setTopBacground and sendEvent, and receives every subscribed event through the overridden update
 * method.
 */
public class RankingsViewController extends Layout {
    private TextView timerTextView;
    private TextView gameTypeView;
    private TextView roomTypeView;
    private TextView dash;
    private TextView xpTextView;
    /**
     * Starts empty so the equals checks below work when the intent carries no game type; with an
     * empty value, onCreate picks the zero background and setData computes no ZeroScore.
     */
    private String challengeGameType = "";
    /**
     * Defaults to "open", so the websocket load path is used unless a CHALLENGE extra says the
     * challenge has ended.
     */
    private String gameStatus = "open";
    private String challengeId = "";
    /**
     * Lets the join alert appear only once per activity instance, even though onResume runs on
     * every return to the screen.
     */
    boolean shouldShowAlert = true;

    private ListView listView1;
    private ListBaseAdapter adapter;

    private DPChallenge challenge;
    /**
     * Working list of DPChallengeRun objects, kept in ranked order; the adapter rows are always
     * rebuilt from it rather than edited in place.
     */
    private Vector challengeList;
    /**
     * Stays null until the first ranking arrives, by HTTP or by the DPLoadChallengeRankings event;
     * the sort, timer and click code all read ranking.Challenge.
     */
    private DPChallengeRanking ranking;

    private DPNativeAd NATIVE_AD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_max_result);

        showLoading(true);
        timerTextView = (TextView) findViewById(R.id.txt_timer);
        gameTypeView = (TextView) findViewById(R.id.text);
        roomTypeView = (TextView) findViewById(R.id.textView);
        dash = (TextView) findViewById(R.id.dash);
        xpTextView = (TextView) findViewById(R.id.gameXp);

        // The full parcelable challenge also supplies the status, so an ended challenge is fetched
        // over HTTP on resume. The CHALLENGE_ID path leaves gameStatus at "open".
        if (getIntent().hasExtra("CHALLENGE")) {
            this.challenge = getIntent().getParcelableExtra("CHALLENGE");
            this.challengeId = this.challenge.Id;
            this.challengeGameType = this.challenge.GameType;
            this.gameStatus = this.challenge.GameStatus;
        }
        else if (getIntent().hasExtra("CHALLENGE_ID")) {
            this.challengeId = getIntent().getStringExtra("CHALLENGE_ID");
            this.challengeGameType = getIntent().getStringExtra("GAME_TYPE");
        }

        setTitle(gameStatus);

        // Any game type other than "max", including an empty one, gets the zero background.
        setTopBacground(challengeGameType.equals("max")?R.color.max_bg:R.color.zero_bg);

        listView1 = (ListView) findViewById(R.id.listView1);
        // Rows of type 1 are runs and rows of type 2 are native ads. Only run rows are inflated
        // here; ad rows are built by Statics.addAdItemToListView.
        adapter = new ListBaseAdapter(new ListBaseAdapterListener() {

            @Override
            public View onListGetView(int position, View view, ViewGroup parent) {

                int type = adapter.getItemViewType(position);
                Object data = adapter.getItem(position);

                // A recycled view is reused as it is. A new view is inflated only when none is
                // given and the row is a run, and the holder is stored in the view's tag for later
                // reuse.
                if (view == null && type == 1) {

                    view = getLayoutInflater().inflate(R.layout.row_challenge_rankings_item, null);
                    view.setTag(new RankingsHolder.Item(view));
                }

                switch (type) {
                    case 1:
                        if (view.getTag() != null)
                            ((RankingsHolder.Item) view.getTag()).setData((DPChallengeRun) data, ranking.Challenge);
                        break;
                    case 2:
                        view = Statics.addAdItemToListView((DPNativeAd) adapter.getItem(position), view, parent, getLayoutInflater());
                }

                return view;
            }
        });

        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Object selectedObject = adapter.getItem(position);

                // Taps on ad rows do nothing. A run row leads to one of three actions: an ended
                // challenge opens the replay screen, the user's own run reopens the game screen,
                // and any other run asks the server for permission to watch.
                if (selectedObject instanceof DPChallengeRun) {

                    DPChallengeRun run = (DPChallengeRun) selectedObject;
                    if (ranking.Challenge.GameStatus.equals("ended")) {

                        Intent intent = new Intent(RankingsViewController.this, ChallengeWatchScreen.class);
                        intent.putExtra("CHALLENGE", ranking.Challenge);
                        intent.putExtra("CHALLENGERUN", run);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else if (Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mDPPlayerInfo != null &&
                             run.ChPlayerInfo.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id)) {

                        Intent intent = new Intent(RankingsViewController.this, ChallengeGameViewController.class);
                        intent.putExtra("GAME_TYPE", ranking.Challenge.GameType);
                        intent.putExtra("ROOM_TYPE", ranking.Challenge.RoomType);
                        intent.putExtra("CHALLENGE_ID", ranking.Challenge.Id);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else {
                        // Blocks repeated taps while a watch request is pending. The flag is
                        // cleared by DPChallengeSubscribeError or by onResume.
                        if (subscribeWaiting)
                            return;

                        subscribeWaiting = true;
                        // The server's reply arrives later as an event, so the tapped run is kept
                        // here for update to put into the watch screen intent.
                        subscribingRun = run;
                        DPWSApi.getInstance(RankingsViewController.this).canSubscribeChallengeReplay(ranking.Challenge.Id, run.ChPlayerInfo.Id);
                    }
                }
            }
        });

        // Both ad callbacks notify the adapter and set it on the list again, so the list redraws
        // once the ad is either ready or has failed.
        if (Statics.showAds()) {
            NATIVE_AD = MPUManager.getInstance().getMPU(this, "43752", 2, new PrineRelViewListener() {
                @Override
                public void onReady(String s, int i, View view) {

                    if(adapter!=null) {

                        adapter.notifyDataSetChanged();
                        listView1.setAdapter(adapter);
                    }
                }

                @Override
                public void onFail(int i) {

                    if(adapter!=null) {

                        adapter.notifyDataSetChanged();
                        listView1.setAdapter(adapter);
                    }
                }

                @Override
                public void onClick(String s) {

                }
            });
        }


        DPSubscription.getInstance().addObserver("DPLoadChallengeRankings", this);
        DPSubscription.getInstance().addObserver("DPChallengePlayerJoined", this);
        DPSubscription.getInstance().addObserver("DPChallengePlayerPlayed", this);
        DPSubscription.getInstance().addObserver("DPChallengeEndsAt", this);
        DPSubscription.getInstance().addObserver("DPChallengeOver", this);
        DPSubscription.getInstance().addObserver("DPChallengeSubscribeError", this);
        DPSubscription.getInstance().addObserver("DPChallengeCanSubscribe", this);
    }

    /**
     * Called from onResume only when the intent has the ACTIVE extra, and only the first time,
     * because shouldShowAlert is cleared beforehand.
     */
    private void alertPopup() {
        Message message =  new Message();
        message.Type = 2;
        message.Color = 0;
        message.Text = getString(R.string.challenge_join_alert);
        MessageUtility.getInstance().ShowSlidingMessage(message);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared on every resume so that a watch request left pending when the user left the
        // screen does not block taps after returning.
        subscribeWaiting = false;

        // Runs on every resume, so the ranking reloads each time. Ended challenges are fetched
        // over HTTP; otherwise the websocket reply comes back as DPLoadChallengeRankings and
        // reaches setData through update.
        if (gameStatus.equals("ended"))
            requestRankingData();
        else
            DPWSApi.getInstance(getApplicationContext()).getLoadChallengeRanking(challengeId);

        if (getIntent().hasExtra("ACTIVE") && shouldShowAlert) {
            shouldShowAlert = false;
            alertPopup();
        }
    }

    /**
     * Also called by changeChallengeStatus when DPChallengeOver arrives, so the final ranking and
     * its ended status replace the live data.
     */
    private void requestRankingData() {

        DPHTTPApi.getInstance().getChallengeRankings(challengeId, new HTTPApiListener() {
            @Override
            public void success(Object object) {
                ranking = (DPChallengeRanking) object;
                setData();
            }

            // On failure, ranking is left as it is, the loading indicator is hidden and an error
            // is shown.
            @Override
            public void failure(String object) {
                showErrorMessage(getString(R.string.error_occurred));
            }
        });
    }

    /**
     * An "ended" status shows the result title; any other status shows the players title.
     */
    private void setTitle(String status) {
        TitleText.setText(getString(status.equals("ended") ? R.string.result : R.string.players));
    }

    /**
     * Colours the header by ranking.Challenge.GameType; here "zero" selects the zero colour and
     * every other type the max colour. Shows the average XP only when it is above zero, maps room
     * type s, m and b to their strings with l for anything else, then refreshes the timer and
     * sends an analytics event on each call.
     */
    private void setTop() {

        int color = ranking.Challenge.GameType.equals("zero") ? R.color.zero_bg: R.color.max_bg;
        timerTextView.setTextColor(getResources().getColor(color));
        gameTypeView.setTextColor(getResources().getColor(color));
        roomTypeView.setTextColor(getResources().getColor(color));
        dash.setTextColor(getResources().getColor(color));
        dash.setText("-");

        if (ranking.Challenge.AverageXp > 0)
        {
            String xpValue = DPHelper.formatNumberWithThousandsSeparator(ranking.Challenge.AverageXp);
            xpTextView.setText(getString(R.string.average_xp) + xpValue);
            xpTextView.setVisibility(View.VISIBLE);
            xpTextView.setTextColor(getResources().getColor(color));
        }
        else
            xpTextView.setVisibility(View.GONE);

        gameTypeView.setText(getString(ranking.Challenge.GameType.equals("max") ? R.string.max_upper : R.string.zero_upper));
        roomTypeView.setText(getString(ranking.Challenge.RoomType.equals("s") ? R.string.challenge_s :
                                            ranking.Challenge.RoomType.equals("m") ? R.string.challenge_m :
                                                    ranking.Challenge.RoomType.equals("b") ? R.string.challenge_b : R.string.challenge_l));
        refreshTimer();

        sendEvent(getString(R.string.event_challenge_rankings_screen_opened_from_room_screen, challengeGameType, ranking.Challenge.RoomType));
    }

    /**
     * An ended challenge shows the game ended text and stops the timer. An EndsAt of zero or less
     * stops the timer and leaves the text unchanged. Otherwise the timer starts, which does
     * nothing if it is already running.
     */
    private void refreshTimer() {

        if (ranking.Challenge.GameStatus.equals("ended") || ranking.Challenge.EndsAt <= 0) {
            if (ranking.Challenge.GameStatus.equals("ended"))
                timerTextView.setText(R.string.game_ended);
            killTimer();
        }
        else
            startTimer();
    }

    /**
     * Rebuilds challengeList from the fetched runs. For zero games ZeroScore is the distance to
     * the target: with ZeroTargetScore 100, a score of 80 gives 20 and a score of 120 gives -20.
     */
    private void setData() {

        if (ranking==null)
            return;

        // Placed after the null check, so the loading indicator stays visible until a ranking
        // exists.
        showLoading(false);

        setTitle(ranking.Challenge.GameStatus);

        this.challengeList = new Vector();

        for (DPChallengeRun run : ranking.ChallangeRuns) {
            if (challengeGameType.equals("zero"))
                run.ZeroScore = ranking.Challenge.ZeroTargetScore - run.Score;

            challengeList.add(run);
        }

        setTop();

        refreshAdapter();

        // Sets the adapter on the list again after the rebuild so the list redraws from the new
        // rows.
        listView1.setAdapter(adapter);
    }

    /**
     * Sorts challengeList in place; both comparators read ranking.Challenge.MaxMoves, so a ranking
     * must be loaded first.
     */
    private void sortList() {

        Comparator<DPChallengeRun> comparator;

        if (challengeGameType.equals("zero")) {

            comparator = new Comparator<DPChallengeRun>() {
                @Override
                public int compare(DPChallengeRun lhs, DPChallengeRun rhs) {

                    // Runs that passed the target (negative ZeroScore) sort after all others.
                    // Among them, the one closer to zero comes first: lhs -5 and rhs -20 give -20
                    // - (-5) = -15, so -5 ranks higher.
                    if (lhs.ZeroScore < 0 && rhs.ZeroScore < 0) {

                        return (int) (rhs.ZeroScore - lhs.ZeroScore);

                    }
                    else if (lhs.ZeroScore < 0) {

                        return 1;

                    }
                    else if (rhs.ZeroScore < 0) {

                        return -1;
                    }

                    // Among non-negative runs, those that used all MaxMoves rank above unfinished
                    // ones. Two finished runs sort by smaller ZeroScore: 3 against 10 gives -7, so
                    // 3 ranks first. Equal ZeroScores sort by shorter PlayTime.
                    if (ranking.Challenge.MaxMoves == lhs.MovesPlayed && ranking.Challenge.MaxMoves == rhs.MovesPlayed) {

                        if (lhs.ZeroScore == rhs.ZeroScore)
                            return (int) (lhs.PlayTime - rhs.PlayTime);
                        else
                            return (int) (lhs.ZeroScore - rhs.ZeroScore);

                    }
                    else if (ranking.Challenge.MaxMoves == lhs.MovesPlayed) {

                        return -1;

                    }
                    else if (ranking.Challenge.MaxMoves == rhs.MovesPlayed) {

                        return 1;
                    }

                    // Two unfinished, non-negative runs follow the same rule: smaller ZeroScore
                    // first, then shorter PlayTime.
                    if (lhs.ZeroScore >= 0 && rhs.ZeroScore >= 0) {
                        if (lhs.ZeroScore == rhs.ZeroScore)
                            return (int) (lhs.PlayTime - rhs.PlayTime);
                        else
                            return (int) (lhs.ZeroScore - rhs.ZeroScore);

                    }

                    return 0;
                }
            };
        }
        else {

            // Max games put finished runs first, then order by higher Score: 500 against 300 gives
            // 300 - 500 = -200, so 500 ranks first. Equal scores sort by shorter PlayTime.
            comparator = new Comparator<DPChallengeRun>() {
                @Override
                public int compare(DPChallengeRun lhs, DPChallengeRun rhs) {

                    if (ranking.Challenge.MaxMoves == lhs.MovesPlayed && ranking.Challenge.MaxMoves == rhs.MovesPlayed) {

                        if (lhs.Score == rhs.Score)
                            return (int) (lhs.PlayTime - rhs.PlayTime);
                        else
                            return (int) (rhs.Score - lhs.Score);

                    }
                    else if (ranking.Challenge.MaxMoves == lhs.MovesPlayed) {

                        return -1;

                    }
                    else if (ranking.Challenge.MaxMoves == rhs.MovesPlayed) {

                        return 1;
                    }

                    if (lhs.Score == rhs.Score)
                        return (int) (lhs.PlayTime - rhs.PlayTime);
                    else
                        return (int) (rhs.Score - lhs.Score);
                }
            };
        }

        Collections.sort(challengeList, comparator);
    }

    /**
     * Empties the adapter, sorts, and numbers ranks from 1 in sorted order before adding each run
     * as a type 1 row; the advert hook runs last.
     */
    private void refreshAdapter() {

        adapter.removeAll();
        sortList();
        int i = 1;
        for (Object item : challengeList) {
            ((DPChallengeRun)item).Rank = i++;
            adapter.addItem(item, 1);
        }
        addAdvert();
    }

    /**
     * OldRank and NewRank are 0-based indexes into challengeList. When they are equal, nothing
     * moves and the update goes straight to animationEnded, which rebuilds the rows.
     */
    private void startTranslateAnimation(ChallengeRankingAnimationItem animationItem) {

        if (animationItem.NewRank == animationItem.OldRank) {

            animationEnded(animationItem.AnimationNo);
            return;
        }

        View view = getViewByPosition(animationItem.OldRank, listView1);

        int height = view.getHeight();
        // The moving row travels 150 ms per row crossed. From index 5 to index 2 it takes 450 ms
        // and moves by -3 row heights.
        int duration = Math.abs(animationItem.NewRank - animationItem.OldRank) * 150;
        animateView(view, duration, 0, (animationItem.NewRank - animationItem.OldRank) * height, animationItem.AnimationNo, true);

        int end = animationItem.NewRank < animationItem.OldRank ? animationItem.OldRank : animationItem.NewRank;
        int start = animationItem.NewRank < animationItem.OldRank ? animationItem.NewRank : animationItem.OldRank;

        // Shift every row between the old and new rank one row towards the old position
        for (int i = start; i <= end; i++) {
            if (i != animationItem.OldRank) {

                View viewForAnimation = getViewByPosition(i, listView1);

                // Each row between the two ranks moves one row height towards the old position:
                // signum(5 - 2) = +1, so rows 2 to 4 slide down by one row. These rows pass false,
                // so only the moving row's end advances the queue.
                animateView(viewForAnimation, duration, 0, (int) Math.signum(animationItem.OldRank - animationItem.NewRank) * view.getHeight(), animationItem.AnimationNo, false);
            }
        }
    }

    /**
     * TranslateAnimation only draws the view shifted and does not change its layout position. The
     * view uses a hardware layer while it animates.
     */
    private void animateView(final View view, int duration, int x, int y, final int animNo, final boolean shouldEnded) {
        TranslateAnimation animation = new TranslateAnimation(0, x,
                0, y);
        animation.setDuration(duration);
        animation.setStartOffset(0);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }


            @Override
            public void onAnimationRepeat(Animation animation) {
            }


            @Override
            public void onAnimationEnd(Animation animation) {
                endAnimationOnView(view, shouldEnded, animNo);
            }
        });

        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        view.startAnimation(animation);

        // Runs endAnimationOnView again after the same duration, so the queue still advances if
        // onAnimationEnd never fires, for example on a view that is not attached. The second call
        // is ignored by the lastAnimationProcessed check.
        this.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {

                endAnimationOnView(view, shouldEnded, animNo);

            }
        }, duration);
    }

    /**
     * The 1 ms zero-distance animation replaces the finished translation, so the view is drawn
     * back in its own slot before animationEnded rebuilds the rows.
     */
    private void endAnimationOnView(View view, boolean shouldEnded, int animNo) {
        view.setLayerType(View.LAYER_TYPE_NONE, null);

        Animation animation = new TranslateAnimation(0, 0,
                0, 0);
        animation.setDuration(1);
        view.startAnimation(animation);

        if (shouldEnded)
            animationEnded(animNo);
    }

    /**
     * Highest animation number already finished. Since both the animation listener and the delayed
     * runnable end each animation, this makes each number rebuild the list and dequeue only once.
     */
    private int lastAnimationProcessed = -1;

    /**
     * Does not sort again, because startRunnerQueue already sorted challengeList. It only
     * renumbers ranks from 1 and refills the adapter, then drops the finished queue head and
     * starts the next update.
     */
    private void animationEnded(int animationNo) {

        if (lastAnimationProcessed >= animationNo)
            return;

        lastAnimationProcessed = animationNo;

        adapter.removeAll();
        int i = 1;
        for (Object item : challengeList) {

            ((DPChallengeRun)item).Rank = i++;

            adapter.addItem(item, 1);
        }

        addAdvert();
        adapter.notifyDataSetChanged();

        runnerQueue.remove(0);
        runnerQueueStarted = false;
        startRunnerQueue();
    }

    /**
     * The visible positions run from first to first + childCount - 1; with first 4 and 6 children
     * that is 4 to 9, and position 7 maps to child 3. Outside that range, a new unattached view is
     * built by the adapter.
     */
    private View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition )
            return listView.getAdapter().getView(pos, null, listView);
        else
            return listView.getChildAt(pos - firstListItemPosition);

    }

    /**
     * Updates the average XP text only for values above zero and leaves its visibility alone, then
     * queues the run like a played update.
     */
    private void addPlayerJoined(DPChallengeRun run) {

        if (run.AverageXp > 0) {

            String xpValue = DPHelper.formatNumberWithThousandsSeparator(run.AverageXp);
            xpTextView.setText(getString(R.string.average_xp) + xpValue);
        }

        refreshPlayer(run);
    }

    /**
     * First-in, first-out list of pending run updates. The head is the update being animated, and
     * runnerQueueStarted stays true until that head is finished.
     */
    private ArrayList runnerQueue = new ArrayList();
    private boolean runnerQueueStarted;

    /**
     * If an update is already animating, this run waits in the queue until animationEnded restarts
     * processing.
     */
    private void refreshPlayer(DPChallengeRun run) {

        runnerQueue.add(run);
        startRunnerQueue();
    }

    private void startRunnerQueue() {

        // runnerQueueStarted stays true until animationEnded, which restarts the queue, or until
        // the update that started it fails.
        if (runnerQueueStarted || runnerQueue.size()<=0)
            return;

        runnerQueueStarted = true;

        // Merges the head into the run with the same ChPlayerInfo.Id, copying moves, score, update
        // time and for zero games ZeroScore, or appends it as a new run. It then sorts again to
        // find the run's new index.
        DPChallengeRun queuedPlayer = (DPChallengeRun) runnerQueue.get(0);

        boolean isOldIndex = false;
        int i = 0;

        // i counts the runs before the match, so it holds the run's 0-based index before the sort.
        for (Object item : challengeList) {
            if (((DPChallengeRun)item).ChPlayerInfo.Id.equals(queuedPlayer.ChPlayerInfo.Id)) {
                isOldIndex = true;
                ((DPChallengeRun)item).MovesPlayed =  queuedPlayer.MovesPlayed;
                if (ranking.Challenge.GameType.equals("zero")) {
                    queuedPlayer.ZeroScore = ranking.Challenge.ZeroTargetScore - queuedPlayer.Score;
                    ((DPChallengeRun)item).ZeroScore =  queuedPlayer.ZeroScore;
                }
                ((DPChallengeRun)item).Score =  queuedPlayer.Score;
                ((DPChallengeRun)item).UpdatedAt =  queuedPlayer.UpdatedAt;
                break;
            }

            i++;
        }

        boolean isNew = true;
        ChallengeRankingAnimationItem animationItem = new ChallengeRankingAnimationItem();
        animationItem.PlayerId = queuedPlayer.ChPlayerInfo.Id;

        if (!isOldIndex) {

            if (ranking.Challenge.GameType.equals("zero")) {
                queuedPlayer.ZeroScore = ranking.Challenge.ZeroTargetScore - queuedPlayer.Score;
            }

            challengeList.add(queuedPlayer);
            animationItem.OldRank = -1;

        }
        else {

            isNew = false;
            animationItem.OldRank = i;

        }

        sortList();

        i = 0;
        for (Object item : challengeList) {
            if (((DPChallengeRun)item).ChPlayerInfo.Id.equals(animationItem.PlayerId))
                break;

            i++;
        }

        animationItem.NewRank = i;

        // A new player gets OldRank equal to NewRank, so startTranslateAnimation skips the
        // movement and the row appears through the rebuild in animationEnded.
        animationItem.OldRank = isNew?animationItem.NewRank:animationItem.OldRank;

        // Numbers animations in increasing order for the lastAnimationProcessed check; the counter
        // starts at 0.
        animationItem.AnimationNo = this.animationNo++;

        startTranslateAnimation(animationItem);
    }

    private int animationNo;

    @Override
    public void update(final String action, final Object... data) {
        super.update(action, data);

        // All handling is posted to the main-thread handler, since it touches views and the list.
        // Any exception from a malformed payload is printed and that event is dropped. If the event
        // had just started the runner queue, its head is removed and the queue is released.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Recorded before handling so the catch block can tell whether this event is the
                // one that started the runner queue.
                boolean queueWasStarted = runnerQueueStarted;
                try {

                    if (action.equals("DPLoadChallengeRankings")) {

                        ranking = (DPChallengeRanking) data[0];
                        setData();

                    } else if (action.equals("DPChallengePlayerJoined")) {

                        // Joined events carry the challenge id and the run, EndsAt events the
                        // challenge id and a Long, and played events only the run, which holds its
                        // own ChallengeId.
                        if (((String)data[0]).equals(challengeId))
                            addPlayerJoined((DPChallengeRun)data[1]);

                    } else if (action.equals("DPChallengeEndsAt")) {

                        if (data[0].equals(challengeId)) {
                            ranking.Challenge.EndsAt = (Long) data[1];
                            refreshTimer();
                        }

                    } else if (action.equals("DPChallengePlayerPlayed")) {


                        DPChallengeRun run = (DPChallengeRun) data[0];

                        if (run.ChallengeId.equals(challengeId))
                            refreshPlayer(run);

                    } else if (action.equals("DPChallengeOver")) {

                        // Reloads over HTTP; the new ranking's ended status then updates the title
                        // and stops the timer through setData.
                        changeChallengeStatus();

                    } else if (action.equals("DPChallengeCanSubscribe")) {


                            // Opens the watch screen for the run remembered on tap.
                            // subscribeWaiting is left set here and is cleared by onResume when
                            // the user returns.
                            Intent intent = new Intent(RankingsViewController.this, ChallengeWatchScreen.class);
                            intent.putExtra("CHALLENGE", ranking.Challenge);
                            intent.putExtra("CHALLENGERUN", subscribingRun);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                    }
                    else if (action.equals("DPChallengeSubscribeError")) {
                        // Cleared before the payload check so that taps are unblocked even when
                        // the payload is not a JSONObject.
                        subscribeWaiting = false;
                        JSONObject jsonObject;
                        if ((data[0] == null || !(data[0] instanceof JSONObject)))
                            return;

                        jsonObject = (JSONObject) data[0];

                        Message message = new Message();
                        message.Type = 4;
                        message.Header = getString(R.string.challenge_watch_err_header);
                        DPMyChallenge run = Statics.MyMatchesViewModel.GetChallenge(challengeId);
                        // The message combines the server's two minimum-move fields (optString
                        // gives "" when a key is absent), the user's own moves in this challenge
                        // from MyMatchesViewModel, the watched run's moves and the challenge's
                        // MaxMoves.
                        message.Text = Statics.GetChallengeLiveWatchMessage(RankingsViewController.this, jsonObject.optString("min_moves_for_observed"),
                                jsonObject.optString("min_moves_for_observing"), run.ChallengeRun.MovesPlayed, subscribingRun.MovesPlayed, (int) run.Challenge.MaxMoves);
                        message.Button1Text = getString(R.string.alert_button_ok);

                        MessageUtility.getInstance().ShowPopupMessage(message, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MessageUtility.getInstance().ClosePopupMessagePane();
                            }
                        });
                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                    if (!queueWasStarted && runnerQueueStarted) {
                        // When this event started the queue, animationNo - 1 is its own animation
                        // number if one was assigned. Marking it done keeps a late end callback
                        // from dequeuing again, and removing the head lets the next update start.
                        lastAnimationProcessed = Math.max(lastAnimationProcessed, animationNo - 1);
                        runnerQueue.remove(0);
                        runnerQueueStarted = false;
                    }
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void changeChallengeStatus() {
        requestRankingData();
    }

    /**
     * Stops the countdown and disconnects the websocket from this challenge when the screen is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        killTimer();
        DPWSApi.getInstance(getApplicationContext()).disconnectFromChallenge(challengeId);
    }

    private void setTimerText(final String text, final TextView view) {
        view.setText(text);
    }

    private boolean timerStarted;
    private Timer gameTimer;
    private Runnable timerRunnable;
    /**
     * Pending-request flag and tapped run for the watch-permission exchange between the click
     * listener and update.
     */
    private boolean subscribeWaiting;
    private DPChallengeRun subscribingRun;

    /**
     * timerStarted prevents a second Timer. The first tick comes after one second and then one
     * every second; TimerTask runs off the main thread, so each tick is posted to the handler to
     * update the view.
     */
    private void startTimer() {

        if (timerStarted)
            return;

        timerStarted = true;

        timerRunnable = new Runnable() {

            @Override
            public void run() {

                if (ranking.Challenge == null)
                    return;

                String time = DPHelper.timeLeftTo(ranking.Challenge.EndsAt);

                setTimerText(time, timerTextView);

                // A tick already posted when killTimer ran finds gameTimer null and does not stop
                // the timer again. Once timeLeftTo returns an empty string, the countdown stops.
                if (gameTimer != null) {
                    if (time.equals(""))
                        killTimer();
                }
            }
        };

        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                getHandler().post(timerRunnable);
            }
        };

        gameTimer = new Timer();
        gameTimer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Screens opened with the ONBOARD extra go to the matches screen instead of the normal back
     * navigation.
     */
    @Override
    public void onBackPressed() {

        if (getIntent().hasExtra("ONBOARD")) {
            goToMatchesScreen();
        }
        else
            super.onBackPressed();
    }

    /**
     * Cancels and purges the Timer and removes any posted tick, so no update runs after it stops.
     * Resetting timerStarted lets refreshTimer start the countdown again later.
     */
    private void killTimer() {

        timerStarted = false;

        if (gameTimer == null)
            return;

        gameTimer.cancel();
        gameTimer.purge();
        if (timerRunnable != null)
            getHandler().removeCallbacks(timerRunnable);
        gameTimer = null;

    }

    private void addAdvert() {
    }
}
