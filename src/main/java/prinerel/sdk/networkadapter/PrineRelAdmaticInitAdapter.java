/*
 * Starts the Lanrador SDK for the ADMATIC network and tells waiting adapters when it is ready.
 * initialize() applies the bid config and server URL, then starts the SDK. It also schedules a
 * main-thread fallback that reports success after initDuration unless the SDK callback has already
 * answered. The sdkInitReported flag decides which of the two reports is made.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrineRelLog;
import prinerel.sdk.interfaces.PrineRelAdNetworkInitInterface;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lanrador.mobile.Listeners.InitializationCallback;
import com.lanrador.mobile.Lanrador;
import com.lanrador.mobile.Utils.Status;

import org.json.JSONObject;

/**
 * Init adapter for the ADMATIC network. initDuration is the delay in milliseconds after which the
 * network is reported ready if the SDK has not answered by then.
 */
public class PrineRelAdmaticInitAdapter extends PrineRelAdNetworkInitInterface {
    int initDuration = 1800;
    /**
     * Set by the SDK callback and read by the main-looper fallback runnable; volatile makes that
     * write visible across those threads.
     */
    private volatile boolean sdkInitReported = false;

    public PrineRelAdmaticInitAdapter() {
        super(true, 1, 28, true, "fullscreen_banner", "banner_banner");
    }

    @Override
    public void initialize(Activity activity, String[] data) {
        setAsInitialized();
        // Runs before the clamp below, so the clamp limits whatever InitDuration the config
        // supplied.
        setBidConfig();
        Lanrador.setShareGeoLocation(true);
        // The first data entry, when present, overrides the default server URL.
        if (data != null && data.length > 0) {
            Lanrador.setLanradorURL(data[0]);
        } else {
            Lanrador.setLanradorURL("https://bidder.example");
        }
        try {
            Lanrador.initializeSdk(PrineRel.getInstance().getContext(), new InitializationCallback() {
                @Override
                public void onInitialized(Status status) {
                    sdkInitReported = true;
                    if (status.equals(Status.SUCCEEDED)) {
                        PrineRelLog.i("ADMATIC onSdkInit ");
                        // The flag is set before the success is posted, so adapters that check it
                        // on the main thread already see the network as ready.
                        isInitAdNetworkCompletedSuccessfully = true;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                sendSuccessToInitListeners();
                            }
                        });
                    } else {
                        PrineRelLog.e("ADMATIC onSdkFailedToInit - " + status);
                        // Failure is reported directly on the callback's thread, while success is
                        // posted to the main looper.
                        sendFailToInitListeners();
                    }
                }
            });
            // Keep the fallback delay below the bid timeout
            int bidTimeout = PrineRel.getInstance().getConfiguration().getBidTimeout(null, false);
            // For example, InitDuration 1800 with a bid timeout of 1500 becomes 1400; a value
            // equal to the timeout is left as it is.
            if (initDuration > bidTimeout) {
                initDuration = bidTimeout - 100;
            }
            // Report the network as ready after initDuration even if the SDK callback has not arrived
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skipped when the SDK callback has already reported success or failure.
                    if (sdkInitReported) return;
                    isInitAdNetworkCompletedSuccessfully = true;
                    sendSuccessToInitListeners();
                }
            }, initDuration);
        } catch (Exception e) {
            e.printStackTrace();
            // An exception here leaves no fallback scheduled if it occurs before postDelayed;
            // hasInitializationError records the error.
            hasInitializationError = true;
        }
    }

    private void setBidConfig() {
        JSONObject jo = PrineRel.getInstance().getConfiguration().getBidConfig("ADMATIC");
        if (jo == null) return;
        // A missing config keeps the current value, while a config without the InitDuration key
        // resets it to 1800 ms.
        initDuration = jo.optInt("InitDuration", 1800);
    }

    @Override
    public String getAdapterVersion() {
        return ".a49";
    }

    @Override
    public String getMinSdkVersion() {
        return "3.2.0";
    }

    @Override
    public String getAdapterFullVersion() {
        return "1.0.4.1.a49";
    }
}
