/*
 * Loads and shows Smaato rewarded and interstitial full-screen ads, turning each Smaato callback
 * into the matching PrineRel base-class hook. Each load first checks the shared SMAATO init
 * adapter's success flag and, if it is not yet set, registers an init listener that reruns the
 * same load or reports a failure. Once init has succeeded, a load drops the previous listener of
 * its kind, builds a new one and starts the request with the response item's AdSpaceId. A closed
 * ad goes through onDismiss, which reports the dismissal and clears both listener fields.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.PrineRelManager;
import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrineRelAdNetworkManager;
import prinerel.sdk.interfaces.PrineRelFullScreenInterface;
import prinerel.sdk.listener.PrineRelInitializationListener;

import androidx.annotation.NonNull;

import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.Interstitial;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.smaato.sdk.interstitial.InterstitialError;
import com.smaato.sdk.interstitial.InterstitialRequestError;
import com.smaato.sdk.rewarded.RewardedError;
import com.smaato.sdk.rewarded.RewardedInterstitial;
import com.smaato.sdk.rewarded.RewardedInterstitialAd;
import com.smaato.sdk.rewarded.RewardedRequestError;

/**
 * Adapts Smaato rewarded and interstitial ads to the PrineRel full-screen interface. Either load
 * path stores its ad in mAd1, and the matching show method casts it back, so video and
 * interstitial calls must not be mixed on one instance.
 */
public class PrineRelSmaatoFullScreenAdapter extends PrineRelFullScreenInterface {
    EventListener intEventListener;
    com.smaato.sdk.rewarded.EventListener rewEventListener;

    public PrineRelSmaatoFullScreenAdapter() {
        isSingleton = true;
        isSingletonForIntAndRewardedBoth = false;
    }

    @Override
    public void loadVideo() {

        // If init has not finished, the retry reads mBannerResponseItem again when init completes,
        // so it uses whatever item is current at that time; an init error is reported as a load
        // failure with an "onError: " prefix.
        if (!PrineRelAdNetworkManager.getInstance().getInitAdapter("SMAATO").isInitAdNetworkCompletedSuccessfully) {
            PrineRelAdNetworkManager.getInstance().getInitAdapter("SMAATO").setInitListener(new PrineRelInitializationListener() {
                @Override
                public void onInitialized() {
                    loadVideo();
                }

                @Override
                public void onError(String message) {
                    onAmrFail(mBannerResponseItem, "onError: " + message);
                }
            });
            return;
        }

        // A listener from an earlier load whose ad never closed would otherwise stay in the
        // manager's dummy reference after this field is replaced.
        if (rewEventListener != null) PrineRelManager.getInstance().removeFromDummyReference(rewEventListener);
        rewEventListener = new com.smaato.sdk.rewarded.EventListener() {

            @Override
            public void onAdLoaded(@NonNull RewardedInterstitialAd loadedAd) {
                // The listener is added to the manager's dummy reference only once an ad loads;
                // onDismiss removes it when the ad closes, and the next load removes it if it is
                // still there.
                PrineRelManager.getInstance().addToDummyReference(rewEventListener);
                // Storing the ad before onAmrReady means a show started from inside that callback
                // already finds mAd1 set.
                mAd1 = loadedAd;
                onAmrReady();
            }

            @Override
            public void onAdFailedToLoad(@NonNull RewardedRequestError error) {
                // Only the nested RewardedError is reported, not the whole request error.
                onAmrFail(mBannerResponseItem, error.getRewardedError().toString());
            }

            @Override
            public void onAdError(@NonNull RewardedInterstitialAd ad, @NonNull RewardedError error) {
                onAmrFail(mBannerResponseItem, error.toString());
            }

            @Override
            public void onAdClosed(@NonNull RewardedInterstitialAd ad) {
                onDismiss();
            }

            @Override
            public void onAdClicked(@NonNull RewardedInterstitialAd ad) {
                onAmrClick();
            }

            @Override
            public void onAdStarted(@NonNull RewardedInterstitialAd ad) {
                // For rewarded ads the start of the ad counts as the impression; the interstitial
                // listener uses onAdImpression instead.
                onAdNetworkImpression();

            }

            @Override
            public void onAdReward(@NonNull RewardedInterstitialAd ad) {
                // The reward callback is the only one that reaches onAmrComplete.
                onAmrComplete();
            }

            @Override
            public void onAdTTLExpired(@NonNull RewardedInterstitialAd ad) {
                // Expiry is reported as a failure, but mAd1 is left set until a destroy call
                // clears it.
                onAmrFail(mBannerResponseItem, "onAdTTLExpired");
            }
        };
        RewardedInterstitial.loadAd(mBannerResponseItem.AdSpaceId, rewEventListener);
    }

    /**
     * onAmrDismiss runs before the references are released. Because the rewarded listener is
     * checked first, only it is removed from the dummy reference when both fields are set, yet
     * both fields are then nulled.
     */
    private void onDismiss() {

        onAmrDismiss();
        if (rewEventListener != null) PrineRelManager.getInstance().removeFromDummyReference(rewEventListener);
        else if (intEventListener != null) PrineRelManager.getInstance().removeFromDummyReference(intEventListener);
        rewEventListener = null;
        intEventListener = null;
    }

    @Override
    protected void loadInterstitial() {

        // Same deferred-init handling as loadVideo, but the retry reruns loadInterstitial.
        if (!PrineRelAdNetworkManager.getInstance().getInitAdapter("SMAATO").isInitAdNetworkCompletedSuccessfully) {
            PrineRelAdNetworkManager.getInstance().getInitAdapter("SMAATO").setInitListener(new PrineRelInitializationListener() {
                @Override
                public void onInitialized() {
                    loadInterstitial();
                }

                @Override
                public void onError(String message) {
                    onAmrFail(mBannerResponseItem, "onError: " + message);
                }
            });
            return;
        }


        if (intEventListener != null) PrineRelManager.getInstance().removeFromDummyReference(intEventListener);
        intEventListener = new EventListener() {

            @Override
            public void onAdLoaded(@NonNull InterstitialAd loadedAd) {
                PrineRelManager.getInstance().addToDummyReference(intEventListener);
                mAd1 = loadedAd;
                onAmrReady();
            }

            @Override
            public void onAdFailedToLoad(@NonNull InterstitialRequestError error) {
                // As with rewarded loads, the nested InterstitialError is reported rather than the
                // request error.
                onAmrFail(mBannerResponseItem, error.getInterstitialError().toString());
            }

            @Override
            public void onAdError(@NonNull InterstitialAd ad, @NonNull InterstitialError error) {
                onAmrFail(mBannerResponseItem, error.toString());
            }

            @Override
            public void onAdClosed(@NonNull InterstitialAd ad) {
                onDismiss();
            }

            @Override
            public void onAdClicked(@NonNull InterstitialAd ad) {
                onAmrClick();
            }

            @Override
            public void onAdImpression(@NonNull InterstitialAd ad) {
                onAdNetworkImpression();

            }

            @Override
            public void onAdTTLExpired(@NonNull InterstitialAd ad) {
                onAmrFail(mBannerResponseItem, "onAdTTLExpired");
            }

            // Opening needs no hook; the impression is reported through onAdImpression.
            @Override
            public void onAdOpened(@NonNull InterstitialAd ad) {

            }
        };
        // The outcome arrives only through intEventListener; nothing is returned here.
        Interstitial.loadAd(mBannerResponseItem.AdSpaceId, intEventListener);
    }

    @Override
    public void showVideo() {

        // A null mAd1, because nothing has loaded or destroyVideo has run, is reported as a show
        // failure instead of being dereferenced.
        if (mAd1 != null)
            ((RewardedInterstitialAd) mAd1).showAd();
        else
            onAmrFailToShow(mBannerResponseItem, "mAd1 null");
    }

    @Override
    protected void showInterstitial() {

        // Interstitials need an activity, and the current PrineRel activity is used.
        if (mAd1 != null)
            ((InterstitialAd) mAd1).showAd(PrineRel.getInstance().getActivity());
        else
            onAmrFailToShow(mBannerResponseItem, "mAd1 null");
    }

    @Override
    protected void destroyInterstitial() {

        // Only mAd1 is cleared here; listener references are released in onDismiss or by the
        // next load.
        if (mAd1 != null)
            mAd1 = null;
    }

    @Override
    protected void destroyVideo() {
        // Both destroy methods clear the same field, so this also discards a loaded interstitial.
        if (mAd1 != null)
            mAd1 = null;
    }
}
