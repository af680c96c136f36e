/*
 * Shows an MRAID creative in a WebView held by a RelativeLayout, and moves that layout between its
 * banner parent and a PopupWindow as the creative resizes, expands and collapses. load() builds
 * the WebView on the UI thread, fills the bundled HTML template with the creative, registers
 * MraidFacade as the JavaScript bridge and reports LOADED; start() then attaches the WebView and
 * loads the page. When the page finishes, RENDERED is reported after a delay, the facade is
 * initialised, and two timers begin reporting host position and exposure. Resize, expand,
 * collapse, dismiss and open requests arrive through public methods that change the shared views
 * under one lock. destroyRenderer() tears all of this down once, guarded by isDestroyed.
 */
package com.valvonex.sdk.ad.mraid;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.valvonex.sdk.R;
import com.valvonex.sdk.Reason;
import com.valvonex.sdk.ValvonexBanner;
import com.valvonex.sdk.ad.AbstractAdRenderer;
import com.valvonex.sdk.ad.AdRendererEvent;
import com.valvonex.sdk.ad.AdRendererListener;
import com.valvonex.sdk.ad.AdType;
import com.valvonex.sdk.ad.DefaultWebView;
import com.valvonex.sdk.model.MraidPosition;
import com.valvonex.sdk.om.OmFacade;
import com.valvonex.sdk.task.BackgroundTask;
import com.valvonex.sdk.task.HttpTask;
import com.valvonex.sdk.task.TaskResult;
import com.valvonex.sdk.task.UiTask;
import com.valvonex.sdk.util.Config;
import com.valvonex.sdk.util.Util;
import com.valvonex.sdk.util.Vlog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Renders MRAID ads in a WebView.
 */
public class MraidAdRenderer extends AbstractAdRenderer {

    /**
     * The scheme follows whether cleartext traffic is permitted. The value is the base URL for the
     * page loaded in start() and the prefix of MRAID_JS_URL, so the script URL and the page origin
     * share a scheme.
     */
    private static final String BASE_URL = (Util.isCleartextTrafficPermitted() ? "http" : "https") + "://adplatform.example";
    /**
     * A page request for exactly this URL is caught in shouldInterceptRequest and answered from
     * the bundled asset by loadMraidJs(), so the creative's script reference is served locally.
     */
    static final String MRAID_JS_URL = BASE_URL + "/mraid.js";

    /**
     * Container whose layout params switch between the default centred size, a resized size and
     * full screen. While resized or expanded it is the content view of popupWindow rather than a
     * child of the banner.
     */
    RelativeLayout adView;
    /**
     * Primary WebView: created in load(), attached to adView in start(), put back into adView on
     * either collapse, and cleaned up in destroyRenderer().
     */
    WebView webView;
    /**
     * Non-null only between a two-part expandAd (one with a URL) and collapseExpandedAd().
     * Rotation handling prefers it over webView when reporting a size change.
     */
    private WebView expandedWebView;
    /**
     * Set by the first onPageFinished that passes the failure checks, so later page-finished
     * callbacks do not repeat the render path or schedule more timers.
     */
    final AtomicBoolean hasLoaded = new AtomicBoolean(false);
    /**
     * Shared by the delayed render runnable and the intercepted-image path. Whichever calls
     * getAndSet first reports RENDERED, and the other skips it, so RENDERED is sent at most once.
     */
    final AtomicBoolean hasRenderedEventFired = new AtomicBoolean(false);
    /**
     * Set by failAd(). start() turns it into FAILED_TO_RENDER, and onPageFinished returns early
     * while it is set.
     */
    final AtomicBoolean hasLoadFailed = new AtomicBoolean(false);
    /**
     * Set when the activity content view cannot be found or the custom JS reports no fill. The
     * delayed render runnable checks it and stops before reporting RENDERED.
     */
    final AtomicBoolean hasRenderFailed = new AtomicBoolean(false);
    /**
     * Separate from isDestroyed: it guards destroyAd(), so the facade's onAdDismissed is sent at
     * most once, while destroyRenderer() has its own guard.
     */
    private final AtomicBoolean isAdDestroyed = new AtomicBoolean(false);

    /**
     * Created in load()'s setup task and cleared in destroyRenderer(), possibly from another
     * thread. For that reason most uses re-check it for null inside the lock.
     */
    MraidFacade mraidFacade = null;
    /**
     * Registered with MraidEventManager under requestId during load(), and removed and nulled in
     * destroyRenderer().
     */
    MraidEventListener mraidEventListener;
    /**
     * Banner parent that adView was detached from by resizeAd or expandAd. The collapse methods
     * re-add adView to it at the default size.
     */
    private ValvonexBanner banner = null;
    /**
     * First runs 200 ms after scheduling and then every 100 ms, until adView is shown and visible.
     * At that point it cancels itself after sending one onHostReady.
     */
    Timer hostAvailabilityTimer = null;
    /**
     * First runs 500 ms after scheduling and then every 200 ms, until destroyRenderer() cancels
     * it.
     */
    Timer exposureUpdateTimer = null;
    final AtomicBoolean isDestroyed = new AtomicBoolean(false);
    MraidExposureTracker mraidExposureTracker = null;

    /**
     * Key for this ad in MraidEventManager, OmFacade and MraidExposureTracker calls.
     */
    final String requestId;
    /**
     * Kept so onActivityStackPop can restore context after a pushed activity goes away.
     */
    private final Context originalContext;
    /**
     * Set to null at the end of the UI teardown in destroyRenderer(); methods that need it check
     * for null under the lock first.
     */
    Context context;    // replaced by a pushed activity while it is on top of the activity stack
    final AdType adType;
    /**
     * Inserted in place of the placeholder macro in the HTML template during load().
     */
    final String creative;
    /**
     * Pixel sizes. Interstitials take the screen size; other ad types convert the dp arguments
     * with Util.dipToPx. Both collapse paths restore adView to these values.
     */
    final int defaultWidth;
    final int defaultHeight;
    /**
     * Holds the filled template after load(). start() may rewrite it with OmFacade.injectOmSdk
     * before loading it into webView.
     */
    String mraidHtml = "";
    private PopupWindow popupWindow = null;
    /**
     * Starts as portrait, so the first size change seen in landscape counts as a rotation and is
     * reported to the creative.
     */
    private int lastOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * popupWindowLeft and popupWindowTop record where the popup was shown, and are reset to null
     * when it closes. getAdPosition() reads a null as 0.
     */
    private Integer popupWindowLeft = null;
    private Integer popupWindowTop = null;
    /**
     * Epoch milliseconds of the last ACTION_DOWN on webView. Starting at 0,
     * hasRecentUserInteraction() returns false until the first touch.
     */
    final AtomicLong lastTapActionDownTime = new AtomicLong(0);
    /**
     * Allows at most one image request to be fetched by hand in shouldInterceptRequest for the
     * life of the renderer.
     */
    final AtomicBoolean imageRequestIntercepted = new AtomicBoolean(false);
    /**
     * Milliseconds passed to postDelayed between page finish and the RENDERED report, giving a
     * custom JS fill script time to signal no fill first.
     */
    final long customJsPassbackTimeout;

    /**
     * Guards context, mraidFacade, the views, the popup fields and the audio fields, which the UI
     * thread, timer threads and bridge callers all touch.
     */
    final Object lock = new Object();

    /**
     * audioManager and contentObserver are set in the constructor, and destroyRenderer()
     * unregisters the observer and nulls both.
     */
    private AudioManager audioManager = null;
    private ContentObserver contentObserver = null;
    private Button closeEventRegion = null;
    private Button closeButton = null;

    /**
     * When true, every lifecycle step also notifies OmFacade with this requestId.
     */
    boolean isOmEnabled;
    private String omPartnerName;
    private String omSdkUrl;

    /**
     * The constructor registers the volume observer, builds adView, and creates the listener that
     * MraidEventManager will call. Registering the listener waits until load().
     */
    public MraidAdRenderer(Context context, String requestId, float widthDp, float heightDp, AdType adType, String creative,
                           boolean isOmEnabled, String omPartnerName, String omSdkUrl, AdRendererListener adRendererListener, long customJsPassbackTimeout) {
        super(adRendererListener);

        this.requestId = requestId;
        this.adType = adType;
        this.creative = creative;
        this.isOmEnabled = isOmEnabled;
        this.omPartnerName = omPartnerName;
        this.omSdkUrl = omSdkUrl;
        this.context = context;
        this.originalContext = context;
        this.customJsPassbackTimeout = customJsPassbackTimeout;

        // Looked up through the application context, the same context the observer is registered
        // on below.
        audioManager = (AudioManager)context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // The observer is built with a null Handler, so onChange is not posted to a looper. It
        // re-reads the music stream volume and forwards it as a percentage to the facade.
        contentObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                try {
                    synchronized (lock) {
                        if (audioManager != null) {
                            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            // Worked example: current volume 7 with a maximum of 15 gives 7 / 15 *
                            // 100, about 46.7.
                            float volume = (float) currentVolume / (float) maxVolume * 100.0f;
                            if (mraidFacade != null) {
                                mraidFacade.onVolumeChanged(volume);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure while reading the volume is reported to the creative as a null
                    // volume rather than skipped.
                    synchronized (lock) {
                        if (mraidFacade != null) {
                            mraidFacade.onVolumeChanged(null);
                        }
                    }
                }
            }
        };
        // With notifyForDescendants set to true, a change anywhere under system settings triggers
        // a volume re-read. destroyRenderer() unregisters the observer.
        context.getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, contentObserver);

        defaultWidth = adType == AdType.INTERSTITIAL ? Util.getScreenWidthPx(context) : Util.dipToPx(context, widthDp);
        defaultHeight = adType == AdType.INTERSTITIAL ? Util.getScreenHeightPx(context) : Util.dipToPx(context, heightDp);

        // adView checks for rotation on every size change, because the creative must learn about
        // orientation flips while it is on screen.
        adView = new RelativeLayout(context) {
            @Override
            protected void onSizeChanged(final int width, final int height, int oldw, int oldh) {
                super.onSizeChanged(width, height, oldw, oldh);
                // The Handler is bound to the thread running onSizeChanged. The 50 ms delay lets
                // the screen dimensions settle before they are read.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            Context context = MraidAdRenderer.this.context;
                            if (context != null) {
                                if (mraidFacade != null) {
                                    int displayWidth = Util.getScreenWidthPx(context);
                                    int displayHeight = Util.getScreenHeightPx(context);
                                    // Orientation comes from the screen size: 1920x1080 gives
                                    // landscape, while 1080x1920 or a square screen gives
                                    // portrait.
                                    int newOrientation = displayWidth > displayHeight ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
                                    if (newOrientation != lastOrientation) {
                                        ViewGroup activityContent = Util.getActivityContent(context);
                                        // Returning here leaves lastOrientation unchanged, so the
                                        // next size change tries the report again.
                                        if (activityContent == null) return;
                                        if (isOmEnabled) {
                                            OmFacade.onAdSizeChanged(requestId, expandedWebView != null ? expandedWebView : webView);
                                        }
                                        mraidFacade.onAdSizeChangedDueToDeviceRotation();
                                        lastOrientation = newOrientation;
                                    }
                                }
                            }
                        }
                    }
                }, 50);
            }
        };
        // Interstitials fill the parent, other types take their default pixel size, and both are
        // centred; resize and expand later remove the centring rule.
        RelativeLayout.LayoutParams relativeLayoutParams =
                new RelativeLayout.LayoutParams(adType == AdType.INTERSTITIAL ? ViewGroup.LayoutParams.MATCH_PARENT : defaultWidth, adType == AdType.INTERSTITIAL ? ViewGroup.LayoutParams.MATCH_PARENT : defaultHeight);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        adView.setLayoutParams(relativeLayoutParams);
        adView.setBackgroundColor(Color.TRANSPARENT);

        // Receives events from outside the renderer through MraidEventManager once load()
        // registers it under requestId.
        mraidEventListener = new MraidEventListener() {

            @Override
            public void onAdDismissedByApp() {
                // The creative is told of the dismissal first, then listeners get DISMISSED, then
                // the renderer is destroyed.
                synchronized (lock) {
                    if (mraidFacade != null) {
                        mraidFacade.onAdDismissed();
                    }
                }
                onEvent(new AdRendererEvent(AdRendererEvent.Type.DISMISSED));
                destroy();
            }

            @Override
            public void onActivityStackPush(Activity activity) {
                // While another activity is on top, context points to it, so browser launches and
                // orientation changes use that activity.
                synchronized (lock) {
                    // If an activity is launched while an activity is displayed, set context
                    // to the new activity
                    MraidAdRenderer.this.context = activity;
                }
            }

            @Override
            public void onActivityStackPop(Activity activity) {
                synchronized (lock) {
                    // Any pop restores the original context, whichever activity was popped.
                    MraidAdRenderer.this.context = originalContext;
                }
            }
        };
    }

    @Override
    public void load() {
        if (context == null) {
            Vlog.w("MraidAdRenderer", "Cannot load ad because context is null");
            onEvent(new AdRendererEvent(AdRendererEvent.Type.FAILED_TO_LOAD, Reason.INTERNAL_SDK));
            return;
        }

        try {
            if (isOmEnabled) {
                // An OmFacade creation failure is only logged, and loading continues.
                OmFacade.create(requestId, this, omPartnerName, omSdkUrl);
            }
        } catch (Exception e) {
            Vlog.i("MraidAdRenderer", "Exception creating OM and injecting script: " + e);
        }

        new UiTask<Void>("MraidAdRenderer_load_createWebView") {
            @Override
            protected Void run() {
                try {
                    webView = DefaultWebView.create(context);
                } catch (Exception e) {
                    Vlog.w("MraidAdRenderer", "Exception creating WebView: " + e);
                }
                return null;
            }
        }.await(1000, null);

        new UiTask<Void>("MraidAdRenderer_load_setUpWebView") {
            @Override
            protected Void run() {

                // Template reading, facade creation and bridge registration run inside the lock,
                // so destroyRenderer() cannot null the fields halfway through setup.
                try {
                    synchronized (lock) {
                        // Read MRAID template.  Return failure if MRAID resources cannot be read.
                        String html = Util.readAsset(context, "valvonex/mraid/mraid.html");
                        // A missing or empty template asset ends the load with FAILED_TO_LOAD
                        // INTERNAL_SDK. No facade or WebView client is set up in that case.
                        if (TextUtils.isEmpty(html)) {
                            Vlog.i("MraidAdRenderer", "Cannot load MRAID ad because mraid resources could not be read from assets folder");
                            onEvent(new com.valvonex.sdk.ad.AdRendererEvent(AdRendererEvent.Type.FAILED_TO_LOAD, Reason.INTERNAL_SDK));
                            return null;
                        } else {
                            mraidHtml = html;
                        }

                        // MRAID ad creative is injected into the MRAID template using a placeholder
                        mraidHtml = mraidHtml.replace("MACRO_VALVONEX_MRAID_AD", creative);

                        // The tracker is built from the facade, and destroyRenderer() destroys
                        // both.
                        mraidFacade = new MraidFacade(context, requestId, webView, adType, MraidAdRenderer.this);
                        mraidExposureTracker = new MraidExposureTracker(requestId, mraidFacade);

                        // Page scripts call the facade's JavaScript-interface methods through this
                        // bridge name; the expanded WebView in expandAd registers the facade under
                        // the same name.
                        webView.addJavascriptInterface(mraidFacade, "ValvonexMraidJsBridge");
                        if (mraidEventListener != null) {
                            MraidEventManager.addListener(requestId, mraidEventListener);
                        }

                        // LOADED means the WebView and bridge are ready. The page itself is not
                        // loaded until start() is called.
                        onEvent(new com.valvonex.sdk.ad.AdRendererEvent(AdRendererEvent.Type.LOADED));
                    }

                    webView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent motionEvent) {
                            // Record timestamps of touch events so that we can determine if
                            // a tap action happened seconds prior to a click-triggered intercepted
                            // request.  This allows us to see if there was a recent user interaction
                            // that triggered the intercepted request.
                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                // Only ACTION_DOWN is recorded. hasRecentUserInteraction()
                                // measures the one-second click window from this time.
                                lastTapActionDownTime.set(System.currentTimeMillis());
                            }
                            // Returning false leaves the touch to the WebView, so the creative
                            // still receives it.
                            return false;
                        }
                    });

                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            Vlog.d("MraidAdRenderer", "WebView onPagefinished() called");

                            // Page-finished callbacks that arrive after teardown are ignored so
                            // they do not restart timers or send events.
                            if (isDestroyed.get()) {
                                Vlog.v("MraidAdRenderer", "Will not process onPageFinished() because renderer has already been destroyed");
                                return;
                            }

                            if (hasLoadFailed.get() || mraidFacade == null) {
                                return;
                            }

                            // getAndSet lets only the first successful page finish through, even
                            // when several callbacks arrive.
                            if (hasLoaded.getAndSet(true)) {
                                return;
                            }

                            // Also captured for the host timer, which measures adView's offset
                            // from this view.
                            final ViewGroup activityContent = Util.getActivityContent(context);
                            if (activityContent == null) {
                                Vlog.w("MraidAdRenderer", "Could not find activity content view");
                                hasRenderFailed.set(true);
                                onEvent(new com.valvonex.sdk.ad.AdRendererEvent(AdRendererEvent.Type.FAILED_TO_RENDER));
                                return;
                            }

                            // allow the custom JS fill script in the ad a chance to execute before the ad is rendered
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Teardown or a render failure during the delay cancels both
                                    // the RENDERED report and the facade setup.
                                    if (hasRenderFailed.get() || isDestroyed.get()) return;
                                    // onEvent() cannot be called more than once for RENDERED
                                    if (!hasRenderedEventFired.getAndSet(true)) {
                                        if (isOmEnabled) {
                                            OmFacade.onAdViewReady(requestId, webView);
                                            OmFacade.onAdLoaded(requestId, null);
                                            OmFacade.onAdShown(requestId);
                                        }
                                        onEvent(new AdRendererEvent(AdRendererEvent.Type.RENDERED));
                                    }

                                    // The facade is initialised after RENDERED, including when the
                                    // intercepted-image path reported RENDERED earlier.
                                    synchronized (lock) {
                                        if (mraidFacade != null) {
                                            mraidFacade.init(adType);
                                        }
                                    }

                                    // Timer creation goes through another UI task started with
                                    // async(100). It re-checks isDestroyed under the lock, so no
                                    // timers are created after teardown has begun.
                                    new UiTask<Void>("MraidAdRenderer_onPageFinished_defaultView") {
                                        @Override
                                        protected Void run() {
                                            synchronized (lock) {
                                                if (isDestroyed.get()) return null;

                                                // Update MRAID ad view with current position and dimensions
                                                hostAvailabilityTimer = new Timer();
                                                // Example: adView becomes visible 650 ms after
                                                // scheduling; the runs at 200 through 600 ms find it
                                                // hidden, and the 700 ms run reports the host and
                                                // cancels the timer.
                                                hostAvailabilityTimer.schedule(new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        if (isDestroyed.get()) return;

                                                        Rect hostRect = new Rect();
                                                        synchronized (lock) {
                                                            // isShown requires the view and all its ancestors to
                                                            // be visible, so the host is reported only once
                                                            // adView is actually on screen.
                                                            if (adView != null && adView.isShown()
                                                                    && adView.getVisibility() == View.VISIBLE) {
                                                                if (hostAvailabilityTimer != null) {
                                                                    hostAvailabilityTimer.cancel();
                                                                }
                                                                try {
                                                                    // If offset lookup throws, hostRect stays an empty
                                                                    // Rect and the host is reported at (0, 0).
                                                                    hostRect = Util.getOffsets(activityContent, adView);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                                if (mraidFacade != null) {
                                                                    // The reported size is the default size, not
                                                                    // adView's measured size.
                                                                    mraidFacade.onHostReady(hostRect.left, hostRect.top, defaultWidth, defaultHeight);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }, 200, 100);

                                                // Notify the creative of updates to its exposure percentage
                                                exposureUpdateTimer = new Timer();
                                                exposureUpdateTimer.schedule(new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        // When adView is hidden, the Rect stays empty and is
                                                        // sent as-is, so listeners see zero exposure instead
                                                        // of missing an update.
                                                        Rect visibleRect = new Rect();
                                                        synchronized (adView) {
                                                            if (adView != null && adView.isShown() && adView.getVisibility() == View.VISIBLE) {
                                                                adView.getGlobalVisibleRect(visibleRect);
                                                            }
                                                        }
                                                        // The update goes to MraidEventManager under
                                                        // requestId rather than straight to the facade.
                                                        MraidEventManager.fireAdViewVisibilityUpdatedEvent(requestId, visibleRect);
                                                    }
                                                }, 500, 200);

                                                return null;
                                            }
                                        }
                                    }.async(100);
                                }
                            }, customJsPassbackTimeout);
                        }

                        @Override
                        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                            super.onReceivedError(view, request, error);
                            // The request URL and error description are logged only from API 23
                            // up, the level this check requires.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                Vlog.i("MraidAdRenderer", "WebView onReceivedError() called with URL " + request.getUrl() + " and description \"" + error.getDescription() + "\"");
                            } else {
                                Vlog.i("MraidAdRenderer", "WebView onReceivedError() called");
                            }
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // A URL containing the SDK's custom scheme is the custom JS no-fill
                            // signal. It fails the render with CUSTOM_JS_NO_FILL and cancels the
                            // navigation.
                            if (url.contains("valvonex://")) {
                                Vlog.i("MraidAdRenderer", "Custom JS no fill.  Failing ad.");
                                hasRenderFailed.set(true);
                                onEvent(new AdRendererEvent(AdRendererEvent.Type.FAILED_TO_RENDER, Reason.CUSTOM_JS_NO_FILL));
                                return true;
                            }

                            // A navigation within one second of a touch is treated as a click and
                            // opened in an external browsable activity. Otherwise false is
                            // returned and the WebView loads the URL itself.
                            if (hasRecentUserInteraction()) {
                                try {
                                    synchronized (lock) {
                                        if (context != null) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                            context.startActivity(intent);
                                            // CLICKED is sent only after startActivity returns; a
                                            // missing browser or other failure is logged without a
                                            // click event.
                                            onEvent(new AdRendererEvent(AdRendererEvent.Type.CLICKED));
                                        }
                                    }
                                } catch (ActivityNotFoundException e) {
                                    Vlog.w("MraidAdRenderer", "Cannot handle ad click because no web browser is installed");
                                } catch (Exception e) {
                                    Vlog.w("MraidAdRenderer", "Exception handling ad click: " + e.toString());
                                }

                                // true is returned even when the launch failed, so the WebView
                                // does not navigate to the click URL.
                                return true;
                            } else {
                                Vlog.v("MraidAdRenderer", "URL requested with no recent user interaction.  Will not open URL in web browser.");
                            }

                            return false;
                        }

                        @Nullable
                        @Override
                        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                            // When the asset cannot be turned into a response, loadMraidJs returns
                            // null and the request falls through to normal loading.
                            if (MRAID_JS_URL.equals(url)) {
                                WebResourceResponse mraid = loadMraidJs();
                                if (mraid == null) {
                                    return super.shouldInterceptRequest(view, url);
                                } else {
                                    return mraid;
                                }
                            }

                            // This section downloads intercepted images that may be ads.  We make a request
                            // and check that the response is an image type and the response code is OK.
                            if (!hasRenderedEventFired.get() &&
                                    (url.contains(".jpg") || url.contains(".jpeg") || url.contains(".JPG") || url.contains(".JPEG") ||
                                            url.contains(".gif") || url.contains(".GIF") || url.contains(".png") || url.contains(".PNG"))) {
                                // Do this one time only
                                if (!imageRequestIntercepted.getAndSet(true)) {
                                    // Reached at most once, before RENDERED, for the first URL
                                    // whose text contains one of the listed image extensions.
                                    // Matching is by substring, so a URL like "a.png?w=1" also
                                    // qualifies.
                                    Vlog.v("MraidAdRenderer", "Intercepted possible image with URL " + url);
                                    // this is a possible ad image so we will attempt to download it
                                    HttpURLConnection connection = null;
                                    try {
                                        // The connection is wrapped by the performance
                                        // instrumentation helper. Both timeouts come from
                                        // Config.getShowAdTimeout(), cast to int.
                                        connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
                                        connection.setConnectTimeout((int) Config.getShowAdTimeout());
                                        connection.setReadTimeout((int) Config.getShowAdTimeout());
                                        connection.setUseCaches(false);
                                        connection.setDefaultUseCaches(false);
                                        // Reading a header opens the connection, so the status and
                                        // headers are known before the body is passed on.
                                        String contentType = connection.getHeaderField("Content-Type");
                                        String contentEncoding = connection.getContentEncoding();
                                        // A status other than 200 falls through to disconnect, and
                                        // the WebView then fetches the URL again through normal
                                        // loading.
                                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                            // Pass the intercepted image response on to the WebView.
                                            WebResourceResponse webResourceResponse = new WebResourceResponse(contentType, contentEncoding, connection.getInputStream());
                                            // From API 21, the response is given a wildcard CORS
                                            // header so page scripts can read the image.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                Map<String, String> headers = new HashMap<>();
                                                headers.put("Access-Control-Allow-Origin", "*");
                                                webResourceResponse.setResponseHeaders(headers);
                                            }
                                            // An image content type counts as proof the ad
                                            // displayed. RENDERED may fire here before the page
                                            // finishes, and the delayed runnable then skips its
                                            // own RENDERED.
                                            if (contentType.startsWith("image/")) {
                                                if (!hasRenderedEventFired.getAndSet(true)) {
                                                    Vlog.v("MraidAdRenderer", "Possible ad image downloaded successfully");
                                                    if (isOmEnabled) {
                                                        OmFacade.onAdViewReady(requestId, webView);
                                                        OmFacade.onAdLoaded(requestId, null);
                                                        OmFacade.onAdShown(requestId);
                                                    }
                                                    onEvent(new AdRendererEvent(AdRendererEvent.Type.RENDERED));
                                                }
                                            }
                                            // The connection is not disconnected on this path
                                            // because the WebView still reads the body from its
                                            // input stream.
                                            return webResourceResponse;
                                        }
                                        connection.disconnect();
                                    } catch (Exception e) {
                                        Vlog.w("MraidAdRenderer", "Exception intercepting and fetching image for URL " + url);
                                        e.printStackTrace();
                                        if (connection != null) {
                                            connection.disconnect();
                                        }
                                    }
                                }
                            }

                            return super.shouldInterceptRequest(view, url);
                        }
                    });
                } catch (Exception e) {
                    // Any setup failure, including a null webView, ends the load with
                    // FAILED_TO_LOAD UNKNOWN.
                    Vlog.w("MraidAdRenderer", "Exception creating WebView: " + e.getMessage());
                    onEvent(new AdRendererEvent(AdRendererEvent.Type.FAILED_TO_LOAD, Reason.UNKNOWN));
                }

                return null;
            }
        }.async();
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void start() {
        // A creative that called failAd() before start() is reported as FAILED_TO_RENDER and
        // nothing is shown.
        if (hasLoadFailed.get()) {
            hasRenderFailed.set(true);
            onEvent(new com.valvonex.sdk.ad.AdRendererEvent(AdRendererEvent.Type.FAILED_TO_RENDER));
            return;
        }

        new UiTask<Void>("MraidAdRenderer_start") {
            @Override
            protected Void run() {
                synchronized (lock) {
                    // Nothing happens when load() did not produce both views. No failure event is
                    // sent from here.
                    if (adView != null && webView != null) {
                        adView.addView(webView);
                        if (isOmEnabled) {
                            // OmFacade injection rewrites mraidHtml at start time, after load()
                            // has filled in the creative.
                            mraidHtml = OmFacade.injectOmSdk(requestId, mraidHtml);
                        }
                        // Loading with BASE_URL as the origin lets the page's reference to
                        // MRAID_JS_URL be caught and served from assets.
                        webView.loadDataWithBaseURL(BASE_URL, mraidHtml, "text/html", "utf-8", null);
                    }
                }
                return null;
            }
        }.async();
    }

    @Override
    public void dismiss() {
        // Public dismissal follows the same path as a dismissal requested by the creative.
        dismissAd();
    }

    @Override
    public void destroyRenderer() {
        synchronized (lock) {
            // getAndSet makes teardown run once; any later call returns at once.
            if (isDestroyed.getAndSet(true)) {
                return;
            }

            super.destroy();

            if (isOmEnabled) {
                OmFacade.destroy(requestId);
            }

            if (mraidExposureTracker != null) {
                mraidExposureTracker.destroy();
                mraidExposureTracker = null;
            }

            if (mraidFacade != null) {
                mraidFacade.destroy();
                mraidFacade = null;
            }
            // The listener is removed before it is nulled, so MraidEventManager stops calling it.
            MraidEventManager.removeListener(requestId, mraidEventListener);
            mraidEventListener = null;

            // Both timers are cancelled under the lock, so their tasks stop after this block.
            if (hostAvailabilityTimer != null) {
                hostAvailabilityTimer.cancel();
                hostAvailabilityTimer = null;
            }

            if (exposureUpdateTimer != null) {
                exposureUpdateTimer.cancel();
                exposureUpdateTimer = null;
            }

            // context is still set here because it is only cleared in the UI task below, so the
            // observer is unregistered on the same resolver it was registered with.
            if (context != null) {
                context.getApplicationContext().getContentResolver().unregisterContentObserver(contentObserver);
            }
            contentObserver = null;
            audioManager = null;
        }

        // View teardown runs on the UI thread through async(1000): the popup is closed, adView is
        // emptied, and webView is detached from its parent and cleaned up.
        new UiTask<Void>("MraidAdRenderer_destroyRenderer") {
            @Override
            protected Void run() {
                synchronized (lock) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }

                    popupWindowLeft = null;
                    popupWindowTop = null;

                    if (adView != null) {
                        adView.removeAllViews();
                        adView = null;
                    }
                    closeButton = null;
                    closeEventRegion = null;
                    banner = null;

                    if (webView != null) {
                        // webView may sit inside adView, which was just emptied, so this removal
                        // covers any other parent it has.
                        if (webView.getParent() != null && webView.getParent() instanceof ViewGroup) {
                            ((ViewGroup) webView.getParent()).removeView(webView);
                        }
                        Util.cleanupWebView(webView);
                        webView = null;
                    }

                    // context is cleared last. From then on, methods that test context for null do
                    // nothing.
                    context = null;

                    return null;
                }
            }
        }.async(1000);
    }

    @Override
    public void destroyAd() {
        if (isAdDestroyed.getAndSet(true)) {
            return;
        }

        synchronized (lock) {
            if (mraidFacade != null) {
                mraidFacade.onAdDismissed();
            }
        }
    }

    /**
     * hLOC and vLOC are passed to addRule as RelativeLayout rule verbs that place the 50 dp close
     * region. For example, ALIGN_PARENT_RIGHT with ALIGN_PARENT_TOP puts it in the top-right
     * corner. x and y are the popup's offsets from the top-left of the activity content.
     */
    public void resizeAd(final int x, final int y, final int width, final int height,
                         final int hLOC, final int vLOC) {
        new UiTask<Void>("MraidAdRenderer_resizeAd") {
            @Override
            protected Void run() {
                synchronized (lock) {
                    // A resize needs adView to be attached and to have layout params, since it is
                    // detached from its parent and shown in a popup.
                    if (context != null && adView != null && adView.getLayoutParams() != null && adView.getParent() != null && adView.getParent() instanceof ViewParent) {
                        ViewGroup.LayoutParams params = adView.getLayoutParams();
                        params.width = width;
                        params.height = height;
                        // addRule with the value 0 removes the centring rule that was set in the
                        // constructor.
                        if (params instanceof RelativeLayout.LayoutParams) {
                            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                        }
                        adView.setLayoutParams(params);

                        // The transparent region collapses the resize when tapped.
                        // collapseResizedAd() removes it by emptying adView.
                        closeEventRegion = new Button(context);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Util.dipToPx(context, 50), Util.dipToPx(context, 50));
                        layoutParams.addRule(hLOC);
                        layoutParams.addRule(vLOC);

                        closeEventRegion.setLayoutParams(layoutParams);
                        closeEventRegion.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        closeEventRegion.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                collapseResizedAd();
                            }
                        });

                        adView.addView(closeEventRegion);
                        if (isOmEnabled) {
                            OmFacade.onCloseButtonAdded(requestId, closeEventRegion);
                        }

                        // adView must leave its banner parent before it can become popup content.
                        // The banner is kept so a collapse can re-add adView.
                        if (adView.getParent() instanceof ValvonexBanner) {
                            banner = (ValvonexBanner) adView.getParent();
                            banner.removeView(adView);
                        }

                        // Teardown between the checks above and this point leaves adView detached
                        // with the close region added, and no popup is shown.
                        if (isAdDestroyed.get() || isDestroyed.get()) {
                            return null;
                        }
                        ViewGroup activityContent = Util.getActivityContent(context);
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                        // Clipping is disabled, so the popup may extend past the screen edges at
                        // the requested offsets.
                        popupWindow = new PopupWindow(width, height);
                        popupWindow.setClippingEnabled(false);
                        popupWindow.setContentView(adView);
                        // The recorded offsets are what getAdPosition() reports while the popup is
                        // open.
                        popupWindow.showAtLocation(activityContent, Gravity.TOP | Gravity.LEFT, x, y);
                        popupWindowLeft = x;
                        popupWindowTop = y;
                        if (mraidFacade != null) {
                            // The creative is told about the resize only after the popup is on
                            // screen.
                            mraidFacade.onAdResized();
                        }

                        if (isOmEnabled) {
                            OmFacade.onAdSizeChanged(requestId, webView);
                        }
                    }

                    return null;
                }
            }
        }.async();
    }

    /**
     * With a URL, this is a two-part expand: the page is fetched with an HttpTask and the result
     * is awaited before any UI work. Without a URL, the expand keeps using the primary webView.
     */
    public void expandAd(final String url, final int width, final int height, final boolean hasTransparentCloseButton,
                         final boolean allowOrientationChange, final String fOrientation) {
        final StringBuilder html = new StringBuilder();

        if (!TextUtils.isEmpty(url)) {
            BackgroundTask<String> backgroundTask = new HttpTask(url, HttpTask.RequestMethod.GET, null, null);
            backgroundTask.run();
            TaskResult<String> taskResult = backgroundTask.waitForResult();
            backgroundTask.destroy();
            if (taskResult.isOk()) {
                html.append(taskResult.getValue());
            }

            // A failed fetch or an empty body reports onAdFailedToExpand to the creative and
            // returns before any view changes.
            if (html.length() == 0) {
                synchronized (lock) {
                    if (mraidFacade != null) {
                        mraidFacade.onAdFailedToExpand("Content of expand URL is empty");
                    }
                }
                return;
            }
        }

        new UiTask<Void>("MraidAdRenderer_expandAd") {
            @Override
            protected Void run() {
                try {
                    synchronized (lock) {
                        // Any missing view, parent or facade ends the expand quietly: nothing
                        // changes and no EXPANDED event is sent.
                        if (context == null || adView == null || adView.getLayoutParams() == null || adView.getParent() == null || !(adView.getParent() instanceof ViewParent)
                                || mraidFacade == null) {
                            return null;
                        }

                        // Banner refresh is paused while expanded; collapseExpandedAd() fires the
                        // resume event.
                        MraidEventManager.fireShouldPauseBannerRefreshEvent(requestId);

                        // Only a two-part expand builds a second WebView, and it shares the same
                        // facade through the same bridge name.
                        if (html.length() > 0) {
                            expandedWebView = DefaultWebView.create(context);
                            expandedWebView.addJavascriptInterface(mraidFacade, "ValvonexMraidJsBridge");
                            expandedWebView.setWebViewClient(new WebViewClient() {
                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    super.onPageFinished(view, url);
                                    Vlog.d("MraidAdRenderer", "Expanded WebView onPageFinished() called");
                                    // Order matters. The primary WebView is told it expanded, then
                                    // the facade switches to the new WebView and is initialised,
                                    // then the new WebView is told. That way both pages see the
                                    // state change.
                                    synchronized (lock) {
                                        if (mraidFacade == null) return;
                                        if (webView != null) {
                                            mraidFacade.onAdExpanded(webView);
                                        }
                                        mraidFacade.setWebView(expandedWebView);
                                        mraidFacade.init(adType);
                                        if (expandedWebView != null) {
                                            mraidFacade.onAdExpanded(expandedWebView);
                                        }

                                        new UiTask<Void>("MraidAdRenderer_onPageFinished_expandediew") {
                                            @Override
                                            protected Void run() {
                                                synchronized (lock) {
                                                    if (expandedWebView != null && mraidFacade != null) {
                                                        // Like the primary host report, this gives offset
                                                        // (0, 0) and the default size, scheduled with
                                                        // async(200).
                                                        mraidFacade.onHostReady(expandedWebView, 0, 0, defaultWidth, defaultHeight);
                                                    }
                                                    return null;
                                                }
                                            }
                                        }.async(200);
                                    }
                                }
                            });
                            // The asset folder is the base URL, so relative references in the
                            // fetched page resolve against the bundled MRAID files.
                            expandedWebView.loadDataWithBaseURL("file:///android_asset/valvonex/mraid/", html.toString(), "text/html", "utf-8", "");
                            // The primary webView is removed but still referenced;
                            // collapseExpandedAd() puts it back.
                            adView.removeAllViews();
                            adView.addView(expandedWebView);
                        }

                        // The creative's orientation rules are applied before the view goes full
                        // screen.
                        setOrientationRules(allowOrientationChange, fOrientation);

                        // Set ad view dimensions to full screen
                        ViewGroup.LayoutParams adViewParams = adView.getLayoutParams();
                        // Full screen is set on the existing params, and the centring rule is
                        // removed with the value 0.
                        adViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        adViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        if (adViewParams instanceof RelativeLayout.LayoutParams) {
                            ((RelativeLayout.LayoutParams) adViewParams).addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                        }
                        adView.setLayoutParams(adViewParams);

                        // Adds a close button to the expanded ad view
                        LayoutInflater inflater = LayoutInflater.from(context);
                        // Inflating with adView as the root but without attaching gives
                        // RelativeLayout params, which the alignment casts below rely on.
                        closeButton = (Button) inflater.inflate(R.layout.close_button, adView, false);
                        // A transparent close button keeps its click area but shows neither
                        // background nor text.
                        if (hasTransparentCloseButton) {
                            closeButton.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            closeButton.setText("");
                        }
                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                collapseExpandedAd();
                            }
                        });
                        adView.addView(closeButton);
                        if (isOmEnabled) {
                            OmFacade.onCloseButtonAdded(requestId, closeButton);
                        }
                        ((RelativeLayout.LayoutParams) closeButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        ((RelativeLayout.LayoutParams) closeButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

                        // Teardown during the expand leaves adView in place with the close button
                        // added, but no popup is shown and EXPANDED is not reported.
                        if (isAdDestroyed.get() || isDestroyed.get()) {
                            return null;
                        }

                        // Display the expanded ad
                        if (adView.getParent() instanceof ValvonexBanner) {
                            banner = (ValvonexBanner) adView.getParent();
                            banner.removeView(adView);
                        }
                        ViewGroup activityContent = Util.getActivityContent(context);
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                        // The full-screen popup is anchored at (0, 0), and the recorded offsets
                        // match.
                        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        popupWindow.setContentView(adView);
                        popupWindow.showAtLocation(activityContent, Gravity.TOP | Gravity.LEFT, 0, 0);
                        popupWindowLeft = 0;
                        popupWindowTop = 0;

                        if (isOmEnabled) {
                            // In a one-part expand expandedWebView is null here, so OmFacade
                            // receives null as the replacement view.
                            OmFacade.onAdViewReplaced(requestId, expandedWebView);
                        }

                        // For a one-part expand the creative is notified here. A two-part expand
                        // notifies it from the expanded page's onPageFinished instead.
                        if (html.length() == 0) {
                            // Expand MRAID callbacks are handled in the expanded WebView's onPageFinished() method if a URL is specified
                            if (mraidFacade != null) {
                                mraidFacade.onAdExpanded();
                            }
                        }
                    }
                    // Reached only after the popup is shown. Early returns and exceptions skip
                    // EXPANDED.
                    onEvent(new AdRendererEvent(AdRendererEvent.Type.EXPANDED));
                } catch (Exception e) {
                    Vlog.w("MraidAdRenderer", "Exception expanding ad: " + e.toString());
                }

                return null;
            }
        }.async();
    }

    /**
     * COLLAPSED is sent and the facade is pointed back at the primary webView right away. The view
     * changes follow later on the UI thread.
     */
    public void collapseExpandedAd() {
        onEvent(new AdRendererEvent(AdRendererEvent.Type.COLLAPSED));

        synchronized (lock) {
            if (mraidFacade != null) {
                mraidFacade.setWebView(webView);
            }
        }

        // Allow orientation changes again after collapsing
        MraidEventManager.fireExpandedAdCollapsedByAdEvent(requestId);
        // Orientation is unlocked: with allowOrientationChange true the "portrait" argument is not
        // used and the activity goes to unspecified.
        setOrientationRules(true, "portrait");

        new UiTask<Void>("MraidAdRenderer_collapsedExpandedAd") {
            @Override
            protected Void run() {
                synchronized (lock) {
                    // If teardown already cleared the views, nothing is restored and the
                    // refresh-resume event is not fired.
                    if (adView == null || adView.getLayoutParams() == null || adView.getParent() == null || webView == null) {
                        return null;
                    }
                    // Remove all views from the fullscreen ad view and put back the one with the MRAID ad
                    adView.removeAllViews();
                    if (isOmEnabled) {
                        OmFacade.onCloseButtonRemoved(requestId, closeButton);
                    }
                    adView.addView(webView);
                    // The expanded page is cleaned up and dropped; it is rebuilt on the next
                    // two-part expand.
                    if (expandedWebView != null) {
                        Util.cleanupWebView(expandedWebView);
                        expandedWebView = null;
                    }

                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    popupWindowLeft = null;
                    popupWindowTop = null;

                    // When no banner was recorded, adView has no parent after the popup closes.
                    if (banner != null) {
                        banner.addView(adView);
                        RelativeLayout.LayoutParams adViewParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
                        adViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        adViewParams.width = defaultWidth;
                        adViewParams.height = defaultHeight;
                        adView.setLayoutParams(adViewParams);
                    }

                    if (isOmEnabled) {
                        OmFacade.onAdViewReplaced(requestId, webView);
                    }
                    if (mraidFacade != null) {
                        mraidFacade.onAdCollapsed();
                    }
                }

                // Fired outside the lock, after the creative has been told it collapsed, and pairs
                // with the pause event from expandAd.
                MraidEventManager.fireShouldResumeBannerRefreshEvent(requestId);
                return null;
            }
        }.async();
    }

    /**
     * Undoes resizeAd: removes the close region, closes the popup and re-adds adView to the
     * recorded banner at its default size.
     */
    public void collapseResizedAd() {
        new UiTask<Void>("MraidAdRenderer_collapsedResizedAd") {
            @Override
            protected Void run() {
                synchronized (lock) {
                    if (adView == null || adView.getLayoutParams() == null || adView.getParent() == null || webView == null) {
                        return null;
                    }
                    // Remove all views from the adView attached to the PopupWindow.
                    adView.removeAllViews();
                    // emptying adView also removes closeEventRegion, so OmFacade is told that
                    // region is gone.
                    if (isOmEnabled) {
                        OmFacade.onCloseButtonRemoved(requestId, closeEventRegion);
                    }
                    // Add the webView back unchanged to its original state
                    adView.addView(webView);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    popupWindowLeft = null;
                    popupWindowTop = null;

                    // Re-attach the adView to the banner with its default size
                    if (banner != null) {
                        banner.addView(adView);
                        RelativeLayout.LayoutParams adViewParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
                        adViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        adViewParams.width = defaultWidth;
                        adViewParams.height = defaultHeight;
                        adView.setLayoutParams(adViewParams);
                        if (isOmEnabled) {
                            OmFacade.onAdSizeChanged(requestId, webView);
                        }
                    }
                    // The creative is notified even when no banner was recorded and adView was
                    // left without a parent.
                    if (mraidFacade != null) {
                        mraidFacade.onAdCollapsed();
                    }
                }
                return null;
            }
        }.async();
    }

    /**
     * The creative is told first, then MraidEventManager and listeners get the dismissal, and
     * destroy() runs last. Because destroyAd() is guarded, repeated calls do not re-notify the
     * creative.
     */
    public void dismissAd() {
        destroyAd();
        MraidEventManager.fireAdDismissedByAdEvent(requestId);
        onEvent(new AdRendererEvent(AdRendererEvent.Type.DISMISSED));
        destroy();
    }

    /**
     * COLLAPSED is sent before the dismissal, and the calling thread sleeps for 100 ms between
     * them. An interruption is only printed and the dismissal still happens.
     */
    public void dismissExpandedAd() {
        onEvent(new AdRendererEvent(AdRendererEvent.Type.COLLAPSED));

        // Brief pause between the collapse and the dismiss
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        dismissAd();
    }

    /**
     * Reports FAILED_TO_LOAD with INVALID_AD_CONTENT once. The flag also makes a later start()
     * report FAILED_TO_RENDER.
     */
    public void failAd() {
        if (hasLoadFailed.get()) {
            return;
        }
        hasLoadFailed.set(true);
        onEvent(new com.valvonex.sdk.ad.AdRendererEvent(com.valvonex.sdk.ad.AdRendererEvent.Type.FAILED_TO_LOAD, Reason.INVALID_AD_CONTENT));
    }

    /**
     * Unlike a click in shouldOverrideUrlLoading, CLICKED is sent before the launch and is not
     * gated on a recent touch.
     */
    public void openUrl(String url) {
        onEvent(new AdRendererEvent(AdRendererEvent.Type.CLICKED));
        try {
            synchronized (lock) {
                if (context != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    context.startActivity(intent);
                }
            }
        } catch (ActivityNotFoundException e) {
            Vlog.w("MraidAdRenderer", "Cannot handle mraid.open() because no web browser is installed");
        } catch (Exception e) {
            Vlog.w("MraidAdRenderer", "Exception handling mraid.open(): " + e.toString());
        }
    }

    /**
     * Returns the current position / dimensions of the MRAID ad
     *
     * @return copy of current position / dimensions
     */
    public MraidPosition getAdPosition() {
        // Returns (0, 0, 0, 0) when there is no context or adView is detached. While a popup is
        // open it returns the recorded offsets; otherwise it returns the offset from the activity
        // content. Example: after a full-screen expand on a 1080x1920 screen, the result is (0, 0,
        // 1080, 1920) once laid out.
        synchronized (lock) {
            MraidPosition position = new MraidPosition(0, 0, 0, 0);

            if (context == null || adView == null || adView.getParent() == null) {
                return position;
            }

            // Inside a popup, adView's offset from the activity content has no meaning, so the
            // recorded popup offsets are used.
            if (popupWindow != null) {
                return new MraidPosition(popupWindowLeft == null ? 0 : popupWindowLeft,
                        popupWindowTop == null ? 0 : popupWindowTop,
                        adView.getWidth(), adView.getHeight());
            }

            ViewGroup activityContent = Util.getActivityContent(context);
            if (activityContent == null) {
                return position;
            }

            // If offset lookup fails, the zero position is returned instead of throwing to the
            // creative.
            try {
                Rect hostRect = Util.getOffsets(activityContent, adView);
                position = new MraidPosition(hostRect.left, hostRect.top, adView.getWidth(), adView.getHeight());
            } catch (Exception e) {
                // ignore
            }

            return position;
        }
    }

    /**
     * Set the device to allow orientation and also specify the orientation.
     *
     * @param allowOrientationChange whether the user is allowed to rotate the device
     * @param forceOrientation       forces the device to be in the specified orientation
     */
    public void setOrientationRules(boolean allowOrientationChange, String forceOrientation) {
        // The rules event fires before the interstitial check, so listeners receive it for every
        // ad type.
        MraidEventManager.fireOrientationRulesChangedEvent(requestId, allowOrientationChange, forceOrientation);

        if (adType == AdType.INTERSTITIAL) {
            return;
        }

        Activity activity;
        synchronized (lock) {
            // Orientation can be changed only when the current context is an Activity, which may
            // be a pushed activity.
            if (context == null || !(context instanceof Activity)) {
                return;
            }
            activity = (Activity) context;
        }
        if (!allowOrientationChange) {
            // Only "portrait" and "landscape" force an orientation; any other value, such as
            // "none", leaves it unspecified.
            switch (forceOrientation) {
                case "portrait":
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case "landscape":
                    // A locked reverse-landscape request is kept, so forcing landscape does not
                    // flip an already reversed screen.
                    if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    break;
                default:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    break;
            }
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Example: a touch at 10,000 ms followed by a navigation at 10,800 ms gives 800 < 1000, so
     * true; a navigation at 11,000 ms gives false.
     */
    public boolean hasRecentUserInteraction() {
        return System.currentTimeMillis() - lastTapActionDownTime.get() < 1000;
    }

    /**
     * Runs the limited script in webView through Util.runJs with 500L, then returns the full
     * bundled mraid.js as a UTF-8 JavaScript response. If the asset cannot be read, the null from
     * readAsset throws inside the try and null is returned, so the request loads normally.
     */
    final WebResourceResponse loadMraidJs() {
        String limitedMraidJs = Util.readAsset(context, "valvonex/mraid/limited_mraid.js");

        Util.runJs(webView, limitedMraidJs, 500L);

        String mraidJs = Util.readAsset(context, "valvonex/mraid/mraid.js");
        try {
            InputStream mraidJsStream = new ByteArrayInputStream(mraidJs.getBytes(Charset.forName("UTF-8")));
            return new WebResourceResponse("application/javascript", "utf-8", mraidJsStream);
        } catch (Exception e) {
            // ignore
        }

        return null;
    }

}
