/*
 * Runs the single-player game screen in one of four modes chosen by the SOLO_MODE intent extra:
 * max, zero, time or 64. initialize registers the activity for three notifications, and
 * startSoloGame builds fresh or saved match data and broadcasts a reload. The send button calls
 * sendMove, which applies the drawn path and stores either a next-move or a game-over event on
 * gameViewModel; broadcastMessage then reaches update, which posts the matching handler onto the
 * activity's handler. Game-over handling may first offer a rewarded video, then gameOverEvents
 * updates and persists the mode's records. Time mode also runs a one-second Timer that counts
 * TimeLeft down and ends the game at zero.
 */
package game;

import DataModel.DPBrick;
import DataModel.DPDrawpathCommand;
import DataModel.DPGameOverEvent;
import DataModel.DPMatchData;
import DataModel.DPMatchHeader;
import DataModel.DPMatchPlayEventData;
import DataModel.DPNextMoveEvent;
import DataModel.DPPlayerInfo;
import DataModel.DPRoundScore;
import DataModel.DPSolo64HighScore;
import DataModel.DPSoloMaxHighScore;
import DataModel.DPSoloTimeHighScore;
import DataModel.DPSoloZeroHighScore;
import DataModel.DPSpawnBricksEvent;
import DataModel.Message;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import content.WatchVieoViewController;
import content.login.JoinTheCommunityViewController;

import drawpath.DPHelper;
import drawpath.DPPreferences;
import drawpath.DPUser;
import drawpath.GameAnalyticsManager;
import drawpath.MessageUtility;
import drawpath.SoundUtils;
import drawpath.Statics;

import game.PathUtil.DPPathUtil;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import observer.DPSubscription;

public class SoloGameViewController extends GameBase {
	/**
	 * Records for each mode; initialize loads only the one for the current SoloMode, so the other
	 * three keep Java's default null and only the current mode's record may be dereferenced.
	 */
	private DPSoloMaxHighScore maxHighScore;
	private DPSoloZeroHighScore zeroHighScore;
	private DPSoloTimeHighScore timeHighScore;
	private DPSolo64HighScore g64HighScore;
	private TextView txtBestMatchScore, txtBestPathLength, txtZeroBestScore,
			txtZeroCapScore, animateTxt, txtTotalMoves, txtTimer,
			txtGame64BestPathLength, txtGame64TotalMoves;
	private Button restartBtn;
	/**
	 * Guards sendMove against a second tap while a move is being processed; each path through the
	 * click handler and sendMove sets it back to false.
	 */
	private boolean buttonPressed;

	/**
	 * Starting Move values for a fresh game. Max, zero and 64 games end when move 10 is sent, so
	 * they give 15 (from -4), 10 (from 1) and 64 (from -53) moves. Time mode starts at 11 and
	 * counts down instead.
	 */
	private final int INITIAL_MOVE_ADJUSTER_64 = -53;
	private final int INITIAL_MOVE_ADJUSTER_TIME = 11;
	private final int INITIAL_MOVE_ADJUSTER_MAX = -4;
	private final int INITIAL_MOVE_ADJUSTER_ZERO = 1;
	private final int GAME_64_PATH_TARGET = 64;
	/**
	 * What one watched video grants: moves taken back off Move in 64, max and zero modes, or
	 * seconds added to TimeLeft in time mode.
	 */
	private final int REWARD_GAME_64_MOVE = 10;
	private final int REWARD_MAX_MOVE = 2;
	private final int REWARD_ZERO_MOVE = 2;
	private final int REWARD_TIME_TIME = 30;
	/**
	 * Time-mode paths with at least this many bricks add their brick count in seconds to the clock
	 * (see setPathHighScores).
	 */
	private final int TIME_EXTRA_TIME_PATH_LIMIT = 10;
	private final int TIME_IN_SECONDS = 90;
	private final int SOLO_ROUND = 5;	

	/**
	 * Set once the activity has paused, so onResume reloads the saved state rather than keeping
	 * the state held in memory.
	 */
	private boolean paused;
	private Timer gameTimer;	
	/**
	 * Kept in a field so killTimer can remove any tick that the timer thread has already posted
	 * but the handler has not yet run.
	 */
	private Runnable timerRunnable;
	private ValueAnimator tickAnimation;
	/**
	 * Game-over event held while the rewarded video activity is open, so onActivityResult can
	 * still finish the game with it.
	 */
	private DPGameOverEvent goEvent;
	/**
	 * Set at the end of gameOverEvents and cleared once showAndRefreshAd shows an interstitial.
	 * onDestroy uses it so that an ad shows on leaving only when a game ended with none shown
	 * since.
	 */
	private boolean showAd = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 32543 is the request code that watchVideoAndGain passes. Result 2 ends the game with the
		// stored event, and result 1 grants the video reward. Any other result leaves the game
		// waiting, as it was when the video started.
		if(requestCode == 32543)
		{
			if (resultCode == 2) {
				gameOverEvents(goEvent);
			} else if (resultCode == 1) {
				giveRewardForVideo();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// State is saved and the timer stopped before pausing, so the time-mode clock does not run
		// in the background and onResume can reload the saved game.
		saveState();
		killTimer();
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The game is rebuilt from the preferences copy written in onPause, and not from
		// gameState, which may have changed since.
		if (paused) {
			DPMatchData sMatchData = DPPreferences.getInstance(
					getApplicationContext()).GetSavedGameState(SoloMode);
			startSoloGame(sMatchData);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		killTimer();
		
		// showAd means a game ended with no interstitial shown after it.
		if(Statics.getAdInterstitial().isLoaded() && showAd)
			Statics.getAdInterstitial().show("Interstitial-Solo");
	}

	@Override
	public void initialize() {
		Statics.log("REKLAM", "SoloGameCreate Worked");
		// SoloMode: 0 = max, 1 = zero, 2 = time, 3 = 64
		SoloMode = getIntent().getIntExtra("SOLO_MODE", 0);

		// A fresh view model for each activity instance. startSoloGame fills its MatchData, and
		// sendMove puts the pending event on it before each broadcast.
		gameViewModel = new GameViewModel(getApplicationContext());
		sendMoveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Drops taps that arrive while an earlier tap is still being handled.
				if (buttonPressed)
					return;
				else
					buttonPressed = true;
				// In zero mode, a path worth more than the remaining score would take it below
				// zero. For example, with 800 left and a path of 1000, the player must confirm; if
				// they play it, sendMove treats the move as final.
				if (SoloMode == 1
						&& (gameState.P1Score - pathScore) < 0) {
					Message newMessage = new Message();
					newMessage.Type = 3;
					newMessage.Text = getString(R.string.challenge_under_zero_warning_text);
					newMessage.Header = getString(R.string.challenge_under_zero_warning_header);
					newMessage.Button1Text = getString(R.string.alert_button_play);
					newMessage.Button2Text = getString(R.string.alert_button_cancel);
					newMessage.DisableClose = true;
					MessageUtility
							.getInstance()
							.ShowPopupMessage(newMessage,
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// Tag "1" is the first button, Play; any other button
											// only closes the popup.
											if (((String) v.getTag())
													.equals("1")) {
												sendMove();
											}
											MessageUtility.getInstance()
													.ClosePopupMessagePane();
										}
									});
					// Reset right after the popup is shown, because the popup's own Play button
					// calls sendMove, which resets it again.
					buttonPressed = false;
				} else {
					sendMove();
				}
			}
		});

		// This activity observes its own broadcasts; broadcastMessage sends these same three
		// names, which reach update.
		DPSubscription.getInstance().addObserver("DPGVMReloadGameNotification",
				this);
		DPSubscription.getInstance().addObserver("DPGVMGameOverNotification",
				this);
		DPSubscription.getInstance()
				.addObserver("DPGVMNextMoveNotification", this);

		// Only the current mode's record is read; setLayoutSettings and the record setters use
		// just that one.
		if (SoloMode == 0) {
			maxHighScore = DPPreferences.getInstance(getApplicationContext())
					.GetSoloMaxHighScores();
		} else if (SoloMode == 1) {
			zeroHighScore = DPPreferences.getInstance(getApplicationContext())
					.GetSoloZeroHighScores();
		} else if (SoloMode == 3) {
			g64HighScore = DPPreferences.getInstance(getApplicationContext())
					.GetSolo64HighScores();
		}  
		else if (SoloMode == 2) {
			timeHighScore = DPPreferences.getInstance(getApplicationContext())
					.GetSoloTimeHighScores();
		}

		DPMatchData sMatchData = DPPreferences.getInstance(
				getApplicationContext()).GetSavedGameState(SoloMode);
		// A saved game is offered only if it is still in play and has progress. Zero mode starts
		// with a positive score (the cap), so its progress is judged by Move having passed its
		// start of 1, not by the score.
		if (sMatchData != null
				&& sMatchData.Status.equals("inplay")
				&& ((sMatchData.P1Score > 0 && SoloMode != 1) || (sMatchData.Move > 1 && SoloMode == 1))) {
			startSoloGame(sMatchData);
			this.savedGamePopup(sMatchData);
		} else {
			startSoloGame(null);
			this.tipPopup();
		}
		
		// The ad check runs after a game has been set up, whether it is the saved one or a new
		// one.
		showAdOnPlayButton();
	}

	private void sendMove() {
		if (this.pathBricks != null && gameState != null) {
			// ApplyPath returns null when the path cannot be applied. The move is then abandoned
			// and the button unlocked, so nothing is broadcast.
			ArrayList<DPBrick> movedWall = DPPathUtil.ApplyPath(pathBricks.toArray(new DPBrick[this.pathBricks.size()]), gameState.Wall);
			if(movedWall == null) {
				buttonPressed = false;
				return;
			}
			DPSpawnBricksEvent ev = new DPSpawnBricksEvent();
			ev.Bricks = movedWall.toArray(new DPBrick[movedWall.size()]);
			int i = 0;
			// copy the drawn path
			DPBrick[] preservePath = new DPBrick[this.pathBricks.size()];
			// The event gets its own DPBrick objects, with position, colour and bonus copied,
			// instead of the pathBricks instances.
			for (final DPBrick brick : pathBricks) {
				DPBrick par = new DPBrick(brick.i, brick.j);
				par.color = brick.color;
				par.bonus = brick.bonus;
				preservePath[i++] = par;
			}
			DPDrawpathCommand newPath = new DPDrawpathCommand();
			newPath.score = pathScore;
			newPath.bricks = preservePath;
			DPMatchPlayEventData eventData = new DPMatchPlayEventData();
			eventData.DrawPath = newPath;
			eventData.Spawn = ev;
			// Runs before the end check so that time-mode bonus seconds and the running best and
			// longest path are already in gameState when the event is handled.
			setPathHighScores(preservePath);

			// the game ends on the last move, when zero mode would go below zero, or when 64 bricks are drawn
			if (SoloMode == 0 && this.gameState.Move == 10
					|| SoloMode == 1 && (this.gameState.Move == 10 || (gameState.P1Score - pathScore) < 0)
					|| SoloMode == 3 && (this.gameState.Move == 10 || eventData.DrawPath.bricks.length == 64)) {
				// The end condition above groups per mode, because && binds tighter than ||. Time
				// mode is not listed, so its games end only through the timer. Round scores: for 5
				// rounds there are 10 entries; l=0 gives round 1, player 1, 10 and l=3 gives round
				// 2, player 2, 1.
				DPRoundScore[] scores = new DPRoundScore[(int) (2 * this.gameState.Round)];
				for (int l = 0; l < 2 * this.gameState.Round; l++) {
					scores[l] = new DPRoundScore(l / 2 + 1, l % 2 + 1, l % 2 == 0 ? 10 : 1);
				}
				ev.Round = this.gameState.Round;
				// The move after the last one (10 becomes 11). giveRewardForVideo later subtracts
				// from this value to reopen moves.
				ev.Move = this.gameState.Move + 1;
				ev.Turn = 1;
				
				DPGameOverEvent gameOverEvent = new DPGameOverEvent();
				gameOverEvent.Match = new DPMatchHeader();
				gameOverEvent.Match.Id = matchId;
				gameOverEvent.Match.RoundScores = scores;
				gameOverEvent.Match.Status = "ended";
				gameOverEvent.EventData = eventData;
				// The event goes on the view model first, because update reads it from there after
				// the broadcast.
				gameViewModel.GameOverEvent = gameOverEvent;
				broadcastMessage("DPGVMGameOverNotification");
			} else {
				ev.Round = this.gameState.Round;
				// Time mode counts Move down from 11; the other modes count up towards 10.
				ev.Move = this.gameState.Move + (SoloMode == 2 ? -1 : 1);
				ev.Turn = this.gameState.Turn;
				
				DPNextMoveEvent nxtMoveEvent = new DPNextMoveEvent();
				nxtMoveEvent.EventData = eventData;
				nxtMoveEvent.MatchId = this.matchId;
				gameViewModel.NextMoveEvent = nxtMoveEvent;
				broadcastMessage("DPGVMNextMoveNotification");
			}
			toggleSendMoveCountAnimation(true);
		}
		buttonPressed = false;
	}

	/**
	 * Replaces the header with the current mode's layout and binds its views. It reads
	 * gameViewModel.MatchData for the zero cap and the time left, so MatchData must be set before
	 * this is called.
	 */
	private void setLayoutSettings() {
		View selectedHeaderLayout = null;			
		if (SoloMode == 0) {
			selectedHeaderLayout = getLayoutInflater().inflate(
					R.layout.solo_max_game_header, null);
			player2Name = (TextView) selectedHeaderLayout
					.findViewById(R.id.rep_player_name_txt_2);
			player2TotalScore = (TextView) selectedHeaderLayout
					.findViewById(R.id.rep_score_txt_2);
			txtBestMatchScore = (TextView) selectedHeaderLayout
					.findViewById(R.id.textView_bms);
			txtBestPathLength = (TextView) selectedHeaderLayout
					.findViewById(R.id.textView_bpl);
			animateTxt = (TextView) findViewById(R.id.animateTimeTxt);
			restartBtn = (Button) findViewById(R.id.restartBtn);
			// A negative stored value means no record exists yet, so the header shows "-".
			txtBestMatchScore
					.setText(maxHighScore.BestMatchScore < 0 ? "-" : DPHelper
							.formatNumberWithThousandsSeparator(maxHighScore.BestMatchScore));
			txtBestPathLength
					.setText(maxHighScore.LongestPath < 0 ? "-" : DPHelper
							.formatNumberWithThousandsSeparator(maxHighScore.LongestPath));

		} else if (SoloMode == 1) {
			selectedHeaderLayout = getLayoutInflater().inflate(
					R.layout.solo_zero_game_header, null);
			player2Name = (TextView) selectedHeaderLayout
					.findViewById(R.id.rep_player_name_txt_2);
			player2TotalScore = (TextView) selectedHeaderLayout
					.findViewById(R.id.rep_score_txt_2);
			txtZeroBestScore = (TextView) selectedHeaderLayout
					.findViewById(R.id.text_bscore);
			txtZeroBestScore
					.setText(zeroHighScore.MinimumMatchScore < 0 ? "-" : DPHelper
							.formatNumberWithThousandsSeparator(zeroHighScore.MinimumMatchScore));
			restartBtn = (Button) findViewById(R.id.restartBtn);
			txtZeroCapScore = (TextView) selectedHeaderLayout
					.findViewById(R.id.capscore_txt);
			// Shows the starting score the zero-mode player must bring down, taken from the match
			// data just built.
			txtZeroCapScore.setText(getString(R.string.solo_game_zero_capscore,
					DPHelper.formatNumberWithThousandsSeparator(gameViewModel.MatchData.ZeroCap)));
		} else if (SoloMode == 3) {
			selectedHeaderLayout = getLayoutInflater().inflate(
					R.layout.solo_64_game_header, null);
			player2Name = (TextView) selectedHeaderLayout
					.findViewById(R.id.rep_player_name_txt_2);
			player2TotalScore = (TextView) selectedHeaderLayout
					.findViewById(R.id.rep_score_txt_2);
			restartBtn = (Button) findViewById(R.id.restartBtn);
			txtTotalMoves = (TextView) selectedHeaderLayout
					.findViewById(R.id.total_moves_txt);
			// Shows moves used so far in 64 mode, counting any moves granted by videos (see
			// getGame64TotalMoves).
			txtTotalMoves.setText(getGame64TotalMoves(gameViewModel.MatchData)+"");
			txtGame64BestPathLength = (TextView) selectedHeaderLayout
					.findViewById(R.id.textView_bpl);
			txtGame64BestPathLength
			.setText(g64HighScore.LongestPath < 0 ? "-" : DPHelper
					.formatNumberWithThousandsSeparator(g64HighScore.LongestPath));
			txtGame64TotalMoves = (TextView) selectedHeaderLayout
					.findViewById(R.id.textView_rm);
			txtGame64TotalMoves
					.setText(g64HighScore.MinimumMove < 0 ? "-" : DPHelper
							.formatNumberWithThousandsSeparator(g64HighScore.MinimumMove));
		} else if (SoloMode == 2) {
			// If the time header cannot be inflated, the activity is closed and the method returns
			// before any of its views are used.
			try {
				selectedHeaderLayout = getLayoutInflater().inflate(R.layout.solo_time_game_header, null);
			} catch (Exception ex) {
				ex.printStackTrace();
				finish();
				return;
			}
			
			player2Name = (TextView) selectedHeaderLayout
					.findViewById(R.id.rep_player_name_txt_2);
			player2TotalScore = (TextView) selectedHeaderLayout
					.findViewById(R.id.rep_score_txt_2);
			restartBtn = (Button) findViewById(R.id.restartBtn);
			txtBestMatchScore = (TextView) selectedHeaderLayout
					.findViewById(R.id.textView_bms);
			txtBestPathLength = (TextView) selectedHeaderLayout
					.findViewById(R.id.textView_bpl);
			txtTimer = (TextView) selectedHeaderLayout
					.findViewById(R.id.txt_timer);
			animateTxt = (TextView) findViewById(R.id.animateTimeTxt);
			txtBestMatchScore
					.setText(timeHighScore.BestMatchScore < 0 ? "-" : DPHelper
							.formatNumberWithThousandsSeparator(timeHighScore.BestMatchScore));
			txtBestPathLength
					.setText(timeHighScore.LongestPath < 0 ? "-" : DPHelper
							.formatNumberWithThousandsSeparator(timeHighScore.LongestPath));
			txtTimer.setText(gameViewModel.MatchData.TimeLeft+"");
			// Time mode has no move limit to show, so the move counter and its connector are
			// hidden.
			moveCountConnector.setVisibility(View.GONE);
			moveCount.setVisibility(View.GONE);
		}

		((android.widget.RelativeLayout.LayoutParams) wholeGameHeader
				.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The old background and the previous mode's header views are cleared before the new
		// header is added at full size.
		wholeGameHeader.setBackgroundResource(0);
		wholeGameHeader.removeAllViews();
		wholeGameHeader.addView(selectedHeaderLayout,
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
	}

	private void startSoloGame(final DPMatchData sMatchData) {
		// Starts loading an interstitial for each new or restored game, when ads are enabled.
		if(Statics.showAds())
			Statics.getAdInterstitial().loadAdv("", false);
		
		// Placeholder second player, so the shared match structure has two players.
		DPPlayerInfo youCIAPlayer = new DPPlayerInfo();
		youCIAPlayer.Id = "0";
		youCIAPlayer.AvatarUrl = null;
		youCIAPlayer.Name = getString(R.string.opponent);

		// With no profile loaded, a local player with Id "1" is used; loginedPlayer takes
		// whichever Id is chosen.
		DPPlayerInfo curPlayer = Statics.MyProfileViewModel.mDPPlayerInfo;
		if (curPlayer == null) {
			curPlayer = new DPPlayerInfo();
			curPlayer.Id = "1";
			curPlayer.AvatarUrl = null;
			curPlayer.Name = "ixvivex";
			curPlayer.MaxVariant = 100;
		}

		this.loginedPlayer = curPlayer.Id;

		// A new DPMatchData each time. Every field comes from sMatchData when one is given,
		// otherwise from the mode's defaults; Turn and Variant are fixed in both cases.
		gameViewModel.MatchData = new DPMatchData();
		gameViewModel.MatchData.Id = "0";
		gameViewModel.MatchData.Wall = sMatchData == null ? DPPathUtil.CreateWall()
				: sMatchData.Wall;
		gameViewModel.MatchData.P1Info = curPlayer;
		gameViewModel.MatchData.P2Info = youCIAPlayer;
		// Only zero mode has a cap. A new zero game draws one from calculateCapScore and starts
		// P1Score at it, since path scores are subtracted in that mode.
		gameViewModel.MatchData.ZeroCap = (SoloMode == 1 ? (sMatchData == null ? calculateCapScore()
				: sMatchData.ZeroCap)
				: 0);
		gameViewModel.MatchData.P1Score = sMatchData == null ? (SoloMode == 1 ? gameViewModel.MatchData.ZeroCap
				: 0) : sMatchData.P1Score;
		gameViewModel.MatchData.RoundScores = sMatchData == null ? null : sMatchData.RoundScores;
		gameViewModel.MatchData.Round = sMatchData == null ? SOLO_ROUND
				: sMatchData.Round;
		gameViewModel.MatchData.Turn = 1;
		// Picks the mode's starting Move from the INITIAL_MOVE_ADJUSTER constants; the final 1 is
		// reached only for a SoloMode outside 0 to 3.
		gameViewModel.MatchData.Move = sMatchData == null ? (SoloMode == 3 ? INITIAL_MOVE_ADJUSTER_64
				: (SoloMode == 2 ? INITIAL_MOVE_ADJUSTER_TIME
						: (SoloMode == 0 ? INITIAL_MOVE_ADJUSTER_MAX
								: SoloMode == 1 ? INITIAL_MOVE_ADJUSTER_ZERO
										: 1)))
				: sMatchData.Move;
		gameViewModel.MatchData.Variant = 100;
		gameViewModel.MatchData.Status = (sMatchData == null ? "inplay"
				: sMatchData.Status);
		gameViewModel.MatchData.TimeLeft = sMatchData == null ? TIME_IN_SECONDS
				: sMatchData.TimeLeft;
		gameViewModel.MatchData.LongestPath = sMatchData == null ? 0
				: sMatchData.LongestPath;
		gameViewModel.MatchData.BestPath = sMatchData == null ? 0 : sMatchData.BestPath;
		gameViewModel.MatchData.VideoWatchCount = sMatchData == null ? 0 : sMatchData.VideoWatchCount;
		
		// The header is built before the reload broadcast, because the broadcast leads to
		// HandleLoad and, in time mode, starts the timer, which writes to txtTimer.
		setLayoutSettings();
		broadcastMessage("DPGVMReloadGameNotification");
	}

	@Override
	public void handleNextMoveEvent(DPNextMoveEvent nextMoveEvent) {
		// initialHandleChecks decides from the match id and the spawn's Move whether this event is
		// processed at all.
		boolean continueHandling = initialHandleChecks(nextMoveEvent.MatchId,
				nextMoveEvent.EventData.Spawn.Move);
		if(!continueHandling)
			return;
		processMoveWithPathBricks(nextMoveEvent.EventData.DrawPath.bricks, nextMoveEvent.EventData.Spawn.Bricks, false);
		this.gameState.Round = nextMoveEvent.EventData.Spawn.Round;
		this.gameState.Turn = nextMoveEvent.EventData.Spawn.Turn;
		this.gameState.Move = nextMoveEvent.EventData.Spawn.Move;
		// Zero mode subtracts the path score and the other modes add it; for example, 5000 with a
		// 1200 path leaves 3800 in zero mode.
		this.gameState.P1Score = this.gameState.P1Score	+ (SoloMode == 1 ? (-1 * nextMoveEvent.EventData.DrawPath.score) : nextMoveEvent.EventData.DrawPath.score);
		if(SoloMode == 3)
		{
			txtTotalMoves.setText(getGame64TotalMoves(gameState)+"");
		}
		// Move has already been advanced to the move now about to be played, so reaching 10 means
		// only one move is left. Time mode has no last move.
		boolean isLastMove = SoloMode != 2 && 10L == this.gameState.Move;
		if (isLastMove) {
			Message lastmove_message = new Message();
			lastmove_message.Text = getString(R.string.game_lastmove);
			lastmove_message.Color = 0;
			lastmove_message.Type = 1;
			MessageUtility.getInstance().ShowSlidingMessage(lastmove_message);
			if (!DPUser.getInstance().Settings.DisableVibrate) {
				SoundUtils.getInstance(this).Vibrate();
			}
		}
		// The last-move flag is passed on to fillBoardData.
		fillBoardData(isLastMove);		
		setRestartBtn(nextMoveEvent);
		saveState();
	}

	@Override
	public void handleGameOverEvent(DPGameOverEvent gameOverEvent) {
		// A non-null event carries the final path, whose bricks, counters, round scores and score
		// are applied just as for a normal move.
		if (gameOverEvent != null) {
			boolean continueHandling = initialHandleChecks(gameOverEvent.Match.Id, 11);
			if(!continueHandling)
				return;
			processMoveWithPathBricks(gameOverEvent.EventData.DrawPath.bricks, gameOverEvent.EventData.Spawn.Bricks, false);
			this.gameState.Round = gameOverEvent.EventData.Spawn.Round;
			this.gameState.Turn = gameOverEvent.EventData.Spawn.Turn;
			this.gameState.Move = gameOverEvent.EventData.Spawn.Move;
			this.gameState.RoundScores = gameOverEvent.Match.RoundScores;
			this.gameState.Status = gameOverEvent.Match.Status;
			this.gameState.P1Score = this.gameState.P1Score
					+ (SoloMode == 1 ? (-1 * gameOverEvent.EventData.DrawPath.score)
							: gameOverEvent.EventData.DrawPath.score);
			fillBoardData(false);

		} else {
			// Without an event there is no final path to apply, so only the status is set to
			// ended; in time mode sendMove stores no game-over event, and the timer broadcast ends
			// the game.
			boolean continueHandling = initialHandleChecks("0", 11);
			if(!continueHandling)
				return;
			this.gameState.Status = "ended";
		}
		
		if(SoloMode == 3)
		{
			txtTotalMoves.setText(getGame64TotalMoves(gameState)+"");
		}		
		// go to advertisement page
		if (gameState.P1Score >= 0  || SoloMode != 1) {      
			// In zero mode a score below zero goes straight to the results. Otherwise a complete
			// 64-brick path in 64 mode ends at once. The video offer appears only with a network
			// and, outside 64 mode, only when no video has been watched, so those modes offer one
			// video per game.
			if(SoloMode == 3 && gameOverEvent != null && gameOverEvent.EventData.DrawPath.bricks.length == 64) {
				gameOverEvents(gameOverEvent);
			} else if (Statics.IsReachable && (gameState.VideoWatchCount == 0 || SoloMode == 3)) {
				// Every option in the video popup ends in gameOverEvents or in the reward.
				askVideoPopup(gameOverEvent);
			}  else {
				gameOverEvents(gameOverEvent);
			}		
		} else {
			gameOverEvents(gameOverEvent);
		}

		// The restart button is shown once the game has ended.
		restartBtn.setVisibility(View.VISIBLE);
	}

	private void gameOverEvents(DPGameOverEvent gameOverEvent) {
		// Updates the current mode's record, picks the result popup from the outcome and sends an
		// analytics event. Afterwards it persists the records and the game state and marks an
		// interstitial as due.
		if (SoloMode == 0) {
			if (setMaxHighScores()) {
				sendEvent(R.string.event_solo_game_max_ended_with_record);
				Message newMessage = new Message();
				// A record popup shows the new best match score; the other popup shows this game's
				// score.
				newMessage.intData = DPHelper.formatNumberWithThousandsSeparator(maxHighScore.BestMatchScore);
				newMessage.Type = 8;
				newMessage.Button1Text = getString(R.string.solo_game_Play_again);
				newMessage.Button2Text = getString(R.string.solo_game_play_real_people);
				newMessage.DisableClose = false;
				MessageUtility.getInstance().ShowPopupMessage(newMessage,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MessageUtility.getInstance().ClosePopupMessagePane();
								String tag = (String) v.getTag();
								if (tag.equals("1")) {
									tryAgainPressed();
								} else if (tag.equals("2")) {
									// go to play with players
									Intent newIntent = new Intent(SoloGameViewController.this,
											JoinTheCommunityViewController.class);
									startActivity(newIntent);
								}
							}
						});
			} else {
				sendEvent(R.string.event_solo_game_max_ended);
				Message newMessage = new Message();
				newMessage.intData = DPHelper.formatNumberWithThousandsSeparator(gameState.P1Score);
				newMessage.Type = 7;
				newMessage.DisableClose = false;
				newMessage.Button1Text = getString(R.string.solo_game_try_again);
				newMessage.Button2Text = getString(R.string.solo_game_play_real_people);
				MessageUtility.getInstance().ShowPopupMessage(newMessage,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MessageUtility.getInstance().ClosePopupMessagePane();
								String tag = (String) v.getTag();
								if (tag.equals("1")) {
									tryAgainPressed();
								} else if (tag.equals("2")) {
									// go to play with players
									Intent newIntent = new Intent(SoloGameViewController.this,
											JoinTheCommunityViewController.class);
									startActivity(newIntent);
								}
							}
						});
			}
		} else if (SoloMode == 1) {
			if (setZeroHighScores()) {
				sendEvent(R.string.event_solo_game_zero_ended_with_record);
				Message newMessage = new Message();
				newMessage.intData = DPHelper.formatNumberWithThousandsSeparator(gameState.P1Score);
				// Popup type 12 is used when the new minimum is exactly zero, and type 11 for any
				// other record.
				newMessage.Type = zeroHighScore.MinimumMatchScore == 0 ? 12
						: 11;
				newMessage.DisableClose = false;
				MessageUtility.getInstance().ShowPopupMessage(newMessage,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MessageUtility.getInstance().ClosePopupMessagePane();
								tryAgainPressed();
							}
						});
			} else if((gameState.P1Score - pathScore) < 0) {
				// Reached when the last path played still costs more than the score left. That
				// popup starts a new game directly instead of going through tryAgainPressed, so it
				// shows no ad.
				sendEvent(R.string.event_solo_game_zero_ended);
				Message newMessage = new Message();
				newMessage.Type = 22;
				newMessage.DisableClose = false;
				MessageUtility.getInstance().ShowPopupMessage(newMessage,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MessageUtility.getInstance().ClosePopupMessagePane();
								// The restart button is hidden because a new game is starting.
								startSoloGame(null);
								restartBtn.setVisibility(View.GONE);
							}
						});
			} else {
				sendEvent(R.string.event_solo_game_zero_ended);
				Message newMessage = new Message();
				newMessage.intData = DPHelper.formatNumberWithThousandsSeparator(gameState.P1Score);
				newMessage.Type = 10;
				newMessage.DisableClose = false;
				MessageUtility.getInstance().ShowPopupMessage(newMessage,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MessageUtility.getInstance().ClosePopupMessagePane();
								tryAgainPressed();
							}
						});
			}
		} else if (SoloMode == 2) {
			if (setTimeHighScores()) {
				sendEvent(R.string.event_solo_game_time_ended_with_record);
				Message newMessage = new Message();
				newMessage.intData = DPHelper.formatNumberWithThousandsSeparator(timeHighScore.BestMatchScore);
				newMessage.Type = 19;
				newMessage.DisableClose = false;
				MessageUtility.getInstance().ShowPopupMessage(newMessage, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MessageUtility.getInstance().ClosePopupMessagePane();
						tryAgainPressed();
					}
				});
			} else {
				sendEvent(R.string.event_solo_game_time_ended);
				Message newMessage = new Message();
				newMessage.Type = 18;
				newMessage.DisableClose = false;
				MessageUtility.getInstance().ShowPopupMessage(newMessage,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MessageUtility.getInstance().ClosePopupMessagePane();
								tryAgainPressed();
							}
						});
			}
		} else if (SoloMode == 3) {
			// A 64 game succeeds only when the final path has exactly 64 bricks.
			boolean isCorrectPath = gameOverEvent != null && gameOverEvent.EventData != null && gameOverEvent.EventData.DrawPath.bricks.length == GAME_64_PATH_TARGET;		
			// Called before the branches, so the 64 record is updated and its header refreshed
			// whatever the outcome.
			boolean set64HighScores = set64HighScores();
			if(isCorrectPath)
			{
				sendEvent(R.string.event_solo_game_64_ended_with_success);
				Message newMessage = new Message();
				newMessage.intData = DPHelper.formatNumberWithThousandsSeparator(getGame64TotalMoves(gameState));
				newMessage.Type = 16;
				newMessage.DisableClose = false;
				MessageUtility.getInstance().ShowPopupMessage(newMessage, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MessageUtility.getInstance().ClosePopupMessagePane();
						tryAgainPressed();
					}
				});
			} else if (set64HighScores) {
				sendEvent(R.string.event_solo_game_64_ended_with_record);
				Message newMessage = new Message();
				newMessage.intData = DPHelper.formatNumberWithThousandsSeparator(g64HighScore.LongestPath);
				newMessage.Type = 15;
				newMessage.DisableClose = false;
				MessageUtility.getInstance().ShowPopupMessage(newMessage, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MessageUtility.getInstance().ClosePopupMessagePane();
						tryAgainPressed();
					}
				});
			} else if(gameOverEvent != null && 
					gameOverEvent.EventData != null && 
					gameOverEvent.EventData.DrawPath.bricks.length >= 55 && 
					gameOverEvent.EventData.DrawPath.bricks.length <= 63) {
				// A near miss, with a final path of 55 to 63 bricks, gets its own popup type.
				sendEvent(R.string.event_solo_game_64_ended);
				Message newMessage = new Message();
				newMessage.Type = 23;
				newMessage.DisableClose = false;
				MessageUtility.getInstance().ShowPopupMessage(newMessage, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MessageUtility.getInstance().ClosePopupMessagePane();
						tryAgainPressed();
					}
				});
				
			} else {
				sendEvent(R.string.event_solo_game_64_ended);
				Message newMessage = new Message();
				newMessage.Type = 14;
				newMessage.DisableClose = false;
				MessageUtility.getInstance().ShowPopupMessage(newMessage, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MessageUtility.getInstance().ClosePopupMessagePane();
						tryAgainPressed();
					}
				});
			}
		}

		// These steps run for every mode and outcome, after the popup has been queued.
		saveHighScores();
		setTouchListener();
		paintRoundViews();
		saveState();
		// Tells onDestroy that an interstitial is due unless tryAgainPressed or showRestartMsg
		// shows one first.
		showAd = true;
	}

	private void tryAgainPressed() {
		// Starts a fresh game, hides the restart button and shows an interstitial if one is
		// loaded.
		startSoloGame(null);
		restartBtn.setVisibility(View.GONE);
		showAndRefreshAd();
	}

	// moves used so far, counting from the initial offset and including moves granted by videos
	private long getGame64TotalMoves(DPMatchData matchDataInstance) {
		// Reward moves are subtracted from Move, so adding them back keeps the count steady: Move
		// -48 gives 5 used; after one video Move is -58, and -58 + 53 + 10 is still 5.
		long videoWatch = matchDataInstance.VideoWatchCount * REWARD_GAME_64_MOVE;
		return matchDataInstance.Move - INITIAL_MOVE_ADJUSTER_64 + videoWatch; 
	}

	/**
	 * Persists only the current mode's record, then lets the profile view model, if one exists,
	 * merge and save the solo records.
	 */
	private void saveHighScores() {
		if (SoloMode == 0) {
			DPPreferences.getInstance(getApplicationContext())
					.SaveSoloMaxHighScores(maxHighScore, false);
		} else if (SoloMode == 1) {
			DPPreferences.getInstance(getApplicationContext())
					.SaveSoloZeroHighScores(zeroHighScore, false);
		} else if (SoloMode == 2) {
			DPPreferences.getInstance(getApplicationContext())
					.SaveSoloTimeHighScores(timeHighScore, false);
		} else if (SoloMode == 3) {
			DPPreferences.getInstance(getApplicationContext())
					.SaveSolo64HighScores(g64HighScore, false);
		}
		if(Statics.MyProfileViewModel != null)
		{
			Statics.MyProfileViewModel.EnrichSoloHighScores();
			Statics.MyProfileViewModel.SaveSoloHighScores();
		}	
	}

	private void saveState() {
		// Saves gameState under the current mode; the next start can offer it through initialize
		// or reload it in onResume.
		DPPreferences.getInstance(getApplicationContext()).StoreGameState(
				gameState, SoloMode);
	}

	@Override
	public void update(final String action, final Object... data) {
		// The base update runs first; the solo handling is then posted to the activity's handler,
		// so it runs there and not on the thread that broadcast.
		super.update(action, data);
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				// Any exception from a handler is printed and dropped, so one bad notification
				// does not stop later ones.
				try {
					if (action.equals("DPGVMReloadGameNotification")) {
						HandleLoad();
						Statics.AnimationStarted = false;
						// After the reload, time mode restarts the clock; startTimer first cancels
						// any timer that is still running.
						if(SoloMode == 2) {
							startTimer();
						}
					} else if (action.equals("DPGVMNextMoveNotification")) {
						handleNextMoveEvent(gameViewModel.NextMoveEvent);
					} else if (action.equals("DPGVMGameOverNotification")) {
						handleGameOverEvent(gameViewModel.GameOverEvent);
					}  else if (action.equals("DPMyProfileViewModelChangedNotification")) {
						// DO NOTHING FOR SOLO MODE
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void killTimer() {
		// Cancelling the Timer stops new ticks, and removeCallbacks drops a tick already posted to
		// the handler that has not yet run, so no decrement slips through after a stop. The tick
		// animation is cancelled whether or not a timer existed.
		if (gameTimer != null) {
			gameTimer.cancel();
			gameTimer.purge();
			if(timerRunnable != null)
				getHandler().removeCallbacks(timerRunnable);
			gameTimer = null;
		}
		
		if(tickAnimation != null)
			tickAnimation.cancel();
	}

	private void startTimer() {
		// The old timer is stopped first, so only one timer runs and TimeLeft drops by one per
		// second.
		killTimer();
		timerRunnable = new Runnable() {
			@Override
			public void run() {
				gameState.TimeLeft--;
				txtTimer.setText(gameState.TimeLeft + "");
				// At 20 seconds or less the timer text flashes, and the phone vibrates only on the
				// tick that lands exactly on 20. Above 20, for example after bonus seconds, the
				// flashing stops.
				if(gameState.TimeLeft <= 20)
				{
					startTickAnimation();
					if(gameState.TimeLeft == 20)
						SoundUtils.getInstance(SoloGameViewController.this).Vibrate();
				}
				else
				{
					stopTickAnimation();
				}
				// At zero the timer stops and game over is broadcast with no event, so
				// handleGameOverEvent takes its null branch.
				if (gameState.TimeLeft <= 0) {
					stopTickAnimation();
					gameTimer.cancel();
					gameTimer.purge();
					broadcastMessage("DPGVMGameOverNotification");
				}
			}
		};
		TimerTask timertask = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the Timer's own thread, so each tick is posted to the handler,
				// where the views and gameState are changed.
				getHandler().post(timerRunnable);
			}
		};
		gameTimer = new Timer();
		// First tick after one second, then one tick every second.
		gameTimer.schedule(timertask, 1000, 1000);
	}

	private void startTickAnimation() {
		// Returns early if the flashing is already running, so each tick does not restart it.
		if(tickAnimation != null && tickAnimation.isRunning())
			return;
		
		final Integer startInt = Integer.valueOf(0);
		final Integer endInt = Integer.valueOf(2);
		final int color1 = getResources().getColor(R.color.transparent);
		final int color2 = getResources().getColor(R.color.soft_red);
		
		// The animated value stays between 0 and 2 and only its sign matters: 0 gives soft red and
		// anything above 0 gives transparent. Each repeat lasts one second and restarts from 0, so
		// the text flashes once per second.
		tickAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), startInt, endInt);
		tickAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				
				Integer animatedInt = (Integer) animation.getAnimatedValue();
				int color = animatedInt.intValue() > 0 ? color1 : color2;
				txtTimer.setTextColor(color);
			}
		});
		tickAnimation.setDuration(1000);
		tickAnimation.setRepeatCount(ValueAnimator.INFINITE);
		tickAnimation.start();
	}
	
	private void stopTickAnimation() {
		if(tickAnimation != null)
		{
			tickAnimation.cancel();
			
			// Restores the normal text colour after the flashing is cancelled.
			txtTimer.setTextColor(Color.BLACK);
		}
	}
	
	private void savedGamePopup(final DPMatchData savedGame) {
		// Shown 300 ms later. In time mode the timer started by the reload is stopped, so the
		// clock does not run while the player decides.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(SoloMode == 2)
					killTimer();
				Message newMessage = new Message();
				newMessage.Text = getString(R.string.continue_to_play_desc);
				newMessage.Header = getString(R.string.continue_to_play_header);
				newMessage.Type = 3;
				newMessage.Button1Text = getString(R.string.continue_btn);
				newMessage.Button2Text = getString(R.string.restart);
				newMessage.DisableClose = true;
				MessageUtility.getInstance().ShowPopupMessage(newMessage, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										MessageUtility.getInstance().ClosePopupMessagePane();
										String tag = (String) v.getTag();
										if (tag.equals("1")) {
											// Continue restarts from the saved data, which through
											// the reload also restarts the time-mode clock.
											// Restart discards the saved game.
											startSoloGame(savedGame);
										} else if (tag.equals("2")) {
											startSoloGame(null);
										}
									}
								});
			}
		}, 300);
	}

	private void tipPopup() {
		// Modes other than 0, 1 and 2 send the 64-mode start event.
		sendEvent(SoloMode == 0 ? R.string.event_solo_game_max_started : (SoloMode == 2 ? R.string.event_solo_game_time_started : (SoloMode == 1 ? R.string.event_solo_game_zero_started : R.string.event_solo_game_64_started)));
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (SoloMode == 0) {
					Message newMessage = new Message();
					newMessage.Type = 6;
					// 15 is the number of moves a max game gives (Move -4 through 10).
					newMessage.intData = DPHelper.formatNumberWithThousandsSeparator(15);
					newMessage.DisableClose = true;
					MessageUtility.getInstance().ShowPopupMessage(newMessage, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										MessageUtility.getInstance().ClosePopupMessagePane();
									}
								});
				} else if (SoloMode == 1) {
					Message newMessage = new Message();
					newMessage.Type = 9;
					newMessage.DisableClose = true;
					// Shows the cap of the game just created and the 10 moves a zero game gives.
					newMessage.intData = DPHelper.formatNumberWithThousandsSeparator(gameState.ZeroCap);
					newMessage.stringData = DPHelper.formatNumberWithThousandsSeparator(10);
					MessageUtility.getInstance().ShowPopupMessage(newMessage, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										MessageUtility.getInstance().ClosePopupMessagePane();
									}
								});
				} else if (SoloMode == 2) {
					// The time-mode clock is stopped while the tip is shown; closing it starts a
					// new game, so the 90 seconds begin only after the tip is dismissed.
					killTimer();
					Message newMessage = new Message();
					newMessage.Type = 17;
					newMessage.DisableClose = true;
					MessageUtility.getInstance().ShowPopupMessage(newMessage, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										MessageUtility.getInstance().ClosePopupMessagePane();
										startSoloGame(null);
									}
								});
				} else if (SoloMode == 3) {
					Message newMessage = new Message();
					newMessage.Type = 13;
					newMessage.DisableClose = true;
					MessageUtility.getInstance().ShowPopupMessage(newMessage, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										MessageUtility.getInstance().ClosePopupMessagePane();
									}
								});
				} 
			}
		}, 300);
	}

	private void animateExtra(int veri) {
		android.widget.RelativeLayout.LayoutParams waLayoutParams = (RelativeLayout.LayoutParams) this.wallView
				.getLayoutParams();
		android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) this.animateTxt
				.getLayoutParams();
		// Places the "+N" text four and a half bricks above the bottom of the wall, then moves it
		// up four bricks. With 40-pixel bricks it starts 180 pixels above the wall's bottom and
		// rises 160 pixels over 1.5 s.
		params.topMargin = (waLayoutParams.topMargin + waLayoutParams.height)
				- (this.wallView.BrickSize.Height * 4 + this.wallView.BrickSize.Height / 2);
		this.animateTxt.setText("+" + veri);
		this.animateTxt.setVisibility(View.VISIBLE);
		Animation mAnimation = new TranslateAnimation(0, 0, 0,
				-(this.wallView.BrickSize.Height * 4));
		mAnimation.setDuration(1500);
		mAnimation.setStartOffset(100);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				SoloGameViewController.this.animateTxt.setVisibility(View.GONE);
			}
		});
		this.animateTxt.startAnimation(mAnimation);
	}

	private void setPathHighScores(DPBrick[] path) {
		if (SoloMode == 0) {
			// Keeps the game's best path score and longest path up to date. Zero mode records
			// neither here.
			this.gameState.BestPath = (this.pathScore > this.gameState.BestPath ? this.pathScore
					: this.gameState.BestPath);
			this.gameState.LongestPath = (path.length > this.gameState.LongestPath ? path.length
					: this.gameState.LongestPath);
		} else if (SoloMode == 2) {
			this.gameState.BestPath = (this.pathScore > this.gameState.BestPath ? this.pathScore
					: this.gameState.BestPath);
			this.gameState.LongestPath = (path.length > this.gameState.LongestPath ? path.length
					: this.gameState.LongestPath);
			// A path of at least 10 bricks adds its length in seconds; a 12-brick path adds 12 s
			// and shows "+12".
			if (path.length >= TIME_EXTRA_TIME_PATH_LIMIT) {
				this.animateExtra(path.length);
				this.gameState.TimeLeft = this.gameState.TimeLeft + path.length;
			}
		} else if (SoloMode == 3) {
			this.gameState.LongestPath = (path.length > this.gameState.LongestPath ? path.length
					: this.gameState.LongestPath);
		} 
	}

	private boolean setMaxHighScores() {
		// Strictly greater, so equalling the stored best is not a record. Each changed flag
		// records whether that value was replaced. Only the best match score decides the record
		// popup.
		maxHighScore.BestMatchScoreChanged = this.gameState.P1Score > maxHighScore.BestMatchScore;
		maxHighScore.BestMatchScore = (!maxHighScore.BestMatchScoreChanged ? maxHighScore.BestMatchScore : this.gameState.P1Score);
		maxHighScore.BestPathScoreChanged = this.gameState.BestPath > maxHighScore.BestPathScore;
		maxHighScore.BestPathScore = (!maxHighScore.BestPathScoreChanged ? maxHighScore.BestPathScore : this.gameState.BestPath);
		maxHighScore.LongestPathChanged = this.gameState.LongestPath > maxHighScore.LongestPath;
		maxHighScore.LongestPath = (!maxHighScore.LongestPathChanged ? maxHighScore.LongestPath : this.gameState.LongestPath);
		txtBestMatchScore.setText(DPHelper.formatNumberWithThousandsSeparator(maxHighScore.BestMatchScore));
		txtBestPathLength.setText(DPHelper.formatNumberWithThousandsSeparator(maxHighScore.LongestPath));
		return maxHighScore.BestMatchScoreChanged;
	}

	private boolean setZeroHighScores() {
		boolean isItHigher = false;
		// A record needs a non-negative final score no higher than the stored minimum, so a tie
		// counts. With no record yet (a negative value), 99999999 is the bound, so any score of
		// zero or more qualifies.
		if (this.gameState.P1Score >= 0
				&& this.gameState.P1Score <= (zeroHighScore.MinimumMatchScore < 0 ? 99999999
						: zeroHighScore.MinimumMatchScore)) {
			isItHigher = true;
		}
		zeroHighScore.MinimumMatchScore = (isItHigher ? this.gameState.P1Score
				: zeroHighScore.MinimumMatchScore);
		zeroHighScore.MinimumMatchScoreChanged = isItHigher;
		txtZeroBestScore
				.setText(zeroHighScore.MinimumMatchScore < 0 ? "-" : DPHelper
						.formatNumberWithThousandsSeparator(zeroHighScore.MinimumMatchScore));
		return isItHigher;
	}

	private boolean setTimeHighScores() {
		// Same rule as setMaxHighScores: strictly greater values replace the stored ones, and only
		// the match score decides the return value.
		timeHighScore.BestMatchScoreChanged = this.gameState.P1Score > timeHighScore.BestMatchScore;
		timeHighScore.BestMatchScore = (timeHighScore.BestMatchScoreChanged ? this.gameState.P1Score : timeHighScore.BestMatchScore);
		timeHighScore.BestPathScoreChanged = this.gameState.BestPath > timeHighScore.BestPathScore;
		timeHighScore.BestPathScore = (!timeHighScore.BestPathScoreChanged ? timeHighScore.BestPathScore : this.gameState.BestPath);
		timeHighScore.LongestPathChanged = this.gameState.LongestPath > timeHighScore.LongestPath;		
		timeHighScore.LongestPath = (!timeHighScore.LongestPathChanged ? timeHighScore.LongestPath : this.gameState.LongestPath);	
		txtBestMatchScore
				.setText(DPHelper.formatNumberWithThousandsSeparator(timeHighScore.BestMatchScore));
		txtBestPathLength
				.setText(DPHelper.formatNumberWithThousandsSeparator(timeHighScore.LongestPath));
		return timeHighScore.BestMatchScoreChanged;
	}

	private boolean set64HighScores() {
		boolean bestAttemptChanged = false;
		int totalMove = (int) getGame64TotalMoves(gameState);
		// && binds tighter than ||. The stored best is replaced by a longer path, or by the same
		// length reached in no more moves (9999 when none is stored). For example, with stored 50
		// bricks in 40 moves, 50 bricks in 38 moves sets MinimumMove to 38.
		if(gameState.LongestPath == g64HighScore.LongestPath && totalMove <= (g64HighScore.MinimumMove < 0 ? 9999 : g64HighScore.MinimumMove) ||				
				gameState.LongestPath > g64HighScore.LongestPath)
		{
			bestAttemptChanged = true;
		}
		g64HighScore.MinimumMoveChanged = bestAttemptChanged;
		g64HighScore.MinimumMove = (!g64HighScore.MinimumMoveChanged ? g64HighScore.MinimumMove : totalMove);
		
		g64HighScore.LongestPathChanged = this.gameState.LongestPath > g64HighScore.LongestPath;
		g64HighScore.LongestPath = (!g64HighScore.LongestPathChanged ? g64HighScore.LongestPath : this.gameState.LongestPath);
		txtGame64TotalMoves.setText(g64HighScore.MinimumMove == -1 ? "-" : 
				DPHelper.formatNumberWithThousandsSeparator(g64HighScore.MinimumMove));
		txtGame64BestPathLength.setText(DPHelper
				.formatNumberWithThousandsSeparator(g64HighScore.LongestPath));
		// Returns whether the longest path grew, not whether MinimumMove improved; in the example
		// above it returns false.
		return g64HighScore.LongestPathChanged;
	}

	private void askVideoPopup(final DPGameOverEvent gameOverEvent) {
		// State is saved before the popup, so a game that ends with the video offer still open can
		// be restored.
		saveState();
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The time-mode clock is stopped while the offer is open.
				if(SoloMode == 2)
					killTimer();
				Message newMessage = new Message();
				newMessage.Text = getString(SoloMode == 2 ? R.string.solo_game_watch_video_time : (SoloMode == 0 ? R.string.solo_game_watch_video_max	: (SoloMode == 3 ? R.string.solo_game_watch_video_g64 : R.string.solo_game_watch_video_zero)));
				newMessage.Header = getString(R.string.solo_game_watch_video_header);
				newMessage.Type = 3;
				newMessage.Button1Text = getString(R.string.solo_game_watch_video_watch_btn);
				newMessage.Button2Text = getString(R.string.solo_game_watch_video_finish_game_btn);
				newMessage.DisableClose = true;
				MessageUtility.getInstance().ShowPopupMessage(newMessage, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										MessageUtility.getInstance().ClosePopupMessagePane();
										if (((String) v.getTag()).equals("1")) {
											 watchVideoAndGain(gameOverEvent); // player chose to watch the video
										} else {
											 gameOverEvents(gameOverEvent); // player chose to end the game
										}
									}
								});
			}
		}, 300);
	}

	private void watchVideoAndGain(DPGameOverEvent gOEvent) {
		// Kept for onActivityResult, which receives the video's outcome under request code 32543.
		goEvent = gOEvent;
		Intent newIntent = new Intent(SoloGameViewController.this, WatchVieoViewController.class);
		newIntent.putExtra("VIDEOTAG", "Rewarded-Solo");
		startActivityForResult(newIntent, 32543);
	}

	private void giveRewardForVideo() {
		sendEvent(SoloMode == 0 ? R.string.event_solo_game_max_video_watched
				: (SoloMode == 2 ? R.string.event_solo_game_time_video_watched
						: (SoloMode == 1 ? R.string.event_solo_game_zero_video_watched : R.string.event_solo_game_64_video_watched)));
		
		if(SoloMode == 2)
			GameAnalyticsManager.TrackDesignEventForCategory("Video", "Time", "complete");
		else if(SoloMode == 3)
			GameAnalyticsManager.TrackDesignEventForCategory("Video", "64", "complete");
			
		
		// The analytics events above are sent even when there is no game state to reward.
		if (gameState == null) {
			return;
		}
		// The watch count limits later video offers to one in max, zero and time modes (see
		// handleGameOverEvent), and feeds getGame64TotalMoves.
		gameState.VideoWatchCount++;	
		if (SoloMode == 0 || SoloMode == 1) {
			gameState.Status = "inplay";
			// Move is 11 after the last move, so taking 2 off leaves 9, and the counter shows 11 -
			// 9 = 2 moves. In 64 mode the same formula shows 10.
			gameState.Move = gameState.Move - REWARD_MAX_MOVE; 
			moveCount.setText((11 - gameState.Move)+"");
		} else if (SoloMode == 2) {
			gameState.Status = "inplay";	
			// Adds 30 seconds and restarts the clock; showRewardPopup then stops it again until
			// the player continues.
			gameState.TimeLeft = gameState.TimeLeft + REWARD_TIME_TIME;
			txtTimer.setText(gameState.TimeLeft + "");
			startTimer();				
		}
		else if (SoloMode == 3) {
			gameState.Status = "inplay";
			gameState.Move = gameState.Move - REWARD_GAME_64_MOVE; 
			moveCount.setText((11 - gameState.Move)+"");
		}		
		saveState();
		showRewardPopup();
	}

	private void showRewardPopup() {
		// The clock stays stopped while the reward popup is open and restarts when the player
		// continues.
		if(SoloMode == 2)
			killTimer();
		Message newMessage = new Message();
		newMessage.Header = getString(R.string.solo_advert_complete_header);
		newMessage.Text = getString(SoloMode == 2 ? R.string.solo_game_watch_video_time_reward : (SoloMode == 0 ? R.string.solo_game_watch_video_max_reward : (SoloMode == 1 ? R.string.solo_game_watch_video_zero_reward : R.string.solo_game_watch_video_g64_reward)));
		newMessage.Type = 3;
		newMessage.Button1Text = getString(R.string.solo_game_continue_game_btn);
		newMessage.DisableClose = true;
		MessageUtility.getInstance().ShowPopupMessage(newMessage, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageUtility.getInstance().ClosePopupMessagePane();
				if(SoloMode == 2)
					startTimer();
			}
		});
	}

	@Override
	public void hintsAndTips(View v) {
		sendEvent(SoloMode == 0 ? R.string.event_hints_and_tips_clicked_from_solo_game_max
				: (SoloMode == 2 ? R.string.event_hints_and_tips_clicked_from_solo_game_time
						: (SoloMode == 1 ? R.string.event_hints_and_tips_clicked_from_solo_game_zero
								: R.string.event_hints_and_tips_clicked_from_solo_game_64)));
		goToHintsAndTips("sologame");
	}

	public void setRestartBtn(DPNextMoveEvent nxtMoveEvent) {
		// Each threshold falls five moves after its mode's starting Move: 0 for max (from -4), 5
		// for zero (from 1) and -49 for 64 (from -53).
		if (SoloMode == 0 && nxtMoveEvent.EventData.Spawn.Move > 0 
				|| SoloMode == 1 && nxtMoveEvent.EventData.Spawn.Move > 5) {
			restartBtn.setVisibility(View.VISIBLE);
			restartBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showRestartMsg();
				}
			});
		} else if( SoloMode == 2 && nxtMoveEvent.EventData.Spawn.Move > 15) {
			restartBtn.setVisibility(View.VISIBLE);
			restartBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showRestartMsg();
				}
			});
		}
		else if( SoloMode == 3 && nxtMoveEvent.EventData.Spawn.Move > -49) {
			restartBtn.setVisibility(View.VISIBLE);
			restartBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showRestartMsg();
				}
			});
		}
	}

	/**
	 * The restart button is hidden as soon as the popup is shown, whatever the choice, and appears
	 * again only through setRestartBtn or at game over. Confirming starts a fresh game, shows the
	 * tip and shows a loaded interstitial.
	 */
	public void showRestartMsg() {
		Message msg = new Message();
		msg.Type = 3;
		msg.Header = getString(R.string.restart_game_header);
		msg.Text = getString(R.string.restart_game_desc);
		msg.Button1Text = getString(R.string.restart);
		msg.DisableClose = false;
		MessageUtility.getInstance().ShowPopupMessage(msg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((String) v.getTag()).equals("1")) {					
					sendEvent(SoloMode == 0 ? R.string.event_solo_game_max_restarted
							: (SoloMode == 2 ? R.string.event_solo_game_time_restarted
									: (SoloMode == 1 ? R.string.event_solo_game_zero_restarted : R.string.event_solo_game_64_restarted)));
					startSoloGame(null);
					tipPopup(); 
					showAndRefreshAd();
				}
				MessageUtility.getInstance().ClosePopupMessagePane();
			}
		});
		restartBtn.setVisibility(View.GONE);
	}

	private long calculateCapScore() {
		// Adds 10 random terms. Each term is the cube of a number from 5 to 15, times 1 or 6,
		// times one of the multipliers. For example, 10 cubed × 6 × 4 = 24000. Totals range from
		// 1250 to 1,620,000, so they fit in an int.
		Random rnd = new Random();
		int sigma = 0;
		int[] multipliers = { 1, 2, 4, 6, 8 };
		int matrisBoyutu;
		int nHuseSayisi;
		int puanCarpani;
		for (int i = 0; i < 10; i++) {
			matrisBoyutu = rnd.nextInt(11) + 5;
			nHuseSayisi = (int) Math.pow(6, rnd.nextInt(2));
			puanCarpani = multipliers[rnd.nextInt(5)];
			sigma = sigma + (int) ((Math.pow(matrisBoyutu, 3) * nHuseSayisi * (double) puanCarpani));
		}
		return sigma;
	}

	private void broadcastMessage(final String action) {
		// Every registered observer is notified, this activity included, which reaches update.
		DPSubscription.getInstance().notifyObservers(action);
	}
	
	private void showAndRefreshAd()
	{
		if(Statics.getAdInterstitial().isLoaded())
		{
			Statics.getAdInterstitial().show("Interstitial-Solo");
			// Clearing the flag stops onDestroy from showing a second interstitial for the same
			// game.
			showAd = false;
		}
	}
}
