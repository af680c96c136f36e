/*
 * Base activity for the app's screens. It wraps each screen's own layout inside a shared frame
 * that has a top title bar, game and message count badges, optional icons, a bottom tab bar and a
 * loading overlay. It subscribes to model-change notifications through DPSubscription and posts
 * the resulting badge and title updates onto its Handler. Across the lifecycle it records
 * foreground state in Statics, MPUManager and MessageUtility, and it re-checks config and app
 * version on each start. Subclasses must call setContentView(int) before any show, refresh or
 * loading helper, because those helpers use the views that setContentView finds.
 */
package drawpath;

import Api.DPHTTPApi;
import Api.DPWSApi;
import Api.HTTPApiListener;

import DataModel.HintsAndTipsItem;
import DataModel.Message;
import DataModel.VideoWatchSpinKey;

import prinerel.sdk.model.PrineRelEventData;

import ads.AdManager;
import ads.MPUManager;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.facebook.login.LoginManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixvivex.drawpath.R;

import content.GameHistory;
import content.HintsViewController;
import content.LeaderboardViewController;
import content.MyChats;
import content.MyMatches;
import content.MyMenuViewController;
import content.PurchaseCoinsViewController;
import content.SpinViewController;
import content.challenge.ChallengeGameViewController;
import content.challenge.ChallengeWatchScreen;
import content.community.Community;
import content.community.CommunityFilterViewController;
import content.community.CommunityProfileViewController;
import content.community.DPMyCommunitySearchViewController;
import content.gift.SendGiftViewController;
import content.login.JoinTheCommunityViewController;
import content.login.LoginExistingUserViewController;
import content.login.LoginWithAccessCode;
import content.onboarding.OnboardingFinalViewController;
import content.onboarding.OnboardingGameViewController;
import content.onboarding.OnboardingLoginViewController;
import content.onboarding.OnboardingViewController;
import content.onboarding.OnboardingViewController2;
import content.onboarding.OnboardingViewController3;
import content.onboarding.OnboardingViewController4;

import game.GameViewController;
import game.SoloGameViewController;
import game.WatchScreen;

import java.lang.ref.WeakReference;
import java.util.Locale;

import observer.DPObserver;
import observer.DPSubscription;

import org.json.JSONObject;

public class Layout extends FragmentActivity implements DPObserver {

    /**
     * True from onStart until onStop, so it stays true while the activity is visible but paused.
     */
    public boolean isActivityOnTop;
    /**
     * Root of the shared frame inflated in setContentView. The screen's own layout sits inside its
     * content_view container.
     */
    public View LayoutMainView;
    public TextView TitleText;
    public TextView gameCountText;
    public TextView msgCountText;
    public LinearLayout loadingView;
    private ImageView communitySearch;
    private ImageView hintsAndTips;
    private ImageView communityFilter;
    private FirebaseAnalytics mFirebaseAnalytics;
    public RelativeLayout topTitle;

    public ImageView communityView;
    public ImageView evterelButton;
    public ImageView spinView;
    public TextView spinCount;
    public VideoWatchSpinKey videoWatchSpinKey;
    /**
     * The one Handler used for all posted work: the delayed config refresh, observer updates and
     * onboarding popups.
     */
    private Handler handler;

    /**
     * Handler() binds to the Looper of the thread that builds the activity. The system creates
     * activities on the main thread, so work posted through getHandler runs there.
     */
    public Layout() {
        handler = new Handler();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().getDecorView();
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // These registrations last until onDestroy removes this observer. Notifications arrive
        // through update, which acts only on the names it checks.
        DPSubscription.getInstance().addObserver("DPMyProfileViewModelChangedNotification", this);
        DPSubscription.getInstance().addObserver("DPPlayerGameInfoChangedNotification", this);
        DPSubscription.getInstance().addObserver("DPMyMatchesViewModelChangedNotification", this);
        DPSubscription.getInstance().addObserver("DPMyChatsViewModelChangedNotification", this);
        DPSubscription.getInstance().addObserver("DPMyAnnouncementsViewModelChangedNotification", this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityOnTop = true;
        try {
            // A missing extra defaults to 0, so only an explicit FROM_ANOTHER_1 of 1 gives true to
            // the analytics screen-name lookup.
            int fromAnother = getIntent().getIntExtra("FROM_ANOTHER_1", 0) == 1 ? 1 : 0;
            mFirebaseAnalytics.setCurrentScreen(this, Statics.getAnalyticsScreenName(getClass().getName(), fromAnother == 1), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every start, not only on create, so returning to a screen also refreshes config
        // and may trigger the throttled version check.
        refreshParameters();

    }

    @Override
    protected void onStop() {
        isActivityOnTop = false;
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A weak reference, so the static field does not keep a finished activity in memory.
        Statics.LayoutOnTop = new WeakReference<>(this);
        MPUManager.getInstance().setTopActivity(this);
        // Overwritten with the fixed value 99 while the activity is in front. onPause replaces it
        // with the current time in milliseconds.
        Statics.AppTakenToBackgroundAt = 99;

        // The casts below need ApplicationStart. With any other Application class the activity
        // closes itself instead of throwing ClassCastException.
        if (getApplication() instanceof ApplicationStart == false) {
            finish();
            return;
        }

        // Creates the application's background checker lazily, only when none exists yet.
        if (((ApplicationStart) getApplication()).backgroundChecker == null)
            ((ApplicationStart) getApplication()).initBackgroundChecker();

        MessageUtility.getInstance().LayoutResumed();

    }

    @Override
    protected void onPause() {
        // Recorded before super.onPause, so the time marks the moment this screen lost focus.
        Statics.AppTakenToBackgroundAt = System.currentTimeMillis();
        MessageUtility.getInstance().LayoutPaused();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the shared DPSubscription so it stops calling update on a destroyed
        // activity and drops its reference to it.
        DPSubscription.getInstance().removeObserver(this);
        super.onDestroy();
    }

    /**
     * Only the resource-id overload is overridden. Calling setContentView with a View skips the
     * frame and leaves all the view fields here null.
     */
    @Override
    public void setContentView(int layoutResID) {

        LayoutMainView = getLayoutInflater().inflate(R.layout.activity_layout, null);
        // The screen layout is inflated with content_view as its parent, so it is attached inside
        // the frame at once.
        getLayoutInflater().inflate(layoutResID, (RelativeLayout) LayoutMainView.findViewById(R.id.content_view));

        topTitle = LayoutMainView.findViewById(R.id.topest);
        TitleText = LayoutMainView.findViewById(R.id.textView1);
        gameCountText = LayoutMainView.findViewById(R.id.textViewGameCount);
        msgCountText = LayoutMainView.findViewById(R.id.textViewChatCount);
        communitySearch = LayoutMainView.findViewById(R.id.communitySearch);
        hintsAndTips = LayoutMainView.findViewById(R.id.hintsAndTips);
        communityFilter = LayoutMainView.findViewById(R.id.communityFilter);
        communityView = LayoutMainView.findViewById(R.id.communityView);
        spinView = LayoutMainView.findViewById(R.id.spinView);
        evterelButton = LayoutMainView.findViewById(R.id.evterelButton);
        spinCount = LayoutMainView.findViewById(R.id.spinCount);
        loadingView = (LinearLayout) LayoutMainView.findViewById(R.id.viewLoader);

        // Spin and evterel controls start hidden on every screen; nothing in this class shows them
        // again.
        spinView.setVisibility(View.GONE);
        evterelButton.setVisibility(View.GONE);
        spinCount.setVisibility(View.GONE);

        // Must come after the findViewById calls, since these methods read topTitle, gameCountText
        // and msgCountText.
        showTopTitle();
        refreshActiveGameCount();
        refreshUnreadMessageCount();

        // The frame becomes the window content only after the badges are set, and
        // Statics.InitializeDrawpath then receives an activity whose views already exist.
        super.setContentView(LayoutMainView);
        Statics.InitializeDrawpath(this);

    }

    private void refreshParameters() {

        // Runs 200 ms after onStart on the main-thread handler.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // With no config loaded yet, both the config refresh and the version check are
                // skipped for this start.
                if (Statics.ConfigParams == null)
                    return;

                Statics.ConfigParams.refreshConfig();

                // check the version at most once every 15 minutes
                if (Statics.lastVersionControlCalled <= System.currentTimeMillis() - 1000 * 60 * 15) {
                    // The timestamp is stored before the request goes out, so a failed check also
                    // waits the full window: 1000 * 60 * 15 = 900000 ms, for example a call at t=0
                    // blocks further checks until t=900000.
                    Statics.lastVersionControlCalled = System.currentTimeMillis();
                    DPHTTPApi.getInstance().checkVersion(getApplicationContext(), new HTTPApiListener() {

                        public void failure(String error) {
                        }

                        public void success(Object object) {
                            JSONObject status = (JSONObject) object;
                            String s = status.optString("status", "");

                            // Any status other than "update", or a missing status, read as "",
                            // leaves the screen as it is.
                            if (s.equals("update")) {
                                Statics.UpdateNeeded = true;
                                Intent i = new Intent(Layout.this, Splash.class);
                                startActivity(i);
                                finish();

                            }


                        }
                    });
                }
            }
        }, 200);
    }

    /**
     * color is a color resource id, resolved through getResources, not a packed ARGB value.
     */
    public void setTopBacground(int color) {
        topTitle.setBackgroundColor(getResources().getColor(color));
    }

    public void showCommunityFilter() {

        communityFilter.setVisibility(View.VISIBLE);
        // Each call replaces the previous click listener, so calling this more than once is
        // harmless.
        communityFilter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendEvent(R.string.event_filter_button_clicked);
                Intent i = new Intent(Layout.this, CommunityFilterViewController.class);
                // With CLEAR_TOP, if a filter screen is already in the task, the activities above
                // it are closed instead of a new copy being stacked.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);

            }
        });
    }

    public void showCommunitySearch() {

        communitySearch.setVisibility(View.VISIBLE);
        communitySearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendEvent(R.string.event_search_by_name_button_clicked);
                Intent i = new Intent(Layout.this, DPMyCommunitySearchViewController.class);
                startActivity(i);
            }
        });
    }

    /**
     * The captured param becomes the single varargs element of goToHintsAndTips. For example,
     * "duel" gives SCROLL="duel".
     */
    public void showHintsAndTips(final String param) {

        hintsAndTips.setVisibility(View.VISIBLE);
        hintsAndTips.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goToHintsAndTips(param);
            }
        });
    }

    protected void goToHintsAndTips(String... param) {
        Intent i = new Intent(this, HintsViewController.class);

        // Called with no arguments, the array is empty and no SCROLL extra is added. A one-element
        // array holding null still puts a null SCROLL extra.
        if (param != null && param.length > 0) {
            i.putExtra("SCROLL", param[0]);
        }

        startActivity(i);
    }


    public void refreshActiveGameCount() {

        // The badge hides when the model or its list is missing or empty. Otherwise it shows the
        // list size, for example 3 matches waiting for the player shows "3".
        if (Statics.MyMatchesViewModel == null || Statics.MyMatchesViewModel.ActiveMatchesMyTurn == null || Statics.MyMatchesViewModel.ActiveMatchesMyTurn.size() <= 0) {
            gameCountText.setVisibility(View.GONE);
        } else {
            gameCountText.setText("" + Statics.MyMatchesViewModel.ActiveMatchesMyTurn.size());
            gameCountText.setVisibility(View.VISIBLE);
        }

    }

    public void refreshUnreadMessageCount() {
        int totalCount = 0;
        // Each source counts only when positive, so a negative value cannot lower the total. For
        // example, 2 unread chats plus 1 unacted announcement gives "3".
        if (Statics.MyChatsViewModel != null && Statics.MyChatsViewModel.unreadSessionCount > 0)
            totalCount += Statics.MyChatsViewModel.unreadSessionCount;

        if (Statics.MyNotificationsViewModel != null && Statics.MyNotificationsViewModel.getunactedAnnouncementCount() > 0)
            totalCount += Statics.MyNotificationsViewModel.getunactedAnnouncementCount();

        // A total of 0 hides the badge rather than showing "0".
        if (totalCount == 0) {
            msgCountText.setVisibility(View.GONE);
        } else {
            msgCountText.setText("" + totalCount);
            msgCountText.setVisibility(View.VISIBLE);
        }

    }

    private void showTopTitle() {

        // Compares exact runtime class names, so a subclass of a listed screen still shows the
        // bar. This method only hides the bar; nothing here sets it back to VISIBLE.
        if (getClass().getName().equals(GameViewController.class.getName())
                || getClass().getName().equals(WatchScreen.class.getName())
                || getClass().getName().equals(SoloGameViewController.class.getName())
                || getClass().getName().equals(CommunityProfileViewController.class.getName())
                || getClass().getName().equals(LoginWithAccessCode.class.getName())
                || getClass().getName().equals(LoginExistingUserViewController.class.getName())
                || getClass().getName().equals(OnboardingViewController.class.getName())
                || getClass().getName().equals(OnboardingViewController3.class.getName())
                || getClass().getName().equals(OnboardingViewController4.class.getName())
                || getClass().getName().equals(OnboardingGameViewController.class.getName())
                || getClass().getName().equals(OnboardingLoginViewController.class.getName())
                || getClass().getName().equals(ChallengeGameViewController.class.getName())
                || getClass().getName().equals(OnboardingViewController2.class.getName())
                || getClass().getName().equals(PurchaseCoinsViewController.class.getName())
                || getClass().getName().equals(SendGiftViewController.class.getName())
                || getClass().getName().equals(GameHistory.class.getName())
                || getClass().getName().equals(OnboardingFinalViewController.class.getName())
                || getClass().getName().equals(SpinViewController.class.getName())
                || getClass().getName().equals(ChallengeWatchScreen.class.getName())
        ) {
            topTitle.setVisibility(View.GONE);
        }
    }

    public void goToMatchesScreen() {
        Intent intent = new Intent(this, MyMatches.class);
        // CLEAR_TOP returns to an existing matches screen in the task and closes whatever is above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Makes the bottom tab bar visible, wires its five buttons and marks the current screen's tab.
     * The view ids and variable names differ: imageButton4 opens the leaderboard and imageButton5
     * opens the menu.
     */
    public void showTab() {

        ((ViewGroup) LayoutMainView.findViewById(R.id.bottomest)).setVisibility(View.VISIBLE);

        final ImageButton button11 = (ImageButton) LayoutMainView.findViewById(R.id.imageButton1);
        button11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goToMatchesScreen();
            }
        });

        final ImageButton button22 = (ImageButton) LayoutMainView.findViewById(R.id.imageButton2);
        button22.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                sendEvent(R.string.event_community_opened_from_tab);
                Intent intent = new Intent(Layout.this, Community.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
            }
        });

        final ImageButton button33 = (ImageButton) LayoutMainView.findViewById(R.id.imageButton3);
        button33.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only registered users reach the inbox; others are sent to the join screen
                // through login.
                if (DPUser.getInstance().IsRegistered()) {
                    sendEvent(R.string.event_inbox_opened_from_tab);
                    Intent i = new Intent(Layout.this, MyChats.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("PLAYER", Statics.MyProfileViewModel.mDPPlayerInfo);
                    startActivity(i);
                } else {
                    login();
                }
            }
        });
        final ImageButton button55 = (ImageButton) LayoutMainView.findViewById(R.id.imageButton4);
        button55.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Layout.this, LeaderboardViewController.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        final ImageButton button44 = (ImageButton) LayoutMainView.findViewById(R.id.imageButton5);

        button44.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Layout.this, MyMenuViewController.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        final String MATCHES_SCREEN = MyMatches.class.getName();
        final String COMMUNITY_SCREEN = Community.class.getName();
        final String INBOX_SCREEN = MyChats.class.getName();
        final String MENU_SCREEN = MyMenuViewController.class.getName();
        final String LEADERBOARD_SCREEN = LeaderboardViewController.class.getName();
        // Matching uses contains on full names, so any class whose name begins with, for example,
        // content.MyMatches followed by more characters also selects the matches tab.
        String className = getClass().getName();

        // The first match in this chain wins. The selected tab is disabled, so tapping it does not
        // reopen the current screen. A class matching none of the names leaves every tab enabled.
        if (className.contains(MATCHES_SCREEN)) {

            button11.setEnabled(false);
            button11.setImageResource(R.drawable.tabbar_1_selected);
            button11.setBackgroundResource(R.color.tab_selected);
        } else if (className.contains(COMMUNITY_SCREEN)) {
            button22.setEnabled(false);
            button22.setImageResource(R.drawable.tabbar_2_selected);
            button22.setBackgroundResource(R.color.tab_selected);
        } else if (className.contains(INBOX_SCREEN)) {
            button33.setEnabled(false);
            button33.setImageResource(R.drawable.tabbar_3_selected);
            button33.setBackgroundResource(R.color.tab_selected);
        } else if (className.contains(LEADERBOARD_SCREEN)) {
            button55.setEnabled(false);
            button55.setImageResource(R.drawable.tabbar_5_selected);
            button55.setBackgroundResource(R.color.tab_selected);
        } else if (className.contains(MENU_SCREEN)) {
            button44.setEnabled(false);
            button44.setImageResource(R.drawable.tabbar_4_selected);
            button44.setBackgroundResource(R.color.tab_selected);
        }

    }

    public void goToVideo() {

        try {
            // The vnd.youtube scheme only resolves when an app handles it. Otherwise startActivity
            // throws ActivityNotFoundException and the web URL below is tried.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:oFidiyIbmho"));
            // force_fullscreen is only an extra; whether it has any effect depends on the app that
            // receives the intent.
            intent.putExtra("force_fullscreen", true);
            Statics.log("VIDEO", "started");
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // no YouTube app installed, fall back to the browser
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=oFidiyIbmho"));
                intent.putExtra("force_fullscreen", true);
                Statics.log("VIDEO", "started2");
                startActivity(intent);
            } catch (Exception e) {
                ex.printStackTrace();
            }
        }

    }


    /**
     * The string resource is resolved into the action parameter of a single Firebase event named
     * android_event. Any failure, such as an unknown resource id, is caught and printed.
     */
    public void sendEvent(int stringEnumId) {
        try {
            Bundle b = new Bundle();
            b.putString("action", getString(stringEnumId));
            mFirebaseAnalytics.logEvent("android_event", b);

            PrineRelEventData prineRelEventData = new PrineRelEventData();
            prineRelEventData.EventName = getString(stringEnumId);
            prineRelEventData.EventType = "design";
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Unlike the resource-id overload, this one has no try block, so an exception from logEvent
     * reaches the caller.
     */
    public void sendEvent(String event) {
        Bundle b = new Bundle();
        b.putString("action", event);
        mFirebaseAnalytics.logEvent("android_event", b);
        PrineRelEventData prineRelEventData = new PrineRelEventData();
        prineRelEventData.EventName = event;
        prineRelEventData.EventType = "design";

    }

    /**
     * Adds the number under Firebase's standard VALUE parameter next to the action name.
     */
    public void sendEvent(String event, long value) {
        Bundle b = new Bundle();
        b.putString("action", event);
        b.putLong(FirebaseAnalytics.Param.VALUE, value);
        mFirebaseAnalytics.logEvent("android_event", b);
        PrineRelEventData prineRelEventData = new PrineRelEventData();
        prineRelEventData.EventName = event;
        prineRelEventData.Value = value;
        prineRelEventData.EventType = "design";
    }

    /**
     * Sends the category and action as separate parameters, so both can be filtered on in the
     * android_event event.
     */
    public void sendEvent(String category, String action, long value) {
        Bundle b = new Bundle();
        b.putString("category", category);
        b.putString("action", action);
        b.putLong(FirebaseAnalytics.Param.VALUE, value);
        mFirebaseAnalytics.logEvent("android_event", b);

        PrineRelEventData prineRelEventData = new PrineRelEventData();
        prineRelEventData.EventName = category;
        prineRelEventData.Value = value;
        prineRelEventData.EventType = "log";

        try {
            prineRelEventData.Properties = new JSONObject(String.format(Locale.ENGLISH, "{\"actionName\":\"%s\"}", action));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handler bound to the main thread; subclasses can use it to post UI work.
     */
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void update(final String action, Object... objects) {

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // A null action throws inside equals and is caught here, as are errors from the
                // refresh methods, so one bad notification does not crash the screen.
                try {
                    if (action.equals("DPMyProfileViewModelChangedNotification")) {
                        showTopTitle();
                    } else if (action.equals("DPMyMatchesViewModelChangedNotification")) {

                        refreshActiveGameCount();
                    } else if (action.equals("DPMyChatsViewModelChangedNotification")) {
                        refreshUnreadMessageCount();
                    } else if (action.equals("DPMyAnnouncementsViewModelChangedNotification")) {
                        refreshUnreadMessageCount();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void showLoading(boolean isShowing) {
        if (isShowing)
            loadingView.setVisibility(View.VISIBLE);
        else
            loadingView.setVisibility(View.GONE);
    }

    /**
     * background is a drawable or color resource id.
     */
    public void setLoadingBackground(int background) {
        loadingView.setBackgroundResource(background);
    }

    public void showErrorMessage(String text) {
        // Hides the loading overlay first, so the message is not left behind a spinner.
        showLoading(false);
        Message newMessage = new Message();
        newMessage.Text = text;
        newMessage.Color = 0;
        newMessage.Type = 2;

        MessageUtility.getInstance().ShowSlidingMessage(newMessage);

    }

    public void login() {
        Intent i = new Intent(this, JoinTheCommunityViewController.class);
        // FROM=FEATURE is passed to the join screen, which can tell this entry point apart from
        // others.
        i.putExtra("FROM", "FEATURE");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }


    /**
     * The popup uses the duel tip from HintsAndTipsManager. Only tapping the popup's button
     * records KEY_HINTS_DUEL_SEEN as 1; closing it any other way leaves the key unchanged.
     */
    public void showDuelHints() {
        HintsAndTipsItem item = HintsAndTipsManager.getInstance().getDuelTip();

        Message m = new Message();
        m.Type = 25;
        m.Item = item;

        MessageUtility.getInstance().ShowPopupMessage(m, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DPPreferences.getInstance(Layout.this).set("KEY_HINTS_DUEL_SEEN", 1);
                MessageUtility.getInstance().ClosePopupMessagePane();
            }
        });
    }

    public void showOnboardingHints(final HintsAndTipsItem item, final PopupWindow.OnDismissListener listener) {
        // Posted to the handler so it can be called from any thread. The supplied dismiss listener
        // travels with the message.
        getHandler().post(new Runnable() {
            @Override
            public void run() {

                Message m = new Message();
                m.Type = 27;
                m.Item = item;
                m.OnDismissListener = listener;

                MessageUtility.getInstance().ShowPopupMessage(m, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageUtility.getInstance().ClosePopupMessagePane();
                    }
                });
            }
        });
    }

    public void makeLoginRequestWithEmail() {
        // With an open socket, it logs in using the stored register email and access code.
        // Otherwise it only opens the connection with argument false and sends no login in this
        // call.
        if (DPWSApi.getInstance(this).isWebSocketOpen()) {
            DPWSApi.getInstance(this).loginWithEmail(DPUser.getInstance().RegisterEmail, DPUser.getInstance().AccessCode);
        } else {
            DPWSApi.getInstance(this).ConnectWebSocket(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Any open popup pane is closed before the default back handling finishes or leaves the
        // screen.
        MessageUtility.getInstance().ClosePopupMessagePane();
        super.onBackPressed();
    }

    /*
     * Delete all the data in application
     * */
    public void LogoutAndClearAllData() {
        // Signs out of the Facebook SDK session before the local data is cleared.
        LoginManager.getInstance().logOut();

        // Read before clearAllData wipes preferences, so the KEY_HOW_TO flag can be written back
        // afterwards.
        boolean competitionSeen = DPPreferences.getInstance(this).getInt("KEY_HOW_TO") == 1;

        DPPreferences.getInstance(this).StoreUserInfo(null);
        Statics.deleteProfileBitmapFile();

        // Reads user info back after it was stored as null, so LoginType takes whatever
        // RestoreUserInfo returns for no stored user.
        DPUser.getInstance().LoginType = DPPreferences.getInstance(this).RestoreUserInfo();
        DPWSApi.getInstance(this).CloseWebSocket();

        // Observers hear about the logout before preferences are cleared, while other stored
        // values can still be read.
        DPSubscription.getInstance().notifyObservers("DPLoggedOutNotification", this);
        DPPreferences.getInstance(this).clearAllData();

        // Only a stored value of exactly 1 is restored; any other earlier value is lost by the
        // clear.
        if (competitionSeen) {
            DPPreferences.getInstance(this).set("KEY_HOW_TO", 1);
        }

    }

    public void initPrineRel() {

        // Only forwards this activity to AdManager's mediation setup.
        AdManager.getInstance().initMediation(this);
    }

    public void askNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (API 33, TIRAMISU), so
        // older versions skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The request is made only when no rationale should be shown and the permission is not
            // yet granted. When a rationale is due, nothing is asked. The result arrives with
            // request code 101.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        101);
            }
        }

    }
}
