/*
 * Replays one player's run in a challenge, move by move, on the shared game board. A finished
 * challenge is fetched once over HTTP; an ongoing one is subscribed to over the socket, and its
 * replay data and new moves arrive through update. setViewModelData or
 * setViewModelDataForLiveMatch fills the game model and sorts the history, then makeNextMove and
 * boomPath animate each stored move in turn. Moves that arrive when that chain is idle go to a
 * queue played by playWaitingList. A Timer updates the countdown in the header, and the Android
 * handler serialises all of this on one thread.
 */
package content.challenge;

import Api.DPHTTPApi;
import Api.DPWSApi;
import Api.HTTPApiListener;

import DataModel.DPChallenge;
import DataModel.DPChallengeReplay;
import DataModel.DPChallengeRun;
import DataModel.DPMatchData;
import DataModel.DPMatchHeader;
import DataModel.DPMatchPlayEventData;
import DataModel.DPMyChallenge;
import DataModel.DPNextMoveEvent;
import DataModel.Message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import drawpath.DPHelper;
import drawpath.MessageUtility;
import drawpath.Statics;

import game.GameBase;
import game.GameViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import observer.DPSubscription;

import org.json.JSONObject;

public class ChallengeWatchScreen extends GameBase {

    private Runnable timerRunnable;
    private Timer gameTimer;

    /**
     * Read from the intent extras in initialize, and dereferenced by the lifecycle methods from
     * then on.
     */
    private DPChallenge challenge;
    private DPChallengeRun challengeRun;
    /**
     * Holds DPMatchPlayEventData in play order; live moves that pass isMoveAppropriate are
     * appended while the replay chain runs.
     */
    private ArrayList sortedHistory;
    /**
     * Index of the next entry of sortedHistory to animate; it also counts the entries already
     * applied silently by setInitialState.
     */
    private int lastHistoryIndex = 0;
    /**
     * Round number stamped on every replayed move, derived from the room type.
     */
    private int round;
    private boolean timerStarted;
    private ArrayList waitingMoveList;
    /**
     * True when no playWaitingList chain is pending, so the next queued event must start one.
     */
    private boolean waitingListStopped = true;
    /**
     * Once set, isMoveAppropriate rejects every further event, so nothing is played after the
     * run-over move.
     */
    private boolean runOverEventProcessed;
    private boolean paused = false;
    /**
     * True while the makeNextMove/boomPath chain still has stored moves to play; live moves are
     * appended to sortedHistory instead of queued only in that state.
     */
    private boolean watchRunning = false;

    private TextView txtZeroCapScore;
    private TextView txtTimer;
    private TextView txtBestScore;
    private TextView headerVariantTxt;
    private TextView gameTypeHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DPWSApi.getInstance(this).endSubscriptionChallengeReplay(challenge.Id, challengeRun.ChPlayerInfo.Id);
        paused = true;
        PauseClicked(false);
    }

    @Override
    protected void onDestroy() {
        killTimer();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A finished challenge registers no observers in initialize, so its whole history must
        // come from this fetch; any later resume goes to the branches below.
        if(challenge.GameStatus.equals("ended") && !paused){ // make HTTP call.
            DPHTTPApi.getInstance().getChallengeRuns(challenge.Id, challengeRun.ChPlayerInfo.Id, new HTTPApiListener() {
                @Override
                public void success(Object result) {
                    DPChallengeReplay answer = (DPChallengeReplay) result;
                    setViewModelData(answer);
                }

                @Override
                public void failure(String errMessage) {
                    Message message = new Message();
                    message.Type = 4;
                    message.Header = getString(R.string.challenge_watch_err_header);
                    message.Text = errMessage;
                    message.Button1Text = getString(R.string.alert_button_ok);

                    MessageUtility.getInstance().ShowPopupMessage(message, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MessageUtility.getInstance().ClosePopupMessagePane();
                            finish();
                        }
                    });
                }
            });
        }
        else if (PauseWatching) {
            PauseClicked(true);
        }
        else {
            DPWSApi.getInstance(this).subscribeChallengeReplay(challenge.Id, challengeRun.ChPlayerInfo.Id);
        }
    }

    @Override
    public void initialize() {
        challenge = getIntent().getParcelableExtra("CHALLENGE");
        challengeRun = getIntent().getParcelableExtra("CHALLENGERUN");
        // The header layout and the scoring in setViewModelData both depend on this game type, so
        // it is copied before setLayoutSettings runs.
        ChallengeGameType = challenge.GameType;
        matchId = challenge.Id;
        setLayoutSettings();
        // The view model is given the two watch notification names it works with; the DPGVM events
        // observed below are what it reports back to update.
        gameViewModel = new GameViewModel(getApplicationContext(),
                new String[]{"DPChallengeWatchNextMoveNotification", "DPChallengeWatchRunOver"});

        // Only a running challenge gets live events, so only then are the observers registered.
        if(!challenge.GameStatus.equals("ended")){
            DPSubscription.getInstance().addObserver("DPChallengeReplayData", this);
            DPSubscription.getInstance().addObserver("DPGVMNextMoveNotification", this);
            DPSubscription.getInstance().addObserver("DPGVMChallengeRunOver", this);
            DPSubscription.getInstance().addObserver("DPChallengeSubscribeError", this);
            DPSubscription.getInstance().addObserver("DPChallengePlayerPlayed", this);
        }
        sendMoveButton.setEnabled(false);
    }

    private void setViewModelData(DPChallengeReplay results){
        // Without a history there is nothing to replay, and the screen stays at its loaded layout.
        if(results.Runner.History == null){
            return;
        }

        // Room "l" gives 5 rounds, "m" gives 4, and any other room, "s" for example, gives 3.
        round = (results.Challenge.RoomType.equals("l")?5:(results.Challenge.RoomType.equals("m")?4:3));

        this.gameViewModel.ChallengeRunner = results.Runner;
        this.gameViewModel.Challenge = results.Challenge;
        this.gameViewModel.MatchData = this.gameViewModel.ChallengeRunner.getMatchData(this.gameViewModel.Challenge);

        DPMatchData matchData = this.gameViewModel.MatchData;
        matchData.Wall = results.Runner.InitialWall;
        // In zero mode the score counts down from the target, so it starts at ZeroTargetScore; in
        // every other mode it starts at 0.
        matchData.P1Score = ChallengeGameType.equals("zero") ? results.Challenge.ZeroTargetScore : 0;
        matchData.Round = round;
        matchData.Turn = 1;
        matchData.P1Info = this.challengeRun.ChPlayerInfo;

        gameState = matchData;
        loginedPlayer = matchData.P1Info.Id;

        // Orders events by round, then turn, then move, so the replay follows play order whatever
        // order the server sent.
        final Comparator cmp = new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compare((DPMatchPlayEventData) o1, (DPMatchPlayEventData) o2);
            }

            public int compare(DPMatchPlayEventData a, DPMatchPlayEventData b) {
                if (b.DrawPath.round == a.DrawPath.round && b.DrawPath.turn == a.DrawPath.turn) return (int) (a.DrawPath.move - b.DrawPath.move);
                else if (b.DrawPath.round == a.DrawPath.round) return (int) (a.DrawPath.turn - b.DrawPath.turn);
                else return (int) (a.DrawPath.round - b.DrawPath.round);
            }
        };

        sortedHistory = new ArrayList(Arrays.asList(this.gameViewModel.ChallengeRunner.History));
        Collections.sort(sortedHistory, cmp);

        prepareHeader();
        HandleLoad();

        // The first move is animated 400 ms after HandleLoad, which gives the board time to be
        // built.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                makeNextMove();
            }
        }, 400);
    }

    private void setViewModelDataForLiveMatch(DPChallengeReplay results){
        // A live snapshot with no current wall is ignored, so the screen waits for the next
        // DPChallengeReplayData.
        if(results.Runner.Wall == null){
            return;
        }

        round = (results.Challenge.RoomType.equals("l")?5:(results.Challenge.RoomType.equals("m")?4:3));

        this.gameViewModel.ChallengeRunner = results.Runner;
        this.gameViewModel.Challenge = results.Challenge;
        this.gameViewModel.MatchData = this.gameViewModel.ChallengeRunner.getMatchData(this.gameViewModel.Challenge);

        DPMatchData matchData = this.gameViewModel.MatchData;
        matchData.Wall = results.Runner.InitialWall;
        matchData.Round = round;
        matchData.Turn = 1;
        matchData.P1Info = this.challengeRun.ChPlayerInfo;

        gameState = matchData;
        loginedPlayer = matchData.P1Info.Id;

        // Fast-forwards the board over the moves the viewer may already see, before any animation
        // starts.
        setInitialState(results);

        prepareHeader();
        HandleLoad();

        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                makeNextMove();
            }
        }, 400);
    }

    private void setInitialState(DPChallengeReplay results){
        DPMatchHeader gs = this.gameViewModel.MatchData;

        // The catch-up below accumulates the score from zero.
        gs.P1Score = 0;
        gs.P2Score = 0;

        // A live run has a single round, so the move number alone gives play order.
        final Comparator cmp = new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compare((DPMatchPlayEventData) o1, (DPMatchPlayEventData) o2);
            }

            public int compare(DPMatchPlayEventData a, DPMatchPlayEventData b) {
                return (int) (a.DrawPath.move - b.DrawPath.move);
            }
        };

        sortedHistory = new ArrayList(Arrays.asList(results.Runner.History));

        Collections.sort(sortedHistory, cmp);
        lastHistoryIndex = 0;
        // Example: with moves 1 to 10 stored and MinMovesForObserved 6, moves 1 to 6 are applied
        // at once, lastHistoryIndex ends at 6, and makeNextMove animates move 7 onward.
        for (DPMatchPlayEventData i : (ArrayList<DPMatchPlayEventData>)sortedHistory) {
            if (i.DrawPath.move > results.MinMovesForObserved)
                break;
            processMoveWithPathBricks(i.DrawPath.bricks, i.Spawn.Bricks, true);
            gameViewModel.MatchData.P1Score += i.DrawPath.score;
            // Move is kept up to date so that isMoveAppropriate compares later live moves against
            // the last applied one.
            gameViewModel.MatchData.Move = i.Spawn.Move;

            lastHistoryIndex++;
        }
    }

    private void prepareHeader() {
        // Zero mode shows the target and the gap still left; with target 1000 and best 300 the
        // best-score box reads 700. Other modes show the best score as it is.
        if (ChallengeGameType.equals("zero")) {
            txtZeroCapScore.setText(DPHelper.formatNumberWithThousandsSeparator(gameViewModel.Challenge.ZeroTargetScore));
            txtBestScore.setText(DPHelper.formatNumberWithThousandsSeparator(gameViewModel.Challenge.ZeroTargetScore - gameViewModel.Challenge.BestScore));
        } else
            txtBestScore.setText(DPHelper.formatNumberWithThousandsSeparator(gameViewModel.Challenge.BestScore));

        // The text is set once at once so it is correct before the first timer tick, which comes
        // one second later.
        setTimerText(DPHelper.timeLeftTo(gameViewModel.Challenge.EndsAt));
        if (gameViewModel.Challenge.EndsAt > 0)
            startTimer();
    }

    /**
     * Swaps the base header for a max or zero challenge header and binds its text views;
     * txtZeroCapScore exists only in the zero layout, which is why prepareHeader reads it only in
     * zero mode.
     */
    private void setLayoutSettings(){
        if(challengeRun == null){
            finish();
            return;
        }

        View headerView = null;

        if(ChallengeGameType.equals("max")){
            headerView = getLayoutInflater().inflate(R.layout.layout_challenge_max_header, null);

            RelativeLayout relHeader = (RelativeLayout) headerView.findViewById(R.id.ch_header_rel);
            // Room "s" picks the small colour, "m" the medium colour, and any other room the large
            // colour.
            int colorId = challenge.RoomType.equals("s")?R.color.challenge_max_small_header:
                    challenge.RoomType.equals("m")?R.color.challenge_max_medium_header:R.color.challenge_max_large_header;
            relHeader.setBackgroundColor(getResources().getColor(colorId));
        }

        else if(ChallengeGameType.equals("zero")){
            headerView = getLayoutInflater().inflate(R.layout.layout_challenge_zero_header,null);
            txtZeroCapScore = (TextView)headerView.findViewById(R.id.capscore_txt);
        }

        headerVariantTxt = (TextView)headerView.findViewById(R.id.variantTxt);
        // Shows ten times the room's coin amount from Statics; 50 coins, for example, is shown as
        // 500 with separators.
        headerVariantTxt.setText(DPHelper.formatNumberWithThousandsSeparator(((Long) Statics.ChallengeRoomCoins.get(challenge.RoomType)) * 10L));
        txtTimer = (TextView)headerView.findViewById(R.id.txt_timer);
        txtTimer.setText("-");
        gameTypeHeader = (TextView)headerView.findViewById(R.id.gameType);
        gameTypeHeader.setText(getString(challenge.RoomType.equals("s")?R.string.challenge_s:challenge.RoomType.equals("m")?R.string.challenge_m:challenge.RoomType.equals("b")?R.string.challenge_b:R.string.challenge_l));

        // Unlike the other views, this name is looked up in the activity layout, not in the new
        // header.
        player2Name = (TextView)findViewById(R.id.player_name_txt_1);

        player2TotalScore = (TextView)headerView.findViewById(R.id.score_txt_2);
        txtBestScore = (TextView)headerView.findViewById(R.id.score_txt_1);

        TextView player1Name = (TextView)headerView.findViewById(R.id.myScoretxt);
        player1Name.setText(challengeRun.ChPlayerInfo.Name);

        player2Img = (ImageView)headerView.findViewById(R.id.player2Img);

        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) wholeGameHeader.getLayoutParams();
        // Pins the header to the top of its parent.
        p.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        wholeGameHeader.setBackgroundResource(0);
        wholeGameHeader.removeAllViews();
        // The old header content is removed first, so the chosen header is the only child.
        wholeGameHeader.addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * One step of the stored-history replay: takes the next event, draws it, and lets boomPath
     * apply it and call this method again, so the loop ends only when sortedHistory is used up.
     */
    private void makeNextMove(){
        if(lastHistoryIndex >= sortedHistory.size()){
            // The end popup shows only if this chain actually played moves and the run-over event
            // was stored while it ran.
            if(watchRunning && runOverEventProcessed)
                endPopup();
            watchRunning = false;
            return;
        }
        watchRunning = true;
        gameViewModel.NextMoveEvent = new DPNextMoveEvent();
        gameViewModel.NextMoveEvent.MatchId = matchId;
        gameViewModel.NextMoveEvent.EventData = ((DPMatchPlayEventData) sortedHistory.get(lastHistoryIndex));
        // Each replayed event is stamped with turn 1, the room's round count, and a move number
        // one ahead of the new index: from index 0 the index becomes 1 and Move becomes 2.
        gameViewModel.NextMoveEvent.EventData.Spawn.Turn = 1;
        gameViewModel.NextMoveEvent.EventData.Spawn.Round = round;
        gameViewModel.NextMoveEvent.EventData.Spawn.Move = ++lastHistoryIndex + 1;
        DrawWatchingPath(gameViewModel.NextMoveEvent.EventData, null, false);

        // The wait scales with the path: 5 bricks give 5 × 400 + 1400 = 3400 ms.
        boomPath(gameViewModel.NextMoveEvent.EventData.DrawPath.bricks.length * 400 + 1400);
    }

    /**
     * Applies the drawn move after the delay and advances to the next one; runnable1 is shared
     * with playWaitingList, so only one of the two chains has a step pending at any time.
     */
    public void boomPath(int delay) {
        if (runnable1 != null)
            getHandler().removeCallbacks(runnable1);

        runnable1 = new Runnable() {
            @Override
            public void run() {

                // While paused, boomNow is set and the step stops here, so no move is applied
                // during the pause.
                if (ChallengeWatchScreen.this.PauseWatching) {
                    ChallengeWatchScreen.this.boomNow = true;
                    return;
                }

                // If the path drawing is still behind, the step is posted again for the remaining
                // bricks: 5 bricks with 3 drawn wait 2 × 400 + 1000 = 1800 ms.
                if (lastBrickIndex < gameViewModel.NextMoveEvent.EventData.DrawPath.bricks.length) {
                    getHandler().postDelayed(runnable1, (gameViewModel.NextMoveEvent.EventData.DrawPath.bricks.length - lastBrickIndex) * 400 + 1000);
                    return;
                }

                handleNextMoveEvent(gameViewModel.NextMoveEvent);
                makeNextMove();
            }
        };

        getHandler().postDelayed(runnable1, delay);
    }

    @Override
    public void update(final String action, final Object... data) {
        // Notifications can come from other threads, so each one is handled in a runnable posted
        // to the handler; exceptions inside are caught and printed, so a bad event does not stop
        // the screen.
        super.update(action, data);

        getHandler().post(new Runnable() {
            @Override
            public void run() {

                try {
                    if (action.equals("DPChallengeReplayData")) {
                        DPChallengeReplay answer = (DPChallengeReplay) data[0];
                        setViewModelDataForLiveMatch(answer);
                    } else if (action.equals("DPGVMNextMoveNotification")) {
                        // While the stored replay runs, a fitting live move is appended so the
                        // makeNextMove loop reaches it; otherwise it goes to the waiting queue,
                        // which checks it again.
                        if(watchRunning && isMoveAppropriate(gameViewModel.ChallengeWatchNextMoveEvent)){
                            sortedHistory.add(gameViewModel.ChallengeWatchNextMoveEvent.EventData);
                        }
                        else {
                            gameViewModel.NextMoveEvent = gameViewModel.ChallengeWatchNextMoveEvent;
                            checkWaitingList(gameViewModel.NextMoveEvent);
                        }
                    } else if (action.equals("DPGVMChallengeRunOver")){
                        if(watchRunning && isMoveAppropriate(gameViewModel.ChallengeWatchNextMoveEvent)){
                            sortedHistory.add(gameViewModel.ChallengeWatchNextMoveEvent.EventData);
                            // Marks the run as over so that makeNextMove shows the end popup once
                            // the appended move has played.
                            runOverEventProcessed = true;
                        }
                        else {
                            gameViewModel.NextMoveEvent = gameViewModel.ChallengeWatchNextMoveEvent;
                            checkWaitingList(gameViewModel.NextMoveEvent);
                        }
                    } else if(action.equals("DPChallengeSubscribeError")){
                        // A payload that is not a JSONObject gets a general warning; a JSONObject
                        // carries the move limits used to build a more specific message.
                        if(data[0] == null || !(data[0] instanceof JSONObject)){
                            Message message = new Message();
                            message.Type = 4;
                            message.Header = getString(R.string.challenge_watch_err_header);
                            message.Text = getString(R.string.challenge_ranking_warning);
                            message.Button1Text = getString(R.string.alert_button_ok);

                            MessageUtility.getInstance().ShowPopupMessage(message, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MessageUtility.getInstance().ClosePopupMessagePane();
                                    finish();
                                }
                            });
                        }
                        else {
                            Message message = new Message();
                            message.Type = 4;
                            message.Header = getString(R.string.challenge_watch_err_header);

                            // The message compares the viewer's own challenge run with the watched
                            // run, using the two move limits and the challenge's move cap.
                            DPMyChallenge myChallenge = Statics.MyMatchesViewModel.GetChallenge(challenge.Id);

                            message.Text = Statics.GetChallengeLiveWatchMessage(ChallengeWatchScreen.this,
                                    ((JSONObject)data[0]).optString("min_moves_for_observed"),
                                    ((JSONObject)data[0]).optString("min_moves_for_observing"),
                                    myChallenge.ChallengeRun.MovesPlayed,
                                    challengeRun.MovesPlayed,
                                    (int)myChallenge.Challenge.MaxMoves);

                            message.Button1Text = getString(R.string.alert_button_ok);

                            MessageUtility.getInstance().ShowPopupMessage(message, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MessageUtility.getInstance().ClosePopupMessagePane();
                                    finish();
                                }
                            });
                        }
                    } else if(action.equals("DPChallengePlayerPlayed")){
                        // A played event can arrive before the replay data has filled the model,
                        // and it is dropped then.
                        if(gameViewModel == null || gameViewModel.Challenge == null || gameState == null)
                            return;
                        DPChallengeRun run = (DPChallengeRun)data[0];
                        gameViewModel.ChallengeRunner.MovesPlayed = run.MovesPlayed;
                        gameViewModel.Challenge.BestScore = run.ChallengeBestScore;
                        prepareHeader();
                    }
                }
                catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * An event fits when it is for this match and the watched player, is newer than the last
     * applied move or ends the run, and no run-over event has been taken yet.
     */
    private boolean isMoveAppropriate(DPNextMoveEvent moveEvent){
        if(moveEvent.MatchId.equals(matchId) &&
                gameViewModel.ChallengeRunner.ChPlayerInfo.Id.equals(moveEvent.PlayerId) &&
                (gameState.Move <  moveEvent.EventData.Spawn.Move || moveEvent.ChallengeRunOver) && !runOverEventProcessed)
            return true;
        return false;
    }

    /**
     * Queues a fitting event and starts playback if none is running; both paths return false. A
     * run-over event sets runOverEventProcessed, so no later event passes the check.
     */
    private boolean checkWaitingList(Object event){
        DPNextMoveEvent moveEvent = (DPNextMoveEvent)event;
        if(!isMoveAppropriate(moveEvent))
            return false;

        runOverEventProcessed = moveEvent.ChallengeRunOver;
        if(waitingMoveList == null)
            waitingMoveList = new ArrayList();

        waitingMoveList.add(event);

        if(waitingListStopped)
            playWaitingList();

        return false;
    }

    /**
     * Plays the head of the queue, then removes it and calls itself again, until the queue is
     * empty and waitingListStopped is set back to true.
     */
    private void playWaitingList(){
        if(waitingMoveList.size() <= 0){
            waitingListStopped = true;
            return;
        }

        final Object event = waitingMoveList.get(0);
        waitingListStopped = false;
        DPNextMoveEvent nextMoveEvent = (event instanceof DPNextMoveEvent? ((DPNextMoveEvent)event):null);

        DrawWatchingPath(nextMoveEvent == null ? null : nextMoveEvent.EventData, null, false);

        // Cancels any pending boomPath step, so the two chains never apply a move at the same
        // time.
        if(runnable1 != null)
            getHandler().removeCallbacks(runnable1);

        runnable1 = new Runnable() {
            @Override
            public void run() {
                if(event instanceof DPNextMoveEvent){
                    final DPNextMoveEvent nextMoveEvent = (DPNextMoveEvent)event;
                    handleNextMoveEvent((DPNextMoveEvent)event);

                    // A run-over event from the queue shows the end popup as soon as it has been
                    // applied.
                    if(nextMoveEvent.ChallengeRunOver)
                        endPopup();
                }

                synchronized (waitingMoveList){
                    waitingMoveList.remove(0);
                }
                playWaitingList();
            }
        };

        // The wait is 400 ms per brick plus 800 ms; 3 bricks give 2000 ms, and an event that is
        // not a DPNextMoveEvent waits only 800 ms.
        getHandler().postDelayed(runnable1, (nextMoveEvent == null ? 0 : nextMoveEvent.EventData.DrawPath.bricks.length) * 400 + 800);
    }

    private void endPopup(){
        Message message = new Message();
        message.Text = getString(R.string.challenge_watch_run_over_popup_header);
        message.Color = 1;
        message.Type = 1;

        MessageUtility.getInstance().ShowSlidingMessage(message);
    }

    /**
     * Stops and drops the timer; removing timerRunnable from the handler also drops a tick that
     * was posted but has not run yet.
     */
    private void killTimer(){
        timerStarted = false;
        if(this.gameTimer == null) return;

        this.gameTimer.cancel();
        this.gameTimer.purge();

        if(this.timerRunnable != null)
            getHandler().removeCallbacks(this.timerRunnable);
        this.gameTimer = null;
    }

    private void setTimerText(String text){
        txtTimer.setText(text);
    }

    private void startTimer(){
        // timerStarted stops prepareHeader, which runs again on every played event, from making a
        // second timer.
        if(timerStarted) return;
        killTimer();

        timerStarted = true;

        this.timerRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs on the handler thread, because the TimerTask below only posts it there.
                String timeLeft = DPHelper.timeLeftTo(gameViewModel.Challenge.EndsAt);
                setTimerText(timeLeft);

                // Once timeLeftTo returns an empty string, the ticks stop; timerStarted stays true
                // until killTimer.
                if(timeLeft.equals("")){
                    gameTimer.cancel();
                    gameTimer.purge();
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
        // The first tick is after one second, and then one comes every second on the Timer's own
        // thread.
        gameTimer.schedule(timerTask, 1000, 1000);
    }
}
