/*
 * Loads a display.io in-feed ad into a banner slot. loadBanner first checks the shared Controller
 * singleton. If it is not initialized, loadBanner starts it with the first "DISPLAYIO" ID from
 * PrineRel and sets a one-shot listener that calls loadBanner again on success or reports failure.
 * Once the Controller is initialized, a placement that has an ad is bound into a new
 * RelativeLayout sized from the response item. That layout is stored in mAd, and getBannerAdView
 * returns it.
 */
package prinerel.sdk.adnetwork;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrineRelUtil;
import prinerel.sdk.interfaces.PrineRelBannerInterface;
import prinerel.sdk.model.PrineRelBannerResponseItem;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import io.display.sdk.Controller;
import io.display.sdk.EventListener;
import io.display.sdk.ads.InfeedAdContainer;

import java.lang.ref.WeakReference;

public class PrineRelDisplayIOBannerAdapter extends PrineRelBannerInterface {

    public PrineRelDisplayIOBannerAdapter(PrineRelBannerResponseItem responseItem) {
        super(responseItem);
    }

    @Override
    protected boolean loadBanner(final WeakReference<Activity> activity) {
        if (Controller.getInstance().isInitialized()) {
            // The placement is looked up by the response item's AdSpaceId, and an empty placement
            // ends the attempt at once with onAmrFail.
            if (Controller.getInstance().placements.get(mBannerResponseItem.AdSpaceId).hasAd()) {
                // Width fills the parent, and height is ZoneSize converted through
                // PrineRelUtil.getDip.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.MATCH_PARENT, PrineRelUtil.getDip(mBannerResponseItem.ZoneSize));
                RelativeLayout relativeLayout = new RelativeLayout(PrineRel.getInstance().getContext());
                relativeLayout.setLayoutParams(params);

                InfeedAdContainer adContainer = Controller.getInstance()
                        .getInfeedAdContainer(PrineRel.getInstance().getContext(), mBannerResponseItem.AdSpaceId);
                adContainer.bindTo(relativeLayout);
                // mAd is set before onAmrReady so the layout is already there when readiness is
                // reported and getBannerAdView casts it back.
                mAd = relativeLayout;
                onAmrReady();
            } else {
                onAmrFail();
            }
        } else {
            // Initialize the SDK first, then retry loading once it is ready
            Controller.getInstance().init(PrineRel.getInstance().getContext(), PrineRel.getInstance().getInitId("DISPLAYIO")[0]);
            Controller.getInstance().setEventListener(new EventListener() {
                @Override
                public void onInit() {
                    // Clearing the listener keeps it one-shot, and the retried call then sees an
                    // initialized Controller and takes the load branch.
                    Controller.getInstance().setEventListener(null);
                    loadBanner(activity);
                }

                @Override
                public void onInitError(String error) {
                    Controller.getInstance().setEventListener(null);
                    onAmrFail();
                }
            });
        }
        // True is returned on every path, so success or failure is known only through onAmrReady
        // or onAmrFail.
        return true;
    }

    @Override
    protected View getBannerAdView(WeakReference<Activity> activity) {
        return (RelativeLayout) mAd;
    }
}
