package game;

import Api.DPWSApi;

import DataModel.DPBrick;
import DataModel.DPChatSession;
import DataModel.DPGameOverEvent;
import DataModel.DPMatchData;
import DataModel.DPMatchPlayEventData;
import DataModel.DPNextMoveEvent;
import DataModel.DPNextTurnEvent;
import DataModel.DPPlayerInfo;
import DataModel.DPRewardInfo;
import DataModel.DPRewardItem;
import DataModel.Message;

import External.DPBorderTouchView;
import External.DPRoundView;

import prinerel.sdk.listener.PrineRelViewListener;

import ads.AdManager;
import ads.DPNativeAd;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import content.Me.MyChatSessionViewController;
import content.WatchVieoViewController;
import content.challenge.ChallengeGameViewController;
import content.challenge.ChallengeWatchScreen;
import content.community.CommunityProfileViewController;
import content.onboarding.OnboardingGameViewController;

import drawpath.DPHelper;
import drawpath.DPUser;
import drawpath.Layout;
import drawpath.MessageUtility;
import drawpath.SoundUtils;
import drawpath.Statics;

import game.PathUtil.DPPathUtil;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import observer.DPSubscription;

public class GameBase extends Layout {
    /**
     * The match on screen, taken from gameViewModel.MatchData by reference in HandleLoad; Wall is
     * a flat 64-cell array indexed i*8+j, and Move, Turn, Round, scores and Status are patched in
     * place by the event handlers.
     */
    public DPMatchData gameState;
    public GameViewModel gameViewModel;

    /**
     * Starts at -1; pathChanged negates the previewed score when it is 1, and
     * getPlayButtonPrinerelId treats 0, 2 and 3 as one group.
     */
    public int SoloMode = -1;
    /**
     * Compared with "zero", which makes P1's path points count negative, and with "max", which
     * picks an ad id; any other value takes the default branches.
     */
    public String ChallengeGameType = "None";

    /**
     * Game-over event stored when the rewarded video screen is opened from
     * watchVideoToGainSpinPopup.
     */
    public DPGameOverEvent goEventForWatch;

    /**
     * Id of the signed-in player; compared with P1Info and P2Info ids to set myTurn and to decide
     * whether the wall accepts touches.
     */
    public String loginedPlayer;
    /**
     * Runtime class name of this instance; most screen-specific branches compare it with a class
     * name, so a class with any other name falls into the default branches.
     */
    private String className;
    private boolean adOnPlay;

    /**
     * Copied from wallView once in initializeWall; testHit divides touch coordinates by its Width
     * and Height.
     */
    public CGSize brickSize;

    /**
     * Latest stats passed to adjustBoardHeader; the looping border animator reads this field on
     * every frame, so the blinking follows the current path.
     */
    private DPWallStats wallStats;
    /**
     * Built lazily once, repeats forever while any wall side is touched, and is cancelled in
     * onDestroy.
     */
    private ValueAnimator colorAnimation;

    /**
     * Quick-match countdown: a java.util.Timer thread posts timerRunnable to the UI handler each
     * second, and timerStarted keeps startQuickTimer from stacking a second timer.
     */
    private Timer gameTimer;
    private Runnable timerRunnable;
    private boolean timerStarted;

    private boolean dontShowAdOnPlayButton;

    /**
     * True while replay on a watch screen is paused; PauseClicked sets and clears it.
     */
    public boolean PauseWatching;
    /**
     * When true at the moment of resuming, PauseClicked clears it and calls boomPath(0) on the
     * watch screen.
     */
    public boolean boomNow;

    /**
     * Seat of the signed-in player, 1 when they are P1 and 2 otherwise, set in HandleLoad. The
     * player2 views show this player and the player1 views the opponent.
     */
    public int myTurn = 0;


    public String matchId;

    /**
     * Whether the path had bricks before the latest processHitAtBrick; processTouchUpHitAtBrick
     * reads it on release.
     */
    public boolean pathExists;
    /**
     * Score of the current path; stays 0 until the path has three or more bricks.
     */
    public int pathScore;

    /**
     * Cursor into the replayed path's bricks; DrawWatchingPath resets it and each addWatchingBrick
     * step advances it.
     */
    public int lastBrickIndex = 0;

    /**
     * Bricks of the path being drawn, in drawing order; each append sets inPath on the wall cell
     * at that brick's position and each removal clears the brick's flag.
     */
    public Vector<DPBrick> pathBricks;
    /**
     * Colour the path accepts: 0 when empty, the first brick's colour once started; while it is 6
     * any adjacent brick may join and the next appended brick's colour replaces it.
     */
    public int pathColor;
    /**
     * Enclosed bricks recoloured by checkLoop, keyed by the index of the path brick that closed
     * the loop, with a Vector of DPBrick as each value.
     */
    public ConcurrentHashMap pathLoops;

    /**
     * Set on ACTION_DOWN when the pressed brick is already the path's only brick, so the following
     * ACTION_UP deselects it.
     */
    public boolean alreadyContained;
    /**
     * Guards initializeWall so brickSize is read from wallView once per activity.
     */
    public boolean isWallInitialized;
    /**
     * Reset to false whenever the send-move animation is switched off.
     */
    public boolean buttonPressed;
    /**
     * Set when a reward changes the profile balance; onDestroy then notifies profile observers.
     */
    private boolean isBalanceChanged;

    public View moveCountConnector;

    /**
     * Gatekeeper for every incoming match event: it rejects events for another match or arriving
     * before a match is loaded. On success it drops the local unsent path, plays a sound unless
     * the game is muted and stops the send-move animation, so the caller can apply the server's
     * move to a clean wall.
     */
    public boolean initialHandleChecks(String matchId, long move) {
        if (!matchId.equals(this.matchId) || gameState == null) {
            return false;
        }
        // Only the regular game screen enforces consecutive moves; other screens apply events as
        // they arrive.
        if (className.equals(GameViewController.class.getName())) {
            // Example: gameState.Move 6 with event move 7 passes; event move 8 requests the full
            // match data and drops the event, unless Status is already "timeout".
            if (gameState != null && (move - gameState.Move != 1) && !"timeout".equals(gameState.Status)) {
                Statics.log("GETMATCHDATA", "initialHandleChecks move problem");
                DPWSApi.getInstance(getApplicationContext()).getMatchData(this.matchId);
                return false;
            }
        }
        // Clearing comes before the caller edits the wall, so no brick keeps an inPath mark from a
        // path that was never sent.
        clearPath();
        if (!DPUser.getInstance().Settings.MuteGame) SoundUtils.getInstance(this).Play(4);
        toggleSendMoveCountAnimation(false);
        return true;
    }


    /**
     * Binds the header, wall and control views from the layout, applies the theme-2 border colour,
     * reads the match id from the MATCH_ID extra and the signed-in id from the profile view model,
     * then calls the initialize hook and asks for notification permission. HandleLoad and the
     * event handlers use these fields without null checks, so binding has to finish here first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_view_controller);

        className = this.getClass().getName();

        wallView = findViewById(R.id.wallView);

        pathScoreLabel = findViewById(R.id.pathScore_txt);

        moveCount = findViewById(R.id.moveCountTxt);
        moveCountConnector = findViewById(R.id.moveCountConnector);

        brickTxt = findViewById(R.id.brick_txt);
        brickImg = findViewById(R.id.brick_img);

        edgeTxt = findViewById(R.id.edge_txt);
        edgeContainer = findViewById(R.id.edgeContainer);

        roundTxt = findViewById(R.id.round_txt);
        roundImg = findViewById(R.id.round_img);

        sendMoveButton = findViewById(R.id.sendMoveBtn);

        leftBorder = findViewById(R.id.leftBorder);
        rightBorder = findViewById(R.id.rightBorder);
        topBorder = findViewById(R.id.topBorder);
        bottomBorder = findViewById(R.id.bottomBorder);
        shareBtn = findViewById(R.id.share);

        playButtonCurtain = findViewById(R.id.buttonCurtain);
        playButtonIcon = findViewById(R.id.playButtonIco);
        playButtonAdLayout = findViewById(R.id.adLayout);

        // on boarding
        onBoardingHand = findViewById(R.id.imgOnBoardingHand);
        onBoardingHand.setDrawingCacheEnabled(true);

        if (Statics.getTheme() == 2) {
            leftBorder.setBackgroundResource(R.color.theme_2_wall);
            rightBorder.setBackgroundResource(R.color.theme_2_wall);
            topBorder.setBackgroundResource(R.color.theme_2_wall);
            bottomBorder.setBackgroundResource(R.color.theme_2_wall);
        }

        wholeGameHeader = findViewById(R.id.rlyt_game_header);

        player2Name = findViewById(R.id.player_name_txt_2);
        player2TotalScore = findViewById(R.id.score_txt_2);
        player1Name = findViewById(R.id.player_name_txt_1);
        player1TotalScore = findViewById(R.id.score_txt_1);

        player1Img = findViewById(R.id.player1Img);
        player2Img = findViewById(R.id.player2Img);

        online1 = findViewById(R.id.imageViewOnline1);
        online2 = findViewById(R.id.imageViewOnline2);

        variantTxt = findViewById(R.id.variantTxt);
        roundContainerLyt1 = findViewById(R.id.round_container_lyt_1);
        roundContainerLyt2 = findViewById(R.id.round_container_lyt_2);
        chatBtn = findViewById(R.id.chat_image);
        historyBtn = findViewById(R.id.history_image);
        transCard1 = findViewById(R.id.trans_card_1);
        transCard2 = findViewById(R.id.trans_card_2);
        coin1 = findViewById(R.id.coin1_img);

        quickTimer = findViewById(R.id.txt_timer);

        matchId = getIntent().getStringExtra("MATCH_ID");

        // Falls back to an empty id when no profile is loaded.
        loginedPlayer = (Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mDPPlayerInfo != null) ? Statics.MyProfileViewModel.mDPPlayerInfo.Id : "";

        // Runs after every view and id above is set; the method is empty in this class.
        initialize();
        askNotificationPermission();
    }

    /**
     * Tears down what this activity scheduled: the pending replay step and runnable1, the border
     * animator, the quick timer and the native ad, so none of them fire against a destroyed
     * activity. When rewards changed the balance during the game, profile observers are notified
     * first.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(isBalanceChanged){
            DPSubscription.getInstance().notifyObservers("DPMyProfileViewModelChangedNotification");
        }
        gameViewModel.Destroy();

        if (runnable2 != null) {
            getHandler().removeCallbacks(runnable2);
        }

        if (runnable1 != null) {
            getHandler().removeCallbacks(runnable1);
        }

        if(colorAnimation != null){
            colorAnimation.cancel();
        }

        killQuickTimer();

        if(nativeAd != null){
            nativeAd.destroy();
        }
        if(playButtonAdLayout != null){
            playButtonAdLayout.removeAllViews();
        }
        nativeAd = null;


    }

    public ImageView chatBtn, historyBtn, coin1;
    public TextView brickTxt, edgeTxt, roundTxt, variantTxt, pathScoreLabel, moveCount;
    public TextView sendMoveButton;
    public View leftBorder, rightBorder, topBorder, bottomBorder, transCard1, transCard2;

    public LinearLayout edgeContainer;
    public LinearLayout roundContainerLyt1, roundContainerLyt2;

    public ImageView brickImg, roundImg;
    private ImageView shareBtn;

    public TextView player1Name, player2Name;
    public TextView player1TotalScore, player2TotalScore;
    public ImageView player1Img, player2Img;

    public ImageView online1, online2;

    public RelativeLayout wholeGameHeader;

    public DPWallView wallView;
    public View playButtonCurtain;
    private DPNativeAd nativeAd;
    public LinearLayout playButtonAdLayout;
    public ImageView playButtonIcon;

    public TextView quickTimer;


    /**
     * Resets the path model on every load: a new empty path, colour 0 and no loops; brickSize is
     * copied from wallView only on the first call.
     */
    private void initializeWall() {
        pathBricks = new Vector();
        pathColor = 0;
        pathLoops = new ConcurrentHashMap();

        if (!isWallInitialized) {
            brickSize = wallView.BrickSize;
            isWallInitialized = true;
        }
    }

    /**
     * Builds the screen from gameViewModel.MatchData. Returns early, leaving gameState as it was,
     * when the view model holds another match. Otherwise it sets myTurn, rebuilds the wall, fills
     * names, avatars, online dots and stake, wires chat and profile taps, starts the countdown if
     * the deadline is still ahead, then paints rounds, installs the touch handler and fills
     * scores.
     */
    public void HandleLoad() {

        Statics.InitializeDrawpath(this);

        showLoading(false);
        toggleSendMoveCountAnimation(false);

        initializeWall();
        // Empty stats reset the edge and brick badges and stop border blinking before the match is
        // read.
        adjustBoardHeader(new DPWallStats());

        Statics.log("LOAD_GAME", "match_id : " + matchId + " gameViewModel.MatchData.Id : " + gameViewModel.MatchData.Id);

        if (!gameViewModel.MatchData.Id.equals(matchId)) {
            return;
        }
        gameState = gameViewModel.MatchData;

        if (gameState.P1Info.Id.equals(loginedPlayer)) {
            myTurn = 1;
        } else {
            myTurn = 2;
        }

        //load wall bricks
        wallView.CommonInit();
        wallView.removeAllViews();
        wallView.BuildWall(gameState.Wall);

        //load view params
        sendMoveButton.setEnabled(className.equals(WatchScreen.class.getName()));

        pathScoreLabel.setText("0");

        brickTxt.setVisibility(View.INVISIBLE);
        edgeTxt.setVisibility(View.INVISIBLE);
        roundTxt.setVisibility(View.INVISIBLE);

        // Server time in seconds is device seconds minus the login delta. Example: device 5000 and
        // delta 30 give 4970; with TimesOutAt 5100 the countdown starts.
        long current = System.currentTimeMillis() / 1000;
        if(Statics.MyProfileViewModel != null){
            if(Statics.MyProfileViewModel.mLoginInfo != null && Statics.MyProfileViewModel.mLoginInfo.DeltaTimeStamp != 0){
                current -= Statics.MyProfileViewModel.mLoginInfo.DeltaTimeStamp;
            }
        }
        if (gameState.IsQuick && gameState.TimesOutAt > current) {
            startQuickTimer();
            quickTimer.setVisibility(View.VISIBLE);
            quickTimer.setText(DPHelper.timeLeftTo(gameState.TimesOutAt));
        } else {
            quickTimer.setVisibility(View.GONE);
        }

        // Solo screens skip the stake, avatars, online dots and player1 name.
        if (!className.equals(SoloGameViewController.class.getName())) {
            // Shows twice the variant, e.g. Variant 500 is shown as 1000 with a thousands
            // separator.
            variantTxt.setText(DPHelper.formatNumberWithThousandsSeparator(gameState.Variant * 2));
            coin1.setImageResource(DPHelper.GetCoinResource(gameState.Variant));


            if (className.equals(OnboardingGameViewController.class.getName())) {
                player1Img.setImageResource(R.drawable.onboarding_player_1);
                player2Img.setImageResource(R.drawable.onboarding_player_2);
            } else {
                // Each avatar goes to player2Img when it belongs to the signed-in player and to
                // player1Img for the opponent.
                Statics.LoadNormalAvatarImage(gameState.P1Info.AvatarUrl, 70, myTurn == 1 ? player2Img : player1Img, gameState.P1Info.Id);
                Statics.LoadNormalAvatarImage(gameState.P2Info.AvatarUrl, 70, myTurn == 1 ? player1Img : player2Img, gameState.P2Info.Id);

                View.OnClickListener nameOCL = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GameBase.this, CommunityProfileViewController.class);
                        // Opens P1's profile when the tapped image shows P1, that is player2Img
                        // for seat 1 or player1Img for seat 2; any other tap opens P2's profile.
                        intent.putExtra("PLAYER", (v == player2Img && myTurn == 1) || (v == player1Img && myTurn == 2) ? gameState.P1Info : gameState.P2Info);
                        startActivity(intent);
                    }
                };

                player2Img.setOnClickListener(nameOCL);

                // online2 follows the signed-in player and online1 the opponent.
                if (myTurn == 1) {
                    online2.setVisibility(gameState.P1Info.IsOnline ? View.VISIBLE : View.GONE);
                    online1.setVisibility(gameState.P2Info.IsOnline ? View.VISIBLE : View.GONE);
                } else {
                    online2.setVisibility(gameState.P2Info.IsOnline ? View.VISIBLE : View.GONE);
                    online1.setVisibility(gameState.P1Info.IsOnline ? View.VISIBLE : View.GONE);
                }
                player1Img.setOnClickListener(nameOCL);

            }
            player1Name.setText((myTurn == 1 ? gameState.P2Info.Name : gameState.P1Info.Name));

        }

        player2Name.setText((myTurn == 1 ? gameState.P1Info.Name : gameState.P2Info.Name));


        // The chat button is made visible and wired only on the regular game screen, and it opens
        // the chat with the opponent.
        if (className.equals(GameViewController.class.getName())) {
            chatBtn.setVisibility(View.VISIBLE);
            chatBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GameBase.this, MyChatSessionViewController.class);
                    intent.putExtra("P", (myTurn == 1 ? gameState.P2Info : gameState.P1Info));
                    startActivity(intent);
                }
            });
        }

        paintRoundViews();
        setTouchListener();

        // The send button gets its last-move look only on the final allowed move of the signed-in
        // player's own turn, and not on watch screens; e.g. getMaxMove 10, Move 10 and Turn equal
        // to myTurn.
        boolean sendPermission = (
                (getMaxMove()) == gameState.Move
                        && gameState.Turn == myTurn
                        && !className.equals(WatchScreen.class.getName())
                        && !className.equals(ChallengeWatchScreen.class.getName())
        );
        fillBoardData(sendPermission);

    }

    /**
     * Flashes the chat button when the chat view model reports new messages from the opponent, or
     * when any chat session with the opponent is flagged unread; otherwise it shows the plain
     * icon. Does nothing before a match is loaded.
     */
    protected void hasUnreadMessage() {
        Statics.log("CHAT", "method worked");
        if (chatBtn != null && gameState != null) {
            // Opponent is P2 for seat 1 and P1 for seat 2.
            DPPlayerInfo opponent = (myTurn == 1 ? gameState.P2Info : gameState.P1Info);

            if (Statics.MyChatsViewModel.haveNewMessageForParticipantId(opponent.Id)) {
                alertUnreadMessage();
            } else {
                Statics.log("CHAT", "alert is down");
                chatBtn.setImageResource(R.drawable.stats_game_message_btn);
            }
            // The first unread session from the opponent starts the flashing and ends the scan.
            if (Statics.MyChatsViewModel.chatList != null) {
                for (Object o : Statics.MyChatsViewModel.chatList) {
                    DPChatSession chat = (DPChatSession) o;
                    if (chat.IsUnreadMessage && chat.Participant.Id.equals(opponent.Id)) {
                        alertUnreadMessage();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Loops three 500 ms frames (alert, plain, alert) on the chat button until its drawable is
     * replaced.
     */
    protected void alertUnreadMessage() {
        Statics.log("CHAT", "alert is coming");
        AnimationDrawable frameAnimation = new AnimationDrawable();
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.chat_red_btn), 500);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.stats_game_message_btn), 500);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.chat_red_btn), 500);
        frameAnimation.setOneShot(false);
        chatBtn.setImageDrawable(frameAnimation);
        frameAnimation.start();
    }

    /**
     * Same three-frame 500 ms loop on the history button.
     */
    protected void alertHistoryButton() {
        Statics.log("HISTORY", "alert is coming");
        AnimationDrawable frameAnimation = new AnimationDrawable();
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.red_cam), 500);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.stats_game_cam_btn), 500);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.red_cam), 500);
        frameAnimation.setOneShot(false);
        historyBtn.setImageDrawable(frameAnimation);
        frameAnimation.start();
    }

    /**
     * Main-thread callbacks removed in onDestroy; runnable2 holds the next pending replay step of
     * addWatchingBrick.
     */
    public Runnable runnable1;
    private Runnable runnable2;

    /**
     * Applies a move within a turn: removes the drawn bricks and spawns new ones, copies round,
     * turn and move counters, adds the path score to the player of the new Turn, then refreshes
     * the board. On the last allowed move of the signed-in player's own turn it also shows a
     * last-move message and vibrates. Rewards open popups here but do not lead on to the end
     * screen.
     */
    public void handleNextMoveEvent(DPNextMoveEvent msg1) {
        boolean sendPermission ;

        if (!initialHandleChecks(msg1.MatchId, msg1.EventData.Spawn.Move)) {
            return;
        }
        // false lets wallView animate the removal, falls and spawns.
        processMoveWithPathBricks(msg1.EventData.DrawPath.bricks, msg1.EventData.Spawn.Bricks, false);

        gameState.Round = msg1.EventData.Spawn.Round;
        gameState.Turn = msg1.EventData.Spawn.Turn;
        gameState.Move = msg1.EventData.Spawn.Move;

        if (gameState.Turn == 1) {
            // In a "zero" challenge P1's points count down: a 125-point path turns P1Score 400
            // into 275.
            gameState.P1Score += ChallengeGameType.equals("zero")? msg1.EventData.DrawPath.score * -1: msg1.EventData.DrawPath.score;
        } else {
            gameState.P2Score += msg1.EventData.DrawPath.score;
        }
        sendPermission = (
                (getMaxMove()) == gameState.Move
                        && gameState.Turn == myTurn
                        && !className.equals(WatchScreen.class.getName())
                        && !className.equals(ChallengeWatchScreen.class.getName())
                        && !className.equals(OnboardingGameViewController.class.getName())
        );

        // Onboarding is excluded here as well, so it gets no last-move message or vibration.
        if(sendPermission){
            Message msg = new Message();
            msg.Text = getString(R.string.game_lastmove);

            msg.Color = 0;
            msg.Type = 1;
            MessageUtility.getInstance().ShowSlidingMessage(msg);
            SoundUtils.getInstance(this).Vibrate();
        }
        fillBoardData(sendPermission);

        if (msg1.Rewards != null) {
            showPopup(msg1.Rewards);
        }
    }

    /**
     * Finishes a turn: applies the last path and spawn, takes round scores and the new deadline
     * from the match, credits the score, shows the send button in its normal look, announces whose
     * turn it is, and rebuilds the touch handler and round views for the new turn.
     */
    public void handleNextTurnEvent(DPNextTurnEvent msg2) {
        // Passes a fixed move of 11, so in GameViewController the move check accepts the event
        // only when gameState.Move is 10 or the match has timed out.
        if (!initialHandleChecks(msg2.Match.Id, 11)) {
            return;
        }
        processMoveWithPathBricks(msg2.EventData.DrawPath.bricks, msg2.EventData.Spawn.Bricks, false);

        gameState.Round = msg2.EventData.Spawn.Round;
        gameState.Turn = msg2.EventData.Spawn.Turn;
        gameState.Move = msg2.EventData.Spawn.Move;
        gameState.RoundScores = msg2.Match.RoundScores;
        gameState.TimesOutAt = msg2.Match.TimesOutAt;

        // Turn has already switched, so the score goes to the other seat: a new Turn of 2 credits
        // P1.
        if (gameState.Turn == 2) {
            gameState.P1Score += msg2.EventData.DrawPath.score;
        } else {
            gameState.P2Score += msg2.EventData.DrawPath.score;
        }
        fillBoardData(false);

        // This local flag hides the myTurn field; it is true only when the new turn belongs to the
        // signed-in player.
        boolean myTurn = false;
        if (gameState.Turn == 1 && gameState.P1Info.Id.equals(loginedPlayer)) {
            myTurn = true;
        } else if (gameState.Turn == 2 && gameState.P2Info.Id.equals(loginedPlayer)) {
            myTurn = true;
        }
        Message msg = new Message();
        msg.Text = getString(myTurn ? R.string.game_your_turn : R.string.game_opponents_turn);
        msg.Color = 1;
        msg.Type = 1;
        MessageUtility.getInstance().ShowSlidingMessage(msg);

        // Rebuilt because drawing is enabled only while the current Turn is the signed-in
        // player's.
        setTouchListener();
        paintRoundViews();
        if (msg2.Rewards != null) {
            showPopup(msg2.Rewards);
        }
    }

    /**
     * Ends the match. A timeout for this match bypasses initialHandleChecks and only copies the
     * status; any other end must pass the checks and applies the final path, spawn, counters and
     * score like a move. Then the board, message, touch handler and rounds refresh, and the end
     * screen follows now or after a reward popup closes.
     */
    public void handleGameOverEvent(DPGameOverEvent msg3) {
        // Skips the checks only for a timeout of this match; any other event that fails
        // initialHandleChecks is dropped.
        if ((!msg3.Match.Status.equals("timeout") || !msg3.Match.Id.equals(matchId)) && !initialHandleChecks(msg3.Match.Id, 11)) {
            return;
        }

        // A timeout that bypassed the checks still needs a loaded match.
        if (gameState == null) return;

        if (msg3.Match.Status.equals("timeout")) {
            gameState.Status = msg3.Match.Status;

        } else {

            // false lets wallView animate the final removal, falls and spawns.
            processMoveWithPathBricks(msg3.EventData.DrawPath.bricks, msg3.EventData.Spawn.Bricks, false);

            gameState.Round = msg3.EventData.Spawn.Round;
            gameState.Turn = msg3.EventData.Spawn.Turn;
            gameState.Move = msg3.EventData.Spawn.Move;
            gameState.RoundScores = msg3.Match.RoundScores;
            gameState.Status = msg3.Match.Status;

            if (gameState.Turn == 1) {
                gameState.P1Score += msg3.EventData.DrawPath.score;
            } else {
                gameState.P2Score += msg3.EventData.DrawPath.score;
            }
        }
        fillBoardData(false);

        Message msg = new Message();
        msg.Text = getString(R.string.game_over);

        msg.Color = 1;
        msg.Type = 1;
        MessageUtility.getInstance().ShowSlidingMessage(msg);

        setTouchListener();
        paintRoundViews();

        // When a reward popup opens, moving on to the end-of-game screen is left to the reward
        // popup's close button.
        if (msg3.Rewards != null) {
            showPopup(msg3.Rewards, msg3);
        } else {
            goToEndOfGame(msg3);
        }
    }

    /**
     * Opens EndOfGame only from the regular game screen; other screens stay where they are.
     */
    private void goToEndOfGame(DPGameOverEvent msg3) {
        if (className.equals(GameViewController.class.getName())) {
            callEndOfGame(msg3);
        }
    }

    /**
     * Opens EndOfGame with the event in the GOE extra, posted one second later on the activity
     * handler.
     */
    public void callEndOfGame(DPGameOverEvent event) {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(GameBase.this, EndOfGame.class);
                intent.putExtra("GOE", event);
                startActivity(intent);
            }
        }, 1000L);
    }


    /**
     * Rebuilds both round views from RoundScores: container 1 for the opponent's seat and
     * container 2 for the signed-in player's seat; solo screens have neither.
     */
    public void paintRoundViews() {
        if (!className.equals(SoloGameViewController.class.getName())) {
            roundContainerLyt1.removeAllViews();
            roundContainerLyt2.removeAllViews();
            roundContainerLyt1.addView(new DPRoundView(getApplicationContext(),
                    gameState.RoundScores, myTurn == 1 ? 2 : 1, gameState.Variant, gameState.Status, gameState.Result));
            roundContainerLyt2.addView(new DPRoundView(getApplicationContext(),
                    gameState.RoundScores, myTurn == 1 ? 1 : 2, gameState.Variant, gameState.Status, gameState.Result));
        }
    }

    /**
     * Refreshes the send-button look, both totals, the remaining-move counter, the round
     * multiplier and which turn card is open.
     */
    public void fillBoardData(boolean sendPermission) {
        if (sendPermission)
            sendMoveButton.setBackgroundResource(R.drawable.button_son_hamle);
        else
            sendMoveButton.setBackgroundResource(R.drawable.button_new_game);

        // Solo screens have no opponent total.
        if (!className.equals(SoloGameViewController.class.getName())) {
            player1TotalScore.setText(DPHelper.formatNumberWithThousandsSeparator(
                    (myTurn == 1 ? gameState.P2Score : gameState.P1Score))
            );
        }

        player2TotalScore.setText(
                DPHelper.formatNumberWithThousandsSeparator((myTurn == 1 ? gameState.P1Score : gameState.P2Score)));
        // Counts moves left including the current one: getMaxMove 10 and Move 7 show 4.
        moveCount.setText("" + (1 + getMaxMove() - gameState.Move));

        roundTxt.setVisibility(View.VISIBLE);

        // Round 3 shows x6; the colour returns to grey until adjustBoardHeader marks a bonus.
        roundTxt.setText("x" + gameState.Round * 2); //direkt round kullanılsın
        roundTxt.setTextColor(getResources().getColor(R.color.grey));
        if (!className.equals(SoloGameViewController.class.getName())) {
            // transCard1 opens when the current Turn is the signed-in player's seat, transCard2
            // otherwise.
            if (myTurn == 1 && gameState.Turn == 1 || myTurn == 2 && gameState.Turn == 2) {
                //open card 1
                transCard1.setVisibility(View.VISIBLE);
                transCard2.setVisibility(View.INVISIBLE);
            } else {
                //open card 2
                transCard2.setVisibility(View.VISIBLE);
                transCard1.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Maps a touch on wallView to the brick under it, or null. Y is shifted up by three brick
     * heights, so the first row starts at 3h in view coordinates; row and column come from integer
     * division and give index row*8+col. Touches within margin pixels of a brick's border, right
     * of column 8 or outside the 64 cells return null, so a drag has to reach a brick's inner area
     * to select it.
     */
    private DPBrick testHit(CGPoint cgPoint) {
        // Without a measured brick height no hit can be computed, so the activity finishes and
        // starts itself again with the same intent, returning null.
        if (brickSize == null || brickSize.Height == 0) {
            this.finish();
            startActivity(getIntent());
            return null;
        }

        int margin = Statics.BrickTouchMarginInPx;
        int h = brickSize.Height;
        // Example with h 100, w 100, margin 10: a touch at (250, 520) gives f 220, row 2, col 2,
        // index 18; the local offsets 50 and 20 clear the margin, so Wall[18] is returned. A touch
        // above the wall gives negative f; division truncates toward zero, so row is 0 but the
        // negative local y fails the margin test.
        float f = cgPoint.Y - (h * 3);
        // The shifted Y is written back so the margin tests below work in wall coordinates.
        cgPoint.Y = (int) f;
        int row = ((int) f) / h;
        int j = (int) cgPoint.X;
        int w = brickSize.Width;
        int col = j / w;
        int idx = (row * 8) + col;
        if (idx >= 64 || idx < 0) {
            return null;
        }
        // An empty cell returns null before any margin test.
        DPBrick br = gameState.Wall[idx];
        if (br == null) return null;

        float cx = (int) cgPoint.X - col * w;
        float cy = (int) cgPoint.Y - row * h;

        if (cx < margin || cy < margin || (col + 1) * w - cgPoint.X < margin || (row + 1) *
                h - cgPoint.Y < margin || cgPoint.X > 8 * w) {
            return null;
        }

        return br;
    }

    /**
     * With toggle true the pause state flips; with toggle false pause is forced on. Paused shows
     * the wall curtain and the pause icon. Resuming while boomNow is set clears it and calls
     * boomPath(0) on whichever watch screen this is.
     */
    public void PauseClicked(boolean toggle) {
        PauseWatching = !toggle || !PauseWatching;
        View wallCurtain = findViewById(R.id.wallViewCurtain);
        if (wallCurtain != null) {
            if (PauseWatching) {
                playButtonIcon.setImageResource(R.drawable.pause_game);
                wallCurtain.setVisibility(View.VISIBLE);
            } else {
                playButtonIcon.setImageResource(R.drawable.game_button_play_ico);
                wallCurtain.setVisibility(View.GONE);
            }
        }
        if (!PauseWatching && boomNow) {
            boomNow = false;
            if (this instanceof WatchScreen) {
                ((WatchScreen) this).boomPath(0);
            } else if (this instanceof ChallengeWatchScreen) {
                ((ChallengeWatchScreen) this).boomPath(0);
            }
        }
    }

    /**
     * Chooses how the wall reacts to touches. On watch screens any touch flips pause and the event
     * is not consumed. Elsewhere drawing is enabled only when the current Turn belongs to the
     * signed-in player and the match is neither ended nor timed out; the installed listener keeps
     * the last hit brick across one down, move and up sequence.
     */
    public void setTouchListener() {

        if (className.equals(WatchScreen.class.getName()) || className.equals(ChallengeWatchScreen.class.getName())) {
            wallView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    PauseClicked(true);
                    return false;
                }
            });
            return;
        }
        if (!((gameState.Turn == 1 && gameState.P1Info.Id.equals(loginedPlayer)) ||
                ((gameState.Turn == 2 && gameState.P2Info.Id.equals(loginedPlayer))))
                || gameState.Status.equals("ended")
                || gameState.Status.equals("timeout")) {
            wallView.setOnTouchListener(null);
        } else {
            wallView.setOnTouchListener(new View.OnTouchListener() {
                //Order of events-> down->move->move->....->move->up
                DPBrick brick;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Touches are dropped while a wall animation runs.
                    if (Statics.AnimationStarted) return false;

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:

                            brick = testHit(new CGPoint((int) event.getX(), (int) event.getY()));
                            // A miss on ACTION_DOWN returns false, so Android does not send the
                            // rest of that gesture to this listener and a drag that starts off a
                            // brick draws nothing.
                            if (brick == null) return false;
                            if (MotionEvent.ACTION_UP == event.getAction()) {
                                processTouchUpHitAtBrick(brick);
                            } else {
                                // Pressing the path's only brick again marks it so the matching
                                // ACTION_UP deselects it.
                                if (pathBricks != null && 1 == pathBricks.size() && ((DPBrick) pathBricks.get(0)).equals(brick)) {
                                    alreadyContained = true;
                                } else {
                                    alreadyContained = false;
                                }
                                // A lone starting brick that cannot link to the pressed one is
                                // dropped so the press starts a new path: it must be adjacent and,
                                // while the path has a fixed colour, share that colour or the
                                // pressed brick must have colour 6.
                                boolean hasPathColor = 6 != pathColor;
                                if (pathBricks != null && 1 == pathBricks.size() && !((DPBrick) pathBricks.get(0)).equals(brick)) {
                                    if ((hasPathColor && (brick.color == ((DPBrick) pathBricks.get(0)).color || brick.color == 6) && ((DPBrick) pathBricks.get(0)).IsAdjacentTo(brick)) ||
                                            (!hasPathColor && ((DPBrick) pathBricks.get(0)).IsAdjacentTo(brick))) {
                                        //eski kalsın
                                    } else {
                                        removeLastBrickFromPath();
                                    }
                                }

                                // ACTION_DOWN may backtrack: pressing an earlier path brick trims
                                // the path back to it.
                                processHitAtBrick(brick, true);
                            }
                            break;
                        // Drags only extend the path; crossing bricks already in it changes
                        // nothing.
                        case MotionEvent.ACTION_MOVE:
                            brick = testHit(new CGPoint((int) event.getX(), (int) event.getY()));
                            if (brick == null) return false;
                            processHitAtBrick(brick, false);
                            break;
                    }
                    return true;
                }
            });
        }

    }

    /**
     * Applies one hit to the path. An empty path starts with the brick; hitting the last brick
     * again does nothing. A brick already in the path trims the path back to it when backtrack is
     * true and is ignored otherwise. A new brick is appended only if it is adjacent to the last
     * one and pathColor is 6, the brick is a joker, or it matches pathColor.
     */
    public void processHitAtBrick(DPBrick brick, boolean backtrack) {
        // Recorded before any change so processTouchUpHitAtBrick can tell a fresh press from a
        // repeated one.
        pathExists = pathBricks.size() > 0;
        if (pathBricks.size() == 0) {
            appendBrickToPath(brick);
        } else {
            DPBrick lastBrick = (DPBrick) pathBricks.lastElement();
            if (!brick.equals(lastBrick)) {
                if (pathBricks.contains(brick)) {
                    if (!backtrack) {
                        return;
                    }
                    //backtrack yap
                    DPBrick lastElem = (DPBrick) pathBricks.lastElement();
                    // The loop ends because the hit brick is in the path, so popping stops before
                    // the path is empty.
                    while (brick != lastElem) {
                        removeLastBrickFromPath();
                        lastElem = (DPBrick) pathBricks.lastElement();
                    }

                    // After trimming, a path made only of colour-6 bricks accepts any colour
                    // again; otherwise pathColor keeps its value.
                    int maxIndex = pathBricks.size();
                    for (int i = 0; i < maxIndex; i++) {
                        if (((DPBrick) pathBricks.get(i)).color != 6) {
                            return;
                        }
                    }

                    pathColor = 6;
                } else {
                    if (!brick.IsAdjacentTo(lastBrick)) {
                        return;
                    }

                    if (!((pathColor == 6) || brick.IsJoker() || brick.IsSameColorAsPathColor(pathColor))) {
                        return;
                    }

                    appendBrickToPath(brick);
                }
            }
        }
    }

    /**
     * On release, a single-brick path whose brick was already selected before this press is
     * removed, so tapping a lone selected brick clears it. A freshly pressed single brick stays,
     * because alreadyContained was false on its press.
     */
    public void processTouchUpHitAtBrick(DPBrick brick) {
        if (pathExists) {
            if (1 == pathBricks.size() && alreadyContained) {
                //tek brickli, basılı tutuluyor iken up olan işleme düşüyor
                removeLastBrickFromPath();
            }
        }
    }

    /**
     * Adds a brick to the end of the path and draws it: the first brick gets a node and fixes
     * pathColor, each later one gets a line from the previous brick, and a pathColor of 6 is
     * replaced by the new brick's colour. Returns without change when there is no brick or wall.
     * Any exception is printed and swallowed, which also skips pathChanged.
     */
    public void appendBrickToPath(DPBrick brick) {
        if (brick == null) return;

        DPMatchData gameState = this.gameState;
        if (gameState == null || gameState.Wall == null || gameState.Wall.length <= 0) return;

        try {
            //game tahtası üzerindeki brick seçiliyor
            gameState.Wall[brick.i * 8 + brick.j].inPath = true;

            if (pathBricks.size() == 0) {
                pathBricks.add(brick);
                pathColor = brick.color;
                addPathNodeToBrick(brick, true);
            } else {
                pathBricks.add(brick);
                if (6 == pathColor) {
                    pathColor = brick.color;
                }
                // The previous brick is second to last now that the new one has been added.
                addPathLineBetweenSource((DPBrick) pathBricks.get(pathBricks.size() - 2), brick);
            }

            // true makes pathChanged also run loop detection.
            pathChanged(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pops the last path brick, clears its inPath flag and its node or line, then sets pathColor
     * to 0 when the path is empty or to 6 when exactly two colour-6 bricks remain; otherwise the
     * colour is kept. Vector.lastElement throws on an empty Vector, and every caller here reaches
     * it with at least one brick.
     */
    public void removeLastBrickFromPath() {

        //path güncelleniyor
        DPBrick lastBrick = (DPBrick) pathBricks.lastElement();
        lastBrick.inPath = false;
        pathBricks.remove(lastBrick);

        //wall view güncelleniyor
        removeLastPathNodeAndLine(lastBrick);

        //fonk path color güncelleniyor
        if (pathBricks.size() == 0) {
            pathColor = 0;
        } else if (1 != pathBricks.size()) {
            if (2 == pathBricks.size() && 6 == ((DPBrick) pathBricks.get(0)).color && 6 == ((DPBrick) pathBricks.get(1)).color) {
                pathColor = 6;
            }
        }
        pathChanged(true);
    }

    /**
     * Drops the whole path when it has bricks: clears inPath on each, wipes drawn nodes, resets
     * pathColor and forgets the loop map. pathChanged(false) refreshes score and header without
     * loop detection. An empty or unset path leaves everything untouched.
     */
    public void clearPath() {
        if (pathBricks != null && pathBricks != null && pathBricks.size() > 0) {
            for (Object pathBrick : pathBricks) {
                DPBrick brick = (DPBrick) pathBrick;
                brick.inPath = false;
            }
            pathBricks.removeAllElements();
            wallView.CleanPath();
            pathColor = 0;
            pathLoops.clear();
            pathChanged(false);
        }
    }


    /**
     * Places the start-node drawable from GameImageUtils on the brick's cell.
     */
    public void addPathNodeToBrick(DPBrick brick, boolean isOne) {
        ImageView img = new ImageView(getApplicationContext());
        img.setImageDrawable(GameImageUtils.getInstance(getBaseContext()).GetDrawable(23));
        wallView.AddPathNode(img, brick);
    }

    /**
     * Picks one of eight line drawables from the step between source and target. ro_d is positive
     * when the target has a smaller row i, which is toward the top since row 0 touches the top
     * side, and co_d is positive to the right. Example: source (3,3) to target (2,4) gives ro_d 1,
     * co_d 1 and drawable 11. A non-adjacent step matches no case and adds an empty ImageView at
     * the target.
     */
    public void addPathLineBetweenSource(DPBrick source, DPBrick target) {
        int ro_d = -target.i + source.i;
        int co_d = target.j - source.j;
        int targetPathId = 0;

        ImageView lineTile = new ImageView(this);
        if (ro_d == 0 && co_d == 1) {
            targetPathId = 7;
            lineTile.setImageDrawable(GameImageUtils.getInstance(getBaseContext()).GetDrawable(targetPathId));
        } else if (ro_d == 0 && co_d == -1) {
            targetPathId = 8;
            lineTile.setImageDrawable(GameImageUtils.getInstance(getBaseContext()).GetDrawable(targetPathId));
        } else if (ro_d == -1 && co_d == 0) {
            targetPathId = 9;
            lineTile.setImageDrawable(GameImageUtils.getInstance(getBaseContext()).GetDrawable(targetPathId));
        } else if (ro_d == 1 && co_d == 0) {
            targetPathId = 10;
            lineTile.setImageDrawable(GameImageUtils.getInstance(getBaseContext()).GetDrawable(targetPathId));
        } else if (ro_d == 1 && co_d == 1) {
            targetPathId = 11;
            lineTile.setImageDrawable(GameImageUtils.getInstance(getBaseContext()).GetDrawable(targetPathId));
        } else if (ro_d == 1 && co_d == -1) {
            targetPathId = 12;
            lineTile.setImageDrawable(GameImageUtils.getInstance(getBaseContext()).GetDrawable(targetPathId));
        } else if (ro_d == -1 && co_d == 1) {
            targetPathId = 13;
            lineTile.setImageDrawable(GameImageUtils.getInstance(getBaseContext()).GetDrawable(targetPathId));
        } else if (ro_d == -1 && co_d == -1) {
            targetPathId = 14;
            lineTile.setImageDrawable(GameImageUtils.getInstance(getBaseContext()).GetDrawable(targetPathId));
        }

        wallView.AddPathNode(lineTile, target);
    }

    /**
     * Removes whatever node or line was placed on the brick's cell.
     */
    public void removeLastPathNodeAndLine(DPBrick brick) {
        wallView.RemovePathNodeFromBrick(brick);
    }


    /**
     * Recomputes the path score and everything that shows it. A path of fewer than three bricks
     * scores 0, which hides the score label and shows the play-button curtain. On scoring screens
     * the signed-in player's total previews the gain, the send button enables only for a positive
     * score, the header badges refresh, and with updateWinLabel true checkLoop recolours enclosed
     * bricks.
     */
    public void pathChanged(boolean updateWinLabel) {
        DPWallStats wallStats = countBricksAndEdgesForPath();
        pathScore = 0;

        if (2 < pathBricks.size()) {
            pathScore = wallStats.Score;
        }

        if (pathScore > 0) {
            if(SoloMode != 3){
                pathScoreLabel.setVisibility(View.VISIBLE);
            }
            // The curtain lifts only during the signed-in player's own turn on the game, solo and
            // challenge screens.
            if (myTurn == gameState.Turn && (className.equals(GameViewController.class.getName()) || className.equals(SoloGameViewController.class.getName()) || className.equals(ChallengeGameViewController.class.getName()))) {
                playButtonCurtain.setVisibility(View.GONE);
            }
        } else {
            pathScoreLabel.setVisibility(View.GONE);
            playButtonCurtain.setVisibility(View.VISIBLE);
        }

        pathScoreLabel.setText(DPHelper.formatNumberWithThousandsSeparator(pathScore));
        if (myTurn == gameState.Turn && (
                className.equals(GameViewController.class.getName()) ||
                        className.equals(SoloGameViewController.class.getName()) ||
                        className.equals(OnboardingGameViewController.class.getName()) ||
                        className.equals(ChallengeWatchScreen.class.getName()) ||
                        className.equals(ChallengeGameViewController.class.getName())
        )) {
            // Seat 1's preview is P1Score plus the path, or minus it in SoloMode 1 or a "zero"
            // challenge: P1Score 300 and a 64-point path show 236. Seat 2 adds the path.
            int zeroCalc = pathScore;
            if(SoloMode == 1 || ChallengeGameType.equals("zero")){
                zeroCalc *= -1;
            }
            if (myTurn == 1) {
                player2TotalScore.setText(DPHelper.formatNumberWithThousandsSeparator(gameState.P1Score + zeroCalc));
            } else {
                player2TotalScore.setText(DPHelper.formatNumberWithThousandsSeparator(gameState.P2Score + pathScore));
            }
        }
        adjustBoardHeader(wallStats);

        // Onboarding and challenge watch screens keep their own send-button state; watch screens
        // keep it enabled.
        if (!className.equals(OnboardingGameViewController.class.getName()) && !className.equals(ChallengeWatchScreen.class.getName()))
            sendMoveButton.setEnabled(className.equals(WatchScreen.class.getName()) || pathScore > 0);

        if (updateWinLabel) {
            checkLoop(pathBricks);
        }
    }


    /**
     * Updates the header badges from stats: the edge multiplier and border-touch icon, the four
     * wall borders, the round badge's bonus look and the brick-count badge in the path's colour.
     * The border-touch icon is 21 dp, or 15 dp for screen category 1 and 38 dp for category 5.
     */
    private void adjustBoardHeader(DPWallStats wallStats) {

        int dp = 21;
        if (Statics.ScreenCategory == 1)
            dp = 15;
        if (Statics.ScreenCategory == 5)
            dp = 38;

        // The edge badge shows twice the touched sides: touching left and bottom shows x4.
        if (wallStats.Score > 0 && wallStats.EdgeCount > 0) {
            edgeTxt.setText("x" + wallStats.EdgeCount * 2);
            edgeContainer.removeAllViews();
            edgeContainer.addView(new DPBorderTouchView(
                    getApplicationContext(),
                    Statics.DpToPx(dp),
                    wallStats.TouchLeft,
                    wallStats.TouchTop,
                    wallStats.TouchRight,
                    wallStats.TouchBottom));
            edgeTxt.setVisibility(View.VISIBLE);
        } else {
            edgeContainer.removeAllViews();
            edgeContainer.addView(new DPBorderTouchView(getApplicationContext(),
                    Statics.DpToPx(dp),
                    false,
                    false,
                    false,
                    false));
            edgeTxt.setVisibility(View.INVISIBLE);
        }

        this.wallStats = wallStats;
        // Built once and reused; its listener reads the wallStats field rather than the argument,
        // so later calls change which borders blink without a new animator.
        if(colorAnimation == null){
            // ArgbEvaluator between 0 and 20 changes only the lowest byte, so the animated value
            // runs from 0 to 20 as a plain int.
            colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), 0, 20);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int value = (int) animator.getAnimatedValue();
                    int vis = View.VISIBLE;
                    // Above 10 the touched borders hide, so over each one-second cycle they are
                    // shown for about half and hidden for the other half.
                    if (value > 10) {
                        vis = View.INVISIBLE;
                    }
                    if (GameBase.this.wallStats.TouchLeft && leftBorder.getVisibility() != vis)
                        leftBorder.setVisibility(vis);
                    if (GameBase.this.wallStats.TouchRight && rightBorder.getVisibility() != vis)
                        rightBorder.setVisibility(vis);
                    if (GameBase.this.wallStats.TouchBottom && bottomBorder.getVisibility() != vis)
                        bottomBorder.setVisibility(vis);
                    if (GameBase.this.wallStats.TouchTop && topBorder.getVisibility() != vis)
                        topBorder.setVisibility(vis);
                }
            });
            colorAnimation.setDuration(1000);
            colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
        }


        // Set directly so a side no longer touched hides at once, since the animator only changes
        // sides that are touched.
        if (wallStats.TouchLeft) {
            leftBorder.setVisibility(View.VISIBLE);
        } else {
            leftBorder.setVisibility(View.INVISIBLE);
        }

        if (wallStats.TouchBottom) {
            bottomBorder.setVisibility(View.VISIBLE);
        } else {
            bottomBorder.setVisibility(View.INVISIBLE);
        }


        if (wallStats.TouchRight) {
            rightBorder.setVisibility(View.VISIBLE);
        } else {
            rightBorder.setVisibility(View.INVISIBLE);
        }

        if (wallStats.TouchTop) {
            topBorder.setVisibility(View.VISIBLE);
        } else {
            topBorder.setVisibility(View.INVISIBLE);
        }
        // Blinking runs only while at least one side is touched; cancelling leaves the borders as
        // just set.
        if (wallStats.TouchBottom || wallStats.TouchLeft || wallStats.TouchRight || wallStats.TouchTop) {
            if (!colorAnimation.isRunning()) {
                colorAnimation.start();
            }
        } else {
            colorAnimation.cancel();
        }


        // The bonus look needs both a bonus multiplier and a scoring path.
        if (wallStats.BonusMultiplier > 0 && pathScore > 0) {
            //burning
            roundImg.setImageBitmap(GameImageUtils.getInstance(getBaseContext()).GetBitmap(15));
            roundTxt.setTextColor(getResources().getColor(R.color.white));
        } else {
            // not burning
            roundImg.setImageBitmap(GameImageUtils.getInstance(getBaseContext()).GetBitmap(16));
            roundTxt.setTextColor(getResources().getColor(R.color.grey));
        }
        // The brick badge takes the path's colour once a path of three or more bricks scores;
        // otherwise a neutral brick image is shown.
        if (wallStats.BrickCount > 2 && pathScore > 0) {
            Drawable im = GameImageUtils.getInstance(getBaseContext()).GetBrickDrawable(pathColor);
            brickImg.setImageDrawable(im);
            brickTxt.setText("" + wallStats.BrickCount);
            brickTxt.setVisibility(View.VISIBLE);
        } else {
            Drawable im = GameImageUtils.getInstance(getBaseContext()).GetBrickDrawable(17);
            brickImg.setImageDrawable(im);
            brickTxt.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Scores the current path: brick count cubed, times 2 x Round for the first brick with a bonus
     * and new_color 0, times twice the number of wall sides touched, or 1 for none. Example: 4
     * bricks in Round 2 with one bonus brick, touching left and top: 64 x 4 = 256, then x 4 =
     * 1024. Also fills BrickCount, EdgeCount and the four Touch flags.
     */
    private DPWallStats countBricksAndEdgesForPath() {
        long scoreWithOutRound = Math.round(Math.pow(pathBricks.size(), 3.0));
        DPWallStats stats = new DPWallStats();
        for (int i = 0; i < pathBricks.size(); ++i) {
            DPBrick brick = (DPBrick) pathBricks.get(i);

            stats.TouchLeft = stats.TouchLeft || brick.j == 0;
            stats.TouchTop = stats.TouchTop || brick.i == 0;
            stats.TouchBottom = stats.TouchBottom || 7 == brick.i;
            stats.TouchRight = stats.TouchRight || 7 == brick.j;

            // Only the first qualifying brick multiplies; later bonus bricks add nothing.
            if (stats.BonusMultiplier == 0) {
                if (brick.new_color == 0 && brick.bonus > 0) {
                    //burn olan jokera en erken geçildiğinde procedure
                    stats.BonusMultiplier = 2 * gameState.Round;
                    scoreWithOutRound *= 2 * gameState.Round;
                }
            }
        }

        int border = (
                (stats.TouchLeft ? 1 : 0) +
                        (stats.TouchTop ? 1 : 0) +
                        (stats.TouchRight ? 1 : 0) +
                        (stats.TouchBottom ? 1 : 0)
        );

        // No side touched gives factor 1, one side 2, all four 8.
        stats.Score = (int) scoreWithOutRound * Math.max(1, border * 2);
        stats.BrickCount = pathBricks.size();
        stats.EdgeCount = border;

        return stats;
    }

    /**
     * Applies a finished path to the wall model: removes the path bricks, moves the bricks above
     * them down as DPPathUtil.CalcFallingBricks directs, then puts spawned bricks into their
     * cells. A moved brick loses any loop colour. With forCatchingUp only gameState.Wall changes
     * and wallView gets no calls.
     */
    public void processMoveWithPathBricks(DPBrick[] pathBricks, DPBrick[] spawnBricks, boolean forCatchingUp) {
        for (int i = 0; i < pathBricks.length; ++i) {
            DPBrick brick = pathBricks[i];
            gameState.Wall[brick.i * 8 + brick.j] = null;
            if (!forCatchingUp)
                wallView.RemoveBrick(brick);
        }

        Vector translations = DPPathUtil.CalcFallingBricks(pathBricks);

        for (int i = 0; i < translations.size(); ++i) {
            DPBrickTranslationInfo transInfo = (DPBrickTranslationInfo) translations.get(i);
            DPBrick brick = gameState.Wall[transInfo.I * 8 + transInfo.J];
            if (brick != null) {
                if (brick.new_color != 0) {
                    brick.new_color = 0;
                    wallView.RevertToOriginalColorOfTheBrick(brick, true);
                }

                // Both the brick's own row and its index row are updated so later lookups by i or
                // by index agree with its new cell.
                brick.i = transInfo.NewI;
                brick.index.i = transInfo.NewI;

                // The brick is written to its new cell before the old one is emptied.
                gameState.Wall[transInfo.NewI * 8 + transInfo.J] = brick;
                gameState.Wall[transInfo.I * 8 + transInfo.J] = null;

                if (!forCatchingUp) wallView.TranslateBrickWithInfo(transInfo);
            } else {
                // A translation whose source cell is empty ends the method here, so later
                // translations and this call's spawn bricks are not applied.
                return;
            }
        }
        // Spawn bricks go to the cells named by their own i and j, after all falls.
        for (int i = 0; i < spawnBricks.length; ++i) {
            DPBrick brick = spawnBricks[i];
            gameState.Wall[brick.i * 8 + brick.j] = brick;
            if (!forCatchingUp) wallView.SpawnBrick(brick);
        }
    }

    /**
     * Finds bricks enclosed by the path and recolours them with pathColor. Candidates from
     * DPPathUtil.CalcEnclosedBricks keep only non-joker bricks of another colour, are pruned until
     * each remaining one is fully closed, then lose bricks already held by a known loop. Survivors
     * are recoloured and stored under the last path brick's index. Last, every stored loop whose
     * key brick left the path is reverted and removed, which is how backtracking undoes a loop.
     */
    private void checkLoop(Vector bricks) {

        // find loop bricks
        Vector possibleLoopBricks = DPPathUtil.CalcEnclosedBricks(bricks);

        Vector loopBricks = new Vector();

        if (possibleLoopBricks != null) {
            // add enclosed bricks..
            for (int i = 0; i < possibleLoopBricks.size(); ++i) {
                DPBrickIndex ind = (DPBrickIndex) possibleLoopBricks.get(i);
                DPBrick brick = gameState.Wall[(ind.i * 8) + ind.j];
                if (!brick.IsJoker() && !brick.IsSameColorAsPathColor(pathColor)) {
                    loopBricks.add(brick);
                }
            }


            // dont add loop if not completely closed
            if (loopBricks.size() > 0) {

                // Removing one brick can open its neighbours, whose scans passed over it as a loop
                // brick, so the scan restarts from the first brick after each removal.
                for (int i = 0; i < loopBricks.size(); ++i) {
                    DPBrick loopBrick = (DPBrick) loopBricks.get(i);
                    int closedEdgeCount = getClosedEdgeCountForBrick(loopBrick, loopBricks);
                    if (closedEdgeCount != 8) {
                        loopBricks.remove(i);
                        // start over from the first brick
                        i = -1;
                    }
                }
            }

            // loop alınmış mı
            if (loopBricks.size() > 0) {

                // Drops bricks already claimed by an earlier loop of this path; the scan stops
                // once nothing is left.
                for (Object o : pathLoops.values()) {
                    Vector knownLoopBricks = (Vector) o;

                    Vector loopGathered = new Vector(loopBricks);

                    for (Object loopBrick : loopGathered) {
                        for (Object knownLoopBrick : knownLoopBricks) {
                            if (((DPBrick) loopBrick).equals((DPBrick) knownLoopBrick)) {
                                loopBricks.remove(loopBrick);
                                break;
                            }
                        }
                    }

                    loopGathered = new Vector(loopBricks);
                    for (Object loopBrick : loopGathered) {
                        for (Object knownLoopBrick : knownLoopBricks) {
                            if (((DPBrick) loopBrick).equals((DPBrick) knownLoopBrick)) {
                                loopBricks.remove(loopBrick);
                                break;
                            }
                        }
                    }
                    if (loopBricks.size() == 0) {
                        break;
                    }
                }
            }

            if (loopBricks.size() > 0) {
                //hepsi renk değişiyor

                for (int i = 0; i < loopBricks.size(); ++i) {
                    DPBrick loopBrick = (DPBrick) loopBricks.get(i);
                    loopBrick.new_color = pathColor;// loop color
                    wallView.ChangeColorOfBrick(loopBrick, pathColor);
                }

                // The key is the index of the brick that closed the loop; the check below keeps
                // the loop only while a path brick has an equal index.
                DPBrick lastPathBrick = (DPBrick) bricks.lastElement();
                pathLoops.put(lastPathBrick.index, loopBricks);
            }
        }
        //loop arrayinde keyler var
        Set keys = pathLoops.keySet();
        // Removing entries while walking keySet works because pathLoops is a ConcurrentHashMap.
        for (Object key : keys) {
            Boolean isValid = false;
            for (Object brick : bricks) {
                if (((DPBrick) brick).index.equals(key)) {
                    isValid = true;
                    break;
                }
            }


            //delete loops whose key brick is no longer in the path
            if (!isValid) {
                Vector bricksInLoop = (Vector) pathLoops.get(key);

                for (int i = 0; i < bricksInLoop.size(); ++i) {
                    DPBrick brick = (DPBrick) bricksInLoop.get(i);

                    if (brick != null) {
                        brick.new_color = 0;
                        wallView.RevertToOriginalColorOfTheBrick(brick, false);
                    }
                }
                pathLoops.remove(key);
            }
        }
    }

    /**
     * Wall cell at row i, column j; null outside the 8 by 8 board or for an empty cell.
     */
    private DPBrick brickAt(int i, int j) {
        if (i < 0 || i > 7 || j < 0 || j > 7) {
            return null;
        }
        return gameState.Wall[(i * 8) + j];
    }

    /**
     * Matches by row and column rather than by object identity.
     */
    private boolean isLoopBrick(DPBrick brick, Vector bricks) {

        for (Object o : bricks) {
            DPBrick b = (DPBrick) o;
            if (b.i == brick.i && b.j == brick.j) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear search of the wall for a brick whose own i and j match; null if none does.
     */
    private DPBrick getBrickFromI(int i, int j) {
        for (DPBrick brick : gameState.Wall) {
            if (brick != null && brick.i == i && brick.j == j) {
                return brick;
            }
        }
        return null;
    }

    /**
     * Checks whether a candidate brick is sealed in by the path. Each straight direction is walked
     * from the brick: unpathed jokers, other candidates and unpathed bricks of the path colour are
     * passed over, the first path brick closes that side, and any other brick returns -1. Four
     * closed sides return 8 at once; otherwise four quadrant scans follow with the same rules,
     * also counting a cell whose two listed neighbours are both in the path.
     */
    private int getClosedEdgeCountForBrick(DPBrick brick, Vector loopBricks) {

        int startX = brick.i;
        int startY = brick.j;
        int closedEdgeCount = 0;


        // N

        boolean endContinuous = false;
        int x = startX;
        int y = startY;
        // Reaching the board edge without a path brick ends the walk without counting, so that
        // side stays open.
        while (--x > -1 && !endContinuous) {
            DPBrick br = getBrickFromI(x, y);

            boolean isLoopBrick = isLoopBrick(br, loopBricks);
            if (br.IsJoker() && !br.inPath) {
                continue;
            }
            if (isLoopBrick) {
                continue;
            }
            if (br.color == pathColor && !br.inPath) {
                continue;
            }
            // A path brick closes the side even if it is a joker, because only unpathed jokers are
            // passed over above.
            if (br.inPath) {
                closedEdgeCount++;
                endContinuous = true;
                break;
            }
            return -1;
        }

        // E
        endContinuous = false;
        x = startX;
        y = startY;
        while (++y < 8 && !endContinuous) {
            DPBrick br = getBrickFromI(x, y);

            boolean isLoopBrick = isLoopBrick(br, loopBricks);

            if (br.IsJoker() && !br.inPath) {
                continue;
            }
            if (isLoopBrick) {
                continue;
            }
            if (br.color == pathColor && !br.inPath) {
                continue;
            }
            if (br.inPath) {
                closedEdgeCount++;
                endContinuous = true;
                break;
            }
            return -1;
        }

        // S
        endContinuous = false;
        x = startX;
        y = startY;
        while (++x < 8 && !endContinuous) {
            DPBrick br = getBrickFromI(x, y);

            boolean isLoopBrick = isLoopBrick(br, loopBricks);

            if (br.IsJoker() && !br.inPath) {
                continue;
            }
            if (isLoopBrick) {
                continue;
            }
            if (br.color == pathColor && !br.inPath) {
                continue;
            }
            if (br.inPath) {
                closedEdgeCount++;
                endContinuous = true;
                break;
            }
            return -1;
        }

        // W
        endContinuous = false;
        x = startX;
        y = startY;
        while (--y > -1 && !endContinuous) {
            DPBrick br = getBrickFromI(x, y);

            boolean isLoopBrick = isLoopBrick(br, loopBricks);

            if (br.IsJoker() && !br.inPath) {
                continue;
            }
            if (isLoopBrick) {
                continue;
            }
            if (br.color == pathColor && !br.inPath) {
                continue;
            }
            if (br.inPath) {
                closedEdgeCount++;
                endContinuous = true;
                break;
            }
            return -1;
        }

        // Each straight walk and each quadrant scan adds at most one, so without this return the
        // total is at most 3 + 4 = 7; checkLoop's test for 8 therefore keeps only bricks closed on
        // all four straight sides.
        if (closedEdgeCount == 4) {
            return 8;
        }


        // N-E
        endContinuous = false;
        x = startX;
        y = startY;
        while (--x > -1 && !endContinuous) {
            while (++y < 8 && !endContinuous) {
                // Quadrant scans read gameState.Wall directly and use loopBricks.contains instead
                // of the coordinate match of isLoopBrick.
                DPBrick br = gameState.Wall[(x * 8) + y];

                boolean isLoopBrick = loopBricks.contains(br);

                boolean isJokerBrick = br.IsJoker();


                DPBrick down = brickAt(x - 1, y);
                DPBrick right = brickAt(x, y + 1);

                boolean bricksAtEdgesExist = down != null && down.inPath && right != null && right.inPath;

                if (isJokerBrick && !br.inPath) {
                    continue;
                }
                if (isLoopBrick) {
                    continue;
                }
                if (br.color == pathColor && !br.inPath) {
                    continue;
                }
                if (br.inPath || bricksAtEdgesExist) {
                    closedEdgeCount++;
                    endContinuous = true;
                    break;
                }
                return -1;
            }
        }


        // E-S
        endContinuous = false;
        x = startX;
        y = startY;
        while (++x < 8 && !endContinuous) {
            while (++y < 8 && !endContinuous) {
                DPBrick br = gameState.Wall[(x * 8) + y];

                boolean isLoopBrick = loopBricks.contains(br);

                boolean isJokerBrick = br.IsJoker();

                DPBrick up = brickAt(x + 1, y);
                DPBrick left = brickAt(x, y + 1);

                boolean bricksAtEdgesExist = up != null && up.inPath && left != null && left.inPath;

                if (isJokerBrick && !br.inPath) {
                    continue;
                }
                if (isLoopBrick) {
                    continue;
                }
                if (br.color == pathColor && !br.inPath) {
                    continue;
                }
                if (br.inPath || bricksAtEdgesExist) {
                    closedEdgeCount++;
                    endContinuous = true;
                    break;
                }
                return -1;
            }
        }

        // S-W
        endContinuous = false;
        x = startX;
        y = startY;
        while (++x < 8 && !endContinuous) {
            while (--y > -1 && !endContinuous) {

                DPBrick br = gameState.Wall[(x * 8) + y];

                boolean isLoopBrick = loopBricks.contains(br);

                boolean isJokerBrick = br.IsJoker();

                DPBrick up = brickAt(x + 1, y);
                DPBrick right = brickAt(x, y - 1);

                boolean bricksAtEdgesExist = up != null && up.inPath && right != null && right.inPath;

                if (isJokerBrick && !br.inPath) {
                    continue;
                }
                if (isLoopBrick) {
                    continue;
                }
                if (br.color == pathColor && !br.inPath) {
                    continue;
                }
                if (br.inPath || bricksAtEdgesExist) {
                    closedEdgeCount++;
                    endContinuous = true;
                    break;
                }
                return -1;
            }
        }


        // W-N
        endContinuous = false;
        x = startX;
        y = startY;
        while (--x > -1 && !endContinuous) {
            while (--y > -1 && !endContinuous) {
                DPBrick br = gameState.Wall[(x * 8) + y];

                boolean isLoopBrick = loopBricks.contains(br);
                boolean isJokerBrick = br.IsJoker();

                DPBrick down = brickAt(x - 1, y);
                DPBrick left = brickAt(x, y - 1);

                boolean bricksAtEdgesExist = down != null && down.inPath && left != null && left.inPath;

                if (isJokerBrick && !br.inPath) {
                    continue;
                }
                if (isLoopBrick) {
                    continue;
                }
                if (br.color == pathColor && !br.inPath) {
                    continue;
                }
                if (br.inPath || bricksAtEdgesExist) {
                    closedEdgeCount++;
                    endContinuous = true;
                    break;
                }

                return -1;
            }
        }

        return closedEdgeCount;
    }

    /**
     * With animate true, covers the play button and loops five frames on the move counter (150,
     * 150, 150, 300 and 150 ms, a 900 ms cycle); with false, resets buttonPressed and shows the
     * first frame still.
     */
    public void toggleSendMoveCountAnimation(boolean animate) {

        if (animate) {
            playButtonCurtain.setVisibility(View.VISIBLE);
            AnimationDrawable frameAnimation = new AnimationDrawable();
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.game_play_2), 150);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.game_play_3), 150);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.game_play_4), 150);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.game_play_5), 300);
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.game_play_1), 150);
            frameAnimation.setOneShot(false);
            moveCount.setBackgroundDrawable(frameAnimation);
            frameAnimation.start();
        } else {
            buttonPressed = false;
            moveCount.setBackgroundResource(R.drawable.game_play_1);
        }
    }

    /**
     * Cancels the pending replay step and hides the onboarding hand; bricks already replayed stay
     * in the path.
     */
    public void StopWatchingPath() {
        if (runnable2 != null) {
            getHandler().removeCallbacks(runnable2);
        }
        ClearHand();
    }

    public void ClearHand() {
        onBoardingHand.clearAnimation();
        onBoardingHand.setVisibility(View.GONE);

    }

    /**
     * Replays a recorded path brick by brick through appendBrickToPath, so score, header and loops
     * update as if drawn by hand. onAnimationStart is called right after the first step is
     * scheduled, with a null animation, and onAnimationEnd after the last brick. Example: 5 bricks
     * are added at about 400, 800, 1200, 1600 and 2000 ms.
     */
    public void DrawWatchingPath(DPMatchPlayEventData eventData, Animation.AnimationListener callback, boolean onBoarding) {
        lastBrickIndex = 0;

        addWatchingBrick(eventData, callback, onBoarding);

        if (callback != null)
            callback.onAnimationStart(null);
    }

    /**
     * Schedules one replay step START_AFTER ms ahead, cancelling any step still pending so only
     * one chain runs. Each step moves the onboarding hand when asked, appends the brick at
     * lastBrickIndex, advances it and schedules the next. If the event has no path bricks the step
     * does nothing and onAnimationEnd is not called.
     */
    private void addWatchingBrick(final DPMatchPlayEventData eventData, final Animation.AnimationListener callback, final boolean onBoarding) {
        if (runnable2 != null) {
            getHandler().removeCallbacks(runnable2);
        }
        runnable2 = new Runnable() {
            @Override
            public void run() {
                if (eventData != null && eventData.DrawPath != null && eventData.DrawPath.bricks != null) {
                    if (onBoarding)
                        positionHandAndAnimateNext(eventData);
                    appendBrickToPath(eventData.DrawPath.bricks[lastBrickIndex]);
                    lastBrickIndex++;
                    if (lastBrickIndex < eventData.DrawPath.bricks.length) {
                        addWatchingBrick(eventData, callback, onBoarding);
                    } else {
                        if (callback != null)
                            callback.onAnimationEnd(null);
                    }
                }
            }
        };
        getHandler().postDelayed(runnable2, START_AFTER);
    }

    /**
     * START_AFTER is the delay in ms before each replayed brick.
     */
    public final int START_AFTER = 400, ADD_PATH_PERIOD = 400;

    private RelativeLayout.LayoutParams onBoardingHandParams;
    private ImageView onBoardingHand;

    /**
     * Slides the onboarding hand from the current replay brick toward the next one. The hand is
     * placed over the current brick, half a brick down and 5 dp right, offset by wallView's
     * position and top padding, and moved by the gap between the two bricks in 380 ms, just under
     * the 400 ms replay step. Returns with no change at the last brick; the hand becomes visible
     * on the first step.
     */
    private void positionHandAndAnimateNext(DPMatchPlayEventData eventData) {

        if (eventData.DrawPath.bricks.length <= lastBrickIndex + 1) return;

        DPBrick brick1 = eventData.DrawPath.bricks[lastBrickIndex];
        DPBrick brick2 = eventData.DrawPath.bricks[lastBrickIndex + 1];

        CGPoint p1 = wallView.calculatePositionForBrickIndex(brick1.index, 0);
        CGPoint p2 = wallView.calculatePositionForBrickIndex(brick2.index, 0);

        onBoardingHandParams = (RelativeLayout.LayoutParams) onBoardingHand.getLayoutParams();
        onBoardingHandParams.topMargin = (int) (wallView.getPaddingTop() + wallView.getTop() + p1.Y + (brickSize.Height / 2));
        onBoardingHandParams.leftMargin = (int) (wallView.getLeft() + p1.X + Statics.DpToPx(5.0));

        if (lastBrickIndex == 0)
            onBoardingHand.setVisibility(View.VISIBLE);
        final int deltaY = p2.Y - p1.Y;
        final int deltaX = p2.X - p1.X;
        TranslateAnimation transAnimation = new TranslateAnimation(0, deltaX, 0, deltaY);
        transAnimation.setDuration(380);
        transAnimation.setStartOffset(0);
        transAnimation.setFillBefore(false);
        transAnimation.setFillAfter(false);

        // On the final segment the fill keeps the hand resting on the last brick.
        if (eventData.DrawPath.bricks.length == lastBrickIndex + 2) {
            transAnimation.setFillBefore(true);
            transAnimation.setFillAfter(true);
            transAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {


                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {


                }
            });
        } else {
            transAnimation.setFillBefore(true);
            transAnimation.setFillAfter(true);
            transAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {


                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // Margins follow where the slide ended; the next step recomputes them from its
                    // own brick's position.
                    onBoardingHandParams.topMargin += deltaY;
                    onBoardingHandParams.leftMargin += deltaX;
                }
            });
        }
        onBoardingHand.startAnimation(transAnimation);
    }

    /**
     * Moves per turn: the challenge's MaxMoves on challenge screens, otherwise 10, and also 10
     * when no challenge is loaded.
     */
    public int getMaxMove() {
        if (className.equals(ChallengeGameViewController.class.getName()) ||
                className.equals(ChallengeWatchScreen.class.getName()))
            return gameViewModel.Challenge != null ? (int) gameViewModel.Challenge.MaxMoves : 10;
        else {
            return 10;
        }
    }

    /* timer */

    private void startQuickTimer() {

        // Returns if a countdown already runs; otherwise any old timer is cleared before a new one
        // is made.
        if (timerStarted) return;

        killQuickTimer();

        timerStarted = true;

        timerRunnable = new Runnable() {
            @Override
            public void run() {
                if (gameState != null && quickTimer != null) {
                    quickTimer.setText(DPHelper.timeLeftTo(gameState.TimesOutAt));
                }
            }
        };

        // The TimerTask runs on the Timer's own thread, so it only posts the text update to the UI
        // handler; the first tick comes after 1 s, then every second.
        TimerTask gameTimerTask = new TimerTask() {
            @Override
            public void run() {
                getHandler().post(timerRunnable);
            }
        };

        gameTimer = new Timer();
        gameTimer.schedule(gameTimerTask, 1000, 1000);
    }

    /**
     * Cancels the timer, drops its queued tasks and any update already posted to the handler; with
     * no timer it only clears the flag.
     */
    private void killQuickTimer() {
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

    public void hintsAndTips(View v) {
        goToHintsAndTips();
    }

    /**
     * Offers extra spins for watching a video after a match: fewer than 2 spins use the singular
     * string, 2 or more the plural one. The button stores the game-over event in goEventForWatch,
     * opens the rewarded video screen for a result and closes the popup.
     */
    public void watchVideoToGainSpinPopup(final DPGameOverEvent event) {
        Message msg = new Message();
        msg.Type = 4;
        msg.Header = getString(R.string.after_match_watch_video_for_spin_header);
        long spinCount = videoWatchSpinKey.SpinCount;

        msg.Text = spinCount < 2 ?
                getString(R.string.after_match_watch_video_for_spin_text, spinCount) :
                getString(R.string.after_match_watch_video_for_spin_text_plural, spinCount);

        msg.Button1Text = getString(R.string.after_match_watch_video_for_spin_button1);
        msg.DetailType = 1;

        MessageUtility.getInstance().ShowPopupMessage(msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goEventForWatch = event;
                Intent intent = new Intent(GameBase.this, WatchVieoViewController.class);
                intent.putExtra("VIDEOTAG", "Rewarded-Duel");
                startActivityForResult(intent, 32543);
                MessageUtility.getInstance().ClosePopupMessagePane();
            }
        });
    }


    /**
     * Empty hook; onCreate calls it after the views and ids are set.
     */
    public void initialize(){}


    /**
     * Holds at most one reward popup; a new record popup dismisses the previous one first.
     */
    private PopupWindow popupWindowReward;

    /**
     * Credits every reward's amount to the profile balance and marks the balance changed. Each
     * color_record reward opens a full-screen popup, replacing any earlier one, whose close button
     * dismisses it and moves to the end screen when a game-over event was passed. Without any such
     * popup the end screen opens at once; move and turn handlers pass no event, so events is an
     * empty array and nothing navigates.
     */
    private void showPopup(final DPRewardItem[] rewards, final DPGameOverEvent... events) {
        boolean shown = false;
        for (int i = 0; i < rewards.length; i++) {
            final DPRewardItem reward = rewards[i];
            Statics.MyProfileViewModel.mDPPlayerInfo.Balance += reward.Reward;
            isBalanceChanged = true;
            if (reward.Type.equals("color_record")) {
                shown = true;
                LayoutInflater layoutInflater = getLayoutInflater();
                View popupView = layoutInflater.inflate(R.layout.layout_popup_rewards, null);
                try {
                    if (popupWindowReward != null) {
                        popupWindowReward.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                popupWindowReward = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                setPopup(reward, popupView);
                TextView tvBalance = popupView.findViewById(R.id.textViewBalance);
                tvBalance.setText(DPHelper.formatNumberWithThousandsSeparator(reward.Reward));


                ImageButton btnCancel = popupView.findViewById(R.id.close_img_btn);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissal and navigation are posted to the handler, and any exception
                        // from them is printed and ignored.
                        if (popupWindowReward != null)
                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        popupWindowReward.dismiss();
                                        if (events != null && events.length > 0) {
                                            goToEndOfGame(events[0]);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    }
                });
                // Anchored to the main view of the layout currently on top, which need not be this
                // activity.
                popupWindowReward.showAtLocation(((Layout) Statics.LayoutOnTop.get()).LayoutMainView, Gravity.CENTER, 0, 0);
            }
        }
        if (!shown && events != null && events.length > 0) {
            goToEndOfGame(events[0]);
        }

    }

    /**
     * Fills the popup for colours 1 to 5 with that colour's brick image, theme-dependent count
     * colour and name; any other colour, or a missing RewardInfo, leaves the layout as inflated.
     */
    private void setPopup(DPRewardItem rewardItem, View popupView) {
        if (rewardItem.RewardInfo == null) {
            return;
        }
        DPRewardInfo rewardInfo = rewardItem.RewardInfo;
        switch (rewardInfo.Color) {
            case 1:
                setComponents(rewardItem, R.drawable.brick_1, (Statics.getTheme() == 1) ? R.color.brick_1 : R.color.brick_1_2, R.drawable.ic_elephant_hint, R.string.red, popupView);
                break;
            case 2:
                setComponents(rewardItem, R.drawable.brick_2, (Statics.getTheme() == 1) ? R.color.brick_2 : R.color.brick_2_2, R.drawable.ic_elephant_hint, R.string.blue, popupView);
                break;
            case 3:
                setComponents(rewardItem, R.drawable.brick_3, (Statics.getTheme() == 1) ? R.color.brick_3 : R.color.brick_3_2, R.drawable.ic_elephant_hint, R.string.green, popupView);
                break;
            case 4:
                setComponents(rewardItem, R.drawable.brick_4, (Statics.getTheme() == 1) ? R.color.brick_4 : R.color.brick_4_2, R.drawable.ic_elephant_hint, R.string.purple, popupView);
                break;
            case 5:
                setComponents(rewardItem, R.drawable.brick_5, (Statics.getTheme() == 1) ? R.color.brick_5 : R.color.brick_5_2, R.drawable.ic_elephant_hint, R.string.yellow, popupView);
                break;
        }

    }

    /**
     * Writes the colour name into the header and both texts, the brick image twice, the count
     * colour and the new and previous record lengths.
     */
    private void setComponents(DPRewardItem rewardItem, int brick, int brickLengthColor, int head, int color, View popupView) {
        ImageView imageViewBrick1 = popupView.findViewById(R.id.imageViewBrick1);
        ImageView imageViewBrick2 = popupView.findViewById(R.id.imageViewBrick2);
        TextView textViewBrickCount = popupView.findViewById(R.id.textViewBrickCount);
        TextView textViewBrickCount2 = popupView.findViewById(R.id.textViewBrickCount2);
        TextView headerNote = popupView.findViewById(R.id.pop_header_txt);
        String s = getString(color);
        // Capitalises the first letter for the header, e.g. "red" becomes "Red".
        String rewardHeader = s.substring(0, 1).toUpperCase() + s.substring(1);
        headerNote.setText(getString(R.string.rewards_header, rewardHeader));
        TextView popText = popupView.findViewById(R.id.pop_text_txt);
        TextView popText2 = popupView.findViewById(R.id.pop_text_txt_2);
        popText.setText(getString(R.string.rewards_you_draw_longest_path, getString(color)));
        popText2.setText(getString(R.string.rewards_previous_record, getString(color)));
        ImageView imageViewHead = popupView.findViewById(R.id.imageViewHead);
        imageViewBrick1.setImageResource(brick);
        imageViewBrick2.setImageResource(brick);
        textViewBrickCount.setTextColor(getResources().getColor(brickLengthColor));
        imageViewHead.setImageResource(head);
        textViewBrickCount.setText(rewardItem.RewardInfo.Length + "");
        textViewBrickCount2.setText(rewardItem.RewardInfo.OldLength + "");
    }


    /**
     * When ads are enabled, creates a native ad and shows its view in the play-button slot at
     * once. When the ad reports ready, the slot is rebuilt on the UI thread, or hidden if the
     * status is "NO_NETWORK" or dontShowAdOnPlayButton is set. The ad view is taken out of any
     * earlier parent before being added, since an Android view can have only one parent.
     */
    public void showAdOnPlayButton() {
        if (Statics.showAds() && playButtonAdLayout != null) {


            nativeAd = AdManager.getInstance().createNativeAd(this, getPlayButtonPrinerelId(), 1, new PrineRelViewListener() {
                @Override
                public void onReady(String s, int i, View view) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            playButtonAdLayout.removeAllViews();
                            if (s.equals("NO_NETWORK") || dontShowAdOnPlayButton) {
                                playButtonAdLayout.setVisibility(View.GONE);
                                return;
                            }
                            playButtonAdLayout.setVisibility(View.VISIBLE);

                            View view = (nativeAd == null) ? null : nativeAd.getView();
                            if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
                                ((ViewGroup) (view.getParent())).removeView(view);
                            }
                            if (view != null) {
                                playButtonAdLayout.addView(view);
                            }
                            adOnPlay = true;
                        }
                    });

                }

                @Override
                public void onFail(int i) {

                }

                @Override
                public void onClick(String s) {

                }
            });

            playButtonAdLayout.setVisibility(View.VISIBLE);
            View view = nativeAd.getView();
            if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) (view.getParent())).removeView(view);
            }
            playButtonAdLayout.addView(view);
            adOnPlay = true;
        }
    }

    /**
     * Ad placement id: one for SoloMode 0, 2 or 3, another for a "max" challenge, and a third for
     * every other case.
     */
    public String getPlayButtonPrinerelId() {
        return SoloMode == 3 || SoloMode == 0 || SoloMode == 2 ?
                "44356" :
                ChallengeGameType.equals("max") ? "44354" : "44355";
    }
}
