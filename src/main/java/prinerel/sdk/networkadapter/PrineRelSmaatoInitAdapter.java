/*
 * Starts the Smaato SDK with error-level logging and HTTPS-only requests, passes the user's age,
 * and reports the outcome to init listeners 3 seconds later on the main thread. The success flag
 * set there is what the full-screen adapter checks before loading.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.interfaces.PrineRelAdNetworkInitInterface;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.smaato.sdk.core.Config;
import com.smaato.sdk.core.SmaatoSdk;
import com.smaato.sdk.core.log.LogLevel;

public class PrineRelSmaatoInitAdapter extends PrineRelAdNetworkInitInterface {
    public PrineRelSmaatoInitAdapter() {
        super(true, 1, 16, true, "fullscreen_banner", "fullscreen_video","banner_banner", "banner_native");
    }

    @Override
    public void initialize(Activity activity, String[] appIDs) {
        // The adapter is marked initialized before the SDK starts, so this holds even if the later
        // check fails.
        setAsInitialized();

        final Config config = Config.builder()
                .setLogLevel(LogLevel.ERROR)
                .setHttpsOnly(true)
                .build();
        // Only the first app ID is used, so an empty array throws here. The application comes from
        // PrineRel's current activity.
        SmaatoSdk.init(PrineRel.getInstance().getActivity().getApplication(), config, appIDs[0]);
        SmaatoSdk.setAge(PrineRel.getInstance().getAge());

        // Init state is checked after a fixed delay rather than via a callback
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (SmaatoSdk.isSmaatoSdkInitialised()) {
                    // The flag is set before notifying, so a listener that immediately retries a
                    // load passes the init check instead of registering again.
                    isInitAdNetworkCompletedSuccessfully = true;
                    sendSuccessToInitListeners();
                } else {
                    sendFailToInitListeners();
                }
            }
        }, 3000);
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
        return "22.7.2.a49";
    }
}
