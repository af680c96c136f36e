package content;

import Api.DPWSApi;

import DataModel.DPAutomatch;
import DataModel.DPInvitation;
import DataModel.DPMatchHeader;
import DataModel.DPMyChallenge;
import DataModel.DPPlayerInfo;
import DataModel.HintsAndTipsItem;
import DataModel.Message;
import DataModel.VideoWatchSpinKey;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrineRelConfiguration;
import prinerel.sdk.base.PrineRelLog;
import prinerel.sdk.listener.PrineRelAdListener;
import prinerel.sdk.listener.PrineRelViewListener;

import ads.AdManager;
import ads.DPNativeAd;
import ads.MPUManager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvivex.drawpath.R;

import content.Friends.FriendsViewController;
import content.MyMatchesHolder.ChallengeEndItem;
import content.MyMatchesHolder.ChallengeHolder;
import content.MyMatchesHolder.GamesTab;
import content.MyMatchesHolder.HotGames;
import content.MyMatchesHolder.LoginButton;
import content.MyMatchesHolder.MyMatchesAutomatchHolder;
import content.MyMatchesHolder.MyMatchesHeaderHolder;
import content.MyMatchesHolder.MyMatchesInvitationHolder;
import content.MyMatchesHolder.Profile;
import content.challenge.ChallengeGameViewController;
import content.challenge.LobbyViewController;
import content.challenge.RankingsViewController;
import content.community.Community;
import content.community.CommunityProfileViewController;
import content.gift.SendGiftViewController;
import content.login.JoinTheCommunityViewController;
import content.login.LoginWithAccessCode;
import content.login.VerificationEmailViewController;
import content.newgame.RandomGameViewController;
import content.onboarding.OnboardingViewController;

import drawpath.DPHelper;
import drawpath.DPPreferences;
import drawpath.DPUser;
import drawpath.GameAnalyticsManager;
import drawpath.HintsAndTipsManager;
import drawpath.Layout;
import drawpath.ListBaseAdapter;
import drawpath.ListBaseAdapterListener;
import drawpath.MessageUtility;
import drawpath.Statics;

import game.EndOfGame;
import game.GameViewController;
import game.SoloGameViewController;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import observer.DPSubscription;

/**
 * Relies on inherited members such as TitleText, spinView, spinCount, evterelButton, getHandler,
 * sendEvent and login, which are used here without being declared. It registers itself with
 * DPSubscription in onCreate and receives actions in update.
 */
public class MyMatches extends Layout {

    private ListView listView1;
    private ListBaseAdapter adapter;
    /**
     * Set during reloadMyMatches when a quick match has a TimesOutAt above zero, or when any
     * my-turn or their-turn challenge row is added. While it is false, startTimer kills any timer
     * without scanning the rows.
     */
    private boolean adapterHasActiveTimerItem;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Set true at the start of every rebuild and set false by evaluateNotification just before it
     * shows the ended-match popup. The popup's buttons read it to tell whether the list was
     * rebuilt while the popup was open, and in that case they only close it.
     */
    private boolean reloadRun;
    /**
     * The largest number of challenge rows shown across the my-turn, their-turn and ended
     * challenge lists together. Reaching it appends a 'more' row that opens the lobby.
     */
    private final int CHALLENGE_GAME_LIMIT = 3;
    /**
     * The largest number of ended-match rows. On the third one a 'more' row pointing at the
     * player's own profile is appended.
     */
    private final int ENDED_GAME_LIMIT = 3;
    /**
     * gameTimer, timerStarted and timerRunnable work as one unit. startTimer creates them
     * together, and killTimer cancels the timer, removes any posted runnable and clears the flag.
     * timerStarted stops a second Timer from being created while one is already running.
     */
    private Timer gameTimer;
    private boolean timerStarted;
    private Runnable timerRunnable;
    /**
     * Updated on every scroll and restored with setSelection after each rebuild, so that
     * installing the adapter again does not send the list back to the top.
     */
    private int listFirstVisibleItem = 0;
    /**
     * Request code used when checkGiftAvailability opens the gift screen.
     */
    private final int GIFT_SELECTED = 10;
    /**
     * True when totalGameCount is 5 or more. Only then is the hot matches section built.
     */
    private boolean isUserFinished5Matches;
    /**
     * Re-entry guard shared by the row taps and the new-game buttons: each guarded handler returns
     * at once while it is true. Most handlers set it and clear it within the same call. The
     * quick-match tip path leaves it true until the tip popup is tapped, which blocks the other
     * guarded buttons in the meantime.
     */
    private boolean buttonPressed;

    private String pressedGameType = "";

    /**
     * Native ads pulled out of the adapter at the start of each rebuild. addAdvert takes one back
     * out when its mId matches the requested id, and onDestroy destroys whatever is left.
     */
    private Vector releasedAds = new Vector();
    /**
     * Won plus lost from the loaded profile, or the stored KEY_DP_TOTAL_GAME value otherwise.
     * reloadMyMatches compares it with 5.
     */
    long totalGameCount;
    /**
     * Number of list sections counted so far in the current rebuild. Several ad placements fire
     * when it reaches 3 or 5.
     */
    int sectionCount = 0;
    /**
     * Limits the gift screen to one launch per activity instance.
     */
    private boolean isGiftShown = false;
    /**
     * Limits the duel onboarding hint to one showing per activity instance, even though
     * showOnboardTips runs on every resume and after some rebuilds.
     */
    boolean isFirstOpen = false;
    /**
     * The most recently created MyMatches. The offerwall listener is stored in Statics with its ad
     * and can outlive the instance that created it, so it goes through currentEvterelScreen to
     * reach the live screen. The reference is weak, so this static field alone does not keep a
     * destroyed activity in memory.
     */
    private static WeakReference<MyMatches> evterelScreen;

    /**
     * Handles the result of the video screen that watchVideoToGainSpinPopup starts with request
     * code 32543. Result codes 1 and 2 both record the pending challenge spin reward locally,
     * report it through viewBanner2, and clear the key so the view is recorded only once. Code 2
     * also replaces Statics.AD_REWARDED with a newly created interstitial and starts loading it.
     * Any other result code leaves the key in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 32543) {
            if (resultCode == 2) {

                // The key must exist and have the type 'challenge', as set by update on
                // DPAskChallengeSpinVideoPopup. Otherwise nothing is stored or reported.
                if (Statics.ChallengeVideoWatchSpinKey != null && Statics.ChallengeVideoWatchSpinKey.Type.equals("challenge")) {
                    DPPreferences.getInstance(this).StoreSpinVideoView("after_challenge", Statics.ChallengeVideoWatchSpinKey.Id, Statics.ChallengeVideoWatchSpinKey.BannerCode, Statics.ChallengeVideoWatchSpinKey.SpinCount);
                    DPWSApi.getInstance(this).viewBanner2("after_challenge", Statics.ChallengeVideoWatchSpinKey.Id, Statics.ChallengeVideoWatchSpinKey.BannerCode);

                    // Clearing the shared key stops a later result from storing and reporting the
                    // same view a second time.
                    Statics.ChallengeVideoWatchSpinKey = null;
                }

                Statics.AD_REWARDED = AdManager.getInstance().createInterstitialAd("43562", null, "interstitial");
                Statics.AD_REWARDED.loadAdv("", true);

            } else if (resultCode == 1) {
                if (Statics.ChallengeVideoWatchSpinKey != null && Statics.ChallengeVideoWatchSpinKey.Type.equals("challenge")) {
                    DPPreferences.getInstance(this).StoreSpinVideoView("after_challenge", Statics.ChallengeVideoWatchSpinKey.Id, Statics.ChallengeVideoWatchSpinKey.BannerCode, Statics.ChallengeVideoWatchSpinKey.SpinCount);
                    DPWSApi.getInstance(this).viewBanner2("after_challenge", Statics.ChallengeVideoWatchSpinKey.Id, Statics.ChallengeVideoWatchSpinKey.BannerCode);
                    Statics.ChallengeVideoWatchSpinKey = null;
                }
            }
        }
    }

    /**
     * Sets the screen up in this order: PrineRel init before the content view, then views, the
     * refresh listener, the adapter and list listeners, the login or onboarding redirect,
     * observers, the first list build or server request, one-off intent extras, and finally the
     * spin and offerwall buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setWebContentsDebuggingEnabled exists only from KitKat on, so older versions skip the
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        initPrineRel();
        setContentView(R.layout.activity_my_matches);
        showTab();

        // For most users this returns at once because the onboarding flags it checks are not yet
        // both 1. The onboarding chain in showOnboardTips calls it again once they are.
        showGDPRDialog();

        TitleText.setText(getString(R.string.title_activity_my_matches));

        listView1 = (ListView) findViewById(R.id.listView1);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // The screen cannot work without the refresh container, so the activity finishes before
        // any list or listener is set up.
        if (swipeLayout == null) {
            Log.e("Drawpath", "Unexpected error occurred, check it..!");
            finish();
            return;
        }
        // Pull-to-refresh is offered only if the network was reachable when this instance was
        // created. Otherwise the gesture stays switched off for this instance.
        if (Statics.IsReachable) {
            // Set the on refresh listener for this layout
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                public void onRefresh() {
                    refreshList();

                    // A refresh also opens the PrineRel test suite, but only after PrineRel finished
                    // initialising and with its logging enabled.
                    if (PrineRel.getInstance().isInitCompleted()) {
                        if (PrineRelLog.isEnabled())
                            PrineRel.getInstance().startTestSuite();
                    }
                }
            });
        } else {
            swipeLayout.setEnabled(false);
        }

        // The adapter hands row creation to this listener. getItemViewType gives back the integer
        // passed to addItem in reloadMyMatches. Apart from type 23, the tag holder of a passed-in
        // view is cast without a check, so a recycled view is expected to have been built for the
        // same type.
        adapter = new ListBaseAdapter(new ListBaseAdapterListener() {
            @Override
            public View onListGetView(int position, View view, ViewGroup parent) {
                int type = adapter.getItemViewType(position);
                Object o = adapter.getItem(position);

                // Views are inflated only when none is passed in for reuse. Each type gets its own
                // layout and, where the row binds data, a holder stored in the tag. Types 9, 10,
                // 18 and 25 get no holder. Type 16 (native ad) is not inflated here at all,
                // because addAdItemToListView supplies its view.
                if (view == null) {
                    switch (type) {
                        case 0: // my turn
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_my_turn, null);
                            view.setTag(new MyMatchesHolder(view));
                            break;
                        case 1: // opponent's turn
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_opp_turn, null);
                            view.setTag(new MyMatchesHolder(view));
                            break;
                        case 2: // ended
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_ended, null);
                            view.setTag(new MyMatchesHolder(view));
                            break;
                        case 3: // invitation
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_invitatios, null);
                            view.setTag(new MyMatchesInvitationHolder(view));
                            break;
                        case 4: // header: my turn
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_header_my_turn, null);
                            view.setTag(new MyMatchesHeaderHolder(view));
                            break;
                        case 5: // header: opponent's turn
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_header_opp_turn, null);
                            view.setTag(new MyMatchesHeaderHolder(view));
                            break;
                        case 6: // header: ended
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_header_ended, null);
                            view.setTag(new MyMatchesHeaderHolder(view));
                            break;
                        case 7: // header: invitations
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_header_invitations, null);
                            view.setTag(new MyMatchesHeaderHolder(view));
                            break;
                        case 11: // header: my invitations
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_header_my_invitations, null);
                            view.setTag(new MyMatchesHeaderHolder(view));
                            break;
                        case 15: // header: hot matches
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_header_hot_matches, null);
                            view.setTag(new MyMatchesHeaderHolder(view));
                            break;
                        case 8: // new game buttons
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_games, null);
                            view.setTag(new GamesTab(view));
                            break;
                        case 14: // hot games
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_hot_games, null);
                            view.setTag(new HotGames(view));
                            break;
                        case 9: // separator line
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_line, null);
                            break;
                        case 10: // transparent spacer
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_transparent, null);
                            break;
                        case 12: // automatch
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_automatch, null);
                            view.setTag(new MyMatchesAutomatchHolder(view));
                            break;
                        case 13: // profile
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_profile, null);
                            view.setTag(new Profile(view));
                            break;
                        case 18: // video
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_video, null);
                            break;
                        case 24: // header: challenges
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_header_challenges, null);
                            view.setTag(new MyMatchesHeaderHolder(view));
                            break;
                        case 21: // challenge: my turn
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_challenge_my_turn, null);
                            view.setTag(new ChallengeHolder(view));
                            break;
                        case 22: // challenge: opponent's turn
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_challenge_opp_turn, null);
                            view.setTag(new ChallengeHolder(view));
                            break;
                        case 23: // challenge: ended
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_challenge_ended, null);
                            view.setTag(new ChallengeEndItem(view));
                            break;
                        case 19: // login button
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_login_button, null);
                            view.setTag(new LoginButton(view));
                            break;
                        case 25: // add more
                            view = getLayoutInflater().inflate(R.layout.row_my_matches_add_more, null);
                            break;
                    }
                }


                // Binding runs for new and reused views alike. That is why listeners that depend
                // on the item, on challenge and 'more' rows, are set again on every bind: they
                // must point at the current item rather than one shown earlier in the same view.
                switch (type) {
                    case 0: {
                        MyMatchesHolder holder = (MyMatchesHolder) view.getTag();
                        holder.setData((DPMatchHeader) o, getResources());
                        break;
                    }
                    case 1: {
                        MyMatchesHolder holder = (MyMatchesHolder) view.getTag();
                        DPMatchHeader matchHeader = (DPMatchHeader) o;
                        holder.setData(matchHeader, getResources());

                        // Only rows whose opponent is currently playing get the blinking label.
                        // The animation's end handler clears OpponentPlaying, so later binds of
                        // the same item skip it.
                        if (matchHeader.OpponentPlaying) {
                            nowPlayingAnimation(matchHeader, (MyMatchesHolder) view.getTag());
                        }
                        break;
                    }
                    case 2: {
                        MyMatchesHolder holder = (MyMatchesHolder) view.getTag();
                        holder.setData((DPMatchHeader) o, getResources());
                        break;
                    }
                    case 3: {
                        MyMatchesInvitationHolder holder = (MyMatchesInvitationHolder) view.getTag();
                        holder.setData((DPInvitation) o, getResources());
                        break;
                    }
                    case 14: {
                        HotGames holder = (HotGames) view.getTag();
                        holder.setData((DPMatchHeader) o, getResources());
                        break;
                    }
                    case 12: {
                        MyMatchesAutomatchHolder holder = (MyMatchesAutomatchHolder) view.getTag();
                        holder.setData((DPAutomatch) o, getResources());
                        break;
                    }
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 11:
                    case 15:
                    case 24:
                        // Header rows carry the section title String given to addItem. A failed
                        // cast or a missing holder is printed, and the row is returned as
                        // inflated.
                        try {
                            MyMatchesHeaderHolder holder = (MyMatchesHeaderHolder) view.getTag();
                            holder.setData((String) o);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 8: {
                        GamesTab holder = (GamesTab) view.getTag();
                        // The count passed to the games row is the size of the full match list, or
                        // 0 while that list is not loaded.
                        long count = 0l;
                        if (Statics.MyMatchesViewModel.mAllMatches != null) {
                            count = Statics.MyMatchesViewModel.mAllMatches.Matches.size();
                        }
                        holder.setData(MyMatches.this, count);

                        // Listeners are attached again on every bind because the row may be a
                        // fresh inflation that has none yet.
                        setClickListeners(holder);

                        // This runs on every bind of the new-game row. The OPEN_SOLO extra is
                        // removed before clicking, so only the first bind clicks the solo button.
                        if (getIntent().hasExtra("OPEN_SOLO")) {
                            getIntent().removeExtra("OPEN_SOLO");
                            holder.soloBtn.performClick();
                        }
                        break;
                    }
                    case 13: {
                        Profile holder = (Profile) view.getTag();
                        holder.setData();
                        break;
                    }
                    case 16:
                        // addAdItemToListView may return a different view from the one passed in,
                        // which is why view is reassigned before it is returned.
                        view = Statics.addAdItemToListView((DPNativeAd) o, view, parent, getLayoutInflater());
                        break;
                    case 18:
                        break;
                    case 21: {
                        ChallengeHolder holder = (ChallengeHolder) view.getTag();
                        final DPMyChallenge myChallenge = (DPMyChallenge) o;
                        // Tapping a my-turn challenge opens the challenge game, while their-turn
                        // and ended challenge rows below open the rankings instead.
                        view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (buttonPressed) {
                                    return;
                                }
                                buttonPressed = true;
                                goToChallengeMatch(myChallenge);
                                buttonPressed = false;
                            }
                        });

                        holder.setData(myChallenge);
                        break;
                    }
                    case 22: {
                        ChallengeHolder holder = (ChallengeHolder) view.getTag();
                        final DPMyChallenge myChallenge = (DPMyChallenge) o;
                        view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (buttonPressed) {
                                    return;
                                }
                                buttonPressed = true;
                                goToRanking(myChallenge);
                                buttonPressed = false;
                            }
                        });

                        holder.setData(myChallenge);
                        break;
                    }
                    case 23: {
                        // The tag type is checked before the cast, so a view without a
                        // ChallengeEndItem tag is returned unbound.
                        if (view.getTag() instanceof ChallengeEndItem) {
                            ChallengeEndItem holder = (ChallengeEndItem) view.getTag();
                            final DPMyChallenge myChallenge = (DPMyChallenge) o;
                            view.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (buttonPressed) {
                                        return;
                                    }
                                    buttonPressed = true;
                                    goToRanking(myChallenge);
                                    buttonPressed = false;
                                }
                            });

                            holder.setData(myChallenge);
                        }
                        break;
                    }
                    case 19: {
                        LoginButton holder = (LoginButton) view.getTag();
                        // The join screen opens from the row's header view rather than from the
                        // whole row.
                        holder.header.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intentJoin = new Intent(MyMatches.this, JoinTheCommunityViewController.class);
                                startActivity(intentJoin);
                            }
                        });
                        break;
                    }
                    case 25: {
                        // The item stored with type 25 is the target name set in reloadMyMatches.
                        // 'challenge' opens the lobby in games mode, 'ended_match' opens the
                        // player's own community profile at tab 4, and any other value does
                        // nothing.
                        final String moreType = (String) o;
                        view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (buttonPressed) {
                                    return;
                                }
                                buttonPressed = true;
                                if (moreType.equals("challenge")) {
                                    Intent intent = new Intent(MyMatches.this, LobbyViewController.class);
                                    intent.putExtra("MODE", "games");
                                    startActivity(intent);
                                } else if (moreType.equals("ended_match")) {
                                    DPPlayerInfo playerInfo = new DPPlayerInfo();
                                    playerInfo.Id = Statics.MyProfileViewModel.mDPPlayerInfo.Id;

                                    Intent intent = new Intent(MyMatches.this, CommunityProfileViewController.class);
                                    intent.putExtra("PLAYER", playerInfo);
                                    intent.putExtra("TAB", 4);
                                    startActivity(intent);
                                }
                                buttonPressed = false;
                            }
                        });
                    }
                }

                return view;
            }
        });

        // Whole-row taps are handled here, separately from the per-row listeners set during
        // binding. Types not listed below fall to default and only release the guard.
        listView1.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView arg0, View view, int position, long arg3) {
                if (buttonPressed) {
                    return;
                }
                buttonPressed = true;
                int type = adapter.getItemViewType(position);

                switch (type) {
                    // A my-turn tap records the post-tutorial event when both onboarding flags are
                    // 1. It then falls through to case 1, so both turn types open the game screen
                    // with the match id.
                    case 0:
                        if (type == 0 && DPPreferences.getInstance(MyMatches.this).getInt("KEY_ONBOARD_MATCHES_MORE_SEEN") == 1 &&
                                DPPreferences.getInstance(MyMatches.this).getInt("KEY_ONBOARD_QUICK_PRESSED_SEEN") == 1) {
                            GameAnalyticsManager.TrackDesignEventForCategory("post_tutorial", "08-plays-turn", "start");
                        }

                    case 1:
                        DPMatchHeader myMatch = (DPMatchHeader) adapter.getItem(position);
                        Intent i = new Intent(MyMatches.this, GameViewController.class);
                        i.putExtra("MATCH_ID", myMatch.Id);
                        startActivity(i);
                        break;
                    case 2:
                        sendEvent(R.string.event_ended_games_clicked);
                        myMatch = (DPMatchHeader) adapter.getItem(position);
                        i = new Intent(MyMatches.this, EndOfGame.class);
                        i.putExtra("MATCH_ID", myMatch.Id);
                        startActivity(i);
                        break;
                    case 18:
                        sendEvent(R.string.event_video_pressed_from_matches);
                        goToVideo();
                        break;
                    // Sent invitations use the same type 3 as received ones. When the sender is
                    // the current player, the tap is ignored and the guard is released before
                    // returning, because this path skips the release after the switch.
                    case 3:
                        final DPInvitation mInvite = (DPInvitation) adapter.getItem(position);

                        if (mInvite.SenderInfo.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id)) {
                            buttonPressed = false;
                            return;
                        }

                        Message msg = new Message();
                        msg.Type = 3;
                        msg.Button1Text = getString(R.string.alert_button_accept);
                        msg.Button2Text = getString(R.string.alert_button_decline);
                        // The stake shown is Variant doubled with a thousands separator, so
                        // Variant 500 is shown as 1000 with a separator.
                        msg.Text = String.format(getString(R.string.alert_desc_game_invite), mInvite.SenderInfo.Name, DPHelper.formatNumberWithThousandsSeparator(mInvite.Variant * 2l));
                        msg.Header = String.format(getString(R.string.alert_header_game_invite));

                        MessageUtility.getInstance().ShowPopupMessage(msg, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The popup reports the pressed button through the view tag. '1'
                                // is the first (accept) button, and any other tag is treated as
                                // decline.
                                if (((String) v.getTag()).equals("1")) {

                                    // Accepting needs a Balance of at least Variant. With Variant
                                    // 500 and Balance 400, the invite popup is replaced by a
                                    // buy-coins popup and the invitation is neither accepted nor
                                    // declined.
                                    if (mInvite.Variant > Statics.MyProfileViewModel.mDPPlayerInfo.Balance) {
                                        MessageUtility.getInstance().ClosePopupMessagePane();

                                        Message msg = new Message();
                                        msg.Type = 3;
                                        msg.Button1Text = getString(R.string.alert_button_buy);
                                        msg.Text = String.format(getString(R.string.alert_desc_add_coins));
                                        msg.Header = getString(R.string.alert_header_add_coins);

                                        MessageUtility.getInstance().ShowPopupMessage(msg, new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (v.getTag().equals("1")) {
                                                    sendEvent(R.string.event_shop_opened_from_header);
                                                    Intent i = new Intent(v.getContext(), PurchaseCoinsViewController.class);
                                                    v.getContext().startActivity(i);
                                                }
                                                MessageUtility.getInstance().ClosePopupMessagePane();
                                            }
                                        });
                                    } else {
                                        sendEvent(R.string.event_invitation_accepted);
                                        // This only sends the request. update shows the outcome
                                        // when DPInvitationAcceptedByMeNotification or its error
                                        // action arrives.
                                        DPWSApi.getInstance(getApplicationContext()).accept(mInvite.Id);
                                        MessageUtility.getInstance().ClosePopupMessagePane();
                                    }
                                } else {
                                    sendEvent(R.string.event_invitation_declined);
                                    DPWSApi.getInstance(getApplicationContext()).decline(mInvite.Id);
                                    MessageUtility.getInstance().ClosePopupMessagePane();
                                }
                            }
                        });
                        break;
                    case 14:
                        GameAnalyticsManager.TrackDesignEventForCategory("HotMove", "ViewMove", "start");
                        sendEvent(R.string.event_hot_moves_clicked);
                        DPMatchHeader mh = (DPMatchHeader) adapter.getItem(position);
                        // Hot games open the history screen with the whole match header and empty
                        // HTTP and BP extras.
                        Intent hist = new Intent(MyMatches.this, GameHistory.class);
                        hist.putExtra("MATCH", mh);
                        hist.putExtra("HTTP", "");
                        hist.putExtra("BP", "");
                        startActivity(hist);
                        break;
                    default:
                        break;
                }
                // Reached for every handled type, including invitations, so the guard is released
                // before the invitation popup is answered.
                buttonPressed = false;
            }
        });

        // Unregistered users are sent to login. Registered users whose KEY_HOW_TO is still 0 get
        // the onboarding screen on top of this one.
        if (!DPUser.getInstance().IsRegistered()) {
            login();
        } else {
            DPPreferences pref = DPPreferences.getInstance(this);
            int onboard = pref.getInt("KEY_HOW_TO", 0);
            if (onboard == 0) {
                startActivity(new Intent(this, OnboardingViewController.class));
            }
        }

        listView1.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Stored here so the position can be restored after each rebuild.
                listFirstVisibleItem = firstVisibleItem;
            }
        });

        // Adds this activity as an observer of five actions, each handled in update.
        DPSubscription.getInstance().addObserver("DPInvitationAcceptedByMeNotification", this);
        DPSubscription.getInstance().addObserver("DPAskChallengeSpinVideoPopup", this);
        DPSubscription.getInstance().addObserver("DPSpinCountChanged", this);
        DPSubscription.getInstance().addObserver("DPDailyClaimBonusHandledByProfileViewModel", this);
        DPSubscription.getInstance().addObserver("DPMyProfileValuesChanged", this);

        if (DPUser.getInstance().IsRegistered()) {

            // && binds tighter than ||. The cached view model is drawn at once when both matches
            // and hot games are loaded, when offline, or when the screen was opened after a
            // failure (FROM_FAILURE 1). Otherwise, if the profile is loaded, only a server request
            // is sent here, and the list is built when update receives
            // DPMyMatchesViewModelChangedNotification. If the profile is not loaded, neither
            // happens here.
            if (Statics.MyMatchesViewModel.IsHotGamesLoaded && Statics.MyMatchesViewModel.Loaded || !Statics.IsReachable || 1 == getIntent().getIntExtra("FROM_FAILURE", 0)) {
                reloadMyMatches();
            } else {
                if (Statics.MyProfileViewModel.ProfileLoaded) {
                    DPWSApi.getInstance(getApplicationContext()).getMyMatches();
                }
            }

        } else {
            // Unregistered users get a list built from whatever is cached, which always includes
            // the new-game row.
            reloadMyMatches();
        }

        // Started with SHOW_INVITATION set to 1, the screen shows a sliding message confirming
        // that an invitation was sent.
        if (getIntent().getIntExtra("SHOW_INVITATION", 0) == 1) {
            Message msg = new Message();
            msg.Type = 1;
            msg.Color = 1;
            msg.Text = getString(R.string.notifications_invitation_sent);
            MessageUtility.getInstance().ShowSlidingMessage(msg);
        }
        // The network message is posted 300 ms later instead of being shown during creation.
        if (1 == getIntent().getIntExtra("FROM_FAILURE", 0)) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Statics.showNetworkMessage();
                }
            }, 300);
        }

        // The spin button is shown on this screen and opens the spin screen.
        spinView.setVisibility(View.VISIBLE);
        spinView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyMatches.this, SpinViewController.class);
                startActivity(i);
            }
        });

        // Set before the offerwall load is scheduled, so the listener created in that load can
        // reach this instance.
        evterelScreen = new WeakReference<MyMatches>(this);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadEvterelOfferwall();
            }
        }, 300);

        // Only showEvterelButton makes this button visible, after the offerwall reports ready.
        // removeEvterelButton hides it when the offerwall object is dropped.
        evterelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Statics.AD_EVTEREL_OFFERWALL.show("");
            }
        });
    }

    /**
     * Creates the shared offerwall ad once and starts loading it, or shows the button if an
     * existing ad is already loaded. The listener is stored statically with the ad, so its
     * callbacks use currentEvterelScreen instead of this. On dismiss, the used ad is destroyed and
     * a new one is created and loaded, which repeats the cycle.
     */
    private void loadEvterelOfferwall() {
        if (Statics.AD_EVTEREL_OFFERWALL == null) {
            Statics.AD_EVTEREL_OFFERWALL = AdManager.getInstance().createOfferwallAd("55166", new PrineRelAdListener() {
                @Override
                public void onStatusChanged(int i) {

                }

                @Override
                public void onReady(String s, int i) {
                    currentEvterelScreen().showEvterelButton();
                }

                @Override
                public void onFail(int i) {

                }

                @Override
                public void onShown(String s) {
                    // Clearing this makes the next onStart call Statics.spendCurrency once, for
                    // example on return from the offerwall.
                    Statics.DoNotCallOfferwall = false;
                }

                @Override
                public void onClicked(String s) {

                }

                @Override
                public void onDismiss(String s) {
                    MyMatches screen = currentEvterelScreen();
                    screen.removeEvterelButton();
                    screen.loadEvterelOfferwall();
                }

                @Override
                public void onComplete(String s) {
                }
            }, "offerWall");

            Statics.AD_EVTEREL_OFFERWALL.loadAdv("", false);
        } else if (Statics.AD_EVTEREL_OFFERWALL.isLoaded()) {
            showEvterelButton();
        }
    }

    /**
     * Returns the newest live screen, or this instance when the weak reference is unset or has
     * been cleared.
     */
    private MyMatches currentEvterelScreen() {
        MyMatches screen = evterelScreen != null ? evterelScreen.get() : null;
        return screen != null ? screen : this;
    }

    /**
     * Nulls the static, which is the condition loadEvterelOfferwall needs before it creates the
     * next offerwall.
     */
    private void removeEvterelButton() {
        Statics.AD_EVTEREL_OFFERWALL.destroy();
        Statics.AD_EVTEREL_OFFERWALL = null;
        evterelButton.setVisibility(View.GONE);
    }

    private void showEvterelButton() {
        try {
            evterelButton.setVisibility(View.VISIBLE);
            // Grows the button to 120% around its centre over 800 ms, then runs that 10 more times
            // and keeps the last frame. Any error is only printed.
            Animation myScale = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            myScale.setDuration(800);
            myScale.setRepeatCount(10);
            myScale.setFillAfter(true);
            evterelButton.startAnimation(myScale);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Solo games use MATCH_ID '0'. The mode numbers sent by the buttons are 0 for max, 2 for time
     * and 3 for 64.
     */
    private void startSoloGame(int type) {
        Intent i = new Intent(this, SoloGameViewController.class);
        i.putExtra("MATCH_ID", "0");
        i.putExtra("SOLO_MODE", type);
        startActivity(i);
    }

    /**
     * Wires every button of the new-game row and is called on each bind of that row. Within each
     * button group, the pressed button gets its hover background and the others their normal one,
     * so the last choice stays highlighted. Random, quick and friends need a registered user;
     * others have the guard released and are sent to login.
     */
    private void setClickListeners(final GamesTab holder) {
        holder.maxBtnSolo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonPressed) {
                    return;
                }
                buttonPressed = true;
                holder.maxBtnSolo.setBackgroundResource(R.drawable.new_game_max_hover);
                holder.timeBtnSolo.setBackgroundResource(R.drawable.new_game_time);
                holder.Btn64Solo.setBackgroundResource(R.drawable.new_game_64);
                sendEvent(getString(R.string.event_solo_game_opened_from_new_game, "max"));
                startSoloGame(0);
                buttonPressed = false;
            }
        });
        holder.timeBtnSolo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonPressed) {
                    return;
                }
                buttonPressed = true;
                holder.maxBtnSolo.setBackgroundResource(R.drawable.new_game_max);
                holder.timeBtnSolo.setBackgroundResource(R.drawable.new_game_time_hover);
                holder.Btn64Solo.setBackgroundResource(R.drawable.new_game_64);
                sendEvent(getString(R.string.event_solo_game_opened_from_new_game, "time"));
                startSoloGame(2);
                buttonPressed = false;
            }
        });
        holder.Btn64Solo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonPressed) {
                    return;
                }
                buttonPressed = true;
                holder.Btn64Solo.setBackgroundResource(R.drawable.new_game_64_hover);
                holder.maxBtnSolo.setBackgroundResource(R.drawable.new_game_max);
                holder.timeBtnSolo.setBackgroundResource(R.drawable.new_game_time);
                sendEvent(getString(R.string.event_solo_game_opened_from_new_game, "64"));
                startSoloGame(3);
                buttonPressed = false;
            }
        });

        holder.random.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonPressed) {
                    return;
                }
                buttonPressed = true;
                holder.random.setBackgroundResource(R.drawable.new_game_random_hover);
                holder.search.setBackgroundResource(R.drawable.new_game_search);
                holder.friends.setBackgroundResource(R.drawable.new_game_friends);
                if (DPUser.getInstance().IsRegistered()) {
                    sendEvent(R.string.event_random_button_clicked);
                    // The post-tutorial event is tracked only once both the quick and duel
                    // onboarding hints have been seen.
                    if (DPPreferences.getInstance(MyMatches.this).getInt("KEY_ONBOARD_QUICK_SEEN") == 1 &&
                            DPPreferences.getInstance(MyMatches.this).getInt("KEY_ONBOARD_MATCHES_DUEL_SEEN") == 1) {
                        GameAnalyticsManager.TrackDesignEventForCategory("post_tutorial", "03-enter-random", "start");
                    }
                    Intent i = new Intent(MyMatches.this, RandomGameViewController.class);
                    startActivity(i);
                } else {
                    buttonPressed = false;
                    login();
                    return;
                }
                buttonPressed = false;
            }
        });
        holder.quick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonPressed) {
                    return;
                }
                buttonPressed = true;
                // Quick resets all three buttons of the group to normal, so none stays highlighted
                // after it.
                holder.random.setBackgroundResource(R.drawable.new_game_random);
                holder.search.setBackgroundResource(R.drawable.new_game_search);
                holder.friends.setBackgroundResource(R.drawable.new_game_friends);

                if (DPUser.getInstance().IsRegistered()) {
                    sendEvent(R.string.event_quick_button_clicked);

                    // The quick tip shows once: after the quick onboarding hint and before
                    // KEY_HINTS_QUICK_SEEN is set. In that case the random-game screen opens from
                    // the tip's button rather than directly, and the guard stays set until that
                    // button is tapped.
                    if (DPPreferences.getInstance(MyMatches.this).getInt("KEY_ONBOARD_QUICK_SEEN") == 1 && DPPreferences.getInstance(MyMatches.this).getInt("KEY_HINTS_QUICK_SEEN") == 0) {
                        HintsAndTipsItem tip = HintsAndTipsManager.getInstance().getQuickTip();

                        Message message = new Message();
                        message.Type = 25;
                        message.Item = tip;

                        MessageUtility.getInstance().ShowPopupMessage(message, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DPPreferences.getInstance(MyMatches.this).set("KEY_HINTS_QUICK_SEEN", 1);
                                MessageUtility.getInstance().ClosePopupMessagePane();
                                Intent i = new Intent(MyMatches.this, RandomGameViewController.class);
                                i.putExtra("QUICK", "1");
                                startActivity(i);

                                buttonPressed = false;
                            }
                        });
                    } else {
                        Intent i = new Intent(MyMatches.this, RandomGameViewController.class);
                        i.putExtra("QUICK", "1");
                        startActivity(i);

                        buttonPressed = false;
                    }
                } else {
                    buttonPressed = false;
                    login();
                }
            }
        });
        holder.search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonPressed) {
                    return;
                }
                buttonPressed = true;
                holder.random.setBackgroundResource(R.drawable.new_game_random);
                holder.search.setBackgroundResource(R.drawable.new_game_search_hover);
                holder.friends.setBackgroundResource(R.drawable.new_game_friends);
                sendEvent(R.string.event_community_opened_from_new_game_screen);
                Intent i = new Intent(MyMatches.this, Community.class);
                i.putExtra("FROM_ANOTHER_1", 1);
                // CLEAR_TOP means that if a Community instance already runs in this task, it is
                // brought forward and the activities above it are closed.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                buttonPressed = false;
            }
        });
        holder.friends.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonPressed) {
                    return;
                }
                buttonPressed = true;
                holder.random.setBackgroundResource(R.drawable.new_game_random);
                holder.search.setBackgroundResource(R.drawable.new_game_search);
                holder.friends.setBackgroundResource(R.drawable.new_game_friends_hover);
                sendEvent(R.string.event_friends_button_clicked);
                if (DPUser.getInstance().IsRegistered()) {
                    Intent i = new Intent(MyMatches.this, FriendsViewController.class);
                    startActivity(i);
                } else {
                    buttonPressed = false;
                    login();
                    return;
                }
                buttonPressed = false;
            }
        });
        // Both challenge buttons open the lobby. MODE 'max' or 'zero' tells the lobby which one
        // was pressed.
        holder.maxBtnChallenge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonPressed) {
                    return;
                }
                buttonPressed = true;
                holder.maxBtnChallenge.setBackgroundResource(R.drawable.new_game_max_hover);
                holder.zeroBtnChallenge.setBackgroundResource(R.drawable.new_game_zero);
                Intent i = new Intent(MyMatches.this, LobbyViewController.class);
                i.putExtra("MODE", "max");
                startActivity(i);
                buttonPressed = false;
            }
        });
        holder.zeroBtnChallenge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonPressed) {
                    return;
                }
                buttonPressed = true;
                holder.maxBtnChallenge.setBackgroundResource(R.drawable.new_game_max);
                holder.zeroBtnChallenge.setBackgroundResource(R.drawable.new_game_zero_hover);
                Intent i = new Intent(MyMatches.this, LobbyViewController.class);
                i.putExtra("MODE", "zero");
                startActivity(i);
                buttonPressed = false;
            }
        });
    }

    /**
     * Switches a match row between the timeout or now-playing label and the left-to-play text.
     * With OpponentPlaying, the label reads 'now playing' and blinks between 10% and full opacity
     * in 400 ms steps. It reverses direction on each of 30 repeats and starts after a 400 ms
     * offset. When it ends, the item's flag is cleared and the row switches back. A 'timeout'
     * status without a playing opponent only shows the label, with no text or animation change.
     */
    private void nowPlayingAnimation(final DPMatchHeader item, final MyMatchesHolder holder) {
        if (item.Status.equals("timeout") || item.OpponentPlaying) {

            if (item.OpponentPlaying) {

                holder.timeOut.setBackgroundResource(R.color.opp_playing);
                holder.timeOut.setText(getString(R.string.mygames_list_nowplaying));

                Animation anim = new AlphaAnimation(0.1f, 1.0f);
                anim.setDuration(400); //You can manage the blinking time with this parameter
                anim.setStartOffset(400);
                anim.setRepeatMode(Animation.REVERSE);
                anim.setRepeatCount(30);

                holder.timeOut.startAnimation(anim);

                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        item.OpponentPlaying = false;
                        holder.leftToPlay.setVisibility(View.VISIBLE);

                        if (holder.timeOut != null) {
                            holder.timeOut.setVisibility(View.GONE);
                            holder.timeOut.clearAnimation();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            // Runs for both timeout and now-playing. The end handler above reverses it once the
            // blinking finishes.
            holder.timeOut.setVisibility(View.VISIBLE);
            holder.leftToPlay.setVisibility(View.GONE);
        } else {
            // Any other status hides the label and stops an animation that may still be running on
            // a reused row view.
            holder.leftToPlay.setVisibility(View.VISIBLE);
            if (holder.timeOut != null) {
                holder.timeOut.setVisibility(View.GONE);
                holder.timeOut.clearAnimation();
            }
        }
    }

    /**
     * Pull-to-refresh handler. It does nothing offline, asks the server for matches only for
     * registered users, and always reloads hot games. The spinner is stopped at the end of the
     * next reloadMyMatches.
     */
    private void refreshList() {
        if (!Statics.IsReachable) {
            return;
        }

        if (DPUser.getInstance().IsRegistered()) {
            DPWSApi.getInstance(getApplicationContext()).getMyMatches();
        }
        Statics.MyMatchesViewModel.LoadHotGames();
    }

    /**
     * Removes all rows and rebuilds the list in a fixed order: profile, new-game row, my turn,
     * video, received invitations, opponents' turn, ended (at most 3), challenges (at most 3),
     * sent invitations with automatches, and hot matches. Each section is a header, then its rows
     * separated by type 9 lines, then a type 10 spacer. Native ads are placed by addAdvert under
     * the rules noted at each step.
     */
    private void reloadMyMatches() {
        if (Statics.MyMatchesViewModel == null)
            return;

        // Held for the whole rebuild, so any other code that locks the same object cannot change
        // the view model's lists while they are being walked.
        synchronized (Statics.MyMatchesViewModel.lock) {
            Statics.log("reload", "reloading");

            // Records that a rebuild happened, which makes an open ended-match popup from an
            // earlier evaluateNotification close without acting.
            reloadRun = true;

            // Ads are saved before removeAll so that addAdvert can reuse them instead of
            // requesting new ones.
            if (adapter != null) {
                for (int j = 0; j < adapter.getCount(); j++) {
                    if (adapter.getItem(j) instanceof DPNativeAd) {
                        DPNativeAd nativeAd = (DPNativeAd) adapter.getItem(j);
                        releasedAds.add(nativeAd);
                    }
                }
                adapter.removeAll();
            }

            // The profile row needs a registered, reachable user with a loaded profile. Only then
            // is the game count taken from that profile.
            if (DPUser.getInstance().IsRegistered() && Statics.IsReachable
                    && Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.ProfileLoaded) {
                adapter.addItem(null, 13);
                // Example: 3 won plus 2 lost gives 5, which sets isUserFinished5Matches and
                // unlocks the hot matches section.
                totalGameCount = (Statics.MyProfileViewModel.mDPPlayerInfo.TotalWon + Statics.MyProfileViewModel.mDPPlayerInfo.TotalLost);
            } else {
                totalGameCount = DPPreferences.getInstance(this).getLong("KEY_DP_TOTAL_GAME");
            }

            if (totalGameCount >= 5) {
                isUserFinished5Matches = true;
            } else {
                isUserFinished5Matches = false;
            }

            // The new-game row is added on every rebuild, even when no match data exists.
            adapter.addItem(getString(R.string.new_game), 8);

            adapterHasActiveTimerItem = false;

            // Reset for each rebuild. The sections below add to it as noted at each step.
            this.sectionCount = 0;
            boolean adAdded = false;
            int itemCount = 0;
            // The sectioned list needs the loaded match list. Without it, only the hot matches
            // branch at the end is considered.
            if (Statics.MyMatchesViewModel != null && Statics.MyMatchesViewModel.mAllMatches != null) {
                if (Statics.MyMatchesViewModel.ActiveMatchesMyTurn != null && Statics.MyMatchesViewModel.ActiveMatchesMyTurn.size() > 0) {
                    adapter.addItem(getString(R.string.mygames_list_myturn), 4);
                    for (DPMatchHeader m : (Vector<DPMatchHeader>) Statics.MyMatchesViewModel.ActiveMatchesMyTurn) {
                        // A separator goes before every row of a section except the first.
                        if (itemCount >= 1) {
                            adapter.addItem(null, 9);
                        }
                        adapter.addItem(m, 0);
                        itemCount++;

                        // A quick match with a timeout set marks the list as needing the
                        // one-second refresh. startTimer later checks whether that time is still
                        // in the future.
                        if (m.IsQuick) {
                            if (m.TimesOutAt > 0) {
                                adapterHasActiveTimerItem = true;
                            }
                        }

                        // The first ad of the list goes right after the second my-turn row. With
                        // only one row, it goes after the section instead. Either way, adAdded is
                        // true whenever this section exists.
                        if (adAdded == false && itemCount == 2) {
                            addAdvert("39067");
                            adAdded = true;
                        }
                    }

                    if (adAdded == false) {
                        addAdvert("39067");
                        adAdded = true;
                    }

                    sectionCount++;
                }

                // The spacer after the my-turn section is added only if that section had rows.
                if (itemCount > 0) {
                    adapter.addItem(null, 10);
                }

                // The video row shows while wins are 5 or fewer, or when the profile is missing; 6
                // wins hides it.
                if (Statics.MyProfileViewModel == null || Statics.MyProfileViewModel.mDPPlayerInfo == null || Statics.MyProfileViewModel.mDPPlayerInfo.TotalWon <= 5) {
                    adapter.addItem(null, 18);
                    adapter.addItem(null, 10);
                }


                // count is reused by each following section and read after it to decide whether to
                // add the spacer.
                int count = 0;

                if (Statics.MyMatchesViewModel.Invitations != null && Statics.MyMatchesViewModel.Invitations.size() > 0) {
                    adapter.addItem(getString(R.string.mygames_list_invitations), 7);
                    for (DPInvitation inv : (Vector<DPInvitation>) Statics.MyMatchesViewModel.Invitations) {
                        if (count >= 1) {
                            adapter.addItem(null, 9);
                        }
                        adapter.addItem(inv, 3);
                        count++;

                        // The same second-row rule applies here, but only when no ad was placed
                        // yet. Given the order above, that means the my-turn section was empty.
                        if (adAdded == false && count == 2) {
                            addAdvert("39150");
                            adAdded = true;
                        }
                    }

                    if (adAdded == false) {
                        addAdvert("39150");
                        adAdded = true;
                    }

                    sectionCount++;
                }

                if (count > 0) {
                    adapter.addItem(null, 10);
                }

                count = 0;

                if (Statics.MyMatchesViewModel.ActiveMatchesOpponentsTurn != null && Statics.MyMatchesViewModel.ActiveMatchesOpponentsTurn.size() > 0) {
                    adapter.addItem(getString(R.string.mygames_list_theirturn), 5);
                    for (DPMatchHeader m : (Vector<DPMatchHeader>) Statics.MyMatchesViewModel.ActiveMatchesOpponentsTurn) {
                        if (count >= 1) {
                            adapter.addItem(null, 9);
                        }
                        adapter.addItem(m, 1);
                        count++;
                        if (m.IsQuick) {
                            if (m.TimesOutAt > 0) {
                                adapterHasActiveTimerItem = true;
                            }
                        }

                        // The same second-row rule, for the opponents'-turn rows.
                        if (adAdded == false && count == 2) {
                            addAdvert("39151");
                            adAdded = true;
                        }
                    }

                    sectionCount++;

                    // Unlike the earlier sections, an ad is also added when this is the third
                    // section, even if one was already placed. Example: my turn, invitations and
                    // opponents' turn all present give sectionCount 3 and a second ad here.
                    if (adAdded == false || sectionCount == 3) {
                        addAdvert("39151");
                        adAdded = true;
                    }
                }

                if (count > 0) {
                    adapter.addItem(null, 10);
                }

                count = 0;

                if (Statics.MyMatchesViewModel.EndedMatches != null && Statics.MyMatchesViewModel.EndedMatches.size() > 0) {

                    adapter.addItem(getString(R.string.mygames_list_ended), 6);

                    // Walks at most ENDED_GAME_LIMIT items. The limit is checked before each add
                    // and again after it, where the 'more' row is appended.
                    for (int i = 0; i < Statics.MyMatchesViewModel.EndedMatches.size(); i++) {
                        if (count >= ENDED_GAME_LIMIT) {
                            break;
                        }

                        if (count >= 1) {
                            adapter.addItem(null, 9);
                        }

                        adapter.addItem(Statics.MyMatchesViewModel.EndedMatches.get(i), 2);
                        count++;

                        if (adAdded == false && count == 2) {
                            addAdvert("39153");
                            adAdded = true;
                        }

                        // Reached on the third row even when there are exactly three ended
                        // matches, so the 'more' row also appears then.
                        if (count == ENDED_GAME_LIMIT) {
                            adapter.addItem(null, 9);
                            adapter.addItem("ended_match", 25);

                            break;
                        }
                    }

                    sectionCount++;

                    // The same rule as the opponents'-turn section: an ad goes in if none exists
                    // yet or if this is the third section.
                    if (adAdded == false || sectionCount == 3) {
                        addAdvert("39153");
                        adAdded = true;
                    }
                }

                if (count > 0) {
                    adapter.addItem(null, 10);
                }

                // One challenge header covers all three challenge lists. It is added if any of
                // them has items.
                if (Statics.MyMatchesViewModel.ChallengesMyTurn != null && Statics.MyMatchesViewModel.ChallengesMyTurn.size() > 0) {
                    adapter.addItem(getString(R.string.mygames_list_challenge), 24);
                } else if (Statics.MyMatchesViewModel.ChallengesTheirTurn != null && Statics.MyMatchesViewModel.ChallengesTheirTurn.size() > 0) {
                    adapter.addItem(getString(R.string.mygames_list_challenge), 24);
                } else if (Statics.MyMatchesViewModel.ChallengesEnded != null && Statics.MyMatchesViewModel.ChallengesEnded.size() > 0) {
                    adapter.addItem(getString(R.string.mygames_list_challenge), 24);
                }

                // challengeCount runs across all three lists, so the separators and the limit of
                // three apply to the combined section. Example: 2 my-turn and 4 their-turn
                // challenges give 2 rows of type 21, one row of type 22, then a 'more' row.
                int challengeCount = 0;
                if (Statics.MyMatchesViewModel.ChallengesMyTurn != null && Statics.MyMatchesViewModel.ChallengesMyTurn.size() > 0) {
                    for (DPMyChallenge m : (Vector<DPMyChallenge>) Statics.MyMatchesViewModel.ChallengesMyTurn) {
                        if (challengeCount >= 1) {
                            adapter.addItem(null, 9);
                        }
                        adapter.addItem(m, 21);
                        // Every my-turn or their-turn challenge row turns on the timer flag. Ended
                        // challenge rows (type 23) do not.
                        adapterHasActiveTimerItem = true;
                        ++challengeCount;

                        if (challengeCount == CHALLENGE_GAME_LIMIT) {
                            break;
                        }
                    }
                }

                if (challengeCount < CHALLENGE_GAME_LIMIT && Statics.MyMatchesViewModel.ChallengesTheirTurn != null && Statics.MyMatchesViewModel.ChallengesTheirTurn.size() > 0) {
                    for (DPMyChallenge m : (Vector<DPMyChallenge>) Statics.MyMatchesViewModel.ChallengesTheirTurn) {
                        if (challengeCount >= 1) {
                            adapter.addItem(null, 9);
                        }
                        adapter.addItem(m, 22);
                        adapterHasActiveTimerItem = true;
                        ++challengeCount;

                        if (challengeCount == CHALLENGE_GAME_LIMIT) {
                            break;
                        }
                    }
                }

                if (challengeCount < CHALLENGE_GAME_LIMIT && Statics.MyMatchesViewModel.ChallengesEnded != null && Statics.MyMatchesViewModel.ChallengesEnded.size() > 0) {
                    for (DPMyChallenge m : (Vector<DPMyChallenge>) Statics.MyMatchesViewModel.ChallengesEnded) {
                        if (challengeCount >= 1) {
                            adapter.addItem(null, 9);
                        }
                        adapter.addItem(m, 23);
                        ++challengeCount;

                        if (challengeCount == CHALLENGE_GAME_LIMIT) {
                            break;
                        }
                    }
                }

                // The 'more' row appears whenever the limit was reached, including when there are
                // exactly three challenges.
                if (challengeCount == CHALLENGE_GAME_LIMIT) {
                    adapter.addItem(null, 9);
                    adapter.addItem("challenge", 25);
                }

                // Counted even when there are no challenges, so the later checks for 3 and 5
                // include this section.
                sectionCount++;

                // && binds tighter than ||. The ad goes in either when no ad exists yet and this
                // is not the first section, or when the count is now 3 or 5. Example: with no
                // earlier section the count becomes 1 and no ad is added. With only the my-turn
                // and opponents' sections it becomes 3, and an ad follows the challenge rows.
                if (adAdded == false && sectionCount != 1 || (sectionCount == 3 || sectionCount == 5)) {
                    addAdvert("43848");
                    adAdded = true;
                }

                if (challengeCount > 0) {
                    adapter.addItem(null, 10);
                }

                count = 0;

                // Sent invitations reuse type 3 rows. The tap handler ignores them because the
                // sender is the current player.
                if (Statics.MyMatchesViewModel.MyInvitations != null && Statics.MyMatchesViewModel.MyInvitations.size() > 0) {
                    adapter.addItem(getString(R.string.mygames_list_invitations_sent), 11);
                    ++sectionCount;
                    for (DPInvitation inv : (Vector<DPInvitation>) Statics.MyMatchesViewModel.MyInvitations) {
                        if (count >= 1) {
                            adapter.addItem(null, 9);
                        }
                        adapter.addItem(inv, 3);
                        count++;
                    }

                    // An ad goes in if none has been placed yet, or otherwise when this section
                    // brings the count to 3 or 5.
                    if (adAdded != false) {
                        if (sectionCount == 3 || sectionCount == 5) {
                            addAdvert("39150");
                            adAdded = true;
                        }
                    } else {
                        addAdvert("39150");
                        adAdded = true;
                    }
                }

                // Automatches continue the sent-invitations section. The header is added only if
                // no sent invitation was, and count carries on so that separators continue between
                // the two lists. Automatches do not add to sectionCount.
                if (Statics.MyMatchesViewModel.MyAutoMatches != null && Statics.MyMatchesViewModel.MyAutoMatches.size() > 0) {
                    if (count <= 0) {
                        adapter.addItem(getString(R.string.mygames_list_invitations_sent), 11);
                    }

                    for (DPAutomatch automatch : (Vector<DPAutomatch>) Statics.MyMatchesViewModel.MyAutoMatches) {
                        if (count >= 1) {
                            adapter.addItem(null, 9);
                        }
                        adapter.addItem(automatch, 12);
                        count++;
                    }
                }

                if (count > 0) {
                    adapter.addItem(null, 10);
                }

                // Hot matches need 5 or more completed games.
                if (isUserFinished5Matches) {
                    count = 0;

                    if (Statics.MyMatchesViewModel.HotMatches != null && Statics.MyMatchesViewModel.HotMatches.size() > 0) {

                        Statics.log("reload", "" + Statics.MyMatchesViewModel.HotMatches.size());
                        adapter.addItem(getString(R.string.mygames_list_hotgame), 15);

                        for (DPMatchHeader hot : (Vector<DPMatchHeader>) Statics.MyMatchesViewModel.HotMatches) {
                            if (count >= 1) {
                                adapter.addItem(null, 9);
                            }
                            adapter.addItem(hot, 14);
                            count++;
                        }

                        ++sectionCount;

                        // The same ad rule as the sent-invitations section. adAdded is not updated
                        // here, and no later step reads it.
                        if (adAdded == false || sectionCount == 3 || sectionCount == 5) {
                            addAdvert("39152");
                        }
                    }

                    if (count > 0) {
                        adapter.addItem(null, 10);
                    }
                }

            } else {
                // When matches are not loaded, players with 5 or more games still get hot matches,
                // framed by spacers and followed by one ad.
                if (isUserFinished5Matches) {
                    adapter.addItem(null, 10);
                    if (Statics.MyMatchesViewModel != null && Statics.MyMatchesViewModel.HotMatches != null && Statics.MyMatchesViewModel.HotMatches.size() > 0) {
                        Statics.log("reload", "" + Statics.MyMatchesViewModel.HotMatches.size());
                        adapter.addItem(getString(R.string.mygames_list_hotgame), 15);

                        int count = 0;
                        for (DPMatchHeader hot : (Vector<DPMatchHeader>) Statics.MyMatchesViewModel.HotMatches) {
                            if (count >= 1) {
                                adapter.addItem(null, 9);
                            }
                            adapter.addItem(hot, 14);
                            count++;
                        }

                        adapter.addItem(null, 10);

                        addAdvert("39152");
                    }
                }
            }

            // Installing the adapter again resets the list position, so the saved first visible
            // row is restored right after.
            listView1.setAdapter(adapter);
            listView1.setSelection(listFirstVisibleItem);

            // Runs on every rebuild, so a tapped notification is handled by the first rebuild that
            // follows it.
            evaluateNotification();

            startTimer();

            if (swipeLayout != null && swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }

            // Onboarding tips are shown only when this screen is the top layout, compared by class
            // name.
            if (Statics.LayoutOnTop != null && Statics.LayoutOnTop.get() != null && Statics.LayoutOnTop.get().getClass().getName().equals(MyMatches.class.getName()))
                showOnboardTips();
        }
    }

    /**
     * Appends a native ad row (type 16) for the given id when Statics.showAds() allows ads. A
     * matching ad saved from the previous rebuild is reused first. Otherwise a new one is
     * requested from MPUManager; its callbacks refresh the list when the ad is ready and remove
     * its row when it fails.
     */
    private void addAdvert(String id) {
        if (Statics.showAds()) {
            DPNativeAd adItem = null;
            // reuse an ad released by the previous reload for the same zone
            for (int j = 0; j < releasedAds.size(); j++) {
                if (((DPNativeAd) releasedAds.get(j)).mId.equals(id)) {
                    adItem = ((DPNativeAd) releasedAds.get(j));
                    releasedAds.remove(adItem);
                    break;
                }
            }

            if (adItem == null) {
                // A one-element array lets the listener, which is built before getMPU returns,
                // refer to the ad that getMPU returns. It is filled right after the call, so a
                // failure reported before that point matches no row.
                final DPNativeAd[] requestedAd = new DPNativeAd[1];
                adItem = MPUManager.getInstance().getMPU(MyMatches.this, id, 2, new PrineRelViewListener() {
                    @Override
                    public void onReady(String s, int i, View view) {
                        // The ready callback passes the refresh to runOnUiThread instead of
                        // touching the adapter directly.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onFail(int i) {
                        // On failure, the row holding this ad is removed from the list.
                        for (int j = 0; j < adapter.getCount(); j++) {
                            // The comparison is by identity, so only this particular ad's row is
                            // removed, not another ad with the same id.
                            if (adapter.getItem(j) instanceof DPNativeAd && adapter.getItem(j) == requestedAd[0]) {
                                adapter.removeItem(j);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onClick(String s) {

                    }
                });
                requestedAd[0] = adItem;
            }

            adapter.addItem(adItem, 16);
        }
    }

    /**
     * Starts a one-second refresh of the list while at least one row is still counting down, and
     * stops it otherwise. It scans the adapter for the first challenge whose Challenge.EndsAt, or
     * quick match whose TimesOutAt, is later than now. If a timer is already running, it is left
     * alone. The timer does not stop by itself: it runs until killTimer, called on pause or by a
     * later startTimer that finds nothing still counting down.
     */
    private void startTimer() {
        if (!adapterHasActiveTimerItem) {
            killTimer();
            return;
        }

        // now is in seconds, shifted by the login's DeltaTimeStamp when that is non-zero. Example:
        // a device time of 1000 s with a delta of 30 gives 970, so a quick match with TimesOutAt
        // 975 keeps the timer running.
        long now = System.currentTimeMillis() / 1000;
        if (Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mLoginInfo != null && Statics.MyProfileViewModel.mLoginInfo.DeltaTimeStamp != 0) {
            now = now - Statics.MyProfileViewModel.mLoginInfo.DeltaTimeStamp;
        }

        for (int i = 0; i < adapter.getCount(); i++) {
            Object o = adapter.getItem(i);
            if ((o instanceof DPMyChallenge) && ((DPMyChallenge) o).Challenge.EndsAt > now) {
                // An existing timer is kept rather than restarted, so rebuilds do not reset its
                // one-second rhythm.
                if (timerStarted)
                    return;
                killTimer();
                timerStarted = true;
                timerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                };
                // A TimerTask runs on the Timer's own thread, so it only posts timerRunnable
                // through getHandler, and the adapter is refreshed from there.
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        getHandler().post(timerRunnable);
                    }
                };
                gameTimer = new Timer();
                // The first tick comes after one second, then one every second.
                gameTimer.schedule(task, 1000, 1000);
                return;
            } else if (o instanceof DPMatchHeader) {
                DPMatchHeader mh = (DPMatchHeader) o;
                if (mh.IsQuick && mh.TimesOutAt > now) {
                    if (timerStarted)
                        return;
                    killTimer();
                    timerStarted = true;
                    timerRunnable = new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    };
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            getHandler().post(timerRunnable);
                        }
                    };
                    gameTimer = new Timer();
                    gameTimer.schedule(task, 1000, 1000);
                    return;
                }
            }
        }

        // No row is still counting down, so any running timer is stopped.
        killTimer();
    }

    /**
     * Stops the timer and removes a tick that was posted but has not run yet. timerStarted is
     * cleared even when no timer exists, so the next startTimer can create one.
     */
    private void killTimer() {
        timerStarted = false;
        if (gameTimer != null) {
            gameTimer.cancel();
            gameTimer.purge();
            if (timerRunnable != null)
                getHandler().removeCallbacks(timerRunnable);
            gameTimer = null;
        }
    }

    /**
     * Acts once on the notification the user tapped, stored in Statics.ClickedNotificationItem, by
     * opening the matching screen. The field is cleared at the end whatever the event type,
     * including types not listed. Match and challenge events look up their item in the view model
     * and do nothing if it is not found.
     */
    private void evaluateNotification() {
        if (Statics.ClickedNotificationItem != null) {
            Statics.log("EVALUATENOTIF", "evaluateNotification STARTED");

            switch (Statics.ClickedNotificationItem.EventType) {
                case "match":
                    DPMatchHeader match = null;
                    if (Statics.MyMatchesViewModel != null)
                        match = Statics.MyMatchesViewModel.GetMatch(Statics.ClickedNotificationItem.MatchId);

                    if (match != null) {
                        // Both halves require the status 'inplay', so any in-play match opens the
                        // game whichever player's turn it is.
                        if (match.Status.equals("inplay") && DPHelper.IsMyTurn(match) || match.Status.equals("inplay") && !DPHelper.IsMyTurn(match)) {
                            Intent i = new Intent(this, GameViewController.class);
                            i.putExtra("MATCH_ID", Statics.ClickedNotificationItem.MatchId);
                            startActivity(i);
                        } else if (match.Status.equals("timeout")) {
                            // nothing to show for a timed-out match
                        } else {
                            final DPMatchHeader matchHeader = match;
                            Message msg = new Message();
                            msg.Type = 3;
                            msg.Button1Text = getString(R.string.alert_button_rematch);
                            msg.Button2Text = getString(R.string.alert_button_see_replay);
                            msg.Text = getString(R.string.alert_desc_game_ended);
                            msg.Header = getString(R.string.alert_header_game_ended);

                            // Cleared just before the popup is shown. If a rebuild sets it again
                            // before a button is tapped, the tap only closes the popup.
                            reloadRun = false;

                            MessageUtility.getInstance().ShowPopupMessage(msg, new OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (reloadRun) {
                                        MessageUtility.getInstance().ClosePopupMessagePane();
                                        return;
                                    }

                                    if (((String) v.getTag()).equals("1")) {

                                        // The opponent is whichever player slot does not hold the
                                        // current player's id.
                                        DPPlayerInfo opponent = matchHeader.P1Info.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id) ? matchHeader.P2Info : matchHeader.P1Info;

                                        Intent i = new Intent(MyMatches.this, RandomGameViewController.class);
                                        i.putExtra("PLAYER", opponent);
                                        startActivity(i);
                                    } else {
                                        Intent hist = new Intent(MyMatches.this, GameHistory.class);
                                        hist.putExtra("MATCH", matchHeader);
                                        startActivity(hist);
                                    }

                                    MessageUtility.getInstance().ClosePopupMessagePane();
                                }
                            });
                        }
                    }
                    break;

                // Invitation notifications need no action here.
                case "invitation":
                    break;

                case "emailVerification":
                    // show Verification Page
                    Intent verify = new Intent(this, VerificationEmailViewController.class);
                    verify.putExtra("EMAIL", Statics.ClickedNotificationItem.Email);
                    verify.putExtra("ACCESS_CODE", Statics.ClickedNotificationItem.AccessCode);
                    startActivity(verify);
                    break;

                case "emailAccess":
                    Intent contact = new Intent(this, LoginWithAccessCode.class);
                    contact.putExtra("EMAIL", Statics.ClickedNotificationItem.Email);
                    contact.putExtra("ACCESS_CODE", Statics.ClickedNotificationItem.AccessCode);
                    startActivity(contact);
                    break;

                case "chat":
                    Intent intent = new Intent(this, MyChats.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;

                case "announcement":
                    intent = new Intent(this, MyChats.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("NOTIF", "");
                    startActivity(intent);
                    break;

                case "history":
                    intent = new Intent(this, GameHistory.class);
                    intent.putExtra("MATCH_ID", Statics.ClickedNotificationItem.MatchId);
                    intent.putExtra("ROUND", Statics.ClickedNotificationItem.Round);
                    startActivity(intent);
                    break;
                case "profile":
                    DPPlayerInfo playerInfo = new DPPlayerInfo();
                    playerInfo.Id = Statics.ClickedNotificationItem.UserId;
                    Intent i = new Intent(MyMatches.this, CommunityProfileViewController.class);
                    i.putExtra("PLAYER", playerInfo);
                    startActivity(i);
                    break;
                case "community":
                    intent = new Intent(this, Community.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case "challenge":
                    // Looks the challenge up by id. A challenge missing from the view model opens
                    // nothing.
                    DPMyChallenge myChallenge = Statics.MyMatchesViewModel.GetChallenge(Statics.ClickedNotificationItem.ChallengeId);
                    if (myChallenge != null) {
                        goToRanking(myChallenge);
                    }
                    break;
                case "spin":
                    i = new Intent(this, SpinViewController.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    break;
            }

            Statics.log("EVALUATENOTIF", "evaluateNotification ENDED");
        }

        Statics.ClickedNotificationItem = null;
    }

    /**
     * Receives DPSubscription actions, passes them to the base class first, then handles them
     * inside a Runnable posted to getHandler; action and data are final so that Runnable can use
     * them. Any exception inside is printed and dropped, so one failing action does not stop later
     * ones.
     */
    @Override
    public void update(final String action, final Object... data) {
        super.update(action, data);

        getHandler().post(new Runnable() {
            @Override
            public void run() {

                try {
                    if (action.equals("DPMyMatchesViewModelChangedNotification")) {
                        reloadMyMatches();
                    } else if (action.equals("DPInvitationAcceptedByMeNotification")) {
                        MessageUtility.getInstance().ClosePopupMessagePane();
                        Message msg = new Message();
                        msg.Type = 1;
                        msg.Color = 0;
                        msg.Text = getString(R.string.new_game_created);
                        MessageUtility.getInstance().ShowSlidingMessage(msg);
                    } else if (action.equals("DPInvitationDeclinedByMeErrorNotification")) {
                        Message msg = new Message();
                        msg.Type = 1;
                        msg.Color = 0;
                        // The first data element carries the error text, which is appended after
                        // the generic message.
                        msg.Text = getString(R.string.error_occurred) + " : " + data[0];
                        MessageUtility.getInstance().ShowSlidingMessage(msg);
                    } else if (action.equals("DPInvitationAcceptedByMeErrorNotification")) {
                        Message msg = new Message();
                        msg.Type = 1;
                        msg.Color = 0;
                        msg.Text = getString(R.string.error_occurred) + " : " + data[0];
                        MessageUtility.getInstance().ShowSlidingMessage(msg);
                    } else if (action.equals("DPMyProfileViewModelChangedNotification")) {
                        changeSpinIcon();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            checkGiftAvailability();
                        }
                    } else if (action.equals("DPAskChallengeSpinVideoPopup")) {
                        // Expects the data as id, banner code and spin count (a Long). A missing
                        // or empty banner code leaves the key unset. The popup itself is shown by
                        // onResume once the flag is set.
                        if (data != null && data.length > 1) {
                            if (data[1] != null && ((String) data[1]).length() > 0) {
                                Statics.ChallengeVideoWatchSpinKey = new VideoWatchSpinKey("challenge", (String) data[0], (String) data[1], (Long) data[2]);
                                Statics.AskChallengeVideoWatchSpinKey = true;
                            }
                        }
                    } else if (action.equals("DPSpinCountChanged")) {
                        changeSpinIcon();
                    } else if (action.equals("DPDailyClaimBonusHandledByProfileViewModel")) {
                        showClaimPopup();
                    } else if (action.equals("DPMyProfileValuesChanged")) {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Shows the '!' badge and starts the animated spin background when the time since
     * LastBannerViewAt is greater than the configured video spin timeout. Otherwise, or when no
     * profile is loaded, it hides the badge and sets the still icon.
     */
    private void changeSpinIcon() {
        if (Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mDPPlayerInfo != null &&
                DPHelper.elapsedTimeSince(Statics.MyProfileViewModel.mDPPlayerInfo.LastBannerViewAt) > Statics.ConfigParams.Configs.BannerViewSpinReward.getVideoSpinTimeout()) {
            spinCount.setText("!");
            spinCount.setVisibility(View.VISIBLE);
            spinView.setBackgroundResource(R.drawable.spin_count_anim);
            AnimationDrawable frameAnimation =
                    (AnimationDrawable) spinView.getBackground();
            frameAnimation.start();
        } else {
            spinCount.setVisibility(View.GONE);
            spinView.setBackgroundResource(R.drawable.spin_icon01);
        }
    }

    /**
     * Opens the gift screen for a pending gift batch at most once per instance. It does so only
     * while this screen is on top and no chat notification is waiting. A PendingBatchId equal to
     * 'undefined' is treated as no batch.
     */
    private void checkGiftAvailability() {
        if (Statics.ClickedNotificationItem != null && Statics.ClickedNotificationItem.EventType.equals("chat"))
            return;

        if (Statics.LayoutOnTop != null && Statics.LayoutOnTop.get() != null && Statics.LayoutOnTop.get().getClass().getName().equals(MyMatches.class.getName())) {
            if (!isGiftShown) {
                if (Statics.MyProfileViewModel.mDPPlayerInfo != null && !Statics.MyProfileViewModel.mDPPlayerInfo.PendingBatchId.equals("undefined")) {
                    isGiftShown = true;
                    sendEvent(R.string.event_gift_pop_up_opened);
                    Intent i = new Intent(MyMatches.this, SendGiftViewController.class);
                    i.putExtra("BATCH", Statics.MyProfileViewModel.mDPPlayerInfo.PendingBatchId);
                    startActivityForResult(i, GIFT_SELECTED);
                }
            }
        }
    }

    /**
     * Replaces the default back action with an exit confirmation shown 100 ms later. super is not
     * called, so back does not close the screen by itself.
     */
    @Override
    public void onBackPressed() {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.Type = 3;
                msg.Text = String.format(getString(R.string.alert_desc_exit));
                msg.Button1Text = getString(R.string.yes_big);
                msg.Header = getString(R.string.alert_header_exit);

                MessageUtility.getInstance().ShowPopupMessage(msg, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // '1' is the yes button. Any other tag only closes the popup.
                        if (((String) v.getTag()).equals("1")) {
                            exit();
                        }
                        MessageUtility.getInstance().ClosePopupMessagePane();
                    }
                });
            }
        }, 100);
    }

    /**
     * Calls Statics.spendCurrency once each time DoNotCallOfferwall has been cleared. The
     * offerwall's onShown callback clears it, so the call happens on the next start after the
     * offerwall was shown. Errors are printed.
     */
    @Override
    protected void onStart() {
        super.onStart();
        sendEvent(R.string.event_my_games_opened);
        try {
            if (!Statics.DoNotCallOfferwall) {
                Statics.spendCurrency(this);
                Statics.DoNotCallOfferwall = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes this activity and then kills the whole process, which also ends any other activity
     * and background work in it.
     */
    private void exit() {
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Starts the challenge game with the challenge's game type, room type and id. FROM_MATCHES is
     * sent with an empty value.
     */
    private void goToChallengeMatch(DPMyChallenge myChallenge) {
        Intent i = new Intent(MyMatches.this, ChallengeGameViewController.class);
        i.putExtra("GAME_TYPE", myChallenge.Challenge.GameType);
        i.putExtra("ROOM_TYPE", myChallenge.Challenge.RoomType);
        i.putExtra("CHALLENGE_ID", myChallenge.Challenge.Id);
        i.putExtra("FROM_MATCHES", "");
        startActivity(i);
    }

    private void goToRanking(DPMyChallenge myChallenge) {
        Intent i = new Intent(MyMatches.this, RankingsViewController.class);
        i.putExtra("CHALLENGE", myChallenge.Challenge);
        startActivity(i);
    }

    /**
     * The timer must not tick while the screen is hidden. onResume starts it again if rows are
     * still counting down.
     */
    @Override
    protected void onPause() {
        super.onPause();
        killTimer();
    }

    /**
     * Each resume restarts the timer, schedules onboarding tips, updates the spin icon and shows
     * any pending popups. These are the challenge video offer if flagged, the daily bonus after
     * 500 ms, and a config reload after 300 ms when the spin-reward config is not ready.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startTimer();
        showOnboardTips();
        changeSpinIcon();

        if (Statics.AskChallengeVideoWatchSpinKey && Statics.ChallengeVideoWatchSpinKey != null)
            watchVideoToGainSpinPopup();

        if (Statics.ShowClaimBonus > 0) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showClaimPopup();
                }
            }, 500);
        }

        if (Statics.ConfigParams == null || Statics.ConfigParams.Configs == null ||
                Statics.ConfigParams.Configs.BannerViewSpinReward == null || !Statics.ConfigParams.Configs.BannerViewSpinReward.IsProperlyInitialized()) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the runnable fires, since the config may have been filled
                    // in during the 300 ms wait.
                    if (Statics.ConfigParams == null || Statics.ConfigParams.Configs == null ||
                            Statics.ConfigParams.Configs.BannerViewSpinReward == null || !Statics.ConfigParams.Configs.BannerViewSpinReward.IsProperlyInitialized()) {
                        Statics.ConfigParams = new DPConfig(MyMatches.this);
                    }
                }
            }, 300);
        }
    }

    /**
     * Shows the daily bonus popup for the number in Statics.ShowClaimBonus. The number is zeroed
     * before the popup appears, so when both onResume and the
     * DPDailyClaimBonusHandledByProfileViewModel action call this, only the first call shows it.
     */
    private void showClaimPopup() {
        if (Statics.ShowClaimBonus <= 0) return;

        Message message = new Message();
        message.Type = 3;

        message.Header = getString(R.string.free_spin);
        message.Text = getString(R.string.daily_bonus_popup_text, Statics.ShowClaimBonus);
        message.Button1Text = getString(R.string.daily_bonus_popup_button1);
        message.Button2Text = getString(R.string.daily_bonus_popup_button2);

        Statics.ShowClaimBonus = 0;

        MessageUtility.getInstance().ShowPopupMessage(message, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((String) v.getTag()).equals("1")) {
                    // The spin screen is started from whatever layout is on top when the button is
                    // tapped, which may no longer be this one.
                    if (Statics.LayoutOnTop != null && Statics.LayoutOnTop.get() != null) {
                        Intent i = new Intent((Context) Statics.LayoutOnTop.get(), SpinViewController.class);
                        ((Layout) Statics.LayoutOnTop.get()).startActivity(i);
                    }
                }
                MessageUtility.getInstance().ClosePopupMessagePane();
            }
        });
    }

    /**
     * Offers a video in return for spins and requires Statics.ChallengeVideoWatchSpinKey to be
     * set. The ask flag is cleared first so that onResume does not offer it again. The button
     * starts the video screen with request code 32543, whose result onActivityResult handles.
     */
    public void watchVideoToGainSpinPopup() {

        Statics.AskChallengeVideoWatchSpinKey = false;

        Message message = new Message();
        message.Type = 4;
        message.Header = getString(R.string.after_match_watch_video_for_spin_header);
        // A SpinCount below 2 picks the singular text: 1 spin uses the singular text, 3 spins the
        // plural one.
        message.Text = getString(Statics.ChallengeVideoWatchSpinKey.SpinCount < 2 ? R.string.after_match_watch_video_for_spin_text : R.string.after_match_watch_video_for_spin_text_plural, Statics.ChallengeVideoWatchSpinKey.SpinCount);
        message.Button1Text = getString(R.string.after_match_watch_video_for_spin_button1);
        message.DetailType = 1;

        MessageUtility.getInstance().ShowPopupMessage(message, new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyMatches.this, WatchVieoViewController.class);
                i.putExtra("VIDEOTAG", "Rewarded-Challenge");
                startActivityForResult(i, 32543);
                MessageUtility.getInstance().ClosePopupMessagePane();
            }
        });
    }

    /**
     * After a 500 ms delay, and only once the matches view model is loaded, shows at most one
     * onboarding stage. The stage is chosen by stored flags in this order: the duel intro (chained
     * to the random-game intro), the match-made hint, then the solo hint. Each stage sets its own
     * flag when dismissed, so the next call moves on.
     */
    private void showOnboardTips() {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Statics.MyMatchesViewModel == null || !Statics.MyMatchesViewModel.Loaded) {
                    return;
                }
                // The duel intro needs a new user who was redirected from onboarding and has not
                // seen it yet. isFirstOpen limits it to one showing per instance.
                if (!isFirstOpen && DPUser.getInstance().IsNewUser &&
                        DPPreferences.getInstance(MyMatches.this).getInt("KEY_ONBOARD_MATCHES_DUEL_SEEN") == 0 &&
                        DPPreferences.getInstance(MyMatches.this).getInt("KEY_ONBOARD_REDIRECTED") == 1) {
                    sendEvent(getString(R.string.event_post_onboarding_duel_screen_opened));
                    GameAnalyticsManager.TrackDesignEventForCategory("post_tutorial", "01-welcome-duel", "start");

                    isFirstOpen = true;
                    int[] locs = Statics.findNewRecInstead(MyMatches.this, "duelBtn", "Matches1");
                    showOnboardingHints(new HintsAndTipsItem(R.string.post_onboard_matches, R.string.post_onboard_tap_to_continue, 0, 230, locs, MyMatches.class.getName()), new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            GameAnalyticsManager.TrackDesignEventForCategory("post_tutorial", "01-welcome-duel", "complete");
                            DPPreferences.getInstance(MyMatches.this).set("KEY_ONBOARD_MATCHES_DUEL_SEEN", 1);

                            // The random-game intro follows only while the quick hint is still
                            // unseen. The duel flag was set to 1 just above.
                            if (DPPreferences.getInstance(MyMatches.this).getInt("KEY_ONBOARD_QUICK_SEEN") == 0 && DPPreferences.getInstance(MyMatches.this).getInt("KEY_ONBOARD_MATCHES_DUEL_SEEN") == 1) {
                                sendEvent(R.string.event_post_onboarding_quick_screen_opened);
                                GameAnalyticsManager.TrackDesignEventForCategory("post_tutorial", "02-intro-random", "start");

                                int[] locs = Statics.findNewRecInstead(MyMatches.this, "randomBtn", "NewGame");
                                showOnboardingHints(new HintsAndTipsItem(R.string.post_onboard_new_game, R.string.post_onboard_tap_to_continue, 0, 320, locs, MyMatches.class.getName()), new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        GameAnalyticsManager.TrackDesignEventForCategory("post_tutorial", "02-intro-random", "complete");
                                        DPPreferences.getInstance(MyMatches.this).set("KEY_ONBOARD_QUICK_SEEN", 1);

                                        // Both onboarding flags are now 1, so this call can
                                        // actually show the GDPR dialog.
                                        showGDPRDialog();

                                        DPWSApi.getInstance(getApplicationContext()).automatch(100);
                                    }
                                });
                            }
                        }
                    });

                } else if (DPPreferences.getInstance(MyMatches.this).getInt("KEY_ONBOARD_MATCHES_MORE_SEEN") == 0 && DPPreferences.getInstance(MyMatches.this).getInt("KEY_ONBOARD_QUICK_SEEN") == 1) {
                    // The match-made hint needs at least one my-turn match. Otherwise nothing
                    // shows and the flag stays unset for a later call.
                    final Vector myTurnMatches = Statics.MyMatchesViewModel.ActiveMatchesMyTurn;
                    if (myTurnMatches != null && myTurnMatches.size() > 0) {
                        sendEvent(getString(R.string.event_post_onboarding_my_turn_screen_opened));
                        GameAnalyticsManager.TrackDesignEventForCategory("post_tutorial", "07-matchmade", "start");

                        HintsAndTipsItem item = new HintsAndTipsItem(R.string.onboarding_game_pair, R.string.post_onboard_tap_to_dismiss, 1, 360, true);
                        item.LayoutName = MyMatches.class.getName();

                        showOnboardingHints(item, new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                GameAnalyticsManager.TrackDesignEventForCategory("post_tutorial", "07-matchmade", "complete");
                                DPPreferences.getInstance(MyMatches.this).set("KEY_ONBOARD_MATCHES_MORE_SEEN", 1);
                            }
                        });

                    }
                } else if (DPPreferences.getInstance(MyMatches.this).getInt("KEY_ONBOARD_COMMUNITY") == 0 && DPPreferences.getInstance(MyMatches.this).getInt("KEY_ONBOARD_VIDEO") == 1) {
                    final Vector myTurnMatches = Statics.MyMatchesViewModel.ActiveMatchesMyTurn;
                    if (myTurnMatches == null || myTurnMatches.size() == 0) {
                        sendEvent(getString(R.string.event_post_onboarding_their_turn_screen_opened));

                        // The hint's vertical position is the screen height in dp minus 260, and
                        // it is given an empty four-element location array.
                        showOnboardingHints(new HintsAndTipsItem(R.string.post_onboard_matches_solo, R.string.post_onboard_tap_to_dismiss, 2, (int) Statics.PxToDp(Statics.ScreenHeightInPx) - 260, new int[4], MyMatches.class.getName()), new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                DPPreferences.getInstance(MyMatches.this).set("KEY_ONBOARD_COMMUNITY", 1);
                            }
                        });
                    }

                }
            }
        }, 500);

    }

    /**
     * Stored by name under KEY_GDPR_STATUS. The dialog writes ACCEPTED or REJECTED.
     */
    public enum GdprStatus {
        UNKNOWN,
        REJECTED,
        ACCEPTED
    }

    /**
     * Shows the consent dialog until the user answers: once KEY_GDPR_DIALOG_RESPONSE_TAKEN is 1,
     * it returns at once. It also needs both the quick and duel onboarding flags set to 1 and a
     * PrineRel configuration. Either answer stores the flag and the status, then turns the dialog
     * into a confirmation whose single OK button dismisses it. Errors are printed and the dialog
     * is skipped.
     */
    private void showGDPRDialog() {

        try {
            int isAnswered = DPPreferences.getInstance(this).getInt("KEY_GDPR_DIALOG_RESPONSE_TAKEN", 0);

            if (isAnswered == 1) return;

            boolean gdprConditions = true;

            if (DPPreferences.getInstance(this).getInt("KEY_ONBOARD_QUICK_SEEN") != 1 || DPPreferences.getInstance(this).getInt("KEY_ONBOARD_MATCHES_DUEL_SEEN") != 1) {
                gdprConditions = false;
            }

            String gdprStatus = DPPreferences.getInstance(this).getString("KEY_GDPR_STATUS");
            PrineRelConfiguration configuration = PrineRel.getInstance().getConfiguration();
            if (configuration != null && gdprConditions) {
                // Asks only when the stored status is UNKNOWN or equals
                // DPPreferences.EMPTY_STRING, and PrineRel reports that GDPR consent is required.
                if ((gdprStatus.equals(GdprStatus.UNKNOWN.name()) || gdprStatus.equals(DPPreferences.EMPTY_STRING)) && configuration.isGDPRRequired()) {

                    final Dialog dialog = new Dialog(MyMatches.this, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog);
                    // Neither back nor a tap outside closes the dialog, so it can end only through
                    // its buttons.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setContentView(R.layout.dialog_custom_gdpr);

                    final TextView mainText = (TextView) dialog.findViewById(R.id.txt_dialog);
                    final TextView yes = (TextView) dialog.findViewById(R.id.btn_yes);
                    final TextView no = (TextView) dialog.findViewById(R.id.btn_no);

                    // Makes web, email and phone patterns in the text tappable links.
                    Linkify.addLinks(mainText, Linkify.ALL);
                    mainText.setMovementMethod(LinkMovementMethod.getInstance());

                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            DPPreferences.getInstance(MyMatches.this).set("KEY_GDPR_DIALOG_RESPONSE_TAKEN", 1);
                            DPPreferences.getInstance(MyMatches.this).set("KEY_GDPR_STATUS", GdprStatus.ACCEPTED.name());

                            mainText.setText(getString(R.string.dialog_gdpr_second_accepted_text));
                            no.setVisibility(View.GONE);
                            yes.setText(getString(R.string.dialog_gdpr_second_ok));
                            // The yes button is reused as the OK button, so its accept handler is
                            // replaced with one that only dismisses the dialog.
                            yes.setOnClickListener(null);
                            yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    });

                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            DPPreferences.getInstance(MyMatches.this).set("KEY_GDPR_DIALOG_RESPONSE_TAKEN", 1);
                            DPPreferences.getInstance(MyMatches.this).set("KEY_GDPR_STATUS", GdprStatus.REJECTED.name());

                            mainText.setText(getString(R.string.dialog_gdpr_second_rejected_text));
                            // After declining, the no button is hidden and yes becomes OK, just as
                            // after accepting.
                            no.setVisibility(View.GONE);
                            yes.setText(getString(R.string.dialog_gdpr_second_ok));
                            yes.setOnClickListener(null);
                            yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                    dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Native ads still in the adapter or held back are destroyed; the list reference is dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        listView1 = null;

        if (adapter != null) {
            for (int j = 0; j < adapter.getCount(); j++) {
                if (adapter.getItem(j) instanceof DPNativeAd) {
                    DPNativeAd nativeAd = (DPNativeAd) adapter.getItem(j);
                    nativeAd.destroy();
                }
            }
            adapter.removeAll();
        }

        // Ads held back from the last rebuild were never put back into the adapter, so they are
        // destroyed separately.
        for (int j = 0; j < releasedAds.size(); j++) {
            ((DPNativeAd) releasedAds.get(j)).destroy();
        }
        releasedAds.clear();

        // The static field is cleared only while it still points here, so destroying an older
        // screen does not drop the newer screen's reference.
        if (evterelScreen != null && evterelScreen.get() == this) {
            evterelScreen = null;
        }

    }

}
