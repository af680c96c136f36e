/*
 * Loads a HyprMX banner for mBannerResponseItem.AdSpaceId once the HYPRMX init adapter reports
 * success, choosing the banner size from ZoneSize. If init has not finished, loadBanner registers
 * an init listener and returns false. That listener calls loadBanner again on success or reports
 * failure on error. The loaded HyprMXBannerView is kept in mAd, returned by getBannerAdView and
 * destroyed by destroyBanner.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrineRelAdNetworkManager;
import prinerel.sdk.interfaces.PrineRelBannerInterface;
import prinerel.sdk.listener.PrineRelInitializationListener;

import android.app.Activity;
import android.view.View;

import com.hyprmx.android.sdk.banner.HyprMXBannerListener;
import com.hyprmx.android.sdk.banner.HyprMXBannerSize;
import com.hyprmx.android.sdk.banner.HyprMXBannerView;
import com.hyprmx.android.sdk.core.HyprMXErrors;

import java.lang.ref.WeakReference;

public class PrineRelHyprmxBannerAdapter extends PrineRelBannerInterface {

    @Override
    public boolean loadBanner(final WeakReference<Activity> act) {
        // The gate is the HYPRMX init adapter's success flag, not just the fact that init has
        // started.
        if (!PrineRelAdNetworkManager.getInstance().getInitAdapter("HYPRMX").isInitAdNetworkCompletedSuccessfully) {
            PrineRelAdNetworkManager.getInstance().getInitAdapter("HYPRMX").setInitListener(new PrineRelInitializationListener() {
                @Override
                public void onInitialized() {
                    // The retry captures act, so the deferred call loads with the same activity
                    // reference.
                    loadBanner(act);
                }

                @Override
                public void onError(String errorMsg) {
                    onAmrFail(mBannerResponseItem, "onError() " + errorMsg);
                }
            });
            // false is returned on the deferred path; true is returned only after loadAd has been
            // called.
            return false;
        }

        // The default is the standard banner; ZoneSize 90 gives a leaderboard and 250 a medium
        // rectangle, and any other value, such as 50, keeps the default.
        HyprMXBannerSize bannerSize = HyprMXBannerSize.HyprMXAdSizeBanner.INSTANCE;

        if (mBannerResponseItem.ZoneSize == 90) {
            bannerSize = HyprMXBannerSize.HyprMXAdSizeLeaderboard.INSTANCE;
        } else if (mBannerResponseItem.ZoneSize == 250) {
            bannerSize = HyprMXBannerSize.HyprMXAdSizeMediumRectangle.INSTANCE;
        }

        // The view is built with the context from PrineRel and a null attribute set, not from the
        // act argument.
        final HyprMXBannerView bannerView = new HyprMXBannerView(PrineRel.getInstance().getContext(), null, mBannerResponseItem.AdSpaceId, bannerSize);
        bannerView.setListener(new HyprMXBannerListener() {
            @Override
            public void onAdLoaded(HyprMXBannerView hyprMXBannerView) {
                // mAd is set before onAmrReady, so the view is in place when readiness is
                // reported.
                mAd = hyprMXBannerView;
                onAmrReady();
            }

            @Override
            public void onAdFailedToLoad(HyprMXBannerView hyprMXBannerView, HyprMXErrors hyprMXErrors) {
                onAmrFail(mBannerResponseItem, hyprMXErrors.toString());
            }

            @Override
            public void onAdOpened(HyprMXBannerView hyprMXBannerView) {
                // Here the impression is counted when the SDK opens the ad, not in getBannerAdView
                // as in the Displayio banner.
                onAdNetworkImpression();
            }

            @Override
            public void onAdClicked(HyprMXBannerView hyprMXBannerView) {
                onAmrClick();
            }

            // Leaving the app and closing are not forwarded to the base class.
            @Override
            public void onAdLeftApplication(HyprMXBannerView hyprMXBannerView) {

            }

            @Override
            public void onAdClosed(HyprMXBannerView hyprMXBannerView) {

            }
        });
        bannerView.loadAd();
        return true;
    }

    @Override
    protected View getBannerAdView(WeakReference<Activity> act) {
        return (View) mAd;
    }


    @Override
    protected void destroyBanner() {
        // The null check covers a destroy that happens before any successful load.
        if (mAd != null) {
            ((HyprMXBannerView) mAd).destroy();
        }
    }
}
