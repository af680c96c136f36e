/*
 * Starts AdGem for the SDK and routes its events to per-placement listeners. The adapter is marked
 * initialized first. One AdGemCallback is then registered with the shared AdGem instance; it turns
 * interstitial and rewarded state changes, closes and completions into calls on the
 * placementListeners entries for "interstitial" and "rewarded". When the first app parameter is
 * "1", an offerwall callback is also registered. It serves "offerwall" and stores offerwall
 * rewards in PrineRelPreferences, and spendVirtualCurrency later draws from that store. The
 * full-screen adapter must put its listener in the map before a callback can reach it.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRelLog;
import prinerel.sdk.base.PrineRelPreferences;
import prinerel.sdk.interfaces.PrineRelAdNetworkInitInterface;
import prinerel.sdk.interfaces.PrineRelOfferwallSpendInterface;
import prinerel.sdk.listener.PrineRelVirtualCurrencyListener;

import android.app.Activity;

import com.adgem.android.AdGem;
import com.adgem.android.AdGemCallback;
import com.adgem.android.OfferWallCallback;

public class PrineRelAdgemInitAdapter extends PrineRelAdNetworkInitInterface implements PrineRelOfferwallSpendInterface {

    public PrineRelAdgemInitAdapter() {
        super(true, 1, 19, true, "fullscreen_banner", "fullscreen_video", "fullscreen_offerwall");
    }

    @Override
    public void initialize(final Activity activity, String[] appParameters) {

        // Initialization is recorded before any AdGem call, and nothing AdGem reports changes it
        // afterwards.
        setAsInitialized();

        final AdGemCallback adGemCallback = new AdGemCallback() {
            @Override
            public void onInterstitialAdStateChanged(int state) {
                // States -2 and -1 become onFail(400), and state 6 becomes onReady with duration
                // 0. Any other state produces no call. Each lookup checks containsKey, so an event
                // that arrives before a load registers its listener is dropped.
                if (state == -2 || state == -1) {
                    if (placementListeners.containsKey("interstitial")) {
                        placementListeners.get("interstitial").onFail(400);
                    }
                } else if (state == 6) {
                    if (placementListeners.containsKey("interstitial")) {
                        placementListeners.get("interstitial").onReady("ADGEM", 0);
                    }
                }

            }

            @Override
            public void onRewardedAdStateChanged(int state) {
                if (state == -2 || state == -1) {
                    if (placementListeners.containsKey("rewarded")) {
                        placementListeners.get("rewarded").onFail(400);
                    }
                } else if (state == 6) {
                    if (placementListeners.containsKey("rewarded")) {
                        placementListeners.get("rewarded").onReady("ADGEM", 0);
                    }
                }
            }

            @Override
            public void onInterstitialAdClosed() {
                if (placementListeners.containsKey("interstitial")) {
                    placementListeners.get("interstitial").onDismiss("");
                }
            }

            // Completion passes "ADGEM" to onComplete, while close and cancel pass an empty string
            // to onDismiss.
            @Override
            public void onRewardedAdComplete() {
                if (placementListeners.containsKey("rewarded")) {
                    placementListeners.get("rewarded").onComplete("ADGEM");
                }
            }

            // A cancelled rewarded ad is reported only as a dismissal, with no onComplete, so no
            // reward is signalled.
            @Override
            public void onRewardedAdCancelled() {
                if (placementListeners.containsKey("rewarded")) {
                    placementListeners.get("rewarded").onDismiss("");
                }
            }
        };
        AdGem adGem = AdGem.get();
        adGem.registerCallback(adGemCallback);

        // appParameters must have at least one element, or this indexing throws. The offerwall is
        // enabled only for the exact value "1".
        if (appParameters[0].length() > 0 && appParameters[0].equals("1")) {
            adGem.registerOfferWallCallback(new OfferWallCallback() {
                @Override
                public void onOfferWallStateChanged(int state) {
                    if (state == -2 || state == -1) {
                        if (placementListeners.containsKey("offerwall")) {
                            placementListeners.get("offerwall").onFail(400);
                        }
                    } else if (state == 6) {
                        if (placementListeners.containsKey("offerwall")) {
                            placementListeners.get("offerwall").onReady("ADGEM", 0);
                        }
                    }

                }

                @Override
                public void onOfferWallReward(int amount) {
                    try {
                        PrineRelLog.log("ADGEM OfferWall reward : " + amount);
                        PrineRelPreferences.getInstance().keepOfferwallReward("ADGEM", "Coin", amount);

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }

                @Override
                public void onOfferWallClosed() {
                    if (placementListeners.containsKey("offerwall")) {
                        placementListeners.get("offerwall").onDismiss("");
                    }
                }
            });
        }
    }

    @Override
    public void spendVirtualCurrency(PrineRelVirtualCurrencyListener prineRelVirtualCurrencyListener) {
        // Uses the same "ADGEM" key that keepOfferwallReward stores under, so rewards collected
        // from the offerwall are the ones spent here.
        PrineRelPreferences.getInstance().spendOfferwallReward("ADGEM", prineRelVirtualCurrencyListener);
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
