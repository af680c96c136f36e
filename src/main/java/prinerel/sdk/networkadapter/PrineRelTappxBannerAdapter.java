/*
 * Loads a Tappx banner with the application id held by PrineRelTappxInitAdapter, choosing its size
 * from ZoneSize and adding the user's gender, age and interests to the request. The loaded view is
 * kept in mAd and signalled ready; getBannerAdView records an impression and returns it, and
 * destroyBanner releases it.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrineRelAdNetworkManager;
import prinerel.sdk.base.PrineRelUtil;
import prinerel.sdk.interfaces.PrineRelBannerInterface;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.tappx.sdk.android.AdRequest;
import com.tappx.sdk.android.TappxAdError;
import com.tappx.sdk.android.TappxBanner;
import com.tappx.sdk.android.TappxBannerListener;

import java.lang.ref.WeakReference;

public class PrineRelTappxBannerAdapter extends PrineRelBannerInterface {

    @Override
    protected boolean loadBanner(final WeakReference<Activity> activityRef) {
        // Reads the applicationId that PrineRelTappxInitAdapter stored. The TAPPX init adapter must
        // have been initialized before any banner loads.
        String appId = ((PrineRelTappxInitAdapter) PrineRelAdNetworkManager.getInstance().getInitAdapter("TAPPX")).applicationId;
        // ZoneSize maps to a Tappx size: 90 gives 728x90, 250 gives 300x250, and any other value
        // keeps SMART_BANNER.
        TappxBanner.AdSize bannerSize = TappxBanner.AdSize.SMART_BANNER;
        if (mBannerResponseItem.ZoneSize == 90)
            bannerSize = TappxBanner.AdSize.BANNER_728x90;
        else if (mBannerResponseItem.ZoneSize == 250)
            bannerSize = TappxBanner.AdSize.BANNER_300x250;
        // Built on the application context rather than an activity, so activityRef is not used for
        // loading.
        final TappxBanner ad = new TappxBanner(PrineRel.getInstance().getContext().getApplicationContext(), appId);
        // With auto refresh off, the SDK does not swap in a new ad by itself after this one is
        // reported ready.
        ad.setEnableAutoRefresh(false);
        ad.setAdSize(bannerSize);
        // Width fills the parent. Height follows ZoneSize through PrineRelUtil.getDip.
        ad.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PrineRelUtil.getDip(mBannerResponseItem.ZoneSize)));

        ad.setListener(new TappxBannerListener() {
            @Override
            public void onBannerLoaded(TappxBanner tappxBanner) {
                mAd = ad;
                onAmrReady();
            }

            @Override
            public void onBannerLoadFailed(TappxBanner tappxBanner, TappxAdError tappxAdError) {
                onAmrFail(mBannerResponseItem, "onBannerLoadFailed: " + (tappxAdError == null ? "" : tappxAdError.name()));
            }

            @Override
            public void onBannerExpanded(TappxBanner tappxBanner) {

            }

            @Override
            public void onBannerCollapsed(TappxBanner tappxBanner) {

            }

            @Override
            public void onBannerClicked(TappxBanner tappxBanner) {
                onAmrClick();
            }
        });

        AdRequest adRequest = new AdRequest();
        // Gender 0 maps to MALE and 1 to FEMALE; any other value leaves gender unset on the
        // request.
        switch (PrineRel.getInstance().getGender()) {
            case 0:
                adRequest.gender(AdRequest.Gender.MALE);
                break;
            case 1:
                adRequest.gender(AdRequest.Gender.FEMALE);
                break;
        }
        // Age is sent only when positive, and interests only when non-null.
        if (PrineRel.getInstance().getAge() > 0)
            adRequest.age(PrineRel.getInstance().getAge());
        if (PrineRel.getInstance().getInterests() != null)
            adRequest.keywords(PrineRel.getInstance().getInterests());
        ad.loadAd(adRequest);
        // Returns true as soon as the request starts; the result comes later through
        // onBannerLoaded or onBannerLoadFailed.
        return true;
    }

    @Override
    protected View getBannerAdView(WeakReference<Activity> activityRef) {
        onAdNetworkImpression();
        return (View) mAd;
    }

    @Override
    protected void destroyBanner() {
        ((TappxBanner) mAd).destroy();
    }
}
