/*
 * Starts Kidoz for PrineRel. The adapter is marked as initialized, and a listener is registered
 * that records success or failure in isInitAdNetworkCompletedSuccessfully. Then
 * KidozSDK.initialize is called with the activity and the first two parameters. Neither callback
 * notifies init listeners; the flag, plus an error log line on failure, are the only record of the
 * outcome.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRelLog;
import prinerel.sdk.interfaces.PrineRelAdNetworkInitInterface;

import android.app.Activity;

import com.kidoz.sdk.api.KidozSDK;
import com.kidoz.sdk.api.interfaces.SDKEventListener;

public class PrineRelKidozInitAdapter extends PrineRelAdNetworkInitInterface {

    @Override
    public void initialize(Activity activity, String[] parameters) {
        setAsInitialized();
        try {

            // Registered before initialize is called, so the result callback already has a
            // receiver.
            KidozSDK.setSDKListener(new SDKEventListener() {
                @Override
                public void onInitSuccess() {
                    PrineRelKidozInitAdapter.this.isInitAdNetworkCompletedSuccessfully = true;
                }

                @Override
                public void onInitError(String reason) {
                    PrineRelKidozInitAdapter.this.isInitAdNetworkCompletedSuccessfully = false;
                    PrineRelLog.e("Kidoz initialization error! Error: " + reason);
                }
            });
            // Needs at least two parameters. A shorter array throws
            // ArrayIndexOutOfBoundsException, which is caught below and only logged.
            KidozSDK.initialize(activity, parameters[0], parameters[1]);
        } catch (Exception e) {
            e.printStackTrace();
            PrineRelLog.e("Init Exception: " + e.getMessage());
        }
    }

    public PrineRelKidozInitAdapter() {
        // Different fixed settings from the other init adapters, passed with the same three format
        // names.
        super(true, 2, 21, true, "fullscreen_banner", "fullscreen_video", "banner_banner");

    }

    @Override
    public String getAdapterVersion() {
        return ".a28";
    }

    @Override
    public String getMinSdkVersion() {
        return "2.5.0";
    }

}
