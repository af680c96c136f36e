/*
 * Adapts Millennial Media interstitials to the full-screen base class. loadInterstitial creates an
 * InterstitialAd, maps its callbacks onto onAmrReady, onAmrFail, onAmrClick and onAmrDismiss, and
 * keeps the loaded ad in mAd1 for showInterstitial. The video hooks and destroyInterstitial are
 * empty, so only the interstitial path produces events.
 */
package prinerel.sdk.adnetwork;

import prinerel.sdk.base.PrineRelLog;
import prinerel.sdk.interfaces.PrineRelFullScreenInterface;
import prinerel.sdk.model.PrineRelBannerResponseItem;

import com.millennialmedia.InterstitialAd;

public class PrineRelNexageFullScreenAdapter extends PrineRelFullScreenInterface {


    public PrineRelNexageFullScreenAdapter(PrineRelBannerResponseItem bannerResponseItem) {
        super(bannerResponseItem);
        isSingleton = false;
        isSingletonForIntAndRewardedBoth = false;
    }

    @Override
    protected void loadInterstitial() {
        try {
            final InterstitialAd ad = InterstitialAd.createInstance(mBannerResponseItem.AdSpaceId);
            ad.setListener(new InterstitialAd.InterstitialListener() {
                @Override
                public void onLoaded(InterstitialAd interstitialAd) {
                    // A load callback counts as ready only when isReady also holds; only then is
                    // the ad stored and onAmrReady reported, and otherwise the load is reported as
                    // a failure.
                    if (interstitialAd.isReady()) {
                        //success
                        try {
                            mAd1 = ad;
                            onAmrReady();
                        } catch (Exception ex) {
                            // An exception thrown from onAmrReady is only printed here, so it does
                            // not turn a loaded ad into a failure event.
                            ex.printStackTrace();
                        }
                    } else {
                        onAmrFail();
                    }
                }

                @Override
                public void onLoadFailed(InterstitialAd interstitialAd, InterstitialAd.InterstitialErrorStatus errorStatus) {
                    onAmrFail();
                }

                @Override
                public void onShown(InterstitialAd interstitialAd) {
                }

                @Override
                public void onShowFailed(InterstitialAd interstitialAd, InterstitialAd.InterstitialErrorStatus errorStatus) {
                    // Show failures, load failures and expiry all map to onAmrFail, so the base
                    // class cannot tell them apart.
                    onAmrFail();
                }

                @Override
                public void onAdLeftApplication(InterstitialAd interstitialAd) {
                }

                @Override
                public void onClicked(InterstitialAd interstitialAd) {
                    onAmrClick();
                }

                @Override
                public void onClosed(InterstitialAd interstitialAd) {
                    onAmrDismiss();
                }

                @Override
                public void onExpired(InterstitialAd interstitialAd) {
                    onAmrFail();
                }
            });
            // Exceptions on this path are logged and reported as onAmrFail.
            ad.load(mActivity.get(), null);
        } catch (Exception ex) {
            PrineRelLog.log("Nexage/Millenial throws exception = " + ex.getMessage());
            onAmrFail();
        }
    }

    @Override
    protected void loadVideo() {

    }

    @Override
    protected void showVideo() {

    }

    @Override
    protected void destroyVideo() {

    }

    @Override
    protected void showInterstitial() {
        // Relies on mAd1 having been set by a successful load. Any exception, including a failed
        // cast, is only logged, and no failure event is sent.
        try {
            ((InterstitialAd) mAd1).show(mActivity.get(), null);
        } catch (Exception ex) {
            PrineRelLog.log("Nexage/Millenial throws exception = " + ex.getMessage());
        }
    }

    @Override
    protected void destroyInterstitial() {
    }


}
