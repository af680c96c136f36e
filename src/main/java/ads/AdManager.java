package ads;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.listener.PrineRelAdListener;
import prinerel.sdk.listener.PrineRelViewListener;

import android.app.Activity;

/**
 * Hands out the app's ad objects. MAX is the mediation behind every zone; the returned objects do
 * their own loading through the zone waterfall.
 */
public class AdManager {
    private static AdManager instance;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Mediation loads and shows run on the activity PrineRel holds.
     */
    public void initMediation(Activity activity) {
        PrineRel.getInstance().setActivity(activity);
    }

    /**
     * type is "interstitial" or "rewarded".
     */
    public DPInterstitialAd createInterstitialAd(String zoneId, PrineRelAdListener listener, String type) {
        DPInterstitialAd ad = new MAXInterstitial();
        ad.init(zoneId, listener, type);
        return ad;
    }

    public DPInterstitialAd createOfferwallAd(String zoneId, PrineRelAdListener listener, String type) {
        return createInterstitialAd(zoneId, listener, type);
    }

    public DPNativeAd createNativeAd(Activity activity, String zoneId, int size, PrineRelViewListener listener) {
        DPNativeAd ad = new MAXNative();
        ad.init(activity, zoneId, size, listener);
        return ad;
    }
}
