/*
 * Adapts Rm interstitials and rewarded videos to the full-screen interface. Each load method
 * caches an ad for AdSpaceId and maps cache success or failure to onAmrReady or onAmrFail. Each
 * show method passes the current activity from mActivity to Rm together with a listener that maps
 * display events. No ad object is kept between load and show; the shared AdSpaceId is the only
 * link between the two calls, so a show relies on an earlier successful load. Both destroy methods
 * do nothing.
 */
package prinerel.sdk.adnetwork;

import prinerel.sdk.interfaces.PrineRelFullScreenInterface;
import prinerel.sdk.model.PrineRelBannerResponseItem;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmListener;

public class PrineRelRevmobFullScreenAdapter extends PrineRelFullScreenInterface {

    public PrineRelRevmobFullScreenAdapter(PrineRelBannerResponseItem response) {
        super(response);
        isSingleton = true;
        isSingletonForIntAndRewardedBoth = false;
    }

    @Override
    protected void loadInterstitial() {
        RmListener.Cache listener = new RmListener.Cache() {
            @Override
            public void onRmAdReceived() {
                onAmrReady();
            }

            @Override
            public void onRmAdNotReceived(String s) {
                onAmrFail();
            }
        };
        Rm.cacheInterstitial(mBannerResponseItem.AdSpaceId, listener);
    }

    @Override
    protected void showInterstitial() {
        RmListener.Show listener = new RmListener.Show() {
            @Override
            public void onRmAdDisplayed() {
                // Interstitial presented
            }

            // A failure during show is reported through the same onAmrFail used for load failures.
            @Override
            public void onRmAdFailed(String s) {
                onAmrFail();
            }

            @Override
            public void onRmAdDismissed() {
                onAmrDismiss();
            }

            // A click is reported and then treated as closing the ad. If the library later sends
            // onRmAdDismissed, onAmrDismiss runs a second time.
            @Override
            public void onRmAdClicked() {
                onAmrClick();
                onAmrDismiss();
            }
        };
        Rm.showInterstitial(mActivity.get(), mBannerResponseItem.AdSpaceId, listener);
    }

    @Override
    protected void destroyInterstitial() {

    }

    @Override
    protected void loadVideo() {
        RmListener.Cache listener = new RmListener.Cache() {
            @Override
            public void onRmAdReceived() {
                onAmrReady();
            }

            @Override
            public void onRmAdNotReceived(String s) {
                onAmrFail();
            }
        };
        Rm.cacheRewardedVideo(mBannerResponseItem.AdSpaceId, listener);
    }

    @Override
    protected void showVideo() {
        RmListener.ShowRewardedVideo showRewardedVideo = new RmListener.ShowRewardedVideo() {
            // onAmrComplete runs before onAmrDismiss, so the completion signal reaches the caller
            // before the close.
            @Override
            public void onRmRewardedVideoCompleted() {
                onAmrComplete();
                onAmrDismiss();
            }

            @Override
            public void onRmAdDisplayed() {

            }

            @Override
            public void onRmAdFailed(String s) {
                onAmrFail();
            }

            @Override
            public void onRmAdDismissed() {
                onAmrDismiss();
            }

            @Override
            public void onRmAdClicked() {
                // As with the interstitial, a click is reported and immediately followed by a
                // dismiss.
                onAmrClick();
                onAmrDismiss();
            }
        };
        Rm.showRewardedVideo(mActivity.get(), mBannerResponseItem.AdSpaceId, showRewardedVideo);
    }

    @Override
    protected void destroyVideo() {

    }
}
