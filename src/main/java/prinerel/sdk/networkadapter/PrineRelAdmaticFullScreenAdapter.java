/*
 * Runs the ADMATIC interstitial in two phases. bid() asks the Lanrador SDK for a view id, then for
 * a cached bid on that id, stores both responses and reports getBiddingPrice() to the bidding
 * listener. loadInterstitial() then loads into a MediationInterstitialView with the stored view id
 * and forwards the view's delegate events to the inherited onAmr callbacks. Both entry points
 * first check that the ADMATIC init adapter has finished; if not, they register an init listener
 * that re-runs the same call once init succeeds. The interstitial view is shared by bid and load
 * and is created by whichever runs first.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrineRelAdNetworkManager;
import prinerel.sdk.interfaces.PrineRelBiddingInterface;
import prinerel.sdk.interfaces.PrineRelFullScreenInterface;
import prinerel.sdk.listener.PrineRelBiddingListener;
import prinerel.sdk.listener.PrineRelInitializationListener;
import prinerel.sdk.model.PrineRelBannerResponseItem;
import prinerel.sdk.model.S2SBidItem;

import com.lanrador.mobile.Listeners.AdRequestCacheListener;
import com.lanrador.mobile.Listeners.AdRequestFirstListener;
import com.lanrador.mobile.Models.Response.AdResponseCache;
import com.lanrador.mobile.Models.Response.AdResponseFirst;
import com.lanrador.mobile.Lanrador;
import com.lanrador.mobile.Utils.AdFormat;
import com.lanrador.mobile.Views.MediationInterstitialView;
import com.lanrador.mobile.Views.MediationInterstitialViewDelegate;

public class PrineRelAdmaticFullScreenAdapter extends PrineRelFullScreenInterface implements PrineRelBiddingInterface {
    /**
     * Created lazily by bid() or loadInterstitial() from the current activity and reused until
     * destroyInterstitial() clears it.
     */
    private MediationInterstitialView interstitialView;
    /**
     * First bid response; loadInterstitial() passes its id to loadAd, so a successful bid() must
     * come before the load.
     */
    private AdResponseFirst viewId;
    /**
     * Second bid response; getBiddingPrice() returns 0 while this is null.
     */
    private AdResponseCache bidResponse;

    @Override
    public void loadInterstitial() {
        // While init is pending, the listener re-enters loadInterstitial() after success, so the
        // view is only built once the SDK has finished; an init error is reported as a load
        // failure.
        if (!PrineRelAdNetworkManager.getInstance().getInitAdapter("ADMATIC").isInitAdNetworkCompletedSuccessfully) {
            PrineRelAdNetworkManager.getInstance().getInitAdapter("ADMATIC").setInitListener(new PrineRelInitializationListener() {
                @Override
                public void onInitialized() {
                    loadInterstitial();
                }

                @Override
                public void onError(String error) {
                    onAmrFail(mBannerResponseItem, "onError: " + error);
                }
            });
            return;
        }
        if (this.interstitialView == null) {
            this.interstitialView = new MediationInterstitialView(PrineRel.getInstance().getActivity());
        }
        // The delegate is set on every load and replaces any earlier one, so events from a reused
        // view reach this adapter's current callbacks.
        this.interstitialView.setDelegate(new MediationInterstitialViewDelegate() {
            @Override
            public void didReceiveAd(MediationInterstitialView mediationInterstitialView) {
                onAmrReady();
            }

            @Override
            public void didFailToReceiveAdWithError(MediationInterstitialView mediationInterstitialView, Exception e) {
                onAmrFail(mBannerResponseItem, e.getMessage());
            }

            @Override
            public void willPresentAd(MediationInterstitialView mediationInterstitialView) {
                // The impression is reported when the view signals it is about to present the ad.
                onAdNetworkImpression();
            }

            @Override
            public void didDismissAd(MediationInterstitialView mediationInterstitialView) {
                onAmrDismiss();
            }

            @Override
            public void didClickAd(MediationInterstitialView mediationInterstitialView) {
                onAmrClick();
            }

            @Override
            public void willLeaveApplication(MediationInterstitialView mediationInterstitialView) {

            }
        });

        interstitialView.loadAd(viewId.getId());
    }

    @Override
    public void showInterstitial() {
        // Showing needs a live activity; when there is none, or no view has been created, the
        // failure goes to onAmrFailToShow and showAd is not called.
        if (PrineRel.getInstance().getActivity() == null) {
            onAmrFailToShow(mBannerResponseItem, "Activity is not ready yet ..!");
            return;
        }
        if (interstitialView != null) {
            interstitialView.showAd();
        } else {
            onAmrFailToShow(mBannerResponseItem, "Ad not available ..!");
        }
    }

    @Override
    public void destroyInterstitial() {
        // Only the reference is dropped, so the next bid or load builds a new view.
        if (interstitialView != null) {
            interstitialView = null;
        }
    }

    @Override
    public void bid(PrineRelBiddingListener listener) {
        if (!PrineRelAdNetworkManager.getInstance().getInitAdapter("ADMATIC").isInitAdNetworkCompletedSuccessfully) {
            PrineRelAdNetworkManager.getInstance().getInitAdapter("ADMATIC").setInitListener(new PrineRelInitializationListener() {
                @Override
                public void onInitialized() {
                    bid(listener);
                }

                @Override
                public void onError(String error) {
                    listener.onFail("bid init failed : " + error);
                }
            });
            return;
        }
        if (this.interstitialView == null) {
            this.interstitialView = new MediationInterstitialView(PrineRel.getInstance().getActivity());
        }
        // Two chained requests: getBids yields the view id, then getBid fetches the cached bid for
        // that id; each error path ends in listener.onFail with a message naming the step.
        Lanrador.instance.getBids(320, 480, 1, AdFormat.BANNER, 500, new AdRequestFirstListener() {
            @Override
            public void onSuccess(AdResponseFirst viewId) {
                PrineRelAdmaticFullScreenAdapter.this.viewId = viewId;
                Lanrador.instance.getBid(viewId.getId(), new AdRequestCacheListener() {
                    @Override
                    public void onSuccess(AdResponseCache adResponseCache) {
                        bidResponse = adResponseCache;
                        // A null cache response counts as a failed bid, so a success callback
                        // without data still ends in onFail.
                        if (bidResponse != null) {
                            listener.onSuccess(getBiddingPrice());
                        } else {
                            listener.onFail("bid failed");
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        listener.onFail("bid failed (get bid): " + e.getMessage());
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                listener.onFail("bid failed (get bids): " + e.getMessage());
            }
        });
    }

    @Override
    public double getBiddingPrice() {
        if (bidResponse != null) {
            // The price is scaled by the response item's BidScore, or by 100.0 when there is no
            // item. For example, a price of 0.5 with no item gives 50.0, and with BidScore 80 it
            // gives 40.0.
            return bidResponse.getPrice() * (mBannerResponseItem == null ? 100.0 : mBannerResponseItem.BidScore);
        }
        return 0;
    }

    @Override
    public void setBiddingPrice(double price) {
    }

    @Override
    public void setS2SNetworksData(S2SBidItem value) {
    }

    @Override
    public String getBiddingLoadToken() {
        return null;
    }

    @Override
    public void setBiddingLoadToken(String token) {
    }

    @Override
    public S2SBidItem getS2SNetworkData() {
        return null;
    }

    @Override
    public void sendWinNotice(double winPrice) {
    }

    @Override
    public void sendLossNotice(double lossPrice, int reason) {

    }

    @Override
    public void sendBillingNotice(double price) {
    }
}
