/*
 * Starts the Bigo ads SDK for the BIGO network and tells waiting listeners, such as the
 * full-screen adapter, whether it succeeded. initialize sets GDPR and CCPA consent, builds the
 * config with the first zone id as the app id, and starts the SDK. The SDK's callback sets
 * isInitAdNetworkCompletedSuccessfully, which the ad adapters check before loading.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrineRelLog;
import prinerel.sdk.base.PrineRelPrivacyUtilities;
import prinerel.sdk.interfaces.PrineRelS2SInitInterface;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.ConsentOptions;
import sg.bigo.ads.api.AdConfig;

public class PrineRelBigoInitAdapter extends PrineRelS2SInitInterface {

    String applicationId;
    String version;

    public PrineRelBigoInitAdapter() {
        super(true, 1, 14, true, "banner_banner", "banner_native", "fullscreen_banner", "fullscreen_video");
    }

    @Override
    public void initialize(Activity activity, String[] zoneIds) {
        // The adapter is marked as initialized at once, before the SDK reports back, and
        // isInitAdNetworkCompletedSuccessfully tracks the real completion.
        setAsInitialized();
        // zoneIds must hold at least one entry, and its first entry is used as the app id.
        applicationId = zoneIds[0];
        version = BigoAdSdk.getSDKVersion();
        // Consent flags come from the privacy settings for BIGO and are applied before the SDK is
        // started.
        BigoAdSdk.setUserConsent(PrineRel.getInstance().getContext(), ConsentOptions.GDPR, PrineRelPrivacyUtilities.isPrivacyEnabledForGDPR("BIGO"));
        BigoAdSdk.setUserConsent(PrineRel.getInstance().getContext(), ConsentOptions.CCPA, PrineRelPrivacyUtilities.isPrivacyEnabledForCCPA("BIGO"));
        AdConfig config = new AdConfig.Builder()
                .setAppId(applicationId)
                .setDebug(PrineRelLog.isAdNetworkLogsEnabled())
                .build();
        BigoAdSdk.initialize(PrineRel.getInstance().getContext(), config, new BigoAdSdk.InitListener() {
            @Override
            public void onInitialized() {
                isInitAdNetworkCompletedSuccessfully = true;
                sendSuccessToInitListeners();
            }
        });

        // Two-second timeout: if the SDK has not called back by then, listeners get a failure. A
        // success that arrives later still sets the flag and sends success.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isInitAdNetworkCompletedSuccessfully)
                    sendFailToInitListeners();
            }
        }, 2000L);
    }

    @Override
    public String getVersion() {
        return BigoAdSdk.getSDKVersion();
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
        // Produces "5.5.1.a49" from the fixed prefix and getAdapterVersion.
        return "5.5.1" + getAdapterVersion();
    }

    @Override
    public String getBuyerId() {
        return BigoAdSdk.getBidderToken();
    }

    @Override
    public String getAppId() {
        return applicationId;
    }

    @Override
    public String getSdkVersion() {
        return version;
    }

    private void setBidConfig() {

    }

    @Override
    public void setUserId(String userId) {
    }
}
