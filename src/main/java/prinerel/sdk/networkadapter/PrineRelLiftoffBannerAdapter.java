/*
 * Loads a Liftoff banner, with the adapter itself as the listener. loadBanner picks a size from
 * the zone size, then creates and loads the banner with the PrineRel activity and ad space id.
 * onBannerLoaded stores the banner in mAd1 and reports ready, and getBannerAdView returns it as a
 * View. Clicks, load failures and display failures are forwarded; impressions are ignored.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.interfaces.PrineRelBannerInterface;

import android.app.Activity;
import android.view.View;

import io.liftoff.liftoffads.Liftoff;
import io.liftoff.liftoffads.banners.LOBanner;
import io.liftoff.liftoffads.common.AdSize;

import java.lang.ref.WeakReference;

public class PrineRelLiftoffBannerAdapter extends PrineRelBannerInterface implements LOBanner.LOBannerListener {
    @Override
    public boolean loadBanner(WeakReference<Activity> mActivity) {
        Liftoff liftOff = Liftoff.INSTANCE;
        // Sets the DEBUG log level on every banner load, which overrides the INFO level set during
        // initialization.
        liftOff.setLogLevel(Liftoff.LogLevel.DEBUG);

        AdSize adSize = AdSize.PHONE_BANNER;
        // ZoneSize 250 selects MRECT; any other value, for example 50 or 90, stays PHONE_BANNER.
        if (mBannerResponseItem.ZoneSize == 250)
            adSize = AdSize.MRECT;
        // The created banner is not kept here; it reaches mAd1 only through onBannerLoaded.
        liftOff.newBanner(PrineRel.getInstance().getActivity(), mBannerResponseItem.AdSpaceId, adSize, this)
                .load("");

        return true;
    }

    @Override
    protected void destroyBanner() {
        // Nothing is destroyed when no banner has loaded yet.
        if (mAd1 == null) return;
        ((LOBanner) mAd1).setOnClickListener(null);
        ((LOBanner) mAd1).destroy();
    }

    @Override
    protected View getBannerAdView(WeakReference<Activity> mActivity) {
        // Returns null if onBannerLoaded has not run.
        return (View) mAd1;
    }


    @Override
    public void onBannerImpression(LOBanner banner) {

    }

    @Override
    public void onBannerClicked(LOBanner banner) {
        onAmrClick();
    }

    @Override
    public void onBannerFailed(LOBanner banner, String errorMessage) {
        onAmrFail(mBannerResponseItem, errorMessage);
    }

    @Override
    public void onBannerLoaded(LOBanner banner) {
        mAd1 = banner;
        onAmrReady();
    }

    @Override
    public void onBannerDisplayFailed(LOBanner banner, String errorMessage) {
        onAmrFailToShow(mBannerResponseItem, errorMessage);
    }
}
