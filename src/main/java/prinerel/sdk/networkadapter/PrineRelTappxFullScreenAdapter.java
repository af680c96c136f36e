/*
 * Loads a Tappx interstitial with the application id from PrineRelTappxInitAdapter and the same
 * gender, age and interest targeting as the Tappx banner adapter. The listener maps Tappx events
 * onto the base-class ready, fail, impression, click and dismiss hooks, and the ad stored in mAd1
 * is then shown and destroyed by the interstitial methods. The video methods are empty, so this
 * adapter serves only interstitials.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrineRelAdNetworkManager;
import prinerel.sdk.interfaces.PrineRelFullScreenInterface;

import com.tappx.sdk.android.AdRequest;
import com.tappx.sdk.android.TappxAdError;
import com.tappx.sdk.android.TappxInterstitial;
import com.tappx.sdk.android.TappxInterstitialListener;

public class PrineRelTappxFullScreenAdapter extends PrineRelFullScreenInterface {
    public PrineRelTappxFullScreenAdapter() {
        isSingleton = false;
        isSingletonForIntAndRewardedBoth = false;
    }

    @Override
    protected void loadInterstitial() {
        // Reads the applicationId stored by PrineRelTappxInitAdapter, which must have been
        // initialized first.
        String appId = ((PrineRelTappxInitAdapter) PrineRelAdNetworkManager.getInstance().getInitAdapter("TAPPX")).applicationId;
        // Unlike the banner adapter, the interstitial is created with the current activity taken
        // from PrineRel.
        final TappxInterstitial ad = new TappxInterstitial(PrineRel.getInstance().getActivity(), appId);
        // Auto-show is off so the ad waits for showInterstitial instead of appearing as soon as it
        // loads.
        ad.setAutoShowWhenReady(false);
        ad.setListener(new TappxInterstitialListener() {
            @Override
            public void onInterstitialLoaded(TappxInterstitial tappxInterstitial) {
                // The ad is kept in mAd1 only after the load succeeds, and showInterstitial and
                // destroyInterstitial read it from there.
                mAd1 = ad;
                onAmrReady();
            }

            @Override
            public void onInterstitialLoadFailed(TappxInterstitial tappxInterstitial, TappxAdError tappxAdError) {
                onAmrFail(mBannerResponseItem, "onInterstitialLoadFailed: " + tappxAdError.name());
            }

            @Override
            public void onInterstitialShown(TappxInterstitial tappxInterstitial) {
                onAdNetworkImpression();
            }

            @Override
            public void onInterstitialClicked(TappxInterstitial tappxInterstitial) {
                onAmrClick();
            }

            @Override
            public void onInterstitialDismissed(TappxInterstitial tappxInterstitial) {
                onAmrDismiss();
            }
        });

        AdRequest adRequest = new AdRequest();
        // Gender 0 becomes MALE, 1 becomes FEMALE, and other values add no gender; age goes in
        // only if positive and interests only if non-null.
        switch (PrineRel.getInstance().getGender()) {
            case 0:
                adRequest.gender(AdRequest.Gender.MALE);
                break;
            case 1:
                adRequest.gender(AdRequest.Gender.FEMALE);
                break;
        }
        if (PrineRel.getInstance().getAge() > 0)
            adRequest.age(PrineRel.getInstance().getAge());
        if (PrineRel.getInstance().getInterests() != null)
            adRequest.keywords(PrineRel.getInstance().getInterests());
        ad.loadAd(adRequest);
    }

    @Override
    protected void loadVideo() {
    }

    @Override
    protected void showInterstitial() {
        ((TappxInterstitial) mAd1).show();
    }

    @Override
    protected void showVideo() {
    }

    @Override
    protected void destroyInterstitial() {
        ((TappxInterstitial) mAd1).destroy();
    }

    @Override
    protected void destroyVideo() {

    }
}
