package com.valvonex.sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.valvonex.sdk.ad.AdRenderer;
import com.valvonex.sdk.ad.AdRendererEvent;
import com.valvonex.sdk.ad.AdRendererListener;
import com.valvonex.sdk.ad.WebViewVastAdRenderer;
import com.valvonex.sdk.ad.ZoneType;
import com.valvonex.sdk.ad.mraid.MraidAdRenderer;
import com.valvonex.sdk.ad.mraid.MraidEventListener;
import com.valvonex.sdk.ad.mraid.MraidEventManager;
import com.valvonex.sdk.om.OmFacade;
import com.valvonex.sdk.task.UiTask;
import com.valvonex.sdk.util.LocalCache;
import com.valvonex.sdk.util.Vlog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Internal activity for displaying interstitial, video, and MRAID ads.  Not meant to be used or instantiated by app.
 */
public class ValvonexFullScreenActivity extends Activity {

    /**
     * Activity state is set in onCreate and torn down in cancelActivity. cancelActivity posts to
     * the main looper, so every teardown step runs on the UI thread.
     */
    private static final String LOG_TAG = "ValvonexFullScreenActivity";

    private String requestId = null;
    private AdRenderer adRenderer = null;
    private RelativeLayout contentView = null;
    private String fullScreenActivityCacheKey = null;
    private Button closeButton = null;
    /**
     * Set on every pause and never cleared. The next onResume then dismisses the ad, so leaving
     * the activity ends the ad.
     */
    private AtomicBoolean isAdDestroyed = new AtomicBoolean(false);

    private MraidEventListener mraidEventListener = new MraidEventListener()
    {

        @Override
        public void onAdDismissedByAd()
        {
            cancelActivity();
        }

        @Override
        public void onOrientationRulesChanged(boolean allowOrientationChange, String forceOrientation) {
            setOrientationRules(allowOrientationChange, forceOrientation);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Remove the title bar and status bar to make the interstitial truly fullscreen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Grab parameters passed in from the interstitial
        try {
            // Also the key for MRAID listener registration and OmFacade lookups. It must match the
            // value used when the renderer was created.
            requestId = getIntent().getStringExtra("requestId");

            String adRendererCacheKey      = getIntent().getStringExtra("rendererCacheKey");
            fullScreenActivityCacheKey     = getIntent().getStringExtra("fullScreenActivityCacheKey");
            // Registers this activity under the given key. cancelActivity removes it, so it stays
            // findable only while the ad is shown.
            LocalCache.put(fullScreenActivityCacheKey, this);

            // The renderer is taken out of the cache and its entry removed, so only this activity
            // owns it and the key works once.
            adRenderer = (AdRenderer)LocalCache.get(adRendererCacheKey);
            LocalCache.remove(adRendererCacheKey);
            boolean suppressCloseButton = getIntent().getBooleanExtra("suppressCloseButton", false);

            // valueOf throws on a missing or unknown zone type. The catch below then cancels the
            // activity.
            ZoneType zoneType = ZoneType.valueOf(getIntent().getStringExtra("zoneType"));

            contentView = new RelativeLayout(this);
            contentView.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            contentView.setBackgroundColor(0xff222222);

            setContentView(contentView);

            // Add the ad view right away for all zone types except display,
            // which waits for the rendered event before exposing its view
            if (zoneType != ZoneType.DISPLAY) {
                // Non-display ads attach their view before start(). Display ads attach in the
                // RENDERED handler instead.
                new UiTask<Void>("ValvonexFullScreenActivity_addAdViewToContentView") {
                    @Override
                    protected Void run() {
                        View adView = adRenderer.getView();
                        if (adView == null) {
                            Vlog.w(LOG_TAG, "Cannot show interstitial because ad view is null");
                            cancelActivity();
                        } else {
                            contentView.addView(adView);
                        }
                        return null;
                    }
                }.async();
            }

            // MRAID ads always get a close button; VAST ads get one unless it is suppressed
            if ((adRenderer instanceof MraidAdRenderer) || ((adRenderer instanceof WebViewVastAdRenderer) && !suppressCloseButton)) {

                // Passing contentView as parent without attaching makes the inflater produce
                // RelativeLayout params. The cast below depends on that.
                closeButton = (Button)LayoutInflater.from(this).inflate(R.layout.close_button, contentView, false);

                closeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dismissAd(view);
                    }
                });

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                contentView.addView(closeButton);
            }

            // Add a listener so we can cancel the activity if the ad fails for whatever reason
            adRenderer.addListener(new AdRendererListener() {
                @Override
                public void onEvent(AdRendererEvent event) {

                        Vlog.v(LOG_TAG, "Renderer onEvent() called, with event type " + event.getType());

                    switch (event.getType()) {
                        case FAILED_TO_LOAD:
                            cancelActivity();
                            break;
                        case RENDERED:
                            // runOnUiThread runs at once when already on the UI thread, and posts
                            // otherwise. View changes therefore never run off it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The display ad view was not added earlier because it waits for the rendered event
                                    if (zoneType == ZoneType.DISPLAY) {
                                        final View adView = adRenderer != null ? adRenderer.getView() : null;
                                        // contentView is null once cancelActivity has run. A
                                        // RENDERED event arriving after teardown must not add a
                                        // view.
                                        if (adView == null || contentView == null) {
                                            Vlog.w(LOG_TAG, "Cannot show interstitial because ad view or content view is null");
                                            cancelActivity();
                                            return;
                                        }
                                        contentView.addView(adView);
                                    }

                                    // Keep the close button on top of the ad view
                                    if(null != closeButton)
                                    {
                                        // For display ads the ad view is added after the button
                                        // and would otherwise cover it.
                                        closeButton.bringToFront();
                                        if (OmFacade.getInstance(requestId) != null) {
                                            OmFacade.onCloseButtonAdded(requestId, closeButton);
                                        }
                                    }
                                }
                            });
                            break;
                        case FAILED_TO_RENDER:
                            cancelActivity();
                            break;
                        case DISMISSED:
                            cancelActivity();
                            break;
                    }
                }
            });

            // Removed again in cancelActivity with the same requestId and listener.
            MraidEventManager.addListener(requestId, mraidEventListener);

            // Finally start the ad renderer
            adRenderer.start();

        } catch (Exception e) {
            // Any setup failure ends here, including a renderer missing from the cache, which
            // fails at addListener.
            Vlog.e(LOG_TAG, "Exception creating interstitial activity: " + e.toString() );
            cancelActivity();
        }
    };

    /* When you're done displaying, tell manager to dismiss the ad and kill the activity */
    public void dismissAd(View view) {

        if (adRenderer != null) {
            adRenderer.dismiss();
        }
        cancelActivity();
    }

    /**
     * Callable from any thread and more than once. A repeat call finds contentView and adRenderer
     * null, so views are cleared and the renderer destroyed only once.
     */
    public void cancelActivity() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MraidEventManager.removeListener(requestId, mraidEventListener);
                LocalCache.remove(fullScreenActivityCacheKey);
                if (OmFacade.getInstance(requestId) != null) {
                    OmFacade.onCloseButtonRemoved(requestId, closeButton);
                }

                if (contentView != null) {
                    contentView.removeAllViews();
                    contentView = null;
                }
                if (adRenderer != null) {
                    adRenderer.destroyRenderer();
                    adRenderer = null;
                }
                // finish() runs on every teardown, including when no renderer was ever obtained.
                finish();
            }
        });
    }

    public void setOrientationRules(boolean allowOrientationChange, String forceOrientation)
    {

        // Based on orientation specification, set up the interstitial view correctly

        if(allowOrientationChange)
        {
            // Any orientation, including rotation while the ad is shown.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        else {
            switch (forceOrientation)
            {
                case "portrait": setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); break;
                // Keeps reverse landscape if it is already requested, and otherwise locks to
                // standard landscape.
                case "landscape": {
                        // Keep the same orientation, e.g. landscape right vs. landscape left
                        int requestedOrientation = getRequestedOrientation();
                        if(requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                        {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        }
                        else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    break;
                // Any other value leaves the orientation unlocked.
                default: setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    /**
     * We override this method so the ad will be dismissed if the back button is pressed while the ad is displayed
     */
    @Override
    public void onBackPressed() {
        // super already finishes the activity. dismissAd still tells the renderer and releases it.
        super.onBackPressed();

        dismissAd(null);
    }

    /**
     * Marks the ad as destroyed and destroys it shortly after the activity is paused
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        // Paired with the push event in onResume, so MRAID sees the activity leave and return.
        MraidEventManager.fireActivityStackPopEvent(requestId, this);

        isAdDestroyed.set(true);

        // Destroy the ad after a short delay
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                if (adRenderer != null) {
                    adRenderer.destroyAd();
                }
            }
        }, 100L);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MraidEventManager.fireActivityStackPushEvent(requestId, this);
        // True only after a pause, so the first resume shows the ad and any later one dismisses
        // it.
        if(isAdDestroyed.get()) {
            dismissAd(null);
        }
    }
}
