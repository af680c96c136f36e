/*
 * A RelativeLayout that loads and plays a digital audio ad through a DigitalAudioAdController
 * created in the constructor. setAdListener wraps the app's listener so that each event is
 * forwarded through SdkEventHandler, and a load failure, a start failure or a dismissal also
 * destroys the object. loadAd and startAd check state and resources, then call the controller
 * while holding the lock. destroy marks the object destroyed at once and posts the view and
 * controller teardown to the main thread. startAd is meant to follow a load.
 */
package com.valvonex.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valvonex.sdk.ad.DigitalAudioAdController;
import com.valvonex.sdk.util.Config;
import com.valvonex.sdk.util.SdkEventHandler;
import com.valvonex.sdk.util.Util;
import com.valvonex.sdk.util.Vlog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class ValvonexDigitalAudio extends RelativeLayout {
    private static final String LOG_TAG = "ValvonexDigitalAudio";

    /**
     * Holds the wrapper built in setAdListener, not the caller's object, and stays null until
     * setAdListener is called.
     */
    private ValvonexDigitalAudioListener adListener = null;
    private DigitalAudioAdController adController = null;
    /**
     * Guards adController and adListener against the teardown posted by destroy.
     */
    private final Object lock = new Object();
    private final AtomicBoolean isDestroyed = new AtomicBoolean(false);
    private Map<String, Object> localExtras = new HashMap<>();
    /**
     * Created once per object and given to the controller; unlike the banner's id, it never
     * changes.
     */
    private String requestId = UUID.randomUUID().toString();

    public ValvonexDigitalAudio(@NonNull Context context) {
        super(context);

        init();
    }

    public ValvonexDigitalAudio(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * Called only from the constructors, so the controller exists from construction until
     * destroy's posted teardown clears it.
     */
    private void init() {
        adController = new DigitalAudioAdController(this, requestId);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * Set object to be notified of events
     *
     * @param aAdListener Object to be notified of digital audio events
     */
    public ValvonexDigitalAudio setAdListener(ValvonexDigitalAudioListener aAdListener) {
        // The wrapper forwards to the captured aAdListener rather than the field, so clearing the
        // field in destroy does not change what an existing wrapper calls.
        adListener =
                new ValvonexDigitalAudioListener() {
                    @Override
                    public void onAdLoaded(ValvonexDigitalAudio digitalAudio) {
                        SdkEventHandler.adLoaded(aAdListener, digitalAudio);
                    }

                    @Override
                    public void onAdFailedToLoad(
                            ValvonexDigitalAudio digitalAudio, Reason reason) {
                        SdkEventHandler.adFailedToLoad(
                                aAdListener, digitalAudio, reason, 0L);

                        // A failed load ends this object; trying again needs a new
                        // ValvonexDigitalAudio, because loadAd rejects destroyed objects with
                        // INVALID_STATE.
                        destroy();
                    }

                    @Override
                    public void onAdStarted(ValvonexDigitalAudio digitalAudio) {
                        SdkEventHandler.adStarted(aAdListener, digitalAudio);
                    }

                    @Override
                    public void onAdFailedToStart(
                            ValvonexDigitalAudio digitalAudio, Reason reason) {
                        SdkEventHandler.adFailedToStart(aAdListener, digitalAudio, reason);

                        destroy();
                    }

                    @Override
                    public void onAdClicked(ValvonexDigitalAudio digitalAudio) {
                        SdkEventHandler.adClicked(aAdListener, digitalAudio);
                    }

                    @Override
                    public void onAdAudioStarted(ValvonexDigitalAudio digitalAudio) {
                        SdkEventHandler.adAudioStarted(aAdListener, digitalAudio);
                    }

                    @Override
                    public void onAdAudioCompleted(ValvonexDigitalAudio digitalAudio) {
                        SdkEventHandler.adAudioCompleted(aAdListener, digitalAudio);
                    }

                    @Override
                    public void onAdDismissed(ValvonexDigitalAudio digitalAudio) {
                        SdkEventHandler.adDismissed(aAdListener, digitalAudio);

                        // Dismissal also destroys the object, so it cannot be loaded or started
                        // again after its ad is dismissed.
                        destroy();
                    }
                };

        // The controller receives the wrapper only if it still exists; after the teardown has run,
        // the wrapper is stored but reaches no controller.
        if (adController != null) {
            adController.setAdListener(adListener);
        }

        return this;
    }

    /**
     * Set key-value pairs as additional information to the server when loading an ad.
     *
     * @param localExtras Map of key-value pairs to be sent along with ad request
     */
    public ValvonexDigitalAudio setLocalExtras(Map<String, Object> localExtras) {
        if (localExtras != null) {
            // A null map keeps the previous one; the stored map is passed to the controller on
            // each loadAd.
            this.localExtras = localExtras;
        }
        return this;
    }

    /**
     * Load the digital audio ad in the background.
     *
     * @param zoneId Zone ID.  There must be at least one ad source setup for this zone.
     */
    public void loadAd(final int zoneId) {
        Vlog.v(LOG_TAG, "Loading digital audio with zone ID " + zoneId);

        if (isDestroyed.get()) {
            Vlog.w(LOG_TAG, "Cannot load because it has already been destroyed");
            SdkEventHandler.adFailedToLoad(
                    adListener, ValvonexDigitalAudio.this, Reason.INVALID_STATE);
            return;
        }

        // A disabled SDK or low resources reports the failure and then destroys the object, so it
        // cannot be reused.
        if (Config.getSdkDisabled()) {
            Vlog.w(LOG_TAG, "Cannot load digital audio because SDK is disabled");
            SdkEventHandler.adFailedToLoad(
                    adListener, ValvonexDigitalAudio.this, Reason.SDK_DISABLED);
            destroy();
            return;
        }

        if (Util.lowResources()) {
            Vlog.w(LOG_TAG, "Cannot load digital audio because app is low on resources");
            SdkEventHandler.adFailedToLoad(
                    adListener, ValvonexDigitalAudio.this, Reason.LOW_RESOURCES);
            destroy();
            return;
        }

        synchronized (lock) {
            // The else branch covers a controller already cleared by destroy's posted teardown.
            if (adController != null) {
                adController.loadAd(zoneId, localExtras);
            } else {
                Vlog.w(LOG_TAG, "Cannot load ad because it is already destroyed");
                SdkEventHandler.adFailedToLoad(
                        adListener, ValvonexDigitalAudio.this, Reason.INVALID_STATE);
            }
        }
    }

    /**
     * Start playback if ad is loaded and ready to be shown
     */
    public void startAd() {
        // A destroyed object fails with INVALID_STATE, even before the posted teardown has run.
        if (isDestroyed.get()) {
            Vlog.w(LOG_TAG, "Cannot start because it has already been destroyed");
            SdkEventHandler.adFailedToStart(
                    adListener, ValvonexDigitalAudio.this, Reason.INVALID_STATE);
            return;
        }

        // Resources are checked again at start time; failing here also destroys the object, as a
        // failed load does.
        if (Util.lowResources()) {
            Vlog.w(LOG_TAG, "Cannot start digital audio because app is low on resources");
            SdkEventHandler.adFailedToStart(
                    adListener, ValvonexDigitalAudio.this, Reason.LOW_RESOURCES);
            destroy();
            return;
        }

        synchronized (lock) {
            if (adController != null) {
                adController.startAd();
            } else {
                Vlog.w(LOG_TAG, "Cannot show ad because it has already been destroyed");
                SdkEventHandler.adFailedToStart(
                        adListener, ValvonexDigitalAudio.this, Reason.INVALID_STATE);
            }
        }
    }

    /**
     * Destroy the ad and clean up all underlying resources.  This digital audio object can no
     * longer be used after this function is called.
     */
    public void destroy() {
        isDestroyed.set(true);

        Vlog.v(LOG_TAG, "Destroying ad");

        // Only the flag is set synchronously; the view is removed and the controller released
        // later on the main looper, whatever thread called destroy.
        new Handler(Looper.getMainLooper())
                .post(
                        new Runnable() {
                            @Override
                            public void run() {
                                removeAllViews();

                                synchronized (lock) {
                                    // Cleared together with the controller under the same lock
                                    // that loadAd and startAd hold while using the controller.
                                    adListener = null;

                                    if (adController != null) {
                                        adController.destroy();
                                        adController = null;
                                    }
                                }

                                if (getParent() != null && getParent() instanceof ViewGroup) {
                                    ((ViewGroup) getParent()).removeView(ValvonexDigitalAudio.this);
                                }
                            }
                        });
    }
}
