/*
 * Loads, shows and runs the lifecycle of one Valvonex banner for the PrineRel layer. loadBanner
 * waits on the shared "VALVONEX" init adapter, then builds a banner whose listener stores the
 * loaded ad in the inherited mAd field and reports ready, click or failure through the onAmr
 * callbacks. The pause, resume, destroy and view methods all use that stored mAd, so they only act
 * after a load has succeeded.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrineRelAdNetworkManager;
import prinerel.sdk.interfaces.PrineRelBannerInterface;
import prinerel.sdk.listener.PrineRelInitializationListener;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valvonex.sdk.Reason;
import com.valvonex.sdk.ValvonexBanner;
import com.valvonex.sdk.ValvonexBannerListener;

import java.lang.ref.WeakReference;

public class PrineRelValvonexBannerAdapter extends PrineRelBannerInterface {
    @Override
    protected boolean loadBanner(final WeakReference<Activity> activity) {
        // Without a response item there is no ad space id, so this is the only path that returns
        // false.
        if (mBannerResponseItem == null) {
            onAmrFail(null, "BannerResponseItem is null!");
            return false;
        }
        // While init is pending or has failed, a listener is registered and true is returned at
        // once; on success it calls loadBanner again with the same activity.
        if (!PrineRelAdNetworkManager.getInstance().getInitAdapter("VALVONEX").isInitAdNetworkCompletedSuccessfully) {
            PrineRelAdNetworkManager.getInstance().getInitAdapter("VALVONEX").setInitListener(new PrineRelInitializationListener() {
                @Override
                public void onInitialized() {
                    loadBanner(activity);
                }

                @Override
                public void onError(String message) {
                    onAmrFail(mBannerResponseItem, "init listener error: " + message);
                }
            });
            return true;
        } else {
            // The banner is built on PrineRel's current activity, not on the weak reference passed
            // in.
            final ValvonexBanner ad = new ValvonexBanner(PrineRel.getInstance().getActivity());
            ad.setAdListener(new ValvonexBannerListener() {
                @Override
                public void onAdLoaded(ValvonexBanner mAd) {
                    // The listener parameter shadows the field, hence the qualified this; storing
                    // before onAmrReady makes the ad available as soon as readiness is reported.
                    PrineRelValvonexBannerAdapter.this.mAd = mAd;
                    onAmrReady();
                }

                @Override
                public void onAdFailed(ValvonexBanner banner, Reason reason) {
                    onAmrFail(mBannerResponseItem, reason.toString());
                }

                @Override
                public void onAdClicked(ValvonexBanner banner) {
                    onAmrClick();
                }
            });
            // AdSpaceId is a string, so a non-numeric value makes parseInt throw
            // NumberFormatException.
            ad.loadAd(Integer.parseInt(mBannerResponseItem.AdSpaceId));
            return true;
        }
    }

    @Override
    protected void destroyBanner() {
        if (mAd != null) {
            ((ValvonexBanner) mAd).destroy();
        }
    }

    @Override
    protected void resumeBanner() {
        if (mAd != null) {
            ((ValvonexBanner) mAd).resume();
        }
    }

    @Override
    protected void pauseBanner() {
        if (mAd != null) {
            ((ValvonexBanner) mAd).pause();
        }
    }

    @Override
    protected View getBannerAdView(final WeakReference<Activity> activity) {
        if (mAd == null) {
            onAmrFailToShow(mBannerResponseItem, "mAd is null");
            return null;
        }
        // The banner is wrapped in a new RelativeLayout built from the passed activity, and that
        // container is returned instead of the banner itself.
        ViewGroup vg = new RelativeLayout(activity.get());
        vg.addView((ValvonexBanner) mAd);
        return vg;
    }
}
