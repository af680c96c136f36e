/*
 * Serves full-screen ads from the Bigo ads SDK through the PrineRel full-screen base class, and
 * also takes part in bidding. Each load first waits for the shared BIGO init adapter. Then it uses
 * the splash loader when the zone has ZoneOpenAdsEnabled and the interstitial loader otherwise,
 * while loadVideo uses the reward video loader. Once bid has set mBiddingListener, load results go
 * to that listener with a price, and the next load call reuses the cached ad instead of requesting
 * it again. Without that listener, results go straight to onAmrReady or onAmrFail. An S2S token in
 * mS2Sadm, if set, is attached to each request, and the loaded ad's AdBid supplies the price and
 * the win and loss reports.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRelAdNetworkManager;
import prinerel.sdk.interfaces.PrineRelBiddingInterface;
import prinerel.sdk.interfaces.PrineRelFullScreenInterface;
import prinerel.sdk.listener.PrineRelBiddingListener;
import prinerel.sdk.listener.PrineRelInitializationListener;
import prinerel.sdk.model.S2SBidItem;

import sg.bigo.ads.api.AdBid;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;
import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdInteractionListener;
import sg.bigo.ads.api.SplashAdLoader;
import sg.bigo.ads.api.SplashAdRequest;

public class PrineRelBigoFullScreenAdapter extends PrineRelFullScreenInterface implements PrineRelBiddingInterface {

    /**
     * Set only by bid. While it is non-null, load callbacks report to it instead of onAmrReady or
     * onAmrFail, and load calls reuse an ad that is already loaded.
     */
    PrineRelBiddingListener mBiddingListener;
    /**
     * Bid handle of the most recently loaded ad. It is read for the price and the win and loss
     * notices, and both destroy methods clear it.
     */
    AdBid mAdBid;
    /**
     * S2S bid token from setBiddingLoadToken. When it is non-null it is passed to withBid on every
     * splash, interstitial and reward request.
     */
    String mS2Sadm;
    /**
     * Fallback price, already divided by 100 in setBiddingPrice. getBiddingPrice uses it only
     * while mAdBid is null.
     */
    double mS2Sprice = 0;
    /**
     * Loaded ads, one field per format. They are kept so the show and destroy methods can reach
     * them and a bidding load can reuse them.
     */
    InterstitialAd mInterstitialAd;
    SplashAd mSplashAd;
    RewardVideoAd mRewardVideoAd;

    public PrineRelBigoFullScreenAdapter() {
        isSingleton = true;
        isSingletonForIntAndRewardedBoth = false;
    }

    @Override
    protected void loadInterstitial() {

        // If the shared BIGO init adapter has not finished, this registers a listener that reruns
        // this same method on success and then returns. An init failure is reported through
        // onAmrFail.
        if (!PrineRelAdNetworkManager.getInstance().getInitAdapter("BIGO").isInitAdNetworkCompletedSuccessfully) {
            PrineRelAdNetworkManager.getInstance().getInitAdapter("BIGO").setInitListener(new PrineRelInitializationListener() {
                @Override
                public void onInitialized() {
                    loadInterstitial();
                }

                @Override
                public void onError(String reason) {
                    onAmrFail(mBannerResponseItem, "onError: " + reason);
                }
            });
            return;
        }
        if (mBannerResponseItem == null) {
            onAmrFail(null, "BIGO mBannerResponseItem is unexpectedly null..!");
            return;
        }

        // Zones with ZoneOpenAdsEnabled use Bigo splash ads in place of interstitials, and
        // showInterstitial and destroyInterstitial follow the same split.
        if (mBannerResponseItem.ZoneOpenAdsEnabled) {
            // In a bidding flow bid has already loaded the splash, so this call only checks expiry
            // before signalling ready.
            if (mBiddingListener != null && mSplashAd != null) {
                if (mSplashAd.isExpired()) {
                    onAmrFail(mBannerResponseItem, "Bigo Splash Ad Expired ..!");
                } else {
                    onAmrReady();
                }
            } else {
                SplashAdRequest.Builder splashAdRequestBuilder = new SplashAdRequest.Builder().withSlotId(mBannerResponseItem.AdSpaceId);
                if (mS2Sadm != null) {
                    splashAdRequestBuilder.withBid(mS2Sadm);
                }
                new SplashAdLoader.Builder()
                        .withAdLoadListener(new AdLoadListener<SplashAd>() {
                            @Override
                            public void onError(AdError p0) {
                                // A load failure goes to the bidding listener when bidding and to
                                // the normal fail path otherwise, never to both.
                                if (mBiddingListener != null)
                                    mBiddingListener.onFail("onError: " + p0.getMessage());
                                else
                                    onAmrFail(mBannerResponseItem, "onError: " + p0.getMessage());
                            }

                            @Override
                            public void onAdLoaded(SplashAd p0) {
                                // The ad is cached before reporting, since showInterstitial and
                                // the reuse branch read mSplashAd.
                                mSplashAd = p0;
                                if (mBiddingListener != null) {
                                    // The bid is captured before getBiddingPrice so the price
                                    // comes from the loaded ad rather than from mS2Sprice.
                                    mAdBid = p0.getBid();
                                    mBiddingListener.onSuccess(getBiddingPrice());
                                } else
                                    onAmrReady();
                            }
                        }).build().loadAd(splashAdRequestBuilder.build());
            }
        } else {
            // Same reuse check as the splash branch, for a plain interstitial.
            if (mBiddingListener != null && mInterstitialAd != null) {
                if (mInterstitialAd.isExpired()) {
                    onAmrFail(mBannerResponseItem, "Bigo mInterstitialAd Ad Expired ..!");
                } else {
                    onAmrReady();
                }
            } else {
                InterstitialAdRequest.Builder interstitialAdRequestBuilder = new InterstitialAdRequest.Builder().withSlotId(mBannerResponseItem.AdSpaceId);
                if (mS2Sadm != null) {
                    interstitialAdRequestBuilder.withBid(mS2Sadm);
                }
                new InterstitialAdLoader.Builder()
                        .withAdLoadListener(new AdLoadListener<InterstitialAd>() {
                            @Override
                            public void onError(AdError p0) {
                                if (mBiddingListener != null)
                                    mBiddingListener.onFail("onError: " + p0.getMessage());
                                else
                                    onAmrFail(mBannerResponseItem, "onError: " + p0.getMessage());
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd p0) {
                                mInterstitialAd = p0;
                                if (mBiddingListener != null) {
                                    mAdBid = p0.getBid();
                                    mBiddingListener.onSuccess(getBiddingPrice());
                                } else
                                    onAmrReady();
                            }
                        }).build().loadAd(interstitialAdRequestBuilder.build());
            }
        }
    }

    @Override
    protected void showInterstitial() {
        if (mBannerResponseItem == null) {
            onAmrFailToShow(null, "BIGO mBannerResponseItem is unexpectedly null..!");
            return;
        }
        // The branch must match the one taken in loadInterstitial, because only that ad field was
        // filled.
        if (mBannerResponseItem.ZoneOpenAdsEnabled) {
            if (mSplashAd.isExpired()) {
                onAmrFailToShow(mBannerResponseItem, "onError: Expired ..!");
            } else {
                // The listener is attached just before show. Impression, click, close and error
                // events map onto the base-class callbacks, and the finished, opened and skipped
                // events are ignored.
                mSplashAd.setAdInteractionListener(new SplashAdInteractionListener() {
                    @Override
                    public void onAdError(AdError adError) {
                        onAmrFailToShow(mBannerResponseItem, "onError: " + adError.getMessage());

                    }

                    @Override
                    public void onAdImpression() {
                        onAdNetworkImpression();
                    }

                    @Override
                    public void onAdClicked() {
                        onAmrClick();
                    }

                    @Override
                    public void onAdFinished() {

                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdSkipped() {

                    }

                    @Override
                    public void onAdClosed() {
                        onAmrDismiss();
                    }
                });
                mSplashAd.show();
            }
        } else {
            if (mInterstitialAd.isExpired()) {
                onAmrFailToShow(mBannerResponseItem, "onError: Expired ..!");
            } else {
                mInterstitialAd.setAdInteractionListener(new AdInteractionListener() {
                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdClosed() {
                        onAmrDismiss();
                    }

                    @Override
                    public void onAdClicked() {
                        onAmrClick();
                    }

                    @Override
                    public void onAdImpression() {
                        onAdNetworkImpression();
                    }

                    @Override
                    public void onAdError(AdError adError) {
                        onAmrFailToShow(mBannerResponseItem, "onError: " + adError.getMessage());
                    }
                });
                mInterstitialAd.show();
            }
        }

    }

    @Override
    protected void loadVideo() {

        // Same init wait as loadInterstitial: it retries this method once the BIGO init adapter
        // succeeds.
        if (!PrineRelAdNetworkManager.getInstance().getInitAdapter("BIGO").isInitAdNetworkCompletedSuccessfully) {
            PrineRelAdNetworkManager.getInstance().getInitAdapter("BIGO").setInitListener(new PrineRelInitializationListener() {
                @Override
                public void onInitialized() {
                    loadVideo();
                }

                @Override
                public void onError(String reason) {
                    onAmrFail(mBannerResponseItem, "onError: " + reason);
                }
            });
            return;
        }
        if (mBannerResponseItem == null) {
            onAmrFail(null, "BIGO mBannerResponseItem is unexpectedly null..!");
            return;
        }
        // Reuses the reward ad that bid already loaded, checking only that it has not expired.
        if (mBiddingListener != null && mRewardVideoAd != null) {
            if (mRewardVideoAd.isExpired()) {
                onAmrFail(mBannerResponseItem, "Bigo mRewardVideoAd Ad Expired ..!");
            } else {
                onAmrReady();
            }
        } else {
            RewardVideoAdRequest.Builder rewardVideoAdRequestBuilder = new RewardVideoAdRequest.Builder().withSlotId(mBannerResponseItem.AdSpaceId);
            if (mS2Sadm != null) {
                rewardVideoAdRequestBuilder.withBid(mS2Sadm);
            }
            new RewardVideoAdLoader.Builder()
                    .withAdLoadListener(new AdLoadListener<RewardVideoAd>() {
                        @Override
                        public void onError(AdError p0) {
                            if (mBiddingListener != null)
                                mBiddingListener.onFail("onError: " + p0.getMessage());
                            else
                                onAmrFail(mBannerResponseItem, "onError: " + p0.getMessage());
                        }

                        @Override
                        public void onAdLoaded(RewardVideoAd p0) {
                            // Cached for showVideo and for the reuse branch above, and the bid is
                            // taken before the price is reported.
                            mRewardVideoAd = p0;
                            if (mBiddingListener != null) {
                                mAdBid = p0.getBid();
                                mBiddingListener.onSuccess(getBiddingPrice());
                            } else
                                onAmrReady();
                        }
                    }).build().loadAd(rewardVideoAdRequestBuilder.build());
        }
    }

    @Override
    protected void showVideo() {
        if (mRewardVideoAd.isExpired()) {
            onAmrFailToShow(mBannerResponseItem, "onError: Expired ..!");
        } else {
            // Close maps to onAmrDismiss and reward to onAmrComplete, so completion is raised only
            // from the rewarded event.
            mRewardVideoAd.setAdInteractionListener(new RewardAdInteractionListener() {
                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {
                    onAmrDismiss();
                }

                @Override
                public void onAdClicked() {
                    onAmrClick();
                }

                @Override
                public void onAdImpression() {
                    onAdNetworkImpression();
                }

                @Override
                public void onAdError(AdError adError) {
                    onAmrFailToShow(mBannerResponseItem, "onError: " + adError.getMessage());
                }

                @Override
                public void onAdRewarded() {
                    onAmrComplete();
                }
            });
            mRewardVideoAd.show();
        }
    }

    /**
     * Releases the interstitial and the splash, whichever exists, and drops the bid so
     * getBiddingPrice falls back to mS2Sprice.
     */
    @Override
    protected void destroyInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
        if (mSplashAd != null) {
            mSplashAd.destroy();
            mSplashAd = null;
        }
        mAdBid = null;
    }

    @Override
    protected void destroyVideo() {
        // Releases the reward ad and drops its bid, leaving the interstitial and splash fields
        // untouched.
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroy();
            mRewardVideoAd = null;
        }
        mAdBid = null;
    }


    @Override
    public void setBiddingLoadToken(String s) {
        mS2Sadm = s;
    }

    @Override
    public String getBiddingLoadToken() {
        return mS2Sadm;
    }

    @Override
    public void setS2SNetworksData(S2SBidItem s2SBidItem) {
    }

    @Override
    public S2SBidItem getS2SNetworkData() {
        return null;
    }

    /**
     * Scales the incoming price down by 100, so 250 becomes 2.5, while zero stays zero.
     */
    @Override
    public void setBiddingPrice(double price) {
        if (price != 0)
            mS2Sprice = price / 100;
        else
            mS2Sprice = 0;
    }

    /**
     * Routes by the zone's Type: "banner" runs the interstitial or splash load, "video" runs the
     * reward video load, and any other type fails at once. Results come back through the listener
     * stored here.
     */
    @Override
    public void bid(PrineRelBiddingListener prineRelBiddingListener) {
        mBiddingListener = prineRelBiddingListener;
        if (mBannerResponseItem.Type.equals("banner"))
            loadInterstitial();
        else if (mBannerResponseItem.Type.equals("video"))
            loadVideo();
        else
            prineRelBiddingListener.onFail("Unsupported ad type for BIGO");
    }

    /**
     * Win and loss notices are sent only after a load has supplied an AdBid. Before that, or after
     * a destroy, they are dropped.
     */
    @Override
    public void sendWinNotice(double price) {
        if (mAdBid != null)
            mAdBid.notifyWin(price, "");
    }

    @Override
    public void sendLossNotice(double price, int adnId) {
        if (mAdBid != null)
            mAdBid.notifyLoss(price, "", adnId);

    }

    @Override
    public void sendBillingNotice(double price) {

    }

    /**
     * The price is the loaded bid's price, or mS2Sprice when there is none, times the zone's
     * BidScore, or times 100 when the zone item is missing. For example, a bid price of 1.5 with
     * BidScore 0.8 gives 1.2, and mS2Sprice 2.5 with no item gives 250.
     */
    @Override
    public double getBiddingPrice() {
        return (mAdBid != null ? mAdBid.getPrice() : mS2Sprice) * (mBannerResponseItem == null ? 100 : mBannerResponseItem.BidScore);
    }
}
