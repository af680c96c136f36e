/*
 * Loads a banner through AlberenAdSDK. loadBanner registers a listener and starts a performance-ad
 * load, passing "banner" for both placement arguments. On a successful load the listener renders
 * the ad into a new RelativeLayout, stores that layout in mAd and calls onAmrReady, and
 * getBannerAdView hands it back. Errors, no-fill and load failures all go to onAmrFail, and clicks
 * go to onAmrClick.
 */
package prinerel.sdk.adnetwork;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.interfaces.PrineRelBannerInterface;
import prinerel.sdk.model.PrineRelBannerResponseItem;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import alberen.sdk.AlberenAdSDK;

/**
 * Wraps AlberenAdSDK banners. Each load creates its own SDK instance and listener.
 */
public class PrineRelSVGBannerAdapter extends PrineRelBannerInterface {
    public PrineRelSVGBannerAdapter(PrineRelBannerResponseItem response) {
        super(response);
    }

    @Override
    protected boolean loadBanner(final WeakReference<Activity> activity) {

        // Declared final so the anonymous listener can later render into this same SDK object.
        final AlberenAdSDK ninja = new AlberenAdSDK();
        ninja.setCallbackListener(new AlberenAdSDK.AlberenCallbackListener() {

            @Override
            public void onAdStarted() {

            }

            @Override
            public void onAdFinished() {

            }

            @Override
            public void onClose() {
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
                // The container is built from the PrineRel context, not the activity. The SDK
                // renders the ad into it, and it becomes mAd before ready is reported.
                RelativeLayout rl = new RelativeLayout(PrineRel.getInstance().getContext());
                ninja.showNativeOrBannerAd(rl);
                mAd = rl;
                onAmrReady();
            }

            @Override
            public void onPerformanceAdLoadFail(int errorCode, String message) {
                onAmrFail();
            }
        });

        // The activity is read here, at load time. The method returns true once the load has
        // started, and the result arrives only through the listener.
        ninja.loadPerformanceAd(mBannerResponseItem.AdSpaceId, activity.get(), "banner", "banner");
        return true;
    }

    @Override
    protected View getBannerAdView(WeakReference<Activity> activity) {
        // The cast holds only for an mAd set by onPerformanceAdLoad in this class.
        return (RelativeLayout) mAd;
    }
}
