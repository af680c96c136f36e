/*
 * Adapts the BIGO ads SDK to the PrineRel banner slot, loading either a banner or a native ad for
 * the slot described by mBannerResponseItem, in both waterfall and bidding modes. loadBanner and
 * loadNative wait for network initialization, then build a request that may carry a
 * server-to-server bid token, and report results through onAmrReady/onAmrFail or, once bid() has
 * set mBiddingListener, through that listener with a price. In bidding mode the loaded ad is kept,
 * so a later load call reports ready without a new request. getBannerAdView and getNativeAdView
 * build the shown view from that loaded ad, so they need a prior successful load. Win and loss
 * notices go to the AdBid captured at load time, and the destroy methods release the ad and clear
 * the bidding state.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.PrineRelViewBinder;
import prinerel.sdk.base.PrineRelAdNetworkManager;
import prinerel.sdk.base.PrineRelUtil;
import prinerel.sdk.interfaces.PrineRelBannerInterface;
import prinerel.sdk.interfaces.PrineRelBiddingInterface;
import prinerel.sdk.listener.PrineRelBiddingListener;
import prinerel.sdk.listener.PrineRelInitializationListener;
import prinerel.sdk.model.PrineRelBannerResponseItem;
import prinerel.sdk.model.S2SBidItem;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import sg.bigo.ads.api.AdBid;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdIconView;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.AdSize;
import sg.bigo.ads.api.BannerAd;
import sg.bigo.ads.api.BannerAdLoader;
import sg.bigo.ads.api.BannerAdRequest;
import sg.bigo.ads.api.MediaView;
import sg.bigo.ads.api.NativeAd;
import sg.bigo.ads.api.NativeAdLoader;
import sg.bigo.ads.api.NativeAdRequest;
import sg.bigo.ads.api.NativeAdView;
import sg.bigo.ads.api.c_2;

public class PrineRelBigoBannerAdapter extends PrineRelBannerInterface implements PrineRelBiddingInterface {
    /**
     * Set by the banner load callback and read by getBannerAdView; in bidding mode a non-null
     * value lets loadBanner skip a second request.
     */
    BannerAd mBannerAd;
    NativeAd mNativeAd;
    /**
     * Bid from the last ad loaded in bidding mode; getBiddingPrice prefers it over s2sPrice, and
     * it receives the win and loss notices.
     */
    AdBid mAdBid;
    /**
     * Server-to-server bid token from setBiddingLoadToken; when non-null it is attached to the
     * banner or native request.
     */
    String s2sAdm;
    /**
     * Already divided by 100 in setBiddingPrice; read only when no AdBid is held.
     */
    double s2sPrice = 0.0;
    /**
     * Non-null from bid() until a destroy call; while set, load results go to onSuccess/onFail
     * here instead of onAmrReady/onAmrFail.
     */
    PrineRelBiddingListener mBiddingListener;

    @Override
    public boolean loadBanner(final WeakReference<Activity> activity) {

        // If the SDK is not yet initialized, the load is deferred and false is returned now; the
        // listener reruns loadBanner and reports the request only if that rerun actually starts
        // loading.
        if (!PrineRelAdNetworkManager.getInstance().getInitAdapter("BIGO").isInitAdNetworkCompletedSuccessfully) {
            PrineRelAdNetworkManager.getInstance().getInitAdapter("BIGO").setInitListener(new PrineRelInitializationListener() {
                @Override
                public void onInitialized() {
                    if (loadBanner(activity)) {
                        onAmrRequested(mBannerResponseItem);
                    }
                }

                @Override
                public void onError(String ex) {
                    onAmrFail(mBannerResponseItem, "onError: " + ex);
                }
            });
            return false;
        }

        if (mBannerResponseItem == null) {
            return false;
        }

        // In bidding mode bid() already loaded the ad, so this second call reuses it rather than
        // requesting again, unless the ad has expired meanwhile.
        if (mBiddingListener != null && mBannerAd != null) {
            if (mBannerAd.isExpired()) {
                onAmrFail(mBannerResponseItem, "Bigo Banner Ad Expired ..!");
                return false;
            }
            onAmrReady();
            return true;
        }

        // ZoneSize 50 selects the standard banner size; any other value, for example 250, requests
        // a medium rectangle.
        c_2 builder = new BannerAdRequest.Builder().withSlotId(mBannerResponseItem.AdSpaceId).withAdSizes(mBannerResponseItem.ZoneSize == 50 ? AdSize.BANNER : AdSize.MEDIUM_RECTANGLE);
        if (s2sAdm != null) {
            builder.withBid(s2sAdm);
        }
        // Loading is asynchronous: the true returned below means only that the request was sent,
        // and the outcome arrives in one of these callbacks.
        new BannerAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener<BannerAd>() {
                    @Override
                    public void onError(@NonNull AdError adError) {
                        if (mBiddingListener != null) {
                            mBiddingListener.onFail("onError: " + adError.getMessage());
                        } else {
                            onAmrFail(mBannerResponseItem, "onError: " + adError.getMessage());
                        }
                    }

                    @Override
                    public void onAdLoaded(@NonNull BannerAd bannerAd) {
                        mBannerAd = bannerAd;
                        if (mBiddingListener != null) {
                            // Capturing the bid lets getBiddingPrice report the network's own
                            // price and lets the win and loss notices reach this bid.
                            mAdBid = bannerAd.getBid();
                            mBiddingListener.onSuccess(getBiddingPrice());
                        } else {
                            onAmrReady();
                        }
                    }
                })
                .build()
                .loadAd((BannerAdRequest) builder.build());
        return true;
    }

    @Override
    protected View getBannerAdView(WeakReference<Activity> activity) {
        // Must be called only after a successful banner load, since mBannerAd is used without a
        // check; impressions and clicks are forwarded to the base class.
        mBannerAd.setAdInteractionListener(new AdInteractionListener() {
            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdError(@NonNull AdError adError) {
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
        });
        return mBannerAd.adView();
    }

    @Override
    protected boolean loadNative(final WeakReference<Activity> activity) {

        // Same deferral as in loadBanner: the init listener reruns loadNative and reports the
        // request only when that rerun starts loading.
        if (!PrineRelAdNetworkManager.getInstance().getInitAdapter("BIGO").isInitAdNetworkCompletedSuccessfully) {
            PrineRelAdNetworkManager.getInstance().getInitAdapter("BIGO").setInitListener(new PrineRelInitializationListener() {
                @Override
                public void onInitialized() {
                    if (loadNative(activity)) {
                        onAmrRequested(mBannerResponseItem);
                    }
                }

                @Override
                public void onError(String ex) {
                    onAmrFail(mBannerResponseItem, "onError: " + ex);
                }
            });
            return false;
        }

        if (mBannerResponseItem == null) {
            return false;
        }

        // Native ads are served only for ZoneSize 250; any other size fails at once through
        // whichever reporting channel is active.
        if (mBannerResponseItem.ZoneSize != 250) {
            if (mBiddingListener != null) {
                mBiddingListener.onFail("Only medium rectangle ad size supported for this network ..! (BIGO)");
            } else {
                onAmrFail(mBannerResponseItem, "Only medium rectangle ad size supported for this network ..! (BIGO)");
            }
            return false;
        }

        // Reuses the native ad loaded by bid(), as loadBanner does for banners.
        if (mBiddingListener != null && mNativeAd != null) {
            if (mNativeAd.isExpired()) {
                onAmrFail(mBannerResponseItem, "Bigo Native Ad Expired ..!");
                return false;
            }
            onAmrReady();
            return true;
        }

        // Unlike the banner request, no ad size is set here.
        c_2 builder = new NativeAdRequest.Builder().withSlotId(mBannerResponseItem.AdSpaceId);
        if (s2sAdm != null) {
            builder.withBid(s2sAdm);
        }
        new NativeAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener<NativeAd>() {
                    @Override
                    public void onError(@NonNull AdError adError) {
                        if (mBiddingListener != null) {
                            mBiddingListener.onFail("onError: " + adError.getMessage());
                        } else {
                            onAmrFail(mBannerResponseItem, "onError: " + adError.getMessage());
                        }
                    }

                    @Override
                    public void onAdLoaded(@NonNull NativeAd nativeAd) {
                        mNativeAd = nativeAd;
                        if (mBiddingListener != null) {
                            mAdBid = nativeAd.getBid();
                            mBiddingListener.onSuccess(getBiddingPrice());
                        } else {
                            onAmrReady();
                        }
                    }
                })
                .build()
                .loadAd((NativeAdRequest) builder.build());
        return true;
    }

    @Override
    protected View getNativeAdView(LayoutInflater layoutInflater, final PrineRelViewBinder binder, final WeakReference<Activity> activity, ViewGroup group) {
        // Must follow a successful native load, since mNativeAd is used directly; show errors,
        // impressions and clicks are forwarded.
        mNativeAd.setAdInteractionListener(new AdInteractionListener() {
            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdError(@NonNull AdError adError) {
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
        });


        // The inflated layout goes inside a NativeAdView rather than into group, because inflate
        // is called with attachToRoot false.
        NativeAdView nativeAdView = new NativeAdView(group.getContext());
        View inflatedView = layoutInflater.inflate(binder.layoutId, group, false);
        nativeAdView.addView(inflatedView);
        // The icon placeholder is replaced by an AdIconView at the same child index with the same
        // layout params.
        View originalIconView = inflatedView.findViewById(binder.iconImageId);
        AdIconView adIconView = new AdIconView(group.getContext());
        if (originalIconView != null) {
            ((ViewGroup) originalIconView.getParent()).addView(adIconView, ((ViewGroup) originalIconView.getParent()).indexOfChild(originalIconView), originalIconView.getLayoutParams());
            ((ViewGroup) originalIconView.getParent()).removeView(originalIconView);
        }
        adIconView.setTag(1);
        // Taking the placeholder's id keeps lookups by binder.iconImageId working; if the layout
        // has no icon view, adIconView stays detached but is still registered.
        adIconView.setId(binder.iconImageId);

        MediaView mediaView = new MediaView(group.getContext());
        // The main image is swapped for a MediaView only for ZoneSize 250 or fullscreen zones;
        // otherwise the MediaView passed to registration is not in the layout.
        if (mBannerResponseItem.ZoneSize == 250 || mBannerResponseItem.ZoneType.equals("fullscreen")) {
            View mainImageView;
            try {
                // If the layout has no main image view, getParent throws before anything is
                // changed, and the exception is only printed.
                mainImageView = inflatedView.findViewById(binder.mainImageId);
                //replace staticImageView with mediaView
                ViewGroup parent = (ViewGroup) mainImageView.getParent();
                final int position = parent.indexOfChild(mainImageView);
                ViewGroup.LayoutParams params = mainImageView.getLayoutParams();
                // You must call measure or layout before accessing the measured width
                // and height, otherwise they will be zero. We want to avoid laying out
                // the ad view specifically just to fix this. It may either be added back
                // in below or it will be laid out during the standard layout pass.
                nativeAdView.measure(0, 0);
                parent.removeView(mainImageView);
                parent.addView(mediaView, position, params);
                mediaView.setTag(5);
                mediaView.setId(binder.mainImageId);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Each text view is filled only when the binder id exists in the layout, so layouts may
        // omit any of title, description or call to action.
        TextView titleView = inflatedView.findViewById(binder.titleId);
        if (titleView != null) {
            titleView.setTag(2);
            titleView.setText(mNativeAd.getTitle());
        }
        TextView descriptionView = inflatedView.findViewById(binder.textId);
        if (descriptionView != null) {
            descriptionView.setTag(6);
            descriptionView.setText(mNativeAd.getDescription());
        }
        TextView callToActionView = inflatedView.findViewById(binder.callToActionId);
        if (callToActionView != null) {
            callToActionView.setTag(7);
            callToActionView.setText(mNativeAd.getCallToAction());
        }
        // Only the three text views are passed as clickable; the icon and media views are
        // registered through their own arguments.
        View[] clickableViews = {titleView, descriptionView, callToActionView};
        // Registration binds the ad to nativeAdView, which is returned for the caller to place on
        // screen.
        mNativeAd.registerViewForInteraction(nativeAdView, mediaView, adIconView, null, Arrays.asList(clickableViews));

        return nativeAdView;
    }

    @Override
    protected void destroyBanner() {
        // Destroy the previous loaded ad.
        if (mBannerAd != null)
            mBannerAd.destroy();
        // Clearing the listener and bid returns the adapter to waterfall reporting and stops later
        // win or loss notices.
        mBannerAd = null;
        this.mAdBid = null;
        this.mBiddingListener = null;
    }

    @Override
    protected void destroyNative() {
        // Destroy the previous loaded ad.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        // mAdBid and mBiddingListener are cleared even when no native ad was loaded.
        this.mAdBid = null;
        this.mBiddingListener = null;
    }

    @Override
    public String getBiddingLoadToken() {
        return s2sAdm;
    }

    @Override
    public void setBiddingLoadToken(String token) {
        this.s2sAdm = token;
    }

    @Override
    public void setBiddingPrice(double price) {
        // Scales the incoming price down by 100, for example 250 is stored as 2.5; zero stays
        // zero.
        s2sPrice = price != 0 ? (price / 100) : 0;
    }

    @Override
    public void setS2SNetworksData(S2SBidItem s2SBidItems) {

    }

    @Override
    public void bid(final PrineRelBiddingListener prineRelBiddingListener) {
        // The listener must be set before loading, because the load callbacks check it to choose
        // between bidding and waterfall reporting.
        mBiddingListener = prineRelBiddingListener;

        // Type selects the loader; null is passed for the activity because loading here does not
        // use one.
        if (mBannerResponseItem.Type.equals("banner")) {
            loadBanner(null);
        } else if (mBannerResponseItem.Type.equals("native")) {
            loadNative(null);
        } else {
            prineRelBiddingListener.onFail("Unsupported ad type for BIGO");
        }
    }

    @Override
    public void sendWinNotice(double priceToWin) {
        if (mAdBid != null) {
            // Notices are sent only if a bid was captured at load; otherwise they are dropped.
            mAdBid.notifyWin(priceToWin, "");
        }
    }

    @Override
    public void sendLossNotice(double priceToSecondWin, int lossReason) {
        if (mAdBid != null) {
            mAdBid.notifyLoss(priceToSecondWin, "", lossReason);
        }
    }

    @Override
    public void sendBillingNotice(double priceToWin) {

    }

    @Override
    public double getBiddingPrice() {
        // Example: with no AdBid, setBiddingPrice(250) gives 2.5, and a BidScore of 80 yields 200;
        // with no response item the factor is 100, giving 250.
        double cpm = mAdBid != null ? mAdBid.getPrice() : s2sPrice;
        return cpm * (mBannerResponseItem == null ? 100 : mBannerResponseItem.BidScore);
    }

    @Override
    public S2SBidItem getS2SNetworkData() {
        return null;
    }

    @Override
    public boolean isActivityRequiredForLoad(Activity activity) {
        return false;
    }

    @Override
    public String getAdInfo() {
        // Ad info exists only for native ads; a banner-only adapter returns an empty string.
        if (mNativeAd == null) {
            return "";
        }
        // Icon, Image and CTAUrl are always empty here. Advertiser, title, body and call-to-action
        // text are escaped before being put into the JSON.
        return String.format("{\"Network\":\"%s\",\"Placement\":\"%s\",\"Advertiser\":\"%s\",\"AdId\":\"%s\",\"Title\":\"%s\",\"Body\":\"%s\",\"Icon\":\"%s\",\"Image\":\"%s\",\"CTAText\":\"%s\",\"CTAUrl\":\"%s\"}",
                mBannerResponseItem.Network,
                mBannerResponseItem.PlacementId,
                PrineRelUtil.escapeJSONString(mNativeAd.getAdvertiser()),
                mNativeAd.getCreativeId(),
                PrineRelUtil.escapeJSONString(mNativeAd.getTitle()),
                PrineRelUtil.escapeJSONString(mNativeAd.getDescription()),
                "",
                "",
                PrineRelUtil.escapeJSONString(mNativeAd.getCallToAction()),
                "");
    }
}
