/*
 * Runs the match screen. A send-move button packages the drawn bricks into a play command for the
 * web-service API. An observer callback handles reload, next-move, next-turn, game-over, profile
 * and chat notifications on the handler thread. Incoming move events for this match that are not
 * the local player's own turn are queued in waitingMoveList and replayed one at a time: each path
 * is drawn, and its handler runs after a delay that grows with its brick count. Preference flags
 * decide which onboarding hints, tips popups, rewarded-video offers and interstitial ads appear,
 * and each flag is written back so later screens see the new state.
 */
package game;

import Api.DPWSApi;

import DataModel.DPBrick;
import DataModel.DPDrawpathCommand;
import DataModel.DPGameOverEvent;
import DataModel.DPMatchHeader;
import DataModel.DPMatchPlayEventData;
import DataModel.DPNextMoveEvent;
import DataModel.DPNextTurnEvent;
import DataModel.HintsAndTipsItem;
import DataModel.Message;
import DataModel.VideoWatchSpinKey;

import ads.AdManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixvivex.drawpath.R;

import content.GameHistory;

import drawpath.DPHelper;
import drawpath.DPPreferences;
import drawpath.GameAnalyticsManager;
import drawpath.HintsAndTipsManager;
import drawpath.MessageUtility;
import drawpath.Statics;

import java.util.ArrayList;
import java.util.Vector;

import observer.DPSubscription;

public class GameViewController extends GameBase
{
    /**
     * Lazily created queue of pending DPNextMoveEvent, DPNextTurnEvent and DPGameOverEvent
     * objects. The head stays in the list while its path animates and is removed only after its
     * handler has run.
     */
    private ArrayList waitingMoveList;

    /**
     * True when no replay chain is running. It starts true so the first queued event starts
     * playback; later events only append while the chain keeps draining the list.
     */
    private boolean waitingListStopped = true;

    /**
     * Set in onPause and read in onResume, so the profile-change observer is added only on resumes
     * that follow a pause.
     */
    private boolean paused = false;

    /**
     * Set by the send-move button when an ad is due. onDestroy reads it to decide whether the
     * loaded interstitial is shown on leaving the screen.
     */
    private boolean showAd = false;

    //region Init

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the request code checked below is handled here. Both handled result codes record
        // the spin video view, and only result 2 also creates and loads a fresh rewarded
        // interstitial into Statics.AD_REWARDED.
        super.onActivityResult(requestCode, resultCode, data);

        // video reward result
        if (requestCode == 32543)
        {
            if (resultCode == 2)
            {
                // store if view and got spin
                if (videoWatchSpinKey != null)
                {
                    // Only keys of type "match" are stored here; a key of any other type is left
                    // in place untouched.
                    if (videoWatchSpinKey.Type.equals("match"))
                    {
                        DPPreferences.getInstance(this).StoreSpinVideoView(
                                "after_match",
                                videoWatchSpinKey.Id,
                                videoWatchSpinKey.BannerCode,
                                videoWatchSpinKey.SpinCount);
                        DPWSApi.getInstance(this).viewBanner2("after_match", videoWatchSpinKey.Id, videoWatchSpinKey.BannerCode);
                        // Clearing the key prevents the same view from being stored and reported
                        // twice if another result arrives.
                        videoWatchSpinKey = null;
                    }
                }

                // start loading ad
                Statics.AD_REWARDED = AdManager.getInstance().createInterstitialAd("43562", null, "interstitial");
                // The new ad begins loading at once, so it is ready before the next reward offer.
                Statics.AD_REWARDED.loadAdv("", true);
            }
            else if (resultCode == 1)
            {
                // store if view but not got spin
                if (videoWatchSpinKey != null)
                {
                    if (videoWatchSpinKey.Type.equals("match"))
                    {
                        // Same store and report as the branch above, without reloading an ad.
                        DPPreferences.getInstance(this).StoreSpinVideoView("after_match",
                                videoWatchSpinKey.Id,
                                videoWatchSpinKey.BannerCode,
                                videoWatchSpinKey.SpinCount);
                        DPWSApi.getInstance(this).viewBanner2("after_match", videoWatchSpinKey.Id, videoWatchSpinKey.BannerCode);
                        videoWatchSpinKey = null;
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Sent on every start, including returns from the history screen or a video, not just the
        // first open.
        sendEvent(R.string.event_match_screen_opened);
    }

    //endregion

    //region Initialize

    @Override
    public void initialize()
    {
        // The view model is created before the listeners, because the update callbacks read its
        // NextMoveEvent, NextTurnEvent and GameOverEvent fields.
        gameViewModel = new GameViewModel(getApplicationContext());

        sendMoveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // buttonPressed blocks a double tap from sending the same move twice. It is reset
                // only on the early returns below; after a successful send it stays set here.
                if (buttonPressed)
                    return;

                buttonPressed = true;
                if (gameState == null)
                {
                    buttonPressed = false;
                    return;
                }

                // Turn 1 belongs to P1Info and turn 2 to P2Info. The move is sent only if the
                // player whose turn it is has the local profile's Id.
                if ((gameState.Turn == 1 && !gameState.P1Info.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id))
                        || (gameState.Turn == 2 && !gameState.P2Info.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id)))
                {
                    buttonPressed = false;
                    return;
                }


                toggleSendMoveCountAnimation(true);

                // send move
                DPDrawpathCommand pathCommand = new DPDrawpathCommand();
                // Round, turn and move are copied from the current state so the command matches
                // the move the server expects; length is always sent as 0.
                pathCommand.round = gameState.Round;
                pathCommand.turn = gameState.Turn;
                pathCommand.move = gameState.Move;
                pathCommand.score = pathScore;
                pathCommand.length = 0;
                // The array is sized first so toArray fills it in place with the selected bricks,
                // in list order.
                pathCommand.bricks = new DPBrick[pathBricks.size()];
                pathCommand.bricks = pathBricks.toArray(pathCommand.bricks);

                // The move goes out over the match connection, and the resulting move events
                // arrive later through update.
                DPWSApi.getInstance(getApplicationContext()).play(matchId, pathCommand);

                // from the 10th move on: hints for beginners, otherwise flag an ad
                if (gameState.Move >= 10)
                {
                    // check if need to show ad
                    if ((gameState.Round != DPHelper.GetMaxRound(gameState.Variant) || gameState.Turn == 1))
                    {
                        // Players with fewer than 5 total wins get tips instead of ads. The tips
                        // appear only when onboarding hints were not shown in this screen and the
                        // onboard challenge has already started.
                        if (Statics.MyProfileViewModel.mDPPlayerInfo.TotalWon < 5)
                        {
                            if (!onboardHintsShown && DPPreferences.getInstance(GameViewController.this).getInt("KEY_ONBOARD_CHALLENGE_STARTED") > 0)
                            {
                                checkHintsAndTips();
                            }
                        }
                        else
                        {
                            showAd = true;
                        }
                    }
                }
            }
        });

        // The button image is reset before the history screen opens, and any exception from
        // opening it is caught and printed.
        historyBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                historyBtn.setImageResource(R.drawable.stats_game_cam_btn);
                try
                {
                    sendEvent(R.string.event_history_screen_opened_from_match_screen);

                    goToHistoryScreen();


                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });


        // Called last, once both listeners are in place.
        showAdOnPlayButton();
    }

    private void goToHistoryScreen()
    {
        Intent intent = new Intent(this, GameHistory.class);
        // The whole current match state travels to the history screen as the "MATCH" extra; it is
        // null if no state has loaded yet.
        intent.putExtra("MATCH", gameState);
        startActivity(intent);
    }

    //endregion

    //region Builtin Actions

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // close the ws connection
        if (this.getClass().getName().equals(GameViewController.class.getName()))
        {
            DPWSApi.getInstance(getApplicationContext()).disconnectFromMatch(matchId);
        }

        // The interstitial is shown on destroy only if one exists and a sent move flagged it
        // through showAd.
        if (Statics.getAdInterstitial() != null)
        {
            // show ad
            if (showAd)
                Statics.getAdInterstitial().show("Interstitial-Duel");
        }
    }

    //endregion

    //region Obaservers actions

    @Override
    protected void onPause()
    {
        super.onPause();

        //remove observer
        DPSubscription.getInstance().removeObserver(this);
        paused = true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();


        //observes when a move is available to view
        DPSubscription.getInstance().addObserver("DPGVMReloadGameNotification", this);
        DPSubscription.getInstance().addObserver("DPGVMGameOverNotification", this);
        DPSubscription.getInstance().addObserver("DPGVMNextMoveNotification", this);
        DPSubscription.getInstance().addObserver("DPGVMNextTurnNotification", this);
        DPSubscription.getInstance().addObserver("DPMyChatsViewModelChangedNotification", this);
        DPSubscription.getInstance().addObserver("DPChatSessionsNotification", this);


        if (paused)
        {
            DPSubscription.getInstance().addObserver("DPMyProfileViewModelChangedNotification", this);
        }


        // The loading indicator is shown and match data is requested on every resume, not only the
        // first.
        showLoading(true);

        DPWSApi.getInstance(getApplicationContext()).getMatchData(matchId);

    }

    /**
     * Returns true only for the local player's own path in this match. Events for a different
     * match return false and are dropped. Any other event for this match is queued, and false
     * tells update not to handle it directly, because the replay chain will.
     */
    private boolean checkWaitingList(Object event)
    {
        String matchId;

        if (event instanceof DPNextMoveEvent)
        {
            DPNextMoveEvent nextMoveEvent = (DPNextMoveEvent) event;
            // A path of this match whose turn equals myTurn is the local player's own move, so it
            // returns true and the caller applies it at once without queueing.
            if (nextMoveEvent.EventData.DrawPath.turn == myTurn && nextMoveEvent.MatchId.equals(this.matchId))
                return true;

            matchId = nextMoveEvent.MatchId;
        }
        else if (event instanceof DPNextTurnEvent)
        {
            DPNextTurnEvent nextMoveEvent = (DPNextTurnEvent) event;
            if (nextMoveEvent.EventData.DrawPath.turn == myTurn && nextMoveEvent.Match.Id.equals(this.matchId))
                return true;

            matchId = nextMoveEvent.Match.Id;
        }
        else //DPGameOverEvent
        {
            DPGameOverEvent nextMoveEvent = (DPGameOverEvent) event;
            // A game-over event may carry no EventData, so the own-move check is guarded and such
            // an event is queued.
            if (nextMoveEvent.EventData != null && nextMoveEvent.EventData.DrawPath.turn == myTurn && nextMoveEvent.Match.Id.equals(this.matchId))
                return true;

            matchId = nextMoveEvent.Match.Id;
        }

        if (!matchId.equals(this.matchId))
            return false;

        if (waitingMoveList == null)
            waitingMoveList = new ArrayList();
        waitingMoveList.add(event);

        // If a chain is already running, the new event only waits in the list; the running chain
        // picks it up when it calls playWaitingList again.
        if (waitingListStopped)
            playWaitingList();

        return false;
    }

    /**
     * Replays the head of the queue: it draws that path at once, then schedules its handler. The
     * handler removes the head and calls this method again, so the list drains one event at a time
     * until it is empty and waitingListStopped goes back to true.
     */
    private void playWaitingList()
    {
        if (waitingMoveList.size() <= 0)
        {
            waitingListStopped = true;
            return;
        }

        // Reads the head without removing it, so checkWaitingList sees a non-empty list and a
        // running chain until the handler finishes.
        final Object event = waitingMoveList.get(0);

        waitingListStopped = false;

        boolean isNextMove = event instanceof DPNextMoveEvent;
        DPMatchPlayEventData eventData = null;
        if (isNextMove)
            eventData = ((DPNextMoveEvent) event).EventData;
        else if (event instanceof DPNextTurnEvent)
            eventData = ((DPNextTurnEvent) event).EventData;
        else //DPGameOverEvent
            eventData = ((DPGameOverEvent) event).EventData;

        // The path is drawn immediately. The game-over case can pass a null eventData here.
        DrawWatchingPath(eventData, null, false);


        // Any still-pending earlier runnable is cancelled, so only one delayed handler is
        // scheduled at a time.
        if (runnable1 != null)
        {
            getHandler().removeCallbacks(runnable1);
        }


        runnable1 = new Runnable()
        {
            @Override
            public void run()
            {

                if (event instanceof DPNextMoveEvent)
                    handleNextMoveEvent((DPNextMoveEvent) event);
                else if (event instanceof DPNextTurnEvent)
                    handleNextTurnEvent((DPNextTurnEvent) event);
                else
                    handleGameOverEvent((DPGameOverEvent) event);

                // The removal holds the list's lock, so it does not interleave with other code
                // that synchronizes on the same list.
                synchronized (waitingMoveList)
                {
                    waitingMoveList.remove(0);
                }
                playWaitingList();
            }
        };

        // The delay gives 400 ms per brick plus 800 ms. For example, a 3-brick path waits 3 × 400
        // + 800 = 2000 ms, and a game over with no EventData waits 800 ms.
        int brickCount = 0;
        if (isNextMove)
            brickCount = ((DPNextMoveEvent) event).EventData.DrawPath.bricks.length;
        else if (event instanceof DPNextTurnEvent)
            brickCount = ((DPNextTurnEvent) event).EventData.DrawPath.bricks.length;
        else //DPGameOverEvent
            brickCount = ((DPGameOverEvent) event).EventData == null? 0 : ((DPGameOverEvent) event).EventData.DrawPath.bricks.length;
        getHandler().postDelayed(runnable1,  brickCount * 400 + 800);
    }

    private void checkHintsAndTips()
    {
        // An index of -1 means no hint index has been stored yet.
        int lastIndex = DPPreferences.getInstance(this).getInt("KEY_HINTS_LAST_INDEX", -1);

        HintsAndTipsItem item = HintsAndTipsManager.getInstance().getHints(lastIndex, Statics.MyProfileViewModel.mDPPlayerInfo.TotalWon);
        if (item != null)
        {
            // first time
            if (lastIndex < 0)
            {
                // store id - 1
                DPPreferences.getInstance(this).set("KEY_HINTS_LAST_INDEX", item.Id-1);
            }

            showPopupHints(item);
        }
        else
        {
            // no more hints
            DPPreferences.getInstance(this).set("KEY_HINTS_LAST_INDEX", 12);
        }

    }


    /**
     * Tag "1" dismisses the popup and advances the stored index by one. Any other tag closes it,
     * logs the event and shows the next hint, repeating until getNextHints returns null, which the
     * null check ends.
     */
    private void showPopupHints(HintsAndTipsItem item)
    {
        if (item == null)
            return;

        Message message = new Message();
        message.Type = 24;
        message.Item = item;
        MessageUtility.getInstance().ShowPopupMessage(message, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String tag = (String) v.getTag();
                if (tag.equals("1"))
                {
                    DPPreferences.getInstance(GameViewController.this).set("KEY_HINTS_LAST_INDEX", DPPreferences.getInstance(GameViewController.this).getInt("KEY_HINTS_LAST_INDEX")+1);
                    MessageUtility.getInstance().ClosePopupMessagePane();
                }
                else
                {
                    MessageUtility.getInstance().ClosePopupMessagePane();

                    sendEvent(R.string.event_hints_and_tips_more_button_clicked);

                    // get next hints item
                    HintsAndTipsItem nextHint = HintsAndTipsManager.getInstance().getNextHints();
                    showPopupHints(nextHint);
                }
            }
        });
    }

    /**
     * Same popup flow as above, but posted to the handler. The listener runs only when a hint is
     * dismissed with tag "1", and it is passed along the "more" chain, so it fires on whichever
     * hint is finally dismissed. isBeginner is only forwarded.
     */
    private void showPopupHints(HintsAndTipsItem item, final HintsAndTipsManager.OnDismissListener listener, final boolean isBeginner)
    {
        if (item == null)
            return;

        getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                Message message = new Message();
                message.Type = 24;
                message.Item = item;
                MessageUtility.getInstance().ShowPopupMessage(message, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        String tag = (String) v.getTag();
                        if (tag.equals("1"))
                        {
                            DPPreferences.getInstance(GameViewController.this).set("KEY_HINTS_LAST_INDEX", DPPreferences.getInstance(GameViewController.this).getInt("KEY_HINTS_LAST_INDEX")+1);
                            MessageUtility.getInstance().ClosePopupMessagePane();

                            if (listener != null)
                                listener.onDismiss();
                        }
                        else
                        {
                            MessageUtility.getInstance().ClosePopupMessagePane();

                            sendEvent(R.string.event_hints_and_tips_more_button_clicked);

                            // get next hints item
                            HintsAndTipsItem nextHint = HintsAndTipsManager.getInstance().getNextHints();
                            showPopupHints(nextHint, listener, isBeginner);
                        }
                    }
                });

            }
        });
    }

    @Override
    public void hintsAndTips(View view)
    {
        sendEvent(R.string.event_hints_and_tips_clicked_from_match_screen);

        goToHintsAndTips();
    }

    /**
     * Set only by the onboarding branch on reload. It enables the in-match hints at moves 4 and 7,
     * the first-ten-moves video popup and the game-over event, for this screen instance only.
     */
    boolean onboardHintsShown = false;

    @Override
    public void update(final String action, final Object... data)
    {
        // The base class handles the action first. Everything below is posted to the handler and
        // wrapped in a catch, so an exception in one notification is printed and does not stop
        // later ones.
        super.update(action, data);

        getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (action.equals("DPGVMReloadGameNotification"))
                    {
                        HandleLoad();

                        // The history button appears once play has moved past round 1 turn 1. The
                        // alert shows only while KEY_HISTORY_SEEN is 0, and setting it to 1 limits
                        // the alert to one time ever.
                        if (gameState != null && (gameState.Round > 1 || gameState.Turn > 1))
                        {
                            historyBtn.setVisibility(View.VISIBLE);
                            if (DPPreferences.getInstance(GameViewController.this).getInt("KEY_HISTORY_SEEN", 0) == 0)
                            {
                                alertHistoryButton();
                                DPPreferences.getInstance(GameViewController.this).set("KEY_HISTORY_SEEN", 1);
                            }
                        }


                        Statics.AnimationStarted = false;
                        Statics.log("CHAT", "load handeled");
                        // Unread chat state is rechecked after each reload, as it is for the chat
                        // notifications below.
                        hasUnreadMessage();


                        // show onboarding hints
                        if (DPPreferences.getInstance(GameViewController.this).getInt("KEY_ONBOARD_CHALLENGE_STARTED") == 0)
                        {
                            if (DPPreferences.getInstance(GameViewController.this).getInt("KEY_ONBOARD_MATCHES_MORE_SEEN") == 1)
                            {
                                onboardHintsShown = true;

                                sendEvent(getString(R.string.event_post_onboarding_duel_in_game_first_screen_opened));

                                // GA
                                GameAnalyticsManager.TrackDesignEventForCategory("post_tutorial", "09-10-moves", "start");

                                DPPreferences.getInstance(GameViewController.this).set("KEY_ONBOARD_CHALLENGE_STARTED", 1);

                                // show the challenge game hint
                                showOnboardingHints(new HintsAndTipsItem(R.string.post_onboard_challenge_game,
                                        R.string.post_onboard_tap_to_dismiss, 1, 200, Statics.getRectSize("ChallengeGame1")), null);
                            }
                        }


                        // check if need to show ad
                        if (Statics.showAds())
                        {
                            // This uses the same last-turn exclusion as the send button, so the
                            // interstitial is preloaded only when a later send could flag it.
                            if (gameState != null && (gameState.Round != DPHelper.GetMaxRound(gameState.Variant) || gameState.Turn == 1))
                            {
                                Statics.getAdInterstitial().loadAdv("", false);
                            }
                        }
                    }
                    else if (action.equals("DPGVMNextMoveNotification"))
                    {
                        // Only the local player's own move is handled here; other moves of this
                        // match go through the replay queue.
                        if (checkWaitingList(gameViewModel.NextMoveEvent))
                        {
                            handleNextMoveEvent(gameViewModel.NextMoveEvent);

                            // show hints while playing
                            if (onboardHintsShown)
                            {
                                // hint for long path
                                if (gameState.Move == 4)
                                {
                                    GameAnalyticsManager.TrackDesignEventForCategory("post_tutorial", "10-hint-longpath", "start");

                                    sendEvent(R.string.event_post_onboarding_hint_long_path_seen);
                                    showPopupHints(HintsAndTipsManager.getInstance().getHint(1), new HintsAndTipsManager.OnDismissListener()
                                    {
                                        @Override
                                        public void onDismiss()
                                        {
                                            GameAnalyticsManager.TrackDesignEventForCategory("post_tutorial", "10-hint-longpath", "complete");
                                        }
                                    }, true);
                                }
                                // hint for edge brick
                                else if (gameState.Move == 7)
                                {
                                    GameAnalyticsManager.TrackDesignEventForCategory("post_tutorial", "11-hint-edgebrick", "start");

                                    sendEvent(R.string.event_post_onboarding_hint_edge_brick_seen);
                                    showPopupHints(HintsAndTipsManager.getInstance().getHint(4), new HintsAndTipsManager.OnDismissListener()
                                    {
                                        @Override
                                        public void onDismiss()
                                        {
                                            GameAnalyticsManager.TrackDesignEventForCategory("post_tutorial", "11-hint-edgebrick", "complete");
                                        }
                                    }, true);
                                }
                            }
                        }
                    }
                    else if (action.equals("DPGVMNextTurnNotification"))
                    {
                        // After the local player's own turn ends, onboarding players get the video
                        // popup, which closes the screen. Otherwise, when it is no longer the
                        // local player's turn and the event has a non-empty banner code, a
                        // spin-reward offer is made.
                        if (checkWaitingList(gameViewModel.NextTurnEvent))
                        {
                            handleNextTurnEvent(gameViewModel.NextTurnEvent);

                            if (onboardHintsShown)
                            {
                                sendEvent(R.string.event_post_onboarding_first_ten_moves_completed);
                                GameAnalyticsManager.TrackDesignEventForCategory("post_tutorial", "09-10-moves", "complete");

                                showVideoPopup();
                            }
                            else if (!DPHelper.IsMyTurn(gameState))
                            {
                                String bannerCode = gameViewModel.NextTurnEvent.BannerCode;
                                if (bannerCode != null && bannerCode.length() > 0)
                                {
                                    // The key records the spin reward for this variant, and
                                    // onActivityResult consumes it when the video returns.
                                    videoWatchSpinKey = new VideoWatchSpinKey("match", matchId, gameViewModel.NextTurnEvent.BannerCode,
                                            Statics.ConfigParams.Configs.BannerViewSpinReward.getAfterMatchSpinReward(gameState.Variant));
                                    watchVideoToGainSpinPopup(null);
                                }
                            }
                        }
                    }
                    else if (action.equals("DPGVMGameOverNotification"))
                    {
                        if (checkWaitingList(gameViewModel.GameOverEvent))
                        {
                            handleGameOverEvent(gameViewModel.GameOverEvent);

                            if (onboardHintsShown)
                            {
                                sendEvent(R.string.event_post_onboarding_first_game_completed);
                            }
                        }
                    }
                    else if (action.equals("DPMyProfileViewModelChangedNotification"))
                    {
                        // A profile change triggers a fresh match-data request for this match.
                        DPWSApi.getInstance(getApplicationContext()).getMatchData(matchId);
                    }
                    else if (action.equals("DPMyChatsViewModelChangedNotification")
                            || action.equals("DPChatSessionsNotification"))
                    {
                        hasUnreadMessage();
                    }
                } catch (Exception ex)
                { ex.printStackTrace(); }
            }
        });

    }

    /**
     * Both buttons set KEY_ONBOARD_VIDEO to 1, close the popup and finish the activity. Only tag
     * "1" opens the video first.
     */
    private void showVideoPopup()
    {
        Message message = new Message();
        message.Type = 3;
        message.Button2Text = getString(R.string.maybe_later);
        message.Button1Text = getString(R.string.watch_now);
        message.Text = getString(R.string.onboarding_first_game_text);
        message.Header = getString(R.string.well_done_upper);
        MessageUtility.getInstance().ShowPopupMessage(message, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String tag = (String) v.getTag();
                if (tag.equals("1"))
                {
                    // go to video
                    goToVideo();
                }

                DPPreferences.getInstance(GameViewController.this).set("KEY_ONBOARD_VIDEO", 1);

                MessageUtility.getInstance().ClosePopupMessagePane();

                finish();
            }
        });
    }

    //endregion
}
