/*
 * Delivers SDK, banner, interstitial and digital-audio events to listeners supplied by the app,
 * starting a new background thread for each event so the caller never waits on listener code. Each
 * ad dispatcher skips the call when either the listener or the ad object is null, and each SDK
 * dispatcher skips it when the listener is null. Every dispatcher catches any Throwable from the
 * listener and logs it as a warning. Failure callbacks replace a null reason with Reason.UNKNOWN,
 * and load failures whose reason is in the fail-fast set are held back 2 seconds. Because each
 * event runs on its own thread, events sent close together have no guaranteed delivery order.
 */
package com.valvonex.sdk.util;

import com.valvonex.sdk.Reason;
import com.valvonex.sdk.ValvonexBanner;
import com.valvonex.sdk.ValvonexBannerListener;
import com.valvonex.sdk.ValvonexDigitalAudio;
import com.valvonex.sdk.ValvonexDigitalAudioListener;
import com.valvonex.sdk.ValvonexInterstitial;
import com.valvonex.sdk.ValvonexInterstitialListener;
import com.valvonex.sdk.ValvonexSdkListener;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SdkEventHandler {
    /**
     * Log tag shared by every warning written when a listener throws.
     */
    private static final String TAG = "SdkEventHandler";

    /**
     * Reasons whose load-failure callbacks are delayed by the three-argument overloads. Lookup
     * goes through HashSet.contains, so a null reason is not found, fires without delay and then
     * reaches the listener as UNKNOWN.
     */
    private static final Set<Reason> FAIL_FAST_REASON_SET = new HashSet<>(Arrays.asList(
            Reason.CIRCULAR_REQUEST,
            Reason.INVALID_PARAM,
            Reason.INVALID_STATE,
            Reason.LOW_RESOURCES,
            Reason.SDK_DISABLED,
            Reason.THROTTLED,
            Reason.UNABLE_TO_CONNECT_TO_SERVER
    ));

    // ValvonexSdk events
    public static void sdkInitialized(final ValvonexSdkListener sdkListener) {
        // Listener code runs on this new thread and not on the main thread, so listeners that
        // touch views must switch to the main thread themselves.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null listener means nothing is registered, and the event is dropped without a
                // log entry.
                if (sdkListener != null) {
                    try {
                        sdkListener.onSdkInitialized();
                    } catch (Throwable t) {
                        // Throwable is caught, not just Exception, because an uncaught error on a
                        // background thread would reach the default handler, which on Android ends
                        // the app's process.
                        Vlog.w(TAG, "Exception firing SDK event: " + t.toString());
                    }
                }
            }
        }).start();
    }

    /**
     * Unlike the ad failure dispatchers, the reason is passed on as given, so a null reason
     * reaches the listener as null.
     */
    public static void sdkFailedToInitialize(final ValvonexSdkListener sdkListener,
                                             final Reason reason) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (sdkListener != null) {
                    try {
                        sdkListener.onSdkFailedToInitialize(reason);
                    } catch (Throwable t) {
                        Vlog.w(TAG, "Exception firing SDK event: " + t.toString());
                    }
                }
            }
        }).start();
    }

    // Banner
    public static void adLoaded(final ValvonexBannerListener adListener,
                                final ValvonexBanner banner) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Both references must be non-null, since the listener receives the banner as the
                // event source.
                if (adListener != null && banner != null) {
                    try {
                        adListener.onAdLoaded(banner);
                    } catch (Throwable t) {
                        Vlog.w(TAG, "Exception firing SDK event: " + t.toString());
                    }
                }
            }
        }).start();
    }

    public static void adFailed(ValvonexBannerListener listener, ValvonexBanner banner, Reason reason) {
        // Chooses the delay from the reason. For example, THROTTLED is in the set, so this passes
        // 2000 and the callback fires about 2 seconds later; a reason outside the set passes 0 and
        // fires at once.
        adFailed(listener, banner, reason, FAIL_FAST_REASON_SET.contains(reason) ? 2*1000 : 0); // Delay the callback for fail-fast reasons
    }

    public static void adFailed(final ValvonexBannerListener adListener,
                                final ValvonexBanner banner,
                                final Reason reason,
                                final long delay) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && banner != null) {
                    try {
                        // The sleep sits inside the try, so if the thread is interrupted the
                        // InterruptedException is caught, logged, and the failure event is never
                        // delivered.
                        if (delay > 0) Thread.sleep(2 * 1000); // Any positive delay waits 2 seconds

                        // Substituting UNKNOWN means listeners never receive a null reason from
                        // this path.
                        adListener.onAdFailed(banner, reason == null ? Reason.UNKNOWN : reason);
                    } catch (Throwable t) {
                        Vlog.w(TAG, "Exception firing SDK event: " + t.toString());
                    }
                }
            }
        }).start();
    }

    /**
     * Same per-thread, null-checked dispatch as the other banner events; no delay is applied.
     */
    public static void adClicked(final ValvonexBannerListener adListener,
                                 final ValvonexBanner banner) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && banner != null) {
                    try {
                        adListener.onAdClicked(banner);
                    } catch (Throwable t) {
                        Vlog.w(TAG, "Exception firing SDK event: " + t.toString());
                    }
                }
            }
        }).start();
    }

    /**
     * Fires on its own thread, so a matching adCollapsed sent soon afterwards may reach the
     * listener first.
     */
    public static void adExpanded(final ValvonexBannerListener adListener,
                                  final ValvonexBanner banner) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && banner != null) {
                    try {
                        adListener.onAdExpanded(banner);
                    } catch (Throwable t) {
                        Vlog.w(TAG, "Exception firing SDK event: " + t.toString());
                    }
                }
            }
        }).start();
    }

    public static void adCollapsed(final ValvonexBannerListener adListener,
                                   final ValvonexBanner banner) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && banner != null) {
                    try {
                        adListener.onAdCollapsed(banner);
                    } catch (Throwable t) {
                        Vlog.w(TAG, "Exception firing SDK event: " + t.toString());
                    }
                }
            }
        }).start();
    }

    /**
     * The video start and completion events use separate threads, so their order at the listener
     * is not guaranteed by this class.
     */
    public static void adVideoStarted(final ValvonexBannerListener adListener,
                                      final ValvonexBanner banner) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && banner != null) {
                    try {
                        adListener.onAdVideoStarted(banner);
                    } catch (Throwable t) {
                        Vlog.w(TAG, "Exception firing SDK event: " + t.toString());
                    }
                }
            }
        }).start();
    }

    public static void adVideoCompleted(final ValvonexBannerListener adListener,
                                        final ValvonexBanner banner) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && banner != null) {
                    try {
                        adListener.onAdVideoCompleted(banner);
                    } catch (Throwable t) {
                        Vlog.w(TAG, "Exception firing SDK event: " + t.toString());
                    }
                }
            }
        }).start();
    }


    // Interstitial
    public static void adLoaded(final ValvonexInterstitialListener adListener,
                                final ValvonexInterstitial interstitial) {
        // Interstitial events follow the same rules as the banner events: the listener and the
        // interstitial must both be non-null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && interstitial != null) {
                    try {
                        adListener.onAdLoaded(interstitial);
                    } catch (Throwable t) {
                        Vlog.w(TAG, "Exception firing SDK event: " + t.toString());
                    }
                }
            }
        }).start();
    }

    public static void adFailedToLoad(ValvonexInterstitialListener listener, ValvonexInterstitial interstitial, Reason reason) {
        // Applies the same fail-fast choice as the banner overload: a reason in the set gives 2000
        // and waits 2 seconds, any other reason gives 0.
        adFailedToLoad(listener, interstitial, reason, FAIL_FAST_REASON_SET.contains(reason) ? 2*1000 : 0); // Delay the callback for fail-fast reasons
    }

    public static void adFailedToLoad(final ValvonexInterstitialListener adListener,
                                      final ValvonexInterstitial interstitial,
                                      final Reason reason,
                                      final long delay) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && interstitial != null) {
                    try {
                        // An interrupt during this wait also skips the callback, as the exception
                        // goes to the Throwable handler below.
                        if (delay > 0) Thread.sleep(2 * 1000); // Any positive delay waits 2 seconds
                        adListener.onAdFailedToLoad(interstitial, reason == null ? Reason.UNKNOWN : reason);
                    } catch (Throwable t) {
                        Vlog.w(TAG, "Exception firing SDK event: " + t.toString());
                    }
                }
            }
        }).start();
    }

    /**
     * Has no delay and no reason check; the interstitial is passed straight to onAdShown.
     */
    public static void adShown(final ValvonexInterstitialListener adListener,
                               final ValvonexInterstitial interstitial) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && interstitial != null) {
                    try {
                        adListener.onAdShown(interstitial);
                    } catch (Throwable t) {
                        Vlog.w(TAG, "Exception firing SDK event: " + t.toString());
                    }
                }
            }
        }).start();
    }

    /**
     * Show failures skip the fail-fast lookup, so even a reason in the set is delivered at once;
     * only a null reason is changed, to UNKNOWN.
     */
    public static void adFailedToShow(final ValvonexInterstitialListener adListener,
                                      final ValvonexInterstitial interstitial,
                                      final Reason reason) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && interstitial != null) {
                    try {
                        adListener.onAdFailedToShow(interstitial,
                                reason == null ? Reason.UNKNOWN : reason);
                    } catch (Throwable t) {
                        Vlog.w(TAG, "Exception firing SDK event: " + t.toString());
                    }
                }
            }
        }).start();
    }

    /**
     * A click on an interstitial is sent through the interstitial listener type; the overload is
     * chosen at compile time from the listener's declared type.
     */
    public static void adClicked(final ValvonexInterstitialListener adListener,
                                 final ValvonexInterstitial interstitial) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && interstitial != null) {
                    try {
                        adListener.onAdClicked(interstitial);
                    } catch (Throwable t) {
                        Vlog.w(TAG, "Exception firing SDK event: " + t.toString());
                    }
                }
            }
        }).start();
    }

    public static void adVideoStarted(final ValvonexInterstitialListener adListener,
                                      final ValvonexInterstitial interstitial) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && interstitial != null) {
                    try {
                        adListener.onAdVideoStarted(interstitial);
                    } catch (Throwable t) {
                        Vlog.w(TAG, "Exception firing SDK event: " + t.toString());
                    }
                }
            }
        }).start();
    }

    /**
     * Completion is not tied to an earlier start event here; each call is sent on its own.
     */
    public static void adVideoCompleted(final ValvonexInterstitialListener adListener,
                                        final ValvonexInterstitial interstitial) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && interstitial != null) {
                    try {
                        adListener.onAdVideoCompleted(interstitial);
                    } catch (Throwable t) {
                        Vlog.w(TAG, "Exception firing SDK event: " + t.toString());
                    }
                }
            }
        }).start();
    }

    /**
     * Dismissal follows the same null checks and error handling as the other interstitial events.
     */
    public static void adDismissed(final ValvonexInterstitialListener adListener,
                                   final ValvonexInterstitial interstitial) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && interstitial != null) {
                    try {
                        adListener.onAdDismissed(interstitial);
                    } catch (Throwable t) {
                        Vlog.w(TAG, "Exception firing SDK event: " + t.toString());
                    }
                }
            }
        }).start();
    }

    // Digital Audio
    public static void adLoaded(final ValvonexDigitalAudioListener adListener,
                                final ValvonexDigitalAudio digitalAudio) {
        // Digital-audio events use the same per-thread dispatch, with the audio object as the
        // event source.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && digitalAudio != null) {
                    try {
                        adListener.onAdLoaded(digitalAudio);
                    } catch (Throwable t) {
                        Vlog.w(TAG, "Exception firing SDK event: " + t.toString());
                    }
                }
            }
        }).start();
    }

    public static void adFailedToLoad(ValvonexDigitalAudioListener listener, ValvonexDigitalAudio digitalAudio, Reason reason) {
        // Example: UNABLE_TO_CONNECT_TO_SERVER is in the set, so this passes 2000 and the listener
        // hears about the failure about 2 seconds later.
        adFailedToLoad(listener, digitalAudio, reason, FAIL_FAST_REASON_SET.contains(reason) ? 2*1000 : 0); // Delay the callback for fail-fast reasons
    }

    public static void adFailedToLoad(final ValvonexDigitalAudioListener adListener,
                                      final ValvonexDigitalAudio digitalAudio,
                                      final Reason reason,
                                      final long delay) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && digitalAudio != null) {
                    try {
                        // The wait happens only after both null checks pass, so a null listener or
                        // audio object leaves the thread at once without sleeping.
                        if (delay > 0) Thread.sleep(2 * 1000); // Any positive delay waits 2 seconds

                        adListener.onAdFailedToLoad(digitalAudio, reason == null ? Reason.UNKNOWN : reason);
                    } catch (Throwable t) {
                        Vlog.w(TAG, "Exception firing SDK event: " + t.toString());
                    }
                }
            }
        }).start();
    }

    /**
     * A start for the audio ad is sent as its own event, separate from adAudioStarted, with no
     * delay.
     */
    public static void adStarted(final ValvonexDigitalAudioListener adListener,
                                 final ValvonexDigitalAudio digitalAudio) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && digitalAudio != null) {
                    try {
                        adListener.onAdStarted(digitalAudio);
                    } catch (Throwable t) {
                        Vlog.w(TAG, "Exception firing SDK event: " + t.toString());
                    }
                }
            }
        }).start();
    }

    /**
     * Start failures are not delayed, whatever the reason; a null reason becomes UNKNOWN before
     * delivery.
     */
    public static void adFailedToStart(final ValvonexDigitalAudioListener adListener,
                                       final ValvonexDigitalAudio digitalAudio,
                                       final Reason reason) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && digitalAudio != null) {
                    try {
                        adListener.onAdFailedToStart(digitalAudio,
                                reason == null ? Reason.UNKNOWN : reason);
                    } catch (Throwable t) {
                        Vlog.w(TAG, "Exception firing SDK event: " + t.toString());
                    }
                }
            }
        }).start();
    }

    /**
     * Click dispatch for audio ads; the listener overload is picked from its declared type.
     */
    public static void adClicked(final ValvonexDigitalAudioListener adListener,
                                 final ValvonexDigitalAudio digitalAudio) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && digitalAudio != null) {
                    try {
                        adListener.onAdClicked(digitalAudio);
                    } catch (Throwable t) {
                        Vlog.w(TAG, "Exception firing SDK event: " + t.toString());
                    }
                }
            }
        }).start();
    }

    /**
     * Audio start and completion events use separate threads, so a listener cannot rely on their
     * arrival order.
     */
    public static void adAudioStarted(final ValvonexDigitalAudioListener adListener,
                                      final ValvonexDigitalAudio digitalAudio) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && digitalAudio != null) {
                    try {
                        adListener.onAdAudioStarted(digitalAudio);
                    } catch (Throwable t) {
                        Vlog.w(TAG, "Exception firing SDK event: " + t.toString());
                    }
                }
            }
        }).start();
    }

    public static void adAudioCompleted(final ValvonexDigitalAudioListener adListener,
                                        final ValvonexDigitalAudio digitalAudio) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && digitalAudio != null) {
                    try {
                        adListener.onAdAudioCompleted(digitalAudio);
                    } catch (Throwable t) {
                        Vlog.w(TAG, "Exception firing SDK event: " + t.toString());
                    }
                }
            }
        }).start();
    }

    /**
     * The last audio event; it follows the same null checks and Throwable handling as the rest.
     */
    public static void adDismissed(final ValvonexDigitalAudioListener adListener,
                                   final ValvonexDigitalAudio digitalAudio) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && digitalAudio != null) {
                    try {
                        adListener.onAdDismissed(digitalAudio);
                    } catch (Throwable t) {
                        Vlog.w(TAG, "Exception firing SDK event: " + t.toString());
                    }
                }
            }
        }).start();
    }
}
