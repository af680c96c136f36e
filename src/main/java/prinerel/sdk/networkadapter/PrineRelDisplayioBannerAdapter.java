/*
 * Loads a banner or a medium rectangle for the placement in mBannerResponseItem.AdSpaceId from the
 * Controller SDK, and keeps the resulting View in mAd. If the Controller is not initialized yet,
 * loadBanner only starts its init, using gender and child status from PrineRel. Otherwise it sends
 * an ad request through two listeners. The request listener receives an AdProvider, and the load
 * listener then builds the View and reports ready or failed to the base class. getBannerAdView
 * hands mAd to the caller and counts an impression on each call.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.interfaces.PrineRelBannerInterface;

import android.app.Activity;
import android.view.View;

import com.calsavex.ads.AdProvider;
import com.calsavex.ads.AdRequest;
import com.calsavex.ads.BannerPlacement;
import com.calsavex.ads.Controller;
import com.calsavex.ads.InitProperties;
import com.calsavex.ads.MediumRectanglePlacement;
import com.calsavex.ads.ads.Ad;
import com.calsavex.ads.consent.CompliantState;
import com.calsavex.ads.exceptions.DIOError;
import com.calsavex.ads.listeners.AdLoadListener;
import com.calsavex.ads.listeners.AdRequestListener;

import java.lang.ref.WeakReference;

public class PrineRelDisplayioBannerAdapter extends PrineRelBannerInterface {

    @Override
    protected boolean loadBanner(WeakReference<Activity> act) {
        // Only an initialized Controller can hand out placements and requests, so the init state
        // picks the branch.
        if (Controller.getInstance().isInitialized()) {
            try {
                Controller controller = Controller.getInstance();
                // The request is bound to the current response item's placement id, and it is
                // final because the load listener later reads its id.
                final AdRequest adRequest = controller.getPlacement(mBannerResponseItem.AdSpaceId).newAdRequest();
                adRequest
                        .setAdRequestListener(new AdRequestListener() {
                            @Override
                            public void onAdReceived(AdProvider adProvider) {

                                // The load listener is attached before loadAd, so the load result
                                // has a listener to reach.
                                adProvider.setAdLoadListener(new AdLoadListener() {
                                    @Override
                                    public void onLoaded(Ad ad) {
                                        // If the response item was cleared while the ad was
                                        // loading, nothing is reported.
                                        if (mBannerResponseItem == null) return;
                                        // ZoneSize picks the view type: 50 fetches a standard
                                        // banner and 250 a medium rectangle. Any other size leaves
                                        // mAd as it was but still reaches onAmrReady.
                                        if (mBannerResponseItem.ZoneSize == 50) {
                                            try {
                                                // The cast expects this placement id to be a banner
                                                // placement; a ClassCastException is caught and only
                                                // printed.
                                                BannerPlacement bannerPlacement = (BannerPlacement) Controller.getInstance().getPlacement(mBannerResponseItem.AdSpaceId);
                                                // The view is looked up by this request's id, which
                                                // ties it to the ad that just loaded.
                                                View bannerView = bannerPlacement.getBanner(PrineRel.getInstance().getContext(), adRequest.getId());
                                                mAd = bannerView;
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }

                                        if (mBannerResponseItem.ZoneSize == 250) {
                                            try {
                                                MediumRectanglePlacement mediumRectanglePlacement = (MediumRectanglePlacement) Controller.getInstance().getPlacement(mBannerResponseItem.AdSpaceId);
                                                View bannerView = mediumRectanglePlacement.getMediumRectangle(PrineRel.getInstance().getContext(), adRequest.getId());
                                                mAd = bannerView;
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                        // Reached after either size branch, including when a
                                        // lookup threw and mAd was not set.
                                        onAmrReady();
                                    }

                                    @Override
                                    public void onFailedToLoad(DIOError dioError) {
                                        onAmrFail(mBannerResponseItem, "onFailedToLoad");
                                    }
                                });
                                try {
                                    adProvider.loadAd();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onNoAds(DIOError dioError) {
                                // The SDK error code is appended to the failure reason.
                                onAmrFail(mBannerResponseItem, "onNoAds: " + dioError.getErrorCode());
                            }
                        });
                // The request listener is set above, before requestAd starts the request.
                adRequest.requestAd();
            } catch (Exception e) {
                // An exception during request setup is only printed; no failure is reported and
                // true is still returned.
                e.printStackTrace();
            }
        } else {
            // Init branch: the InitProperties come from the PrineRel user profile, and a child
            // user gets CompliantState.NO.
            InitProperties properties = new InitProperties();
            try {
                properties.setDetailsRequired(false);
                // Gender code 0 maps to "M" and 1 to "F"; any other value leaves gender unset.
                if (PrineRel.getInstance().getGender() == 0) {
                    properties.setGender("M");
                } else if (PrineRel.getInstance().getGender() == 1) {
                    properties.setGender("F");
                }
                if (PrineRel.getInstance().isUserChild()) {
                    properties.setChildCompliant(CompliantState.NO);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The init id is the first entry of the "DISPLAYIO" init parameters in the
            // configuration, and the activity comes from PrineRel rather than from act.
            Controller.getInstance().init(PrineRel.getInstance().getActivity(), properties, PrineRel.getInstance().getConfiguration().getInitId("DISPLAYIO")[0]);
        }

        // true is returned on both branches, including when the call only started init.
        return true;
    }

    @Override
    protected View getBannerAdView(WeakReference<Activity> act) {
        // Each call counts an impression before the view is handed back.
        onAdNetworkImpression();
        // mAd is null or the View set by the load listener.
        return (View) mAd;
    }

    @Override
    public boolean isActivityRequiredForLoad(Activity activity) {
        // Loading this banner always reports that it needs an Activity.
        return true;
    }
}
