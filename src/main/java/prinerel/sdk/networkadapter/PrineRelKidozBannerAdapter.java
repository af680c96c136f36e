/*
 * Loads a Kidoz banner for PrineRel. loadBanner builds the view from the activity and attaches a
 * listener. The listener stores the view in mAd and reports ready, and it reports errors and
 * no-offers as failures and view-added as an impression. getBannerAdView later shows and returns
 * the stored view, and destroyBanner destroys it if present.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRelLog;
import prinerel.sdk.interfaces.PrineRelBannerInterface;

import android.app.Activity;
import android.view.View;

import com.kidoz.sdk.api.KidozSDK;
import com.kidoz.sdk.api.ui_views.kidoz_banner.KidozBannerListener;
import com.kidoz.sdk.api.ui_views.new_kidoz_banner.KidozBannerView;

import java.lang.ref.WeakReference;

public class PrineRelKidozBannerAdapter extends PrineRelBannerInterface {
    boolean isLoaded;

    @Override
    public boolean loadBanner(final WeakReference<Activity> mActivity) {

        final KidozBannerView kidozBannerView = KidozSDK.getKidozBanner(mActivity.get());
        kidozBannerView.setKidozBannerListener(new KidozBannerListener() {
            @Override
            public void onBannerReady() {
                // mAd is assigned only here, so getBannerAdView depends on this callback having
                // run.
                mAd = kidozBannerView;
                onAmrReady();
            }

            @Override
            public void onBannerError(String reason) {
                PrineRelLog.v("Kidoz error: " + reason);
                onAmrFail(mBannerResponseItem, "error : " + reason);
            }

            @Override
            public void onBannerViewAdded() {
                // The impression is counted when Kidoz adds the banner view, not when loading
                // finishes.
                onAdNetworkImpression();
            }

            @Override
            public void onBannerNoOffers() {
                onAmrFail(mBannerResponseItem, "onBannerNoOffers");
            }

            @Override
            public void onBannerClose() {

            }
        });

        kidozBannerView.load();
        // Returns true at once; whether the load worked is reported only through the listener
        // callbacks.
        return true;
    }

    @Override
    protected View getBannerAdView(WeakReference<Activity> mActivity) {
        ((KidozBannerView) mAd).show();
        return (KidozBannerView) mAd;
    }

    @Override
    protected void destroyBanner() {
        if (mAd != null)
            ((KidozBannerView) mAd).destroy();
    }
}
