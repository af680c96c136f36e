/*
 * A RelativeLayout that loads a banner ad for a zone through a BannerAdController and reloads it
 * on a timer. loadAd checks its preconditions, then wraps the app's ValvonexBannerListener so that
 * a successful load, or one of four retryable failures, schedules the next refresh. It then hands
 * the request to the controller. Each refresh fires on a java.util.Timer, tears down the
 * controller and listeners, and calls init() again, which gives the banner a new requestId, before
 * calling loadAd with the saved zoneId. Activity lifecycle callbacks, MRAID events and
 * pause/resume stop or restart that timer, and destroy ends the cycle for good.
 */
package com.valvonex.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valvonex.sdk.ad.BannerAdController;
import com.valvonex.sdk.ad.mraid.MraidEventListener;
import com.valvonex.sdk.ad.mraid.MraidEventManager;
import com.valvonex.sdk.task.UiTask;
import com.valvonex.sdk.util.Config;
import com.valvonex.sdk.util.SdkEventHandler;
import com.valvonex.sdk.util.Util;
import com.valvonex.sdk.util.Vlog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class ValvonexBanner extends RelativeLayout {
    private static final String LOG_TAG = "ValvonexBanner";

    /**
     * A random UUID set by init(), so it changes on every refresh; it is the key under which this
     * banner's listener is added to MraidEventManager.
     */
    private String requestId = null;
    private int zoneId = 0;
    /**
     * Default 30000 ms, read by scheduleNextRefresh each time it runs, so a new value takes effect
     * at the next scheduling.
     */
    private long refreshInterval = 30 * 1000;
    private ValvonexBannerListener adListener = null;
    /**
     * Holds at most one pending refresh; guarded by refreshTimerLock, replaced only in
     * scheduleNextRefresh and cleared only in destroyRefreshTimer.
     */
    private Timer refreshTimer = null;
    private final Object refreshTimerLock = new Object();
    private BannerAdController adController;
    /**
     * Guards adController, which loadAd, the refresh task and the teardown posted by destroy all
     * touch, possibly from different threads, since the refresh calls loadAd on the Timer thread.
     */
    private final Object adControllerLock = new Object();
    /**
     * Set only once loadAd passes its checks; the Activity resume callback reads it so that a
     * banner that was never loaded does not start refreshing.
     */
    private final AtomicBoolean hasLoaded = new AtomicBoolean(false);
    /**
     * Set first thing in destroy and never cleared, so loadAd and a pending refresh reject work
     * even before the posted teardown has run.
     */
    private final AtomicBoolean isDestroyed = new AtomicBoolean(false);
    private Map<String, Object> localExtras = new HashMap<>();
    /**
     * Set only by pause() and cleared only by resume(); an Activity pause cancels the timer
     * without touching this flag.
     */
    private final AtomicBoolean isPaused = new AtomicBoolean(false);
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = null;

    /**
     * Written only by detectVisibility, with the last rectangle it computed.
     */
    private Rect lastVisbleRect = new Rect();

    private String requestToken = null;

    public ValvonexBanner(@NonNull Context context) {
        super(context);

        init();
    }

    public ValvonexBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * Reports the banner's on-screen area to MraidEventManager under the current requestId; when
     * the view is not shown or not VISIBLE, the rectangle stays at its empty all-zero default.
     */
    private void detectVisibility() {
        Rect rWp = new Rect();
        if (ValvonexBanner.this.isShown() && ValvonexBanner.this.getVisibility() == VISIBLE) {
            ValvonexBanner.this.getGlobalVisibleRect(rWp);
        }

        lastVisbleRect = rWp;

        Vlog.v(LOG_TAG, "Exposure change detected: " + rWp);
        MraidEventManager.fireAdViewVisibilityUpdatedEvent(requestId, rWp);
    }

    /**
     * Called by both constructors and again on every refresh; it replaces requestId and
     * adController and registers new callbacks, so the refresh task unregisters the old lifecycle
     * callbacks and MRAID listener first, or they would stay registered.
     */
    private void init() {
        requestId = UUID.randomUUID().toString();
        adController = new BannerAdController(this, requestId);
        setVerticalScrollBarEnabled(false);

        // Lifecycle tracking needs an Activity context; with any other context no callbacks are
        // registered, and loadAd refuses to load.
        if (getContext() instanceof Activity) {
            activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // These callbacks fire for every Activity in the application, so each one
                    // first compares the Activity with this banner's own context.
                    if (activity == getContext() && hasLoaded.get()) {
                        Vlog.v(LOG_TAG, "Activity resumed.  Resuming banner refresh.");
                        scheduleNextRefresh();
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (activity == getContext()) {
                        Vlog.v(LOG_TAG, "Activity paused.  Pausing banner refresh.");
                        // Only cancels the pending timer and leaves isPaused untouched, so the
                        // next resume of this Activity schedules a fresh full interval.
                        destroyRefreshTimer();
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (activity == getContext()) {
                        Vlog.v(LOG_TAG, "Activity destroyed.  Destroying banner.");
                        destroy();
                    }
                }
            };

            ((Activity) getContext()).getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }

        // Registered under the current requestId; destroy and the refresh task remove it with that
        // same id before the id can change.
        MraidEventManager.addListener(requestId, mraidEventListener);
    }

    /**
     * Set the refresh interval sent from server.  Ads will not be loaded if the app is in the
     * background or the banner is not shown on-screen.
     *
     * @param milliseconds Refresh interval in milliseconds.  Minimum value is 15000
     */
    public void updateRefreshIntervalFromServer(long milliseconds) {
        // Stored as given with no clamping; scheduleNextRefresh applies the floor and the off
        // switch when it reads the value, so for example 5000 becomes a 15000 ms delay, and 0 or a
        // negative value means no refresh.
        refreshInterval = milliseconds;
    }

    /**
     * Set object to be notified of banner events
     *
     * @param adListener Object to be notified of banner events
     */
    public ValvonexBanner setAdListener(ValvonexBannerListener adListener) {
        this.adListener = adListener;
        return this;
    }

    /**
     * Set key-value pairs as additional information to the server when loading an ad.
     *
     * @param localExtras Map of key-value pairs to be sent along with ad request
     */
    public ValvonexBanner setLocalExtras(Map<String, Object> localExtras) {
        if (localExtras != null) {
            // A null map is ignored and the previous map is kept; otherwise the caller's map
            // itself is stored and passed to the controller on each load.
            this.localExtras = localExtras;
        }
        return this;
    }

    /**
     * Set the request token that is passed along when loading an ad.
     *
     * @param requestToken Request token to pass to the ad controller.
     */
    public void setRequestToken(String requestToken) {
        // Read on every loadAd, including the reloads made by the refresh timer.
        this.requestToken = requestToken;
    }

    /**
     * Load the banner ad in the background.
     *
     * @param zoneId Zone ID.  There must be at least one ad source setup for this zone.
     */
    public void loadAd(final int zoneId) {
        Vlog.v(LOG_TAG, "Loading banner with zone ID " + zoneId + " and refresh interval " + refreshInterval);

        // A non-Activity context fails with INVALID_PARAM but, unlike the disabled and
        // low-resource cases below, does not destroy the banner.
        if (!(getContext() instanceof Activity)) {
            Vlog.w(LOG_TAG, "Cannot load because context is not of type Activity");
            SdkEventHandler.adFailed(adListener, ValvonexBanner.this, Reason.INVALID_PARAM);
            return;
        }

        if (isDestroyed.get()) {
            Vlog.w(LOG_TAG, "Cannot load because it has already been destroyed");
            SdkEventHandler.adFailed(adListener, ValvonexBanner.this, Reason.INVALID_STATE);
            return;
        }

        if (Config.getSdkDisabled()) {
            Vlog.w(LOG_TAG, "Cannot load banner because SDK is disabled");
            SdkEventHandler.adFailed(adListener, ValvonexBanner.this, Reason.SDK_DISABLED);
            // A disabled SDK or low resources is treated as final: the failure is reported, then
            // the banner is destroyed, so later loadAd calls fail with INVALID_STATE.
            destroy();
            return;
        }

        if (Util.lowResources()) {
            Vlog.w(LOG_TAG, "Cannot load banner because app is low on resources");
            SdkEventHandler.adFailed(adListener, ValvonexBanner.this, Reason.LOW_RESOURCES);
            destroy();
            return;
        }

        // Saved so the refresh task can reload the same zone after it rebuilds the controller.
        this.zoneId = zoneId;
        hasLoaded.set(true);

        synchronized (adControllerLock) {
            // The wrapper reads the adListener field each time it forwards, so a later
            // setAdListener, or destroy clearing the field, changes where events go; this wrapper
            // also drives the refresh cycle.
            ValvonexBannerListener rxListener = new ValvonexBannerListener() {
                @Override
                public void onAdLoaded(ValvonexBanner banner) {
                    SdkEventHandler.adLoaded(adListener, banner);
                    scheduleNextRefresh();
                }

                @Override
                public void onAdFailed(ValvonexBanner banner, Reason reason) {
                    SdkEventHandler.adFailed(adListener, banner, reason, 0L);
                    // Only these four reasons keep the refresh cycle going; any other failure,
                    // such as INVALID_AD_CONTENT, leaves no timer until resume() or an Activity
                    // resume.
                    if (reason == Reason.NO_FILL
                            || reason == Reason.UNABLE_TO_CONNECT_TO_SERVER
                            || reason == Reason.TIMED_OUT
                            || reason == Reason.THROTTLED) {
                        scheduleNextRefresh();
                    }
                }

                @Override
                public void onAdClicked(ValvonexBanner banner) {
                    SdkEventHandler.adClicked(adListener, banner);
                }

                @Override
                public void onAdExpanded(ValvonexBanner banner) {
                    SdkEventHandler.adExpanded(adListener, banner);
                }

                @Override
                public void onAdCollapsed(ValvonexBanner banner) {
                    SdkEventHandler.adCollapsed(adListener, banner);
                }

                @Override
                public void onAdVideoStarted(ValvonexBanner banner) {
                    SdkEventHandler.adVideoStarted(adListener, banner);
                }

                @Override
                public void onAdVideoCompleted(ValvonexBanner banner) {
                    SdkEventHandler.adVideoCompleted(adListener, banner);
                }
            };

            if (adController != null) {
                adController.loadAd(zoneId, rxListener, localExtras, requestToken);
            } else {
                Vlog.w(LOG_TAG, "Cannot load ad because ad controller is null");
                SdkEventHandler.adFailed(adListener, ValvonexBanner.this, Reason.INTERNAL_SDK);
            }
        }
    }

    /**
     * Pause any active banner refresh.
     */
    public void pause() {
        // The flag stops scheduling as well as the current timer, so the skip paths of a refresh
        // already in flight also return without rescheduling.
        isPaused.set(true);
        destroyRefreshTimer();
    }

    /**
     * Resume banner refresh if it has been paused using the pause() function.
     */
    public void resume() {
        isPaused.set(false);
        // Schedules a full interval from now even if no ad has been loaded, unlike the Activity
        // resume callback, which checks hasLoaded.
        scheduleNextRefresh();
    }

    /**
     * Destroy the banner and clean up all underlying resources.  This banner object can no longer
     * be used after this function is called.
     */
    public void destroy() {
        isDestroyed.set(true);

        Vlog.v(LOG_TAG, "Destroying banner");
        // The dismissed event for this requestId is fired before the listener is removed from
        // MraidEventManager.
        MraidEventManager.fireAdDismissedByAppEvent(requestId);
        MraidEventManager.removeListener(requestId, mraidEventListener);
        mraidEventListener = null;

        destroyRefreshTimer();

        if (getContext() instanceof Activity) {
            ((Activity)getContext()).getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
        activityLifecycleCallbacks = null;

        // View and controller teardown is posted to the context's main looper so it runs there
        // whatever thread called destroy, including the Timer thread through loadAd's disabled or
        // low-resource path.
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                adListener = null;

                synchronized (adControllerLock) {
                    if (adController != null) {
                        adController.destroy();
                        adController = null;
                    }
                }

                // Detaches the banner from its layout; the parent check covers a banner that was
                // never added to one.
                if (getParent() != null && getParent() instanceof ViewGroup) {
                    ((ViewGroup)getParent()).removeView(ValvonexBanner.this);
                }
            }
        });
    }

    /**
     * Request Id used to identify this banner object.
     *
     * @return The unique request ID of this banner
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * Cancels any pending timer first, so at most one refresh is queued; then it schedules a
     * single run after the clamped interval.
     */
    private void scheduleNextRefresh() {
        destroyRefreshTimer();

        // If refresh interval not set, don't allow ads to be scheduled to refresh
        if (refreshInterval <= 0) {
            return;
        }

        // Don't schedule refresh if paused
        if (isPaused.get()) {
            return;
        }

        // Set 15 seconds as minimum refresh interval
        long millis = Math.max(refreshInterval, 15 * 1000);

        Vlog.v(LOG_TAG, "Scheduling next banner refresh, in " + millis + " millis");

        synchronized (refreshTimerLock) {
            refreshTimer = new Timer();
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The checks and the rebuild run inside the UiTask block, which reports
                    // through shouldLoad whether loadAd should run after await returns; if the
                    // block never set the flag, no load happens.
                    final AtomicBoolean shouldLoad = new AtomicBoolean(false);
                    new UiTask<Void>(LOG_TAG + "_scheduleNextRefresh") {
                        @Override
                        protected Void run() {
                            // Drops the Timer that just fired so a skip path below can schedule a
                            // new one.
                            destroyRefreshTimer();

                            if (isDestroyed.get()) {
                                Vlog.v(LOG_TAG, "Will not refresh ad because it has already been destroyed.");
                                return null;
                            }

                            // Don't schedule refresh if paused
                            if (isPaused.get()) {
                                return null;
                            }

                            // Skip this refresh if not attached to a parent view
                            if (getParent() == null) {
                                Vlog.i(LOG_TAG, "Banner has not been added to a parent view.  Will skip current refresh and attempt again at next interval.");
                                // Skipping still reschedules, so a banner added to a layout later
                                // gets its first refresh one interval after the skip.
                                scheduleNextRefresh();
                                return null;
                            }

                            // do not refresh if no longer visible on screen
                            if (getVisibility() != View.VISIBLE || !isShown()) {
                                Vlog.i(LOG_TAG, "Banner is not visible on screen.  Will skip current refresh and attempt again at next interval.");
                                scheduleNextRefresh();
                                return null;
                            }

                            // Destroy the current ad
                            removeAllViews();
                            MraidEventManager.removeListener(requestId, mraidEventListener);
                            if (getContext() instanceof Activity) {
                                ((Activity)getContext()).getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
                            }
                            activityLifecycleCallbacks = null;

                            synchronized (adControllerLock) {
                                if (adController != null) {
                                    adController.destroy();
                                    adController = null;
                                }
                            }

                            // Generates a new requestId, so getRequestId returns a different value
                            // after each refresh.
                            init();
                            shouldLoad.set(true);

                            return null;
                        }
                    }.await(2000, null);

                    if (shouldLoad.get()) {
                        // Runs on the Timer thread with the saved zoneId; the wrapped listener
                        // created there schedules the next refresh.
                        loadAd(zoneId);
                    }
                }
            }, millis);
        }
    }

    /**
     * Does nothing when no timer is pending; cancel drops the scheduled task so it never runs.
     */
    private void destroyRefreshTimer() {
        synchronized (refreshTimerLock) {
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
        }
    }

    /**
     * Lets the ad content close the banner or pause and resume its refresh through the same public
     * methods the app uses.
     */
    private MraidEventListener mraidEventListener = new MraidEventListener() {
        @Override
        public void onAdDismissedByAd() {
            destroy();
        }

        @Override
        public void onShouldPauseBannerRefresh() {
            pause();
        }

        @Override
        public void onShouldResumeBannerRefresh() {
            resume();
        }
    };
}
