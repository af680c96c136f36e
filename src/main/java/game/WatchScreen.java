/*
 * Replays one recorded turn of a finished match. initialize reads the turn index, move history and
 * match header from the intent. It rebuilds scores and the board up to just before the watched
 * round and turn, then starts a timed chain. makeNextMove draws the next recorded path, and
 * boomPath waits until drawing has finished and pausing is off before applying the move and
 * calling makeNextMove again. lastHistoryIndex is the cursor into the sorted history that both
 * steps advance.
 */
package game;

import DataModel.DPMatchData;
import DataModel.DPMatchHeader;
import DataModel.DPMatchHistory;
import DataModel.DPMatchPlayEventData;
import DataModel.DPNextMoveEvent;
import DataModel.DPRoundScore;

import android.os.Bundle;
import android.view.View;

import com.ixvivex.drawpath.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class WatchScreen extends GameBase {
    private int index;
    private int round, turn;
    private DPMatchHistory history;
    private DPMatchHeader match;
    private ArrayList sortedHistory;
    private int lastHistoryIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleText.setText(getString(R.string.title_activity_replay));

        playButtonCurtain.setVisibility(View.VISIBLE);

        sendMoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On this screen the send button works as a pause control.
                PauseClicked(true);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        sendEvent(R.string.event_watch_screen_opened);
    }

    @Override
    public void initialize() {
        if (findViewById(R.id.hintsAndTips) != null) findViewById(R.id.hintsAndTips).setVisibility(View.GONE);

        // The plain constructor registers for no notifications, so match data here comes only from
        // the intent.
        gameViewModel = new GameViewModel();

        chatBtn.setVisibility(View.GONE);
        historyBtn.setVisibility(View.GONE);

        index = getIntent().getIntExtra("ROUND", 0);
        history = getIntent().getParcelableExtra("HISTORY");
        match = getIntent().getParcelableExtra("MATCH");

        // index counts turns from zero, two per round: index 5 gives round 3, turn 2, and index 0
        // gives round 1, turn 1.
        turn = (index % 2) + 1;
        round = index / 2 + 1;

        gameViewModel.MatchData = new DPMatchData(match);
        gameViewModel.MatchData.Wall = history.InitialWall;

        // Without round scores there is nothing to rebuild, so the screen closes.
        if (gameViewModel.MatchData.RoundScores == null) {
            finish();
            return;
        }

        setInitialState();
        HandleLoad();

        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                makeNextMove();
            }
        }, 400);
    }

    private void setInitialState() {
        gameViewModel.MatchData.P1Score = 0;
        gameViewModel.MatchData.P2Score = 0;
        // i counts the round-score entries that come before the watched round and turn.
        int i = 0;
        if (gameViewModel.MatchData.RoundScores != null && gameViewModel.MatchData.RoundScores.length > 0) {
            for (DPRoundScore score : gameViewModel.MatchData.RoundScores) {
                // A null entry ends the scan early, and it is not counted.
                if (score == null) break;
                if (score.Round == round && score.Turn == turn) {
                    gameViewModel.MatchData.Round = round;
                    gameViewModel.MatchData.Turn = score.Turn;
                    gameViewModel.MatchData.Move = 1;
                    break;
                }
                else {
                    // Turn 1 scores go to P1 and turn 2 scores to P2. With entries (round 1, turn
                    // 1, 10), (1, 2, 20), (2, 1, 5) and round 2 turn 1 watched, P1Score is 10,
                    // P2Score is 20 and i is 2.
                    gameViewModel.MatchData.P1Score += (score.Turn == 1 ? score.Score : 0);
                    gameViewModel.MatchData.P2Score += (score.Turn == 2 ? score.Score : 0);
                }
                i += 1;
            }
            // Keeps only the earlier entries, dropping the watched turn and every later one. If no
            // entry matches, all entries up to the first null are kept.
            gameViewModel.MatchData.RoundScores = Arrays.copyOf(gameViewModel.MatchData.RoundScores, i);

            // Orders moves by round, then turn, then move number.
            Comparator comparator = new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compare((DPMatchPlayEventData) lhs, (DPMatchPlayEventData) rhs);
                }

                public int compare(DPMatchPlayEventData lhs, DPMatchPlayEventData rhs) {
                    // Returns a negative value when lhs comes earlier, which gives ascending
                    // order.
                    return rhs.DrawPath.round == lhs.DrawPath.round ? (rhs.DrawPath.turn == lhs.DrawPath.turn ? (int) (lhs.DrawPath.move - rhs.DrawPath.move) : (int) (lhs.DrawPath.turn - rhs.DrawPath.turn)) : (int) (lhs.DrawPath.round - rhs.DrawPath.round);
                }
            };

            if (history != null && history.History != null) {
                sortedHistory = new ArrayList(Arrays.asList(history.History));
                Collections.sort(sortedHistory, comparator);
                // The replay below runs after gameState is pointed at the same match data object.
                gameState = gameViewModel.MatchData;

                lastHistoryIndex = 0;

                // Replay every move before the watched round and turn.
                for (Object item : sortedHistory) {
                    DPMatchPlayEventData event = (DPMatchPlayEventData)item;
                    // Stops at the first move of the watched turn, so lastHistoryIndex ends
                    // pointing at it, or at the list size if the turn has no moves.
                    if (event.DrawPath.round == round && event.DrawPath.turn == turn) break;
                    processMoveWithPathBricks(event.DrawPath.bricks, event.Spawn.Bricks, true);
                    lastHistoryIndex += 1;
                }
            }
        }
    }

    private void makeNextMove() {
        // Ends the chain once the history is used up or was never loaded.
        if (sortedHistory == null || lastHistoryIndex >= sortedHistory.size()) {
            return;
        }

        gameViewModel.NextMoveEvent = new DPNextMoveEvent();
        gameViewModel.NextMoveEvent.MatchId = matchId;
        gameViewModel.NextMoveEvent.EventData = (DPMatchPlayEventData)sortedHistory.get(lastHistoryIndex);
        // Spawn.Turn is overwritten with the watched turn on the stored history object itself.
        gameViewModel.NextMoveEvent.EventData.Spawn.Turn = turn;

        lastHistoryIndex += 1;

        // A move outside the watched turn is consumed without being shown and schedules nothing,
        // so playback stops there.
        if (gameViewModel.NextMoveEvent.EventData.DrawPath.round == round && gameViewModel.NextMoveEvent.EventData.DrawPath.turn == turn) {
            DrawWatchingPath(gameViewModel.NextMoveEvent.EventData, null, false);
            // The delay is 800 ms plus 400 ms per brick, so 3 bricks wait 2000 ms.
            boomPath(800 + (400 * gameViewModel.NextMoveEvent.EventData.DrawPath.bricks.length));
        }
    }

    public void boomPath(int delay) {
        // Cancels any pending check, so only one is scheduled at a time.
        if (runnable1 != null) getHandler().removeCallbacks(runnable1);

        runnable1 = new Runnable() {
            @Override
            public void run() {
                if (PauseWatching) {
                    // While paused the move is not applied, and boomNow records that it is due.
                    boomNow = true;
                }
                else if (lastBrickIndex < gameViewModel.NextMoveEvent.EventData.DrawPath.bricks.length) {
                    // Path is still being drawn; check again once the remaining bricks are done.
                    getHandler().postDelayed(runnable1, 1000 + ((gameViewModel.NextMoveEvent.EventData.DrawPath.bricks.length - lastBrickIndex) * 400));
                }
                else {
                    // Applies the move only after every brick is drawn, then fetches the next one,
                    // which repeats the draw-and-wait cycle. While drawing is still under way, 5
                    // bricks with lastBrickIndex 2 are rechecked after 1000 + 3 × 400 = 2200 ms.
                    DPNextMoveEvent event = gameViewModel.NextMoveEvent;
                    handleNextMoveEvent(event);
                    makeNextMove();
                }
            }
        };
        getHandler().postDelayed(runnable1, delay);
    }
}
