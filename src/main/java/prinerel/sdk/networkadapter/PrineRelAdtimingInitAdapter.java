/*
 * Initializes the OmAds SDK with the app key in params and forwards its result to the init
 * listeners of PrineRelAdNetworkInitInterface. Before init, it passes GDPR and CCPA consent from
 * the shared PrineRel configuration to OmAds. Pause and resume events go to the base class first
 * and then to OmAds.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrineRelLog;
import prinerel.sdk.interfaces.PrineRelAdNetworkInitInterface;

import android.app.Activity;

import com.openmediation.sdk.InitCallback;
import com.openmediation.sdk.InitConfiguration;
import com.openmediation.sdk.OmAds;

public class PrineRelAdtimingInitAdapter extends PrineRelAdNetworkInitInterface {

    public PrineRelAdtimingInitAdapter() {
        // Gives the base class its settings and the ad format keys this network handles; the
        // numeric and boolean arguments are interpreted by PrineRelAdNetworkInitInterface.
        super(true, 1, 16, true, new String[]{"fullscreen_banner", "fullscreen_video", "banner_banner", "banner_native"});
    }

    @Override
    public void initialize(Activity activity, String[] params) {
        // Marked as initialized before the asynchronous init reports back, so its outcome is
        // tracked separately in isInitAdNetworkCompletedSuccessfully.
        setAsInitialized();
        // A failure while reading the consent configuration is only printed, and init still runs.
        try {
            if (PrineRel.getInstance().getConfiguration().isGDPRRequired()) {
                OmAds.setGDPRConsent(PrineRel.getInstance().getConfiguration().showPersonalizedAdForGDPR());
            }
            if (PrineRel.getInstance().getConfiguration().isCCPARequired()) {
                // The limit is the inverse of the personalized-ads flag: showPersonalizedAdForCCPA
                // true gives a limit of false.
                OmAds.setUSPrivacyLimit(!PrineRel.getInstance().getConfiguration().showPersonalizedAdForCCPA());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // params[0] must hold the app key; this call sits outside the try block, so an empty
        // params array throws here.
        OmAds.init(new InitConfiguration.Builder()
                .appKey(params[0])
                .logEnable(PrineRelLog.isAdNetworkLogsEnabled()).build(), new InitCallback() {
            @Override
            public void onSuccess() {
                // The flag is set before listeners are notified, so a listener that reads it sees
                // the result.
                isInitAdNetworkCompletedSuccessfully = true;
                sendSuccessToInitListeners();
            }

            @Override
            public void onError(com.openmediation.sdk.utils.error.Error error) {
                isInitAdNetworkCompletedSuccessfully = false;
                sendFailToInitListeners();
            }
        });
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        OmAds.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        OmAds.onResume(activity);
    }

    @Override
    public String getAdapterVersion() {
        return ".a28";
    }

    @Override
    public String getMinSdkVersion() {
        return "2.4.7";
    }
}
