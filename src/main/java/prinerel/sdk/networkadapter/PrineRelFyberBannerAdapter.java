/*
 * Loads a Fyber (Inneractive) banner for the ad space id in mBannerResponseItem and exposes it as
 * a view. loadBanner creates a view unit controller, attaches it to a new ad spot and sends the
 * request, and the result arrives later in the spot's request listener. On success the listener
 * connects view events to the base class callbacks, binds the controller to a new LinearLayout,
 * stores that layout in mAd and signals readiness, after which getBannerAdView returns the layout.
 * destroyBanner releases the controller created by the latest load.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.interfaces.PrineRelBannerInterface;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.InneractiveUserConfig;

import java.lang.ref.WeakReference;

public class PrineRelFyberBannerAdapter extends PrineRelBannerInterface {

    /**
     * Kept as a field so the success handler and destroyBanner can reach it, and each call to
     * loadBanner replaces it.
     */
    private InneractiveAdViewUnitController controller;

    @Override
    protected boolean loadBanner(WeakReference<Activity> activity) {

        // The controller is attached to the spot before the request is sent.
        controller = new InneractiveAdViewUnitController();
        InneractiveAdSpot adSpot = InneractiveAdSpotManager.get().createSpot();
        adSpot.addUnitController(controller);

        adSpot.setRequestListener(new InneractiveAdSpot.RequestListener() {
            @Override
            public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {

                // The events listener is set only after a successful response, so view events are
                // connected only for a filled ad.
                controller.setEventsListener(new InneractiveAdViewEventsListener() {
                    @Override
                    public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
                        onAdNetworkImpression();
                    }

                    @Override
                    public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
                        onAmrClick();
                    }

                    @Override
                    public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {

                    }


                    @Override
                    public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {

                    }

                    @Override
                    public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
                        // A display error after loading goes through the failure path, and a null
                        // error adds no detail after the prefix.
                        onAmrFail(mBannerResponseItem, "onAdEnteredErrorState: " + (adDisplayError == null ? "" : adDisplayError.getMessage()));
                    }

                    @Override
                    public void onAdExpanded(InneractiveAdSpot inneractiveAdSpot) {

                    }

                    @Override
                    public void onAdResized(InneractiveAdSpot inneractiveAdSpot) {

                    }

                    @Override
                    public void onAdCollapsed(InneractiveAdSpot inneractiveAdSpot) {

                    }
                });

                // The layout uses the PrineRel context, not the activity parameter. mAd is set
                // before onAmrReady so getBannerAdView can return it.
                LinearLayout layout = new LinearLayout(PrineRel.getInstance().getContext());
                controller.bindView(layout);
                mAd = layout;

                onAmrReady();
            }

            @Override
            public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
                // A null error code still produces a failure, with no detail after the prefix.
                onAmrFail(mBannerResponseItem, "onInneractiveFailedAdRequest: " + (inneractiveErrorCode == null ? "" : inneractiveErrorCode.toString()));
            }
        });

        InneractiveAdRequest request = new InneractiveAdRequest(mBannerResponseItem.AdSpaceId);
        adSpot.requestAd(request);

        // Returning true means only that the request was sent, and the outcome arrives later
        // through onAmrReady or onAmrFail.
        return true;
    }

    @Override
    protected View getBannerAdView(WeakReference<Activity> activity) {
        // Returns whatever mAd holds, and the layout is stored there only by the success handler.
        return (View) mAd;
    }

    @Override
    protected void destroyBanner() {
        // The null check covers destroyBanner being called before any load has created a
        // controller.
        if (controller != null) {
            controller.destroy();
        }
    }

    private InneractiveUserConfig getUserConfig() {
        InneractiveUserConfig userConfig = new InneractiveUserConfig();

        // Age is copied into the config only when it is positive, so zero or a negative age leaves
        // it unset.
        if (PrineRel.getInstance().getAge() > 0) {
            userConfig.setAge(PrineRel.getInstance().getAge());
        }

        return userConfig;
    }
}
