/*
 * Loads and shows Flurry interstitials, and video requests go through the same methods.
 * loadInterstitial creates a FlurryAdInterstitial on the base class's mActivity and fetches it.
 * onFetched then stores it in mAd1, clears both flags and reports ready, and showInterstitial and
 * destroyInterstitial later cast mAd1 back. The flags flagClicked and flagAppExit are set during
 * display and decide in onClose whether a dismiss is reported. The constructor passes a native
 * interface to the base class and turns both singleton flags off.
 */
package prinerel.sdk.adnetwork;

import prinerel.sdk.interfaces.PrineRelBannerInterface;
import prinerel.sdk.interfaces.PrineRelFullScreenInterface;
import prinerel.sdk.model.PrineRelBannerResponseItem;

import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;

public class PrineRelFlurryFullScreenAdapter extends PrineRelFullScreenInterface {

    public PrineRelFlurryFullScreenAdapter(PrineRelBannerResponseItem responseItem, PrineRelBannerInterface nativeInterface) {
        super(responseItem, nativeInterface);
        isSingleton = false;
        isSingletonForIntAndRewardedBoth = false;
    }

    /**
     * These flags are set by onClicked and onAppExit and cleared on fetch and on close. For
     * example, a click followed by a close gives onAmrClick but no onAmrDismiss.
     */
    private boolean flagClicked = false;
    private boolean flagAppExit = false;

    @Override
    protected void loadInterstitial() {
        FlurryAdInterstitial flurryAdInterstitial = new FlurryAdInterstitial(mActivity.get(), mBannerResponseItem.AdSpaceId);
        flurryAdInterstitial.setListener(new FlurryAdInterstitialListener() {
            @Override
            public void onFetched(FlurryAdInterstitial flurryAdInterstitial) {
                mAd1 = flurryAdInterstitial;
                flagAppExit = false;
                flagClicked = false;
                onAmrReady();
            }

            @Override
            public void onRendered(FlurryAdInterstitial flurryAdInterstitial) {
            }

            @Override
            public void onDisplay(FlurryAdInterstitial flurryAdInterstitial) {
            }

            @Override
            public void onClose(FlurryAdInterstitial flurryAdInterstitial) {

                // A click or leaving the app already ended the ad, so no dismiss is reported then
                if (!flagAppExit && !flagClicked) {
                    onAmrDismiss();
                }
                // Resetting here means the next display of this adapter starts with both flags
                // false.
                resetFlags();
            }

            @Override
            public void onAppExit(FlurryAdInterstitial flurryAdInterstitial) {
                flagAppExit = true;
            }

            @Override
            public void onClicked(FlurryAdInterstitial flurryAdInterstitial) {
                flagClicked = true;
                onAmrClick();

            }

            @Override
            public void onVideoCompleted(FlurryAdInterstitial flurryAdInterstitial) {
                // Completion is reported whatever the flags hold.
                onAmrComplete();
            }

            @Override
            public void onError(FlurryAdInterstitial flurryAdInterstitial, FlurryAdErrorType adErrorType, int errorCode) {
                // On error the interstitial is destroyed here, because only onFetched stores it in
                // mAd1.
                flurryAdInterstitial.destroy();
                onAmrFail();
            }
        });
        flurryAdInterstitial.fetchAd();
    }

    @Override
    protected void showInterstitial() {
        ((FlurryAdInterstitial) mAd1).displayAd();
    }

    @Override
    protected void destroyInterstitial() {
        ((FlurryAdInterstitial) mAd1).destroy();
    }

    @Override
    protected void loadVideo() {
        loadInterstitial();
    }

    @Override
    protected void showVideo() {
        showInterstitial();
    }

    @Override
    protected void destroyVideo() {
        destroyInterstitial();
    }

    void resetFlags() {
        flagClicked = false;
        flagAppExit = false;
    }
}
