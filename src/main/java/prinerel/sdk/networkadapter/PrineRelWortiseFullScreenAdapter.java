/*
 * Loads a Wortise interstitial for the ad space and passes its click, dismiss, failure, load and
 * shown callbacks to the base class. The ad is kept in mAd1 only once it has loaded.
 * showInterstitial expects a completed load, and destroyInterstitial acts only when an ad was
 * stored.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.interfaces.PrineRelFullScreenInterface;

import com.wortise.ads.AdError;
import com.wortise.ads.interstitial.InterstitialAd;

public class PrineRelWortiseFullScreenAdapter extends PrineRelFullScreenInterface {

    @Override
    public void loadInterstitial() {

        final InterstitialAd interstitialAd = new InterstitialAd(PrineRel.getInstance().getActivity(), mBannerResponseItem.AdSpaceId);
        interstitialAd.setListener(new InterstitialAd.Listener() {
            @Override
            public void onInterstitialClicked(InterstitialAd interstitialAd) {
                onAmrClick();
            }

            @Override
            public void onInterstitialDismissed(InterstitialAd interstitialAd) {
                onAmrDismiss();
            }

            @Override
            public void onInterstitialFailed(InterstitialAd interstitialAd, AdError adError) {
                onAmrFail(mBannerResponseItem, adError.toString());
            }

            @Override
            public void onInterstitialLoaded(InterstitialAd interstitialAd) {
                // Storing the ad here, not when it is created, keeps a failed or pending load out
                // of mAd1.
                mAd1 = interstitialAd;
                onAmrReady();
            }

            @Override
            public void onInterstitialShown(InterstitialAd interstitialAd) {
                onAdNetworkImpression();
            }
        });

        interstitialAd.loadAd();

    }

    @Override
    public void showInterstitial() {
        ((InterstitialAd) mAd1).showAd();
    }

    @Override
    protected void destroyInterstitial() {
        // Clearing mAd1 after destroy makes a second call do nothing.
        if (mAd1 != null) {
            ((InterstitialAd) mAd1).destroy();
            mAd1 = null;
        }
    }
}
