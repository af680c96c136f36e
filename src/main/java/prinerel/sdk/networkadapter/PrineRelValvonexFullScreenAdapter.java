/*
 * Loads, shows and destroys one Valvonex interstitial. loadInterstitial waits on the shared
 * "VALVONEX" init adapter as the banner adapter does, then builds an interstitial whose listener
 * keeps the loaded ad in mAd1. The same listener forwards load failure, show failure, click and
 * dismissal to the matching onAmr callbacks. showInterstitial and destroyInterstitial both work on
 * mAd1, so they depend on a completed load.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrineRelAdNetworkManager;
import prinerel.sdk.interfaces.PrineRelFullScreenInterface;
import prinerel.sdk.listener.PrineRelInitializationListener;

import com.valvonex.sdk.Reason;
import com.valvonex.sdk.ValvonexInterstitial;
import com.valvonex.sdk.ValvonexInterstitialListener;

public class PrineRelValvonexFullScreenAdapter extends PrineRelFullScreenInterface {
    @Override
    public void loadInterstitial() {
        // Unlike the banner, there is no null check on mBannerResponseItem and no return value; if
        // init has not succeeded, a listener runs this method again on success or reports the
        // error through onAmrFail.
        if (!PrineRelAdNetworkManager.getInstance().getInitAdapter("VALVONEX").isInitAdNetworkCompletedSuccessfully) {
            PrineRelAdNetworkManager.getInstance().getInitAdapter("VALVONEX").setInitListener(new PrineRelInitializationListener() {
                @Override
                public void onInitialized() {
                    loadInterstitial();
                }

                @Override
                public void onError(String s) {
                    onAmrFail(mBannerResponseItem, "init listener error: " + s);
                }
            });
        } else {
            // Unlike the banner, the interstitial is built with PrineRel's context rather than an
            // activity.
            final ValvonexInterstitial interstitialAd = new ValvonexInterstitial(PrineRel.getInstance().getContext());
            interstitialAd.setAdListener(new ValvonexInterstitialListener() {
                @Override
                public void onAdLoaded(ValvonexInterstitial mAd) {
                    // Storing into mAd1 before onAmrReady lets showInterstitial find the ad once
                    // readiness is reported.
                    PrineRelValvonexFullScreenAdapter.this.mAd1 = mAd;
                    onAmrReady();
                }

                @Override
                public void onAdFailedToLoad(ValvonexInterstitial ad, Reason reason) {
                    onAmrFail(mBannerResponseItem, reason.toString());
                }

                // Show failures go through onAmrFailToShow, separate from load failures.
                @Override
                public void onAdFailedToShow(ValvonexInterstitial ad, Reason reason) {
                    onAmrFailToShow(mBannerResponseItem, reason.toString());
                }

                @Override
                public void onAdClicked(ValvonexInterstitial ad) {
                    onAmrClick();
                }

                @Override
                public void onAdDismissed(ValvonexInterstitial ad) {
                    onAmrDismiss();
                }
            });
            interstitialAd.loadAd(Integer.parseInt(mBannerResponseItem.AdSpaceId));
        }
    }

    @Override
    public void showInterstitial() {
        ((ValvonexInterstitial) mAd1).showAd();
    }

    @Override
    public void destroyInterstitial() {
        // When mAd1 is null, as before any successful load, nothing is destroyed.
        if (mAd1 != null) {
            ((ValvonexInterstitial) mAd1).destroy();
        }
    }
}
