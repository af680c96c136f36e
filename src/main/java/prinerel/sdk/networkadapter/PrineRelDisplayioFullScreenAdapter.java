/*
 * Loads a full-screen ad from the same Controller SDK as the banner adapter and maps its events
 * onto the base class callbacks. When the Controller is initialized, a request for
 * mBannerResponseItem.AdSpaceId yields an AdProvider. Its load listener stores the loaded Ad in
 * mAd1 and attaches the show, click, close and completion events to it. When the Controller is not
 * initialized, the load starts init and reports failure at once. The constructor sets the
 * inherited singleton flags.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.interfaces.PrineRelFullScreenInterface;

import com.calsavex.ads.AdProvider;
import com.calsavex.ads.AdRequest;
import com.calsavex.ads.Controller;
import com.calsavex.ads.InitProperties;
import com.calsavex.ads.ads.Ad;
import com.calsavex.ads.consent.CompliantState;
import com.calsavex.ads.exceptions.DIOError;
import com.calsavex.ads.listeners.AdEventListener;
import com.calsavex.ads.listeners.AdLoadListener;
import com.calsavex.ads.listeners.AdRequestListener;

public class PrineRelDisplayioFullScreenAdapter extends PrineRelFullScreenInterface {

    public PrineRelDisplayioFullScreenAdapter() {
        // Sets the inherited singleton flags before any load runs: single for this adapter, but
        // not shared between interstitial and rewarded.
        isSingleton = true;
        isSingletonForIntAndRewardedBoth = false;
    }

    @Override
    protected void loadInterstitial() {
        // As in the banner adapter, only an initialized Controller can create placements and
        // requests.
        if (Controller.getInstance().isInitialized()) {
            try {
                Controller controller = Controller.getInstance();
                // Any exception before requestAd is logged and reported as a load failure.
                final AdRequest adRequest = controller.getPlacement(mBannerResponseItem.AdSpaceId).newAdRequest();
                adRequest
                        .setAdRequestListener(new AdRequestListener() {
                            @Override
                            public void onAdReceived(AdProvider adProvider) {

                                // The load listener is attached before loadAd, so the load result
                                // has a listener to reach.
                                adProvider.setAdLoadListener(new AdLoadListener() {
                                    @Override
                                    public void onLoaded(final Ad ad) {
                                        onAmrReady();
                                        // The loaded Ad is kept in mAd1; its show-time events are
                                        // registered on the Ad itself, apart from the load
                                        // listener.
                                        mAd1 = ad;
                                        ad.setEventListener(new AdEventListener() {
                                            @Override
                                            public void onShown(Ad ad) {
                                                // An impression is counted when the SDK reports the
                                                // ad as shown.
                                                onAdNetworkImpression();
                                            }

                                            @Override
                                            public void onFailedToShow(Ad ad) {
                                                // A show failure goes to onAmrFailToShow, not
                                                // onAmrFail, which keeps it apart from load
                                                // failures.
                                                onAmrFailToShow(mBannerResponseItem, "onFailedToShow");
                                            }

                                            @Override
                                            public void onClicked(Ad ad) {
                                                onAmrClick();
                                            }

                                            @Override
                                            public void onClosed(Ad ad) {
                                                // Closing reports a dismissal only; completion comes
                                                // through its own callback below.
                                                onAmrDismiss();
                                            }

                                            @Override
                                            public void onAdCompleted(Ad ad) {
                                                // Completion is reported without a dismissal; the
                                                // close callback sends that separately.
                                                onAmrComplete();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailedToLoad(DIOError dioError) {
                                        // A load failure after the provider was received is
                                        // reported with a fixed reason and no error code.
                                        onAmrFail(mBannerResponseItem, "onFailedToLoad");
                                    }
                                });
                                try {
                                    adProvider.loadAd();
                                } catch (Exception e) {
                                    // An exception from loadAd is only printed; onAmrFail is not
                                    // called for it.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onNoAds(DIOError dioError) {
                                // Unlike the banner adapter, the error code is not appended here.
                                onAmrFail(mBannerResponseItem, "onNoAds");
                            }
                        });
                adRequest.requestAd();
            } catch (Exception e) {
                e.printStackTrace();
                // Unlike the banner adapter, a setup exception here is reported as a load failure
                // as well as printed.
                onAmrFail(mBannerResponseItem, "requestAd exception");
            }
        } else {
            // Init path. It only starts SDK init, the same way the banner adapter does. This load
            // is reported as failed.
            InitProperties properties = new InitProperties();
            try {
                // The same properties as the banner init path: details not required, gender 0 maps
                // to "M" and 1 to "F", and a child user gets CompliantState.NO.
                properties.setDetailsRequired(false);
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
            // configuration.
            Controller.getInstance().init(PrineRel.getInstance().getActivity(), properties, PrineRel.getInstance().getConfiguration().getInitId("DISPLAYIO")[0]);
            // Reported right after init is started, without waiting for it to finish.
            onAmrFail(mBannerResponseItem, "not initialized");
        }

    }
}
