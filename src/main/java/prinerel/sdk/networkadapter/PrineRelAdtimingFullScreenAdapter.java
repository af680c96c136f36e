/*
 * Adapts OpenMediation's class-level InterstitialAd and RewardedVideoAd APIs to the base
 * full-screen lifecycle. Each load first checks that the ADTIMING init adapter finished
 * initializing. If not, it installs an init listener that reruns the same load on success or
 * reports failure on error. Once initialized, it resets its readiness flag and sets a listener
 * that turns availability, show, click, close and reward events into base callbacks. It then
 * requests a load. The show methods ask the SDK's own isReady before showing.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRelAdNetworkManager;
import prinerel.sdk.interfaces.PrineRelFullScreenInterface;
import prinerel.sdk.listener.PrineRelInitializationListener;

import com.openmediation.sdk.interstitial.InterstitialAd;
import com.openmediation.sdk.interstitial.InterstitialAdListener;
import com.openmediation.sdk.utils.error.Error;
import com.openmediation.sdk.utils.model.Scene;
import com.openmediation.sdk.video.RewardedVideoAd;
import com.openmediation.sdk.video.RewardedVideoListener;

public class PrineRelAdtimingFullScreenAdapter extends PrineRelFullScreenInterface {

    /**
     * Becomes true on the first "available" report for the current interstitial load. From then
     * on, an "unavailable" report is no longer counted as a load failure.
     */
    private Boolean isReady = false;

    private Boolean isVideoReady = false;

    public PrineRelAdtimingFullScreenAdapter() {
        this.isSingleton = true;
        this.isSingletonForIntAndRewardedBoth = false;
        this.isSingletonForPlacement = true;
    }

    @Override
    protected void loadInterstitial() {
        // A load requested before initialization is not lost: onInitialized calls this method
        // again, and the check then passes.
        if (!PrineRelAdNetworkManager.getInstance().getInitAdapter("ADTIMING").isInitAdNetworkCompletedSuccessfully) {
            PrineRelAdNetworkManager.getInstance().getInitAdapter("ADTIMING").setInitListener(new PrineRelInitializationListener() {
                @Override
                public void onInitialized() {
                    loadInterstitial();
                }

                @Override
                public void onError(String message) {
                    onAmrFail(mBannerResponseItem, "onError: " + message);
                }
            });
        } else {
            // Reset before loading so that this load's first "unavailable" report counts as no
            // fill.
            isReady = false;
            InterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialAdAvailabilityChanged(boolean b) {
                    // Example: true gives isReady = true and onAmrReady. A later false, such as
                    // after the ad is shown, is ignored because isReady is already true. A false
                    // before any true gives onAmrFail "no fill".
                    if (b) {
                        isReady = true;
                        onAmrReady();
                    } else if (!isReady) {
                        onAmrFail(mBannerResponseItem, "no fill");
                    }
                }

                @Override
                public void onInterstitialAdShowed(Scene scene) {
                    onAdNetworkImpression();
                }

                @Override
                public void onInterstitialAdShowFailed(Scene scene, Error error) {
                    // A null error is reported as code 0 with a default message.
                    onAmrFailToShow(mBannerResponseItem, error != null ? error.getErrorCode() : 0, error != null ? error.getErrorMessage() : "ad failed to show");
                }

                @Override
                public void onInterstitialAdClosed(Scene scene) {
                    onAmrDismiss();
                }

                @Override
                public void onInterstitialAdClicked(Scene scene) {
                    onAmrClick();
                }
            });
            // The listener is set before loadAd, so availability reports from this request reach
            // it.
            InterstitialAd.loadAd();
        }
    }

    @Override
    protected void loadVideo() {
        if (!PrineRelAdNetworkManager.getInstance().getInitAdapter("ADTIMING").isInitAdNetworkCompletedSuccessfully) {
            PrineRelAdNetworkManager.getInstance().getInitAdapter("ADTIMING").setInitListener(new PrineRelInitializationListener() {
                @Override
                public void onInitialized() {
                    loadVideo();
                }

                @Override
                public void onError(String message) {
                    onAmrFail(mBannerResponseItem, "onError" + message);
                }
            });
        } else {
            // Same role as isReady in loadInterstitial, but tracked separately so video and
            // interstitial loads do not affect each other.
            isVideoReady = false;
            RewardedVideoAd.setAdListener(new RewardedVideoListener() {
                @Override
                public void onRewardedVideoAvailabilityChanged(boolean b) {
                    if (b) {
                        isVideoReady = true;
                        onAmrReady();
                    } else if (!isVideoReady) {
                        onAmrFail(mBannerResponseItem, "no fill");
                    }
                }

                @Override
                public void onRewardedVideoAdShowed(Scene scene) {
                    onAdNetworkImpression();
                }

                @Override
                public void onRewardedVideoAdShowFailed(Scene scene, Error error) {
                    onAmrFailToShow(mBannerResponseItem, error != null ? error.getErrorCode() : 0, error != null ? error.getErrorMessage() : "ad failed to show");
                }

                @Override
                public void onRewardedVideoAdClicked(Scene scene) {
                    onAmrClick();
                }

                @Override
                public void onRewardedVideoAdClosed(Scene scene) {
                    onAmrDismiss();
                }

                @Override
                public void onRewardedVideoAdRewarded(Scene scene) {
                    // The reward is reported only from onRewardedVideoAdRewarded. The ended and
                    // started events below are ignored.
                    onAmrComplete();
                }

                @Override
                public void onRewardedVideoAdEnded(Scene scene) {

                }

                @Override
                public void onRewardedVideoAdStarted(Scene scene) {

                }
            });
            RewardedVideoAd.loadAd();
        }
    }

    @Override
    protected void showInterstitial() {
        // The SDK's isReady is checked at show time rather than the isReady field. A failed check
        // is reported through onAmrFailToShow instead of calling showAd.
        if (InterstitialAd.isReady()) {
            InterstitialAd.showAd();
        } else {
            onAmrFailToShow(mBannerResponseItem, "ad is not ready or is null");
        }
    }

    @Override
    protected void showVideo() {
        // Same check for video, using RewardedVideoAd's isReady instead of the isVideoReady field.
        if (RewardedVideoAd.isReady()) {
            RewardedVideoAd.showAd();
        } else {
            onAmrFailToShow(mBannerResponseItem, " ad is not ready or is null");
        }
    }
}
