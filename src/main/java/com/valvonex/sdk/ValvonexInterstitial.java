package com.valvonex.sdk;

import android.content.Context;

import com.valvonex.sdk.ad.InterstitialAdController;
import com.valvonex.sdk.ad.mraid.MraidEventManager;
import com.valvonex.sdk.util.Config;
import com.valvonex.sdk.util.SdkEventHandler;
import com.valvonex.sdk.util.Util;
import com.valvonex.sdk.util.Vlog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * <p>Interstitial ads are full-screen ads that cover the host interface.</p>
 *
 * <p>This class is used to programmatically create and manage a new interstitial ad.</p>
 *
 * <p>The following sample code demonstrates how to create and load an interstitial ad.</p>
 *
 * <pre><code>
 * // Create and load an interstitial ad.
 * ValvonexInterstitial interstitial = new ValvonexInterstitial(this).setAdListener(new ValvonexInterstitialListener() {
 *   public void onAdLoaded(ValvonexInterstitial interstitial) {
 *     // Show the ad when it finishes loading.
 *     interstitial.showAd();
 *   }
 * });
 *
 * // Replace the 12345 below with your actual ad zone ID and
 * // call this code to load the ad.
 * interstitial.loadAd(12345);
 * </code></pre>
 *
 * <p>Tip: Remember to destroy the interstitial by calling {@link #destroy} when you're done with it.</p>
 */
public class ValvonexInterstitial
{
    private static final String LOG_TAG = "ValvonexInterstitial";
    private InterstitialAdController adController;
    private ValvonexInterstitialListener adListener = null;
    private final Object lock = new Object();
    private Map<String, Object> localExtras = new HashMap<>();
    /**
     * One random id per instance. It ties this ad to its controller and to MRAID events.
     */
    private String requestId = UUID.randomUUID().toString();
    private String requestToken = null;

    /**
     * Constructor which takes a context, typically the activity
     */
    public ValvonexInterstitial(Context context) {
        adController = new InterstitialAdController(context, this, requestId);
    }

    /**
     * Sets the listener to be notified of various interstitial ad events
     * @param adListener The listener to set
     * @return The interstitial itself
     */
    public ValvonexInterstitial setAdListener(ValvonexInterstitialListener adListener) {

        // Inside the wrapper, adListener is the captured parameter, not the field. Callbacks
        // therefore still reach the app after cleanup nulls the field.
        this.adListener = new ValvonexInterstitialListener() {
            @Override
            public void onAdLoaded(final ValvonexInterstitial valvonexInterstitial) {
                SdkEventHandler.adLoaded(adListener, valvonexInterstitial);
            }

            @Override
            public void onAdFailedToLoad(final ValvonexInterstitial valvonexInterstitial, final Reason reason) {
                SdkEventHandler.adFailedToLoad(adListener, valvonexInterstitial, reason, 0L);
                // A failed load, failed show or dismissal destroys the controller, so each
                // instance serves one ad.
                cleanup();
            }

            @Override
            public void onAdShown(final ValvonexInterstitial valvonexInterstitial) {
                SdkEventHandler.adShown(adListener, valvonexInterstitial);
            }

            @Override
            public void onAdFailedToShow(final ValvonexInterstitial valvonexInterstitial, final Reason reason) {
                SdkEventHandler.adFailedToShow(adListener, valvonexInterstitial, reason);
                cleanup();
            }

            @Override
            public void onAdClicked(final ValvonexInterstitial valvonexInterstitial) {
                SdkEventHandler.adClicked(adListener, valvonexInterstitial);
            }

            @Override
            public void onAdVideoStarted(final ValvonexInterstitial valvonexInterstitial) {
                SdkEventHandler.adVideoStarted(adListener, valvonexInterstitial);
            }

            @Override
            public void onAdVideoCompleted(final ValvonexInterstitial valvonexInterstitial) {
                SdkEventHandler.adVideoCompleted(adListener, valvonexInterstitial);
            }

            @Override
            public void onAdDismissed(final ValvonexInterstitial valvonexInterstitial) {
                SdkEventHandler.adDismissed(adListener, valvonexInterstitial);
                cleanup();
            }
        };

        // After destroy the controller is gone and the wrapper is only stored.
        if (null != adController ) {
            adController.setAdListener(this.adListener);
        }

        return this;
    }

    /**
     * Sets local extras passed along when loading the ad; null is ignored
     * @param localExtras The local extras to set
     * @return The interstitial itself
     */
    public  ValvonexInterstitial setLocalExtras(Map<String, Object> localExtras) {
        if (null != localExtras) {
            // Keeps the caller's map itself, not a copy. Later changes by the caller are seen at
            // load time.
            this.localExtras = localExtras;
        }
        return this;
    }

    /**
     * Sets the request token used when loading the ad
     * @param requestToken The request token to use
     */
    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    public void loadAd(final int zoneId) {

        Vlog.v(LOG_TAG, "Loading interstitial with zone ID " + zoneId);

        // Checked before taking the lock. Either failure destroys the instance, so later calls
        // report INVALID_STATE.
        if (Config.getSdkDisabled()) {
            Vlog.w(LOG_TAG, "Cannot load interstitial because SDK is disabled");
            SdkEventHandler.adFailedToLoad(adListener,this, Reason.SDK_DISABLED);
            destroy();
            return;
        }
        if (Util.lowResources()) {
            Vlog.w(LOG_TAG, "Cannot load interstitial because app is low on resources");
            SdkEventHandler.adFailedToLoad(adListener,this, Reason.LOW_RESOURCES);
            destroy();
            return;
        }

        // The lock keeps cleanup from nulling the controller between the check and the call.
        synchronized (lock) {
            if (null != adController) {
                adController.loadAd(zoneId, localExtras, requestToken);
            }
            else {
                Vlog.w(LOG_TAG, "Cannot load ad because it is already destroyed");
                SdkEventHandler.adFailedToLoad(adListener, this, Reason.INVALID_STATE);
            }
        }
    }

    public void showAd() {

        if (Util.lowResources()) {
            Vlog.w(LOG_TAG, "Cannot show interstitial because app is low on resources");
            SdkEventHandler.adFailedToShow(adListener, this,Reason.LOW_RESOURCES);
            destroy();
            return;
        }

        synchronized (lock) {
            if (null != adController) {
                adController.showAd();
            }
            else {
                Vlog.w(LOG_TAG, "Cannot show ad because it has already been destroyed");
                SdkEventHandler.adFailedToShow(adListener, this, Reason.INVALID_STATE);
            }
        }
    }

    public void destroy() {
        // The event goes out before cleanup so the MRAID side for this requestId hears of it while
        // the controller still exists.
        MraidEventManager.fireAdDismissedByAppEvent(requestId);
        cleanup();
    }

    private void cleanup () {
        Vlog.v(LOG_TAG, "Destroying ad");
        synchronized (lock) {
            // Cleared under the lock together with the controller. Failures reported afterwards
            // pass a null listener.
            adListener = null;
            if (null != adController) {
                adController.destroy();
                adController = null;
            }
        }
    }
}
