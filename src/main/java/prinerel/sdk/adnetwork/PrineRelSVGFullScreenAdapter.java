/*
 * Drives interstitials and offerwalls through the one AlberenAdSDK held in sdk. Each load method
 * sets a fresh callback listener on sdk and then starts a performance-ad load. Both show methods
 * call showInterstitialAd on that same object. The two listeners map finish to onAmrComplete,
 * close to onAmrDismiss, click to onAmrClick, success to onAmrReady and each error path to
 * onAmrFail.
 */
package prinerel.sdk.adnetwork;

import prinerel.sdk.interfaces.PrineRelFullScreenInterface;
import prinerel.sdk.model.PrineRelBannerResponseItem;

import alberen.sdk.AlberenAdSDK;

public class PrineRelSVGFullScreenAdapter extends PrineRelFullScreenInterface {

    /**
     * One SDK object lives as long as the adapter. Load and show must act on it, because show
     * carries no reference to the loaded ad.
     */
    final AlberenAdSDK sdk;

    public PrineRelSVGFullScreenAdapter(PrineRelBannerResponseItem response) {
        super(response);
        sdk = new AlberenAdSDK();
        isSingleton = true;
        isSingletonForIntAndRewardedBoth = false;
    }

    @Override
    protected void loadInterstitial() {
        // The listener is set before loadPerformanceAd, so callbacks from this load go to the
        // mapping below.
        sdk.setCallbackListener(new AlberenAdSDK.AlberenCallbackListener() {

            @Override
            public void onAdStarted() {

            }

            @Override
            public void onAdFinished() {
                onAmrComplete();
            }

            @Override
            public void onClose() {
                onAmrDismiss();
            }

            @Override
            public void onAdClick() {
                onAmrClick();
            }

            @Override
            public void onSkipEnable() {
            }

            @Override
            public void onErrorReceived() {
                onAmrFail();
            }

            public void onNoAdToShow() {
                onAmrFail();
            }

            @Override
            public void onPerformanceAdLoad() {
                onAmrReady();
            }

            @Override
            public void onPerformanceAdLoadFail(int errorCode, String message) {
                onAmrFail();
            }
        });
        // The current activity is read from mActivity at load time. "mid" and "full_image" are
        // passed through unchanged.
        sdk.loadPerformanceAd(mBannerResponseItem.AdSpaceId, mActivity.get(), "mid", "full_image");
    }

    @Override
    protected void showInterstitial() {
        sdk.showInterstitialAd();
    }

    @Override
    protected void loadOfferwall() {
        sdk.setCallbackListener(new AlberenAdSDK.AlberenCallbackListener() {

            @Override
            public void onAdStarted() {

            }

            @Override
            public void onAdFinished() {
                onAmrComplete();
            }

            @Override
            public void onClose() {
                onAmrDismiss();
            }

            @Override
            public void onAdClick() {
                onAmrClick();
            }

            @Override
            public void onSkipEnable() {
            }

            @Override
            public void onErrorReceived() {
                onAmrFail();
            }

            public void onNoAdToShow() {
                onAmrFail();
            }

            @Override
            public void onPerformanceAdLoad() {
                onAmrReady();
            }

            @Override
            public void onPerformanceAdLoadFail(int errorCode, String message) {
                onAmrFail();
            }
        });
        // Differs from loadInterstitial only in the last argument, "ad_wall".
        sdk.loadPerformanceAd(mBannerResponseItem.AdSpaceId, mActivity.get(), "mid", "ad_wall");
    }

    @Override
    protected void showOfferwall() {
        // An offerwall is shown through the same showInterstitialAd call, so it depends on a
        // preceding loadOfferwall on this sdk.
        showInterstitial();
    }
}
