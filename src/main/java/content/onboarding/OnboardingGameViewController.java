/*
 * Runs a scripted two-step tutorial match on a fixed 8x8 board, reusing the GameBase game screen.
 * initialize builds the view model, subscribes to the reload and next-move notifications, loads
 * the board in startGame and picks the first bricks the user must trace in setActiveBricks. Each
 * step replays a demo path until the user touches a brick; after that only the scripted bricks are
 * accepted, in order, with the next one pulsing, and a complete path unlocks a pulsing send
 * button. Sending builds a next-move event with scripted spawned bricks, advances currentStep and
 * broadcasts it. update then applies the move and sets up the next step, and after the second step
 * the final onboarding screen opens.
 */
package content.onboarding;

import DataModel.BoardModel;
import DataModel.DPBrick;
import DataModel.DPDrawpathCommand;
import DataModel.DPMatchData;
import DataModel.DPMatchPlayEventData;
import DataModel.DPNextMoveEvent;
import DataModel.DPPlayerInfo;
import DataModel.DPSpawnBricksEvent;

import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import drawpath.DPPreferences;
import drawpath.GameAnalyticsManager;
import drawpath.Statics;

import game.DPBrickView;
import game.GameBase;
import game.GameViewModel;

import observer.DPSubscription;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnboardingGameViewController extends GameBase {

    /**
     * Tutorial step index: 0 and 1 are playable steps that select the ACTIVE_BRICKS and
     * SPAWN_BRICKS entries, and it reaches 2 after the second send, which ends the tutorial in
     * setActiveBricks.
     */
    private int currentStep = 0;

    private TextView textView;
    ImageView balloonImg;
    ImageView filImg;

    View viewCurtain;
    /**
     * False while the demo path replays and true once the user has touched a brick in the current
     * step; the demo loop, the brick pulsing and the send-button unlock all check it.
     */
    boolean clearPathFlag;

    Animation scaleAnimation;

    /**
     * Scripted path for the current step, in the order the user must touch it; processHitAtBrick
     * compares each hit with the entry at index pathBricks.size().
     */
    DPBrick[] activeBricks;

    @Override
    public void initialize() {
        // The hints view may be absent from the layout, so the lookup is null-checked before
        // hiding it.
        if(findViewById(R.id.hintsAndTips) != null)
            findViewById(R.id.hintsAndTips).setVisibility(View.GONE);

        // Only the next-turn notification name goes to the view model; reload and next-move
        // notifications are subscribed separately below and handled in update.
        gameViewModel = new GameViewModel(this,
                new String[]{"DPNextTurnNotification"});


        DPSubscription.getInstance().addObserver(
                "DPGVMReloadGameNotification", this);

        DPSubscription.getInstance().addObserver(
                "DPGVMNextMoveNotification", this);

        initSendButtonAnimation();

        viewCurtain = findViewById(R.id.transparentCurtain);

        TextView skipTutorial = (TextView) findViewById(R.id.skipTutorial);
        skipTutorial.setVisibility(View.VISIBLE);
        // The screen starts locked, with the curtain shown and the send button disabled, until the
        // user completes the scripted path.
        viewCurtain.setVisibility(View.VISIBLE);
        sendMoveButton.setEnabled(false);
        skipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The skipped step is reported as "step04" while currentStep is 0 and as "step05"
                // from step 1 on.
                String stepName = "step0" + ((currentStep < 1 ? 4 : 5));
                GameAnalyticsManager.TrackDesignEventForCategory("tutorial", stepName, "skip");
                // KEY_HOW_TO is written only on this skip path; the completion branch in
                // setActiveBricks does not write it.
                DPPreferences.getInstance(OnboardingGameViewController.this).set("KEY_HOW_TO", 1);
                goToMatchesScreen();
                finish();
            }
        });

        sendMoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Per-step flags go back to false so the next step's demo loop and first-touch
                    // pulse can start again.
                    clearPathFlag = false;
                    scaleAnimation.cancel();
                    scaleAnimation.reset();
                    sendMoveButton.clearAnimation();
                    playButtonIcon.clearAnimation();
                    processHitCalled = false;
                    clearAlphaAnimation();
                    sendMoveButton.setEnabled(false);
                    viewCurtain.setVisibility(View.VISIBLE);

                    // The spawn data is read before currentStep is incremented, so the first send
                    // uses SPAWN_BRICKS[0] and the second uses SPAWN_BRICKS[1].
                    DPSpawnBricksEvent spawnEvent = new DPSpawnBricksEvent(
                            new JSONObject(BoardModel.SPAWN_BRICKS[currentStep]));

                    // Incremented before the broadcast, so setActiveBricks (run from update) loads
                    // the next step's bricks, or ends the tutorial once the value reaches 2.
                    currentStep ++;

                    // Each path brick's position, color and bonus go into a new DPBrick, so the
                    // command holds its own brick objects rather than those in pathBricks.
                    DPBrick[] copiedBricks = new DPBrick[pathBricks.size()];
                    int i = 0;
                    for (DPBrick brick : pathBricks) {
                        DPBrick newBrick = new DPBrick(brick.i, brick.j);
                        newBrick.color = brick.color;
                        newBrick.bonus = brick.bonus;
                        copiedBricks[i] = newBrick;
                        i++;
                    }

                    DPDrawpathCommand drawCommand = new DPDrawpathCommand();
                    drawCommand.round = gameState.Round;
                    drawCommand.turn = gameState.Turn;
                    drawCommand.move = gameState.Move;
                    drawCommand.score = pathScore;
                    drawCommand.bricks = copiedBricks;

                    DPMatchPlayEventData eventData = new DPMatchPlayEventData();
                    eventData.DrawPath = drawCommand;
                    eventData.Spawn = spawnEvent;

                    spawnEvent.Round = gameState.Round;
                    // The spawned bricks are stamped with the following move number and the
                    // current round and turn.
                    spawnEvent.Move = gameState.Move + 1;
                    spawnEvent.Turn = gameState.Turn;

                    // Every spawned brick starts under a curtain.
                    for (int j = 0; j < spawnEvent.Bricks.length; j ++) {
                        spawnEvent.Bricks[j].hasCurtain = true;
                    }

                    DPNextMoveEvent nextMoveEvent = new DPNextMoveEvent();
                    nextMoveEvent.EventData = eventData;
                    nextMoveEvent.MatchId = matchId;

                    gameViewModel.NextMoveEvent = nextMoveEvent;

                    // The analytics string receives the already incremented step: 1 after the
                    // first send, 2 after the second.
                    sendEvent(getString(R.string.event_onboarding_user_played_moves, currentStep));

                    // update receives this notification and posts handleNextMoveEvent followed by
                    // setActiveBricks to the handler.
                    broadcastMessage("DPGVMNextMoveNotification");
                    toggleSendMoveCountAnimation(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        balloonImg = (ImageView) findViewById(R.id.imgTextBalloon);
        balloonImg.setVisibility(View.VISIBLE);
        textView = (TextView) findViewById(R.id.balloonText);
        textView.setVisibility(View.VISIBLE);
        filImg = (ImageView) findViewById(R.id.imgFil);
        filImg.setVisibility(View.VISIBLE);

        // startGame broadcasts the reload notification, whose handling in update is posted to the
        // handler; the curtain refresh there uses whatever activeBricks holds when the posted
        // runnable runs.
        startGame();

        setActiveBricks();
    }

    private void startGame() {
        DPMatchData matchData = null;
        // Each wall entry gives row i and column j in 0 to 7, a color and a bonus flag, with
        // new_color 0 everywhere.
        try {
            // Fixed tutorial board
            matchData = new DPMatchData(
                    new JSONObject(
                            "{\"wall\":[{\"color\":2,\"new_color\":0,\"bonus\":0,\"i\":0,\"j\":0},{\"color\":4,\"new_color\":0,\"bonus\":0,\"i\":0,\"j\":1},{\"color\":5,\"new_color\":0,\"bonus\":1,\"i\":0,\"j\":2},{\"color\":3,\"new_color\":0,\"bonus\":0,\"i\":0,\"j\":3},{\"color\":3,\"new_color\":0,\"bonus\":0,\"i\":0,\"j\":4},{\"color\":4,\"new_color\":0,\"bonus\":0,\"i\":0,\"j\":5},{\"color\":2,\"new_color\":0,\"bonus\":0,\"i\":0,\"j\":6},{\"color\":2,\"new_color\":0,\"bonus\":0,\"i\":0,\"j\":7},{\"color\":4,\"new_color\":0,\"bonus\":0,\"i\":1,\"j\":0},{\"color\":4,\"new_color\":0,\"bonus\":1,\"i\":1,\"j\":1},{\"color\":1,\"new_color\":0,\"bonus\":0,\"i\":1,\"j\":2},{\"color\":1,\"new_color\":0,\"bonus\":0,\"i\":1,\"j\":3},{\"color\":1,\"new_color\":0,\"bonus\":0,\"i\":1,\"j\":4},{\"color\":3,\"new_color\":0,\"bonus\":0,\"i\":1,\"j\":5},{\"color\":4,\"new_color\":0,\"bonus\":0,\"i\":1,\"j\":6},{\"color\":1,\"new_color\":0,\"bonus\":0,\"i\":1,\"j\":7},{\"color\":5,\"new_color\":0,\"bonus\":0,\"i\":2,\"j\":0},{\"color\":2,\"new_color\":0,\"bonus\":0,\"i\":2,\"j\":1},{\"color\":3,\"new_color\":0,\"bonus\":0,\"i\":2,\"j\":2},{\"color\":4,\"new_color\":0,\"bonus\":0,\"i\":2,\"j\":3},{\"color\":1,\"new_color\":0,\"bonus\":0,\"i\":2,\"j\":4},{\"color\":1,\"new_color\":0,\"bonus\":0,\"i\":2,\"j\":5},{\"color\":5,\"new_color\":0,\"bonus\":0,\"i\":2,\"j\":6},{\"color\":5,\"new_color\":0,\"bonus\":0,\"i\":2,\"j\":7},{\"color\":4,\"new_color\":0,\"bonus\":0,\"i\":3,\"j\":0},{\"color\":5,\"new_color\":0,\"bonus\":0,\"i\":3,\"j\":1},{\"color\":2,\"new_color\":0,\"bonus\":0,\"i\":3,\"j\":2},{\"color\":2,\"new_color\":0,\"bonus\":0,\"i\":3,\"j\":3},{\"color\":1,\"new_color\":0,\"bonus\":0,\"i\":3,\"j\":4},{\"color\":1,\"new_color\":0,\"bonus\":0,\"i\":3,\"j\":5},{\"color\":1,\"new_color\":0,\"bonus\":0,\"i\":3,\"j\":6},{\"color\":1,\"new_color\":0,\"bonus\":0,\"i\":3,\"j\":7},{\"color\":5,\"new_color\":0,\"bonus\":0,\"i\":4,\"j\":0},{\"color\":5,\"new_color\":0,\"bonus\":0,\"i\":4,\"j\":1},{\"color\":2,\"new_color\":0,\"bonus\":0,\"i\":4,\"j\":2},{\"color\":5,\"new_color\":0,\"bonus\":0,\"i\":4,\"j\":3},{\"color\":5,\"new_color\":0,\"bonus\":0,\"i\":4,\"j\":4},{\"color\":3,\"new_color\":0,\"bonus\":0,\"i\":4,\"j\":5},{\"color\":5,\"new_color\":0,\"bonus\":0,\"i\":4,\"j\":6},{\"color\":3,\"new_color\":0,\"bonus\":1,\"i\":4,\"j\":7},{\"color\":2,\"new_color\":0,\"bonus\":0,\"i\":5,\"j\":0},{\"color\":4,\"new_color\":0,\"bonus\":0,\"i\":5,\"j\":1},{\"color\":5,\"new_color\":0,\"bonus\":0,\"i\":5,\"j\":2},{\"color\":3,\"new_color\":0,\"bonus\":0,\"i\":5,\"j\":3},{\"color\":3,\"new_color\":0,\"bonus\":0,\"i\":5,\"j\":4},{\"color\":1,\"new_color\":0,\"bonus\":0,\"i\":5,\"j\":5},{\"color\":3,\"new_color\":0,\"bonus\":0,\"i\":5,\"j\":6},{\"color\":4,\"new_color\":0,\"bonus\":0,\"i\":5,\"j\":7},{\"color\":3,\"new_color\":0,\"bonus\":0,\"i\":6,\"j\":0},{\"color\":5,\"new_color\":0,\"bonus\":0,\"i\":6,\"j\":1},{\"color\":1,\"new_color\":0,\"bonus\":0,\"i\":6,\"j\":2},{\"color\":1,\"new_color\":0,\"bonus\":0,\"i\":6,\"j\":3},{\"color\":1,\"new_color\":0,\"bonus\":0,\"i\":6,\"j\":4},{\"color\":4,\"new_color\":0,\"bonus\":0,\"i\":6,\"j\":5},{\"color\":2,\"new_color\":0,\"bonus\":0,\"i\":6,\"j\":6},{\"color\":1,\"new_color\":0,\"bonus\":0,\"i\":6,\"j\":7},{\"color\":1,\"new_color\":0,\"bonus\":1,\"i\":7,\"j\":0},{\"color\":1,\"new_color\":0,\"bonus\":0,\"i\":7,\"j\":1},{\"color\":3,\"new_color\":0,\"bonus\":0,\"i\":7,\"j\":2},{\"color\":1,\"new_color\":0,\"bonus\":0,\"i\":7,\"j\":3},{\"color\":1,\"new_color\":0,\"bonus\":0,\"i\":7,\"j\":4},{\"color\":4,\"new_color\":0,\"bonus\":0,\"i\":7,\"j\":5},{\"color\":4,\"new_color\":0,\"bonus\":0,\"i\":7,\"j\":6},{\"color\":2,\"new_color\":0,\"bonus\":1,\"i\":7,\"j\":7}]}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // p2 is a fixed opponent with id "0"; p1 is the stored profile or, when there is none, a
        // local placeholder with id "1".
        DPPlayerInfo p2 = new DPPlayerInfo();
        p2.Id = "0";
        p2.AvatarUrl = null;
        p2.Name = getString(R.string.ixvivex);
        DPPlayerInfo p1 = Statics.MyProfileViewModel.mDPPlayerInfo;
        if (p1 == null) {
            p1 = new DPPlayerInfo();
            p1.Id = "1";
            p1.AvatarUrl = null;
            p1.Name = getString(R.string.you);
            p1.MaxVariant = 100;
        }
        loginedPlayer = p1.Id;

        // Only Wall and RoundScores come from the parsed JSON; the id, players, counters, variant
        // and status are set directly.
        gameViewModel.MatchData = new DPMatchData();
        gameViewModel.MatchData.Id = "0";
        gameViewModel.MatchData.Wall = matchData.Wall;
        gameViewModel.MatchData.P1Info = p1;
        gameViewModel.MatchData.P2Info = p2;
        gameViewModel.MatchData.RoundScores = matchData.RoundScores;
        gameViewModel.MatchData.Round = 1L;
        gameViewModel.MatchData.Turn = 1;
        gameViewModel.MatchData.Move = 9L;
        gameViewModel.MatchData.Variant = Statics.ConfigParams.Configs.OpeningCoinReward;
        gameViewModel.MatchData.Status = "inplay";

        sendEvent(R.string.event_onboarding_user_started_playing);
        // Handled in update, which calls HandleLoad and then refreshes the brick curtains.
        broadcastMessage("DPGVMReloadGameNotification");
    }

    @Override
    public void processHitAtBrick(DPBrick brick, boolean overlaps) {
        // On the first hit of a step, the pending demo replay is cancelled and the watched path is
        // stopped and cleared, so the user's path starts empty; clearPathFlag then blocks this
        // branch for the rest of the step.
        if (!clearPathFlag) {
            if (animationRunnable != null) {
                getHandler().removeCallbacks(animationRunnable);
            }

            StopWatchingPath();

            clearPath();
        }

        clearPathFlag = true;
        // processHitCalled lets the first pulse start only once per step; it is reset when the
        // move is sent.
        if (pathBricks.size() == 0 && !processHitCalled) {
            processHitCalled = true;
            alphaAnimateBrick();
        }

        // Hits after the path already has as many bricks as the script are ignored.
        if (pathBricks.size() >= activeBricks.length) {
            return;
        }

        // Only the expected next brick is passed to GameBase: with 2 bricks in the path, only a
        // brick equal to activeBricks[2] gets through and any other hit is dropped.
        if (!brick.equals(activeBricks[pathBricks.size()])) {
            return;
        }

        super.processHitAtBrick(brick, overlaps);
    }

    /**
     * Kept in a field so the replay runnable can pass the same listener back to DrawWatchingPath,
     * which makes the demo repeat.
     */
    private Animation.AnimationListener drawingListener;
    private boolean processHitCalled;
    /**
     * The pending delayed replay, kept so processHitAtBrick can remove it from the handler on the
     * first touch.
     */
    private Runnable animationRunnable;

    /**
     * Plays copies of activeBricks as a watched path; after each drawing ends, and while
     * clearPathFlag stays false, the same path is redrawn 300 ms later, giving a looping demo that
     * stops once the user touches a brick.
     */
    private void showNextMove() {
        DPBrick[] copiedBricks = new DPBrick[activeBricks.length];

        int index = 0;
        for (DPBrick brick : activeBricks) {
            DPBrick newBrick = new DPBrick(brick.i, brick.j);
            newBrick.color = brick.color;
            newBrick.bonus = brick.bonus;
            copiedBricks[index] = newBrick;
            index++;
        }

        DPDrawpathCommand drawCommand = new DPDrawpathCommand();
        drawCommand.bricks = copiedBricks;

        final DPMatchPlayEventData eventData = new DPMatchPlayEventData();
        eventData.DrawPath = drawCommand;

        final DPNextMoveEvent nextMoveEvent = new DPNextMoveEvent();
        nextMoveEvent.EventData = eventData;

        drawingListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (!clearPathFlag) {
                    animationRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                clearPath();

                                for (int i = 0; i < wallView.BrickViews.size(); i++) {

                                    DPBrick brick = ((DPBrickView) wallView.BrickViews.get(i)).GetBrick();
                                    // Bricks recolored by the previous replay (new_color not 0)
                                    // are reset to 0 and reverted, so each loop starts from the
                                    // original colors.
                                    if (brick != null && brick.new_color != 0) {
                                        brick.new_color = 0;
                                        wallView.RevertToOriginalColorOfTheBrick(brick, false);
                                    }
                                }

                                ClearHand();
                                DrawWatchingPath(nextMoveEvent.EventData, drawingListener, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    getHandler().postDelayed(animationRunnable, 300);
                }
            }
        };

        DrawWatchingPath(nextMoveEvent.EventData, drawingListener, true);

    }

    @Override
    public void pathChanged(boolean offRange) {
        super.pathChanged(offRange);


        // The send button unlocks only when the path length equals the scripted length and the
        // path was drawn by the user, not by the demo.
        if (pathBricks.size() == activeBricks.length && clearPathFlag) {

            playButtonCurtain.setVisibility(View.GONE);
            sendMoveButton.setEnabled(true);
            scaleAnimation.start();
            sendMoveButton.startAnimation(scaleAnimation);
            playButtonIcon.startAnimation(scaleAnimation);
        }

        // Runs on every path change, moving the pulse to the next brick to touch.
        alphaAnimateBrick();
    }

    /**
     * Pulses the next brick to touch and stops the pulse on the last one touched; during the demo
     * it does nothing. Example: with 2 of 4 bricks traced, activeBricks[2] pulses and
     * activeBricks[1] is cleared.
     */
    private void alphaAnimateBrick() {
        if (!clearPathFlag) {
            return;
        }

        if (pathBricks.size() < activeBricks.length) {
            // Pulse the next brick the user has to touch
            final DPBrickView brickView =
                    (DPBrickView) wallView.BrickViews.get(activeBricks[pathBricks.size()].index.RowIndex());
            // If the brick view is still running its own animation, the pulse is deferred to that
            // animation's end through expandAnimationListener.
            if(brickView.isAnimationRunning) {
                brickView.expandAnimationListener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Animation animation1 = new AlphaAnimation(0.35f, 1.0f);
                        animation1.setDuration(200);
                        animation1.setRepeatCount(Animation.INFINITE);
                        brickView.startAnimation(animation1);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                };
            }
            else {
                // Fades from 0.35 to full alpha over 200 ms and repeats until the view's animation
                // is cleared.
                Animation animation = new AlphaAnimation(0.35f, 1.0f);
                animation.setDuration(200);
                animation.setRepeatCount(Animation.INFINITE);
                brickView.startAnimation(animation);
            }
        }

        clearAlphaAnimation();
    }

    private void clearAlphaAnimation() {
        // Relies on the path matching activeBricks in order, which processHitAtBrick enforces, so
        // activeBricks[size - 1] is the brick last touched.
        if (pathBricks.size() > 0) {
            DPBrick lastBrick = activeBricks[pathBricks.size() - 1];
            DPBrickView brickView =
                    (DPBrickView) wallView.BrickViews.get(lastBrick.index.RowIndex());
            brickView.clearAnimation();
        }
    }

    private void initSendButtonAnimation() {
        // The same pulse animation is started on both the send button and its icon in pathChanged.
        scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.pulse_anim);
    }

    private void setActiveBricks() {
        // Steps 0 and 1 read their bricks from ACTIVE_BRICKS; any higher step ends the tutorial.
        if (currentStep < 2) {
            try {
                JSONArray activeBrickArray = new JSONArray(BoardModel.ACTIVE_BRICKS[currentStep]);
                // An empty array leaves activeBricks holding the previous step's bricks.
                if (activeBrickArray.length() > 0) {
                    activeBricks = new DPBrick[activeBrickArray.length()];
                    for (int i = 0; i < activeBrickArray.length(); i++) {
                        activeBricks[i] = new DPBrick(activeBrickArray.getJSONObject(i));
                    }
                }

                wallView.refreshBrickCurtains(activeBricks);
            } catch (Exception e) {
            }

            setTutorialUI();
        }
        else {
            // Passing null removes all brick curtains.
            wallView.refreshBrickCurtains(null);
            GameAnalyticsManager.TrackDesignEventForCategory("tutorial", "step05", "complete");
            closeHint();
            // After a 1000 ms delay the final onboarding screen opens and this activity finishes.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    Intent intent = new Intent(OnboardingGameViewController.this, OnboardingFinalViewController.class);
                    startActivity(intent);
                    finish();
                }
            }, 1000);
        }

    }

    private void setTutorialUI() {
        changeMessage();
        showNextMove();

        // Set after showNextMove starts the demo; the demo's end listener reads it, so the loop
        // keeps running until the first touch.
        clearPathFlag = false;
    }

    private void changeMessage() {
        // For any step other than 0 or 1, text stays 0 and the check below leaves the balloon text
        // unchanged.
        int text = 0;
        switch (currentStep) {
        case 0:
            // Step 0 starts "step04"; step 1 completes "step04" and starts "step05", whose
            // completion is logged in setActiveBricks.
            GameAnalyticsManager.TrackDesignEventForCategory("tutorial", "step04", "start");
            text = R.string.onboarding_balloon_text_1;
            break;
        case 1:
            GameAnalyticsManager.TrackDesignEventForCategory("tutorial", "step04", "complete");
            GameAnalyticsManager.TrackDesignEventForCategory("tutorial", "step05", "start");
            text = R.string.onboarding_balloon_text_3;
            break;
        default:
            break;
        }

        if (text > 0) {
            textView.setText(getString(text));
        }
    }

    private void closeHint() {
        balloonImg.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        filImg.setVisibility(View.GONE);
    }

    private void broadcastMessage(String message) {
        DPSubscription.getInstance().notifyObservers(message);
    }

    @Override
    public void update(final String action, Object... args) {
        super.update(action, args);

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (action.equals("DPGVMReloadGameNotification")) {
                        HandleLoad();

                        wallView.refreshBrickCurtains(activeBricks);
                    } else if (action.equals("DPGVMNextMoveNotification")) {
                        // The move is applied before setActiveBricks refreshes the curtains and
                        // starts the next demo.
                        handleNextMoveEvent(gameViewModel.NextMoveEvent);
                        setActiveBricks();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // onBackPressed is not allowed in tutorial.
    }
}
