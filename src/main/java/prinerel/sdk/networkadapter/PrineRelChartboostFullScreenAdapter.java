/*
 * Adapts the Chartboost SDK to the PrineRel full-screen ad lifecycle and loads either an
 * interstitial or a rewarded ad for the ad space id held in mBannerResponseItem. Each load first
 * checks that the shared CHARTBOOST init adapter has finished initializing. If it has not, the
 * load registers a listener that reruns the same load on success or reports a failure on error.
 * After init, the load builds a Chartboost ad object with a callback and starts caching, and the
 * callback stores the cached ad in mAd1 and signals readiness, so a show call depends on an
 * earlier successful load. Dismiss, click, impression, reward and error events are passed on to
 * the base class's onAmr* and onAdNetworkImpression callbacks.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrineRelAdNetworkManager;
import prinerel.sdk.interfaces.PrineRelFullScreenInterface;
import prinerel.sdk.listener.PrineRelInitializationListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chartboost.sdk.Mediation;
import com.chartboost.sdk.ads.Interstitial;
import com.chartboost.sdk.ads.Rewarded;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ExpirationEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.RewardEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

public class PrineRelChartboostFullScreenAdapter extends PrineRelFullScreenInterface {

    private boolean waitingResponseFromNetwork = false;

    @Override
    public String getAdInfo() {
        return "";
    }

    @Override
    protected void loadInterstitial() {
        // The ad space id from the server response becomes the first argument of the Interstitial
        // constructor below.
        String appSignature = mBannerResponseItem.AdSpaceId;

        // Init state is read from the adapter registered under CHARTBOOST, and the request is
        // deferred until that adapter reports back.
        if (!PrineRelAdNetworkManager.getInstance().getInitAdapter("CHARTBOOST").isInitAdNetworkCompletedSuccessfully) {

            PrineRelAdNetworkManager.getInstance().getInitAdapter("CHARTBOOST").setInitListener(new PrineRelInitializationListener() {
                @Override
                public void onInitialized() {
                    // Re-enters this method, and if the init flag is set by then, the call goes on
                    // to the cache request.
                    loadInterstitial();
                }

                @Override
                public void onError(String msg) {
                    // An init failure is reported as a load failure for this ad item, and no ad is
                    // requested.
                    onAmrFail(mBannerResponseItem, "onError: " + msg);
                }
            });

            return;
        }

        // Tags requests with the mediation name and the PrineRel SDK version. The third value is
        // passed through unchanged.
        Mediation mediation = new Mediation(
                "PRINEREL",
                PrineRel.getInstance().getVersion(),
                ".a49"
        );

        // The ad object is local, and afterwards it can be reached only through mAd1, which the
        // load callback sets.
        final Interstitial ad = new Interstitial(appSignature, new InterstitialCallback() {
            @Override
            public void onAdRequestedToShow(@NonNull ShowEvent event) {

            }

            @Override
            public void onAdExpired(@NonNull ExpirationEvent event) {
                // Expiry is reported through the same failure path as a failed load.
                onAmrFail(mBannerResponseItem, "Chartboost Interstitial Ad Expired ..!");
            }

            @Override
            public void onAdDismiss(@NonNull DismissEvent event) {
                onAmrDismiss();
            }

            @Override
            public void onAdLoaded(@NonNull CacheEvent event, @Nullable CacheError error) {

                // A non-null CacheError means caching failed, so its numeric code and text are
                // forwarded and mAd1 is not touched.
                if (error != null) {
                    onAmrFail(mBannerResponseItem, error.getCode().getErrorCode(), error.toString());
                } else {
                    // mAd1 is assigned before onAmrReady because showInterstitial casts and uses
                    // it.
                    mAd1 = event.getAd();

                    onAmrReady();
                }
            }

            @Override
            public void onAdShown(@NonNull ShowEvent event, @Nullable ShowError error) {
                // Only a failed show is reported here, and impressions are signaled separately by
                // onImpressionRecorded.
                if (error != null) {
                    onAmrFailToShow(mBannerResponseItem, error.getCode().getErrorCode(), error.toString());
                }
            }

            @Override
            public void onAdClicked(@NonNull ClickEvent event, @Nullable ClickError error) {
                // The click is counted even when a ClickError is present.
                onAmrClick();
            }

            @Override
            public void onImpressionRecorded(@NonNull ImpressionEvent event) {
                onAdNetworkImpression();
            }

        }, mediation);
        ad.cache();
    }

    @Override
    protected void showInterstitial() {

        // Casts mAd1 to Interstitial, so this belongs after a successful interstitial load, and
        // isCached keeps it from showing an ad that is not ready.
        if (((Interstitial) mAd1).isCached()) {
            ((Interstitial) mAd1).show();
        } else {
            onAmrFailToShow(mBannerResponseItem, "isCached() false");
        }
    }

    @Override
    protected void destroyInterstitial() {

    }


    /**
     * Follows the same steps as loadInterstitial, with a Rewarded ad and a RewardedCallback, the
     * same init deferral and the same error mapping.
     */
    @Override
    protected void loadVideo() {
        String appSignature = mBannerResponseItem.AdSpaceId;

        if (!PrineRelAdNetworkManager.getInstance().getInitAdapter("CHARTBOOST").isInitAdNetworkCompletedSuccessfully) {

            PrineRelAdNetworkManager.getInstance().getInitAdapter("CHARTBOOST").setInitListener(new PrineRelInitializationListener() {
                @Override
                public void onInitialized() {
                    loadVideo();
                }

                @Override
                public void onError(String msg) {
                    onAmrFail(mBannerResponseItem, "onError: " + msg);
                }
            });

            return;
        }
        Mediation mediation = new Mediation(
                "PRINEREL",
                PrineRel.getInstance().getVersion(),
                ".a49"
        );

        final Rewarded ad = new Rewarded(appSignature, new RewardedCallback() {
            @Override
            public void onAdRequestedToShow(@NonNull ShowEvent event) {

            }

            @Override
            public void onAdExpired(@NonNull ExpirationEvent event) {
                onAmrFail(mBannerResponseItem, "Chartboost Rewarded Ad Expired ..!");
            }

            @Override
            public void onAdLoaded(@NonNull CacheEvent event, @Nullable CacheError error) {
                if (error != null) {
                    onAmrFail(mBannerResponseItem, error.getCode().getErrorCode(), error.toString());
                } else {

                    mAd1 = event.getAd();
                    onAmrReady();
                }
            }

            @Override
            public void onAdShown(@NonNull ShowEvent event, @Nullable ShowError error) {
                if (error != null) {
                    onAmrFailToShow(mBannerResponseItem, error.getCode().getErrorCode(), error.toString());
                }
            }

            @Override
            public void onAdClicked(@NonNull ClickEvent event, @Nullable ClickError error) {
                onAmrClick();
            }

            @Override
            public void onRewardEarned(@NonNull RewardEvent event) {
                // Earning the reward is reported as completion, and dismissal is reported
                // separately by onAdDismiss.
                onAmrComplete();
            }

            @Override
            public void onAdDismiss(@NonNull DismissEvent event) {

                onAmrDismiss();
            }

            @Override
            public void onImpressionRecorded(@NonNull ImpressionEvent event) {
                onAdNetworkImpression();
            }

        }, mediation);
        ad.cache();
    }

    @Override
    protected void showVideo() {
        // The cast assumes the ad in mAd1 came from a rewarded load.
        Rewarded ad = (Rewarded) mAd1;
        if (ad.isCached()) {
            ad.show();
        } else {
            onAmrFailToShow(mBannerResponseItem, "isCached false");
        }
    }

    @Override
    protected void destroyVideo() {

    }

}
