/*
 * Starts the Verizon ads SDK with the first init parameter and then applies consent settings. SDK
 * logging is set to debug. App and advertiser ID sharing is turned on only when no TCF data is
 * present and the configuration allows personalized ads under GDPR.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.interfaces.PrineRelAdNetworkInitInterface;

import android.app.Activity;
import android.util.Log;

import com.verizon.ads.VASAds;

import java.util.HashMap;
import java.util.Map;

public class PrineRelVerizonInitAdapter extends PrineRelAdNetworkInitInterface {

    public PrineRelVerizonInitAdapter() {
        super(true, 1, 16, true,
                "fullscreen_banner"
                , "banner_banner"
                , "banner_native"
                );
    }

    @Override
    public void initialize(Activity activity, String[] initParams) {
        // The adapter is marked initialized before the SDK call. An empty initParams array throws
        // ArrayIndexOutOfBoundsException on the next line, after that mark is already set.
        setAsInitialized();
        VASAds.initialize(activity.getApplication(), initParams[0]);
        setConsentInfo();
    }

    private void setConsentInfo() {
        VASAds.setLogLevel(Log.DEBUG);
        // Any exception while reading PrineRel state is printed and swallowed, so the consent
        // lookup cannot abort initialization.
        try {
            if (!PrineRel.getInstance().hasTCF()) {
                if (PrineRel.getInstance().getConfiguration().showPersonalizedAdForGDPR()) {
                    VASAds.setShareApplicationIdEnabled(true);
                    VASAds.setShareAdvertiserIdEnabled(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, Object> iabData = new HashMap<>();
        iabData.put("iab", "");
        Map<String, Object> consentMap = new HashMap<>();
        consentMap.put("consentMap", iabData);

        Map<String, Object> ccpaData = new HashMap<>();
        ccpaData.put("us_privacy", "<US_PRIVACY_STRING>");

        Map<String, Map<String, Object>> consentData = new HashMap<>();
        consentData.put("gdpr", consentMap);
        consentData.put("ccpa", ccpaData);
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
