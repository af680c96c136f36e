/*
 * Runs one player's solo challenge run on the board inherited from GameBase. It reads the game
 * type ("max" or "zero"), the room code and the challenge id from the launching Intent, builds a
 * header for that type, and sends each drawn path to the server through challengePlay. Server
 * events reach update, which posts them to the activity's handler and dispatches them by action
 * name. The reload event fills the header and may show a tip, move events advance the board, and
 * challenge-wide events refresh the best score or end time, or stop play. onResume subscribes and
 * requests the run data, onPause unsubscribes, and onDestroy disconnects and stops the one-second
 * countdown timer.
 */
package content.challenge;

import Api.DPWSApi;

import DataModel.DPBrick;
import DataModel.DPChallengeOver;
import DataModel.DPChallengeRun;
import DataModel.DPDrawpathCommand;
import DataModel.DPNextMoveEvent;
import DataModel.Message;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import content.community.CommunityProfileViewController;

import drawpath.DPHelper;
import drawpath.MessageUtility;
import drawpath.Statics;

import game.GameBase;
import game.GameViewModel;

import java.util.Timer;
import java.util.TimerTask;

import observer.DPSubscription;

public class ChallengeGameViewController extends GameBase {
    /**
     * Room code compared against "s", "m", "l" and "b" to pick header colour, title and tip
     * numbers; also the key into Statics.ChallengeRoomCoins for the buy-in.
     */
    private String challengeRoomType;
    /**
     * Challenge id from the Intent, reused as matchId, as the filter for DPChallengeEndsAt and
     * DPChallengeOver events, and for loading run data and disconnecting.
     */
    private String challlengeId;
    /**
     * Lets startTimer run only once while a countdown is active; killTimer clears it.
     */
    private boolean timerStarted;
    private Timer gameTimer;
    private Runnable timerRunnable;


    /**
     * Set in onPause so that onResume adds the profile-changed subscription only after the
     * activity has been paused at least once.
     */
    private boolean paused = false;
    private TextView txtTimer, headerVariantTxt, gameTypeHeader, txtZeroCapScore, txtBestScore;
    /**
     * Keeps the tip popup to at most one showing per activity instance.
     */
    boolean isTipPopUpShown = false;
    boolean isActiveChallenge = false;
    /**
     * Keeps the "active challenge" sliding alert to one showing even though onResume runs on every
     * return.
     */
    boolean isActiveAlertShown = false;
    boolean onboardHintsShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads shared statics when the room coin table is still null, since setLayoutSettings
        // reads ChallengeRoomCoins during initialize.
        if (Statics.ChallengeRoomCoins == null) {
            Statics.initialize(this);
        }
    }

    @Override
    public void initialize() {
        // GAME_TYPE must be "max" or "zero", otherwise setLayoutSettings finishes the activity;
        // ACTIVE is checked only for presence, not value.
        this.ChallengeGameType = getIntent().getStringExtra("GAME_TYPE");
        this.challengeRoomType = getIntent().getStringExtra("ROOM_TYPE");
        this.challlengeId = getIntent().getStringExtra("CHALLENGE_ID");
        this.isActiveChallenge = getIntent().hasExtra("ACTIVE");
        // The challenge id doubles as the match id, so sendMove and GameBase's event checks work
        // against this challenge.
        this.matchId = this.challlengeId;

        showHintsAndTips("challengegame");

        // The view model listens for these server event names for the run: load, next move and run
        // over.
        gameViewModel = new GameViewModel(getApplicationContext(),
                new String[]{
                        "DPLoadChallengeRunData",
                        "DPChallengeNextMoveNotification",
                        "DPChallengeRunOver",
                });

        sendMoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // buttonPressed debounces taps; every early exit below resets it so a later tap
                // works, while the path that calls sendMove leaves it set.
                if (buttonPressed) {
                    return;
                }
                buttonPressed = true;

                if (gameState == null) {
                    buttonPressed = false;
                    return;
                }

                // Only the player whose turn it is may send: turn 1 requires the local id to equal
                // P1Info's id, turn 2 requires P2Info's id.
                if (gameState.Turn == 1 && !gameState.P1Info.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id)) {
                    buttonPressed = false;
                    return;
                } else if (gameState.Turn == 2 && !gameState.P2Info.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id)) {
                    buttonPressed = false;
                    return;
                }

                // In zero mode the score counts down, so a path that would push it below zero
                // needs confirmation; e.g. P1Score 40 and pathScore 55 give -15 and show the
                // warning, where the button tagged "1" sends anyway and any other tag cancels.
                if (ChallengeGameType.equals("zero") && (gameState.P1Score - pathScore < 0)) {
                    Message errorMsg = new Message();
                    errorMsg.Type = 3;
                    errorMsg.Text = getString(R.string.challenge_under_zero_warning_text);
                    errorMsg.Header = getString(R.string.challenge_under_zero_warning_header);
                    errorMsg.Button1Text = getString(R.string.alert_button_play);
                    errorMsg.Button2Text = getString(R.string.alert_button_cancel);
                    errorMsg.DisableClose = true;

                    MessageUtility.getInstance().ShowPopupMessage(errorMsg, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String clikedButton = (String) v.getTag();
                            if (clikedButton.equals("1")) {
                                sendMove();
                            } else {
                                buttonPressed = false;
                            }
                            MessageUtility.getInstance().ClosePopupMessagePane();
                        }
                    });
                } else {
                    sendMove();
                }
            }
        });

        setLayoutSettings();
        showAdOnPlayButton();

        if (Statics.showAds()) {
            Statics.getAdInterstitial().loadAdv("", false);
        }
    }

    /**
     * Builds a command from the current round, turn and move plus the drawn path's score and
     * bricks, with length fixed at 0; the outcome comes back later as events handled in update.
     */
    private void sendMove() {
        toggleSendMoveCountAnimation(true);

        DPDrawpathCommand gameCmd = new DPDrawpathCommand();
        gameCmd.round = gameState.Round;
        gameCmd.turn = gameState.Turn;
        gameCmd.move = gameState.Move;
        gameCmd.score = pathScore;
        gameCmd.length = 0;
        // Copies the path bricks into an array of exactly their count for the command.
        gameCmd.bricks = pathBricks.toArray(new DPBrick[pathBricks.size()]);

        DPWSApi.getInstance(getApplicationContext()).challengePlay(matchId, gameCmd);
    }

    private void setLayoutSettings() {
        // prepare header
        View paView = null;
        // Header colour follows the room code: "s" small, "m" medium, and any other code the large
        // colour.
        if (ChallengeGameType.equals("max")) {
            paView = getLayoutInflater().inflate(R.layout.layout_challenge_max_header, null);
            RelativeLayout topLayout = (RelativeLayout) paView.findViewById(R.id.ch_header_rel);
            Resources resources = getResources();
            int color = challengeRoomType.equals("s") ? R.color.challenge_max_small_header : challengeRoomType.equals("m") ?
                    R.color.challenge_max_medium_header :
                    challengeRoomType.equals("l") ? R.color.challenge_max_large_header : R.color.challenge_max_large_header;
            topLayout.setBackgroundColor(resources.getColor(color));
        } else if (ChallengeGameType.equals("zero")) {
            paView = getLayoutInflater().inflate(R.layout.layout_challenge_zero_header, null);
            txtZeroCapScore = (TextView) paView.findViewById(R.id.capscore_txt);
        } else {
            // Any other game type closes the activity, and the return keeps paView from being used
            // while null.
            finish();
            return;
        }

        //All
        headerVariantTxt = (TextView) paView.findViewById(R.id.variantTxt);

        // The buy-in shown is the room's coin value times ten, e.g. 2500 shows as 25,000; a room
        // code missing from the table shows empty text.
        Long costVal = Statics.ChallengeRoomCoins.get(challengeRoomType);
        String strBuyInValue = costVal == null ? "" : DPHelper.formatNumberWithThousandsSeparator(costVal * 10L);
        headerVariantTxt.setText(strBuyInValue);

        gameTypeHeader = (TextView) paView.findViewById(R.id.gameType);
        // Title string by room code: "s", "m", "l", and challenge_b for anything else.
        gameTypeHeader.setText(getString(challengeRoomType.equals("s") ? R.string.challenge_s
                : (challengeRoomType.equals("m") ? R.string.challenge_m
                : challengeRoomType.equals("l") ? R.string.challenge_l : R.string.challenge_b)));

        txtTimer = (TextView) paView.findViewById(R.id.txt_timer);
        // Placeholder until prepareHeader writes the real time left from EndsAt.
        txtTimer.setText("-");

        ImageView playersImg = (ImageView) paView.findViewById(R.id.playersImg);

        player2TotalScore = (TextView) paView.findViewById(R.id.score_txt_2);
        txtBestScore = (TextView) paView.findViewById(R.id.score_txt_1);

        player2Img = (ImageView) paView.findViewById(R.id.player2Img);
        // The tap opens the profile screen with the local player's own info.
        player2Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChallengeGameViewController.this, CommunityProfileViewController.class);
                intent.putExtra("PLAYER", Statics.MyProfileViewModel.mDPPlayerInfo);
                startActivity(intent);
            }
        });

        playersImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToRanking(false);
            }
        });

        // Pins the header to the top of its parent, drops the default background and replaces
        // GameBase's header contents with the challenge header filling it.
        RelativeLayout.LayoutParams lP = (RelativeLayout.LayoutParams) wholeGameHeader.getLayoutParams();
        lP.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        wholeGameHeader.setBackgroundResource(0);
        wholeGameHeader.removeAllViews();
        wholeGameHeader.addView(paView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Opens rankings for the loaded Challenge; the ONBOARD extra is added only when onBoard is
     * true, with an empty value.
     */
    private void goToRanking(boolean onBoard) {
        Intent i = new Intent(ChallengeGameViewController.this, RankingsViewController.class);
        i.putExtra("CHALLENGE", gameViewModel.Challenge);
        if (onBoard) {
            i.putExtra("ONBOARD", "");
        }
        startActivity(i);
    }

    /**
     * Needs Challenge loaded and setLayoutSettings already run. In zero mode the cap shows the
     * target and the second text shows target minus best, e.g. target 1000 and best 850 show 150;
     * max mode shows the best score directly.
     */
    private void prepareHeader() {
        if (ChallengeGameType.equals("zero")) {
            txtZeroCapScore.setText(DPHelper.formatNumberWithThousandsSeparator(gameViewModel.Challenge.ZeroTargetScore));
            txtBestScore.setText(DPHelper.formatNumberWithThousandsSeparator(gameViewModel.Challenge.ZeroTargetScore - gameViewModel.Challenge.BestScore));
        } else {
            txtBestScore.setText(DPHelper.formatNumberWithThousandsSeparator(gameViewModel.Challenge.BestScore));
        }

        // The text is set at once; the ticking timer starts only for a positive EndsAt, and
        // startTimer ignores repeat calls, so calling prepareHeader on every event does not stack
        // timers.
        setTimerText(DPHelper.timeLeftTo(gameViewModel.Challenge.EndsAt));

        if (gameViewModel.Challenge.EndsAt > 0) {
            startTimer();
        }
    }

    private void setTimerText(String text) {
        txtTimer.setText(text);
    }

    /**
     * Ignores events that fail GameBase's initialHandleChecks for this match, then applies the
     * final path and the spawned bricks and marks the state ended before redrawing the board.
     */
    public void handleChallengeRunOverEvent(DPNextMoveEvent notification) {
        if (!initialHandleChecks(notification.MatchId, 11L)) {
            return;
        }

        processMoveWithPathBricks(notification.EventData.DrawPath.bricks, notification.EventData.Spawn.Bricks, false);

        gameState.Round = notification.EventData.Spawn.Round;
        gameState.Turn = 2;
        gameState.Move = notification.EventData.Spawn.Move;
        gameState.Status = "ended";
        // Zero mode subtracts the path score and max mode adds it; e.g. in zero mode P1Score 30
        // and a path of 45 leave -15, which takes the game-over branch below.
        gameState.P1Score += ChallengeGameType.equals("zero") ? -1 * notification.EventData.DrawPath.score : notification.EventData.DrawPath.score;

        fillBoardData(false);

        // Max runs, and zero runs still at or above zero, get the run-over popup that leads to
        // rankings, plus a spin-video prompt when a non-empty banner code came with the event;
        // zero runs below zero get a game-over popup whose button only closes it.
        if (ChallengeGameType.equals("max") || (ChallengeGameType.equals("zero") && gameState.P1Score >= 0)) {
            endPopup();

            if (notification.BannerCode != null && notification.BannerCode.length() > 0) {
                DPSubscription.getInstance().notifyObservers("DPAskChallengeSpinVideoPopup", matchId, notification.BannerCode,Statics.ConfigParams.Configs.BannerViewSpinReward.getAfterChallengeSpinReward(challengeRoomType));
            }
        } else if (ChallengeGameType.equals("zero") && gameState.P1Score < 0) {
            Message endMsg = new Message();
            endMsg.Type = 21;
            endMsg.Header = getString(R.string.game_over);
            endMsg.Text = getString(R.string.challenge_under_zero_text);
            endMsg.Button1Text = getString(R.string.alert_button_ok);
            MessageUtility.getInstance().ShowPopupMessage(endMsg, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessageUtility.getInstance().ClosePopupMessagePane();
                }
            });
        }

        // Touch handling is reapplied after the status changed to ended.
        setTouchListener();
    }

    /**
     * Cancels and purges the Timer and removes any tick already posted to the handler, so no text
     * update lands after the kill; nulling the field makes the next start build a new Timer, since
     * a cancelled java.util.Timer cannot schedule again.
     */
    private void killTimer() {
        timerStarted = false;

        if (gameTimer != null) {
            gameTimer.cancel();
            gameTimer.purge();

            if (timerRunnable != null) {
                getHandler().removeCallbacks(timerRunnable);
            }

            gameTimer = null;
        }
    }

    private void startTimer() {
        if (timerStarted) {
            return;
        }

        // Clears any leftover Timer and pending tick before a new one is created.
        killTimer();

        timerStarted = true;

        timerRunnable = new Runnable() {
            @Override
            public void run() {
                String timeText = DPHelper.timeLeftTo(gameViewModel.Challenge.EndsAt);
                setTimerText(timeText);

                // An empty string from timeLeftTo ends the countdown by cancelling the Timer.
                if (timeText.equals("")) {
                    gameTimer.cancel();
                    gameTimer.purge();
                }
            }
        };

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own background thread, so the text update is
                // posted to the handler instead of touching the view from there.
                getHandler().post(timerRunnable);
            }
        };

        gameTimer = new Timer();
        // First tick after one second, then one every second.
        gameTimer.schedule(timerTask, 1000, 1000); //Every second
    }

    private void endPopup() {
        Message msg = new Message();
        // Popup type 20 is used for max runs and 21 for zero runs.
        msg.Type = ChallengeGameType.equals("max") ? 20 : 21;
        msg.Header = getString(R.string.challenge_run_over_popup_header);
        msg.Text = getString(R.string.challenge_run_over_popup_text);
        msg.Button1Text = getString(R.string.challenge_run_over_popup_button);

        if (onboardHintsShown) {
            msg.DisableClose = true;
        }

        MessageUtility.getInstance().ShowPopupMessage(msg, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shows an interstitial only if one has loaded, then opens rankings and finishes
                // so going back does not return to the finished run.
                if (Statics.getAdInterstitial().isLoaded()) {
                    Statics.getAdInterstitial().show("Interstitial-Challenge");
                }

                goToRanking(onboardHintsShown);

                finish();
            }
        });
    }

    private void tipPopup() {

        // The popup is shown 300 ms later. Max runs get type 6 and zero runs get type 9; the
        // per-room numbers are 10 for "s" or "b", 12 for "m", and 15 for "l" (or any other code in
        // zero mode), and zero mode also carries the target score.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (ChallengeGameType.equals("max")) {
                    Message tipsMsg = new Message();
                    tipsMsg.Type = 6;
                    tipsMsg.DisableClose = true;
                    MessageUtility.getInstance().ShowPopupMessage(tipsMsg, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MessageUtility.getInstance().ClosePopupMessagePane();

                        }
                    });

                    if (challengeRoomType.equals("s") || challengeRoomType.equals("b")) {
                        tipsMsg.intData = DPHelper.formatNumberWithThousandsSeparator(10);
                    } else if (challengeRoomType.equals("m")) {
                        tipsMsg.intData = DPHelper.formatNumberWithThousandsSeparator(12);
                    } else if (challengeRoomType.equals("l")) {
                        tipsMsg.intData = DPHelper.formatNumberWithThousandsSeparator(15);
                    }
                } else if ((ChallengeGameType.equals("zero"))) {
                    Message tipsMsg = new Message();
                    tipsMsg.Type = 9;
                    tipsMsg.DisableClose = true;
                    MessageUtility.getInstance().ShowPopupMessage(tipsMsg, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MessageUtility.getInstance().ClosePopupMessagePane();

                        }
                    });

                    if (challengeRoomType.equals("s") || challengeRoomType.equals("b")) {
                        tipsMsg.intData = DPHelper.formatNumberWithThousandsSeparator(gameViewModel.Challenge.ZeroTargetScore);
                        tipsMsg.stringData = DPHelper.formatNumberWithThousandsSeparator(10);
                    } else if (challengeRoomType.equals("m")) {
                        tipsMsg.intData = DPHelper.formatNumberWithThousandsSeparator(gameViewModel.Challenge.ZeroTargetScore);
                        tipsMsg.stringData = DPHelper.formatNumberWithThousandsSeparator(12);
                    } else {
                        tipsMsg.intData = DPHelper.formatNumberWithThousandsSeparator(gameViewModel.Challenge.ZeroTargetScore);
                        tipsMsg.stringData = DPHelper.formatNumberWithThousandsSeparator(15);
                    }
                }

            }
        }, 300);
    }

    private void alertPopup() {

        // A sliding message, shown once from onResume for challenges launched with the ACTIVE
        // extra.
        Message ytip = new Message();
        ytip.Type = 1;
        ytip.Color = 0;
        ytip.Text = getString(R.string.challenge_join_alert);

        MessageUtility.getInstance().ShowSlidingMessage(ytip);
    }

    @Override
    public void hintsAndTips(View view) {
        goToHintsAndTips("challengegame");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Leaves the challenge on the server connection, then stops the countdown and any pending
        // tick.
        DPWSApi.getInstance(getApplicationContext()).disconnectFromChallenge(challlengeId);

        killTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops every subscription of this activity while it is paused; onResume adds them again.
        DPSubscription.getInstance().removeObserver(this);
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        DPSubscription.getInstance().addObserver("DPGVMReloadGameNotification", this);
        DPSubscription.getInstance().addObserver("DPGVMTurnOverNotification", this);
        DPSubscription.getInstance().addObserver("DPGVMNextMoveNotification", this);
        DPSubscription.getInstance().addObserver("DPGVMChallengeRunOver", this);
        DPSubscription.getInstance().addObserver("DPChallengeEndsAt", this);
        DPSubscription.getInstance().addObserver("DPChallengePlayerPlayed", this);
        DPSubscription.getInstance().addObserver("DPChallengeOver", this);

        if (paused) {
            DPSubscription.getInstance().addObserver("DPMyProfileViewModelChangedNotification", this);
        }

        // The loading indicator stays until DPGVMReloadGameNotification arrives and hides it.
        showLoading(true);

        // Run data is requested on every resume, so state that changed while paused is reloaded.
        DPWSApi.getInstance(getApplicationContext()).getLoadChallengeRunData(challlengeId);

        if (isActiveChallenge && !isActiveAlertShown) {
            isActiveAlertShown = true;
            alertPopup();
        }
    }

    @Override
    public void update(final String action, final Object... data) {
        // GameBase handles the event first; this class then does its own handling on the handler,
        // where exceptions are printed and swallowed so one bad event does not end the activity.
        super.update(action, data);

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (action.equals("DPGVMReloadGameNotification")) {
                        showLoading(false);

                        HandleLoad();

                        Statics.AnimationStarted = false;

                        // The tip is skipped when launched from matches, for active challenges,
                        // after it was shown once, or once any move has been played.
                        if (!getIntent().hasExtra("FROM_MATCHES")) {

                            if (!isActiveChallenge && !isTipPopUpShown && gameViewModel.ChallengeRunner.MovesPlayed == 0) {
                                isTipPopUpShown = true;
                                tipPopup();
                            }
                        }

                        prepareHeader();
                    } else if (action.equals("DPGVMNextMoveNotification")) {
                        handleNextMoveEvent(gameViewModel.NextMoveEvent);
                    } else if (action.equals("DPGVMChallengeRunOver")) {
                        handleChallengeRunOverEvent(gameViewModel.NextMoveEvent);
                    } else if (action.equals("DPChallengePlayerPlayed")) {
                        // Events that arrive before the run is loaded are ignored; data[0] must be
                        // a DPChallengeRun.
                        if (gameViewModel == null || gameViewModel.Challenge == null || gameState == null) return;
                        DPChallengeRun run = (DPChallengeRun) data[0];
                        gameViewModel.ChallengeRunner.MovesPlayed = run.MovesPlayed;
                        gameViewModel.Challenge.BestScore = run.ChallengeBestScore;
                        prepareHeader();
                    } else if (action.equals("DPChallengeEndsAt")) {
                        if (gameViewModel == null || gameViewModel.Challenge == null || gameState == null) return;
                        String challengeId = (String) data[0];
                        // data[0] is the challenge id and data[1] a boxed long; updates for other
                        // challenges are ignored.
                        long endsAt = (long) data[1];
                        if (challengeId.equals(challlengeId)) {
                            gameViewModel.Challenge.EndsAt = endsAt;
                            prepareHeader();
                        }
                    } else if (action.equals("DPChallengeOver")) {
                        DPChallengeOver challengeOverNotification = (DPChallengeOver) data[0];
                        // Only this challenge's end counts; both the view model and the local
                        // state are marked ended before touch handling is reapplied.
                        if (!challlengeId.equals(challengeOverNotification.ChallengeId)) return;

                        gameViewModel.Challenge.GameStatus = "ended";
                        gameState.Status = "ended";
                        setTouchListener();
                    } else if (action.equals("DPMyProfileViewModelChangedNotification")) {
                        // A profile change triggers a full reload of the run data.
                        DPWSApi.getInstance(getApplicationContext()).getLoadChallengeRunData(challlengeId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
