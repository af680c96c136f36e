/*
 * Builds a Wortise banner sized from the zone height, loads it, and passes its click, failure and
 * load callbacks to the base class. mBannerView tracks the banner from creation, while mAd is set
 * only after a load succeeds. destroyBanner uses the pair to destroy a pending or loaded banner
 * exactly once. Pause, resume and view lookup act on mAd.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.interfaces.PrineRelBannerInterface;

import android.app.Activity;
import android.view.View;

import com.wortise.ads.AdError;
import com.wortise.ads.AdSize;
import com.wortise.ads.banner.BannerAd;

import java.lang.ref.WeakReference;

public class PrineRelWortiseBannerAdapter extends PrineRelBannerInterface {

    private BannerAd mBannerView;

    @Override
    protected boolean loadBanner(WeakReference<Activity> activityRef) {
        // The banner is built on the PrineRel activity; activityRef is not used here.
        final BannerAd bannerView = new BannerAd(PrineRel.getInstance().getActivity());
        mBannerView = bannerView;
        AdSize size = AdSize.HEIGHT_50;
        // Only 50, 90 and 250 change the size; any other ZoneSize, e.g. 100, keeps the HEIGHT_50
        // default.
        switch (mBannerResponseItem.ZoneSize) {
            case 50:
                size = AdSize.HEIGHT_50;
                break;
            case 90:
                size = AdSize.HEIGHT_90;
                break;
            case 250:
                size = AdSize.HEIGHT_250;
                break;
        }

        bannerView.setAdSize(size);
        bannerView.setAdUnitId(mBannerResponseItem.AdSpaceId);
        bannerView.setListener(new BannerAd.Listener() {
            @Override
            public void onBannerClicked(BannerAd bannerAd) {
                onAmrClick();
            }

            @Override
            public void onBannerFailed(BannerAd bannerAd, AdError adError) {
                onAmrFail(mBannerResponseItem, adError.toString());
            }

            @Override
            public void onBannerLoaded(BannerAd bannerAd) {
                // mAd is set only on a successful load that was not destroyed first; a pending or
                // failed banner is destroyed through mBannerView.
                if (mBannerView == null) {
                    return;
                }
                mAd = bannerAd;
                onAmrReady();
            }
        });

        bannerView.loadAd();
        // true only means the load was started; the result arrives through the listener.
        return true;
    }

    @Override
    protected void destroyBanner() {
        // After a successful load, mBannerView and mAd are the same object, so it is skipped here
        // and destroyed once below.
        if (mBannerView != null && mBannerView != mAd) {
            mBannerView.destroy();
        }
        mBannerView = null;
        if (mAd != null) {
            ((BannerAd) mAd).destroy();
            mAd = null;
        }
    }

    @Override
    protected void pauseBanner() {
        ((BannerAd) mAd).pause();
    }

    @Override
    protected void resumeBanner() {
        ((BannerAd) mAd).resume();
    }

    @Override
    protected View getBannerAdView(WeakReference<Activity> activityRef) {
        // An impression is reported every time the view is fetched; the cast relies on BannerAd
        // being a View.
        onAdNetworkImpression();
        return (View) mAd;
    }
}
