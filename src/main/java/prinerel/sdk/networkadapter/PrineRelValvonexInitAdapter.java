/*
 * Starts the Valvonex SDK for the PrineRel layer and records the outcome in
 * isInitAdNetworkCompletedSuccessfully, the flag the banner and full-screen adapters check before
 * loading. Success listeners are notified on the main thread, while failure listeners are notified
 * on the thread the SDK callback uses.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrineRelLog;
import prinerel.sdk.interfaces.PrineRelAdNetworkInitInterface;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.valvonex.sdk.Reason;
import com.valvonex.sdk.ValvonexSdk;
import com.valvonex.sdk.ValvonexSdkListener;

public class PrineRelValvonexInitAdapter extends PrineRelAdNetworkInitInterface {

    public PrineRelValvonexInitAdapter() {
        super(true, 1, 16, true, "fullscreen_banner", "banner_banner");
    }

    @Override
    public void initialize(final Activity activity, final String[] adspaceIds) {
        // The adapter is marked initialized before the SDK result arrives through the listener;
        // success is tracked separately by the flag set in the callbacks.
        setAsInitialized();
        // Only the first entry of adspaceIds is used, parsed as an integer.
        ValvonexSdk.init(PrineRel.getInstance().getContext(), Integer.parseInt(adspaceIds[0]), new ValvonexSdkListener() {
            @Override
            public void onSdkInitialized() {
                // The flag is set before posting, so a load that onInitialized runs again sees
                // success.
                isInitAdNetworkCompletedSuccessfully = true;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        sendSuccessToInitListeners();
                    }
                });
            }

            @Override
            public void onSdkFailedToInitialize(Reason reason) {
                PrineRelLog.e("VALVONEX init failed: " + reason.toString());
                isInitAdNetworkCompletedSuccessfully = false;
                sendFailToInitListeners();
            }
        });
    }

    @Override
    public String getMinSdkVersion() {
        return "2.9.1";
    }

    @Override
    public String getVersion() {
        return "2.1.5";
    }

    @Override
    public String getAdapterVersion() {
        return ".a42";
    }

    @Override
    public String getAdapterFullVersion() {
        // getVersion followed by getAdapterVersion: "2.1.5" + ".a42".
        return "2.1.5.a42";
    }
}
