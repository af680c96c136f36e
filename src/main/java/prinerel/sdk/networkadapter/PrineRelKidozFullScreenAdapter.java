/*
 * Serves Kidoz interstitial and rewarded-video ads for PrineRel. Each load creates a new
 * KidozInterstitial of the matching type. Its listener stores the object in mAd1 only once it is
 * ready. Both formats share mAd1, so each show method casts whatever was stored last and checks
 * isLoaded before showing. Events map onto PrineRel callbacks: open becomes an impression, close a
 * dismiss, load failure and no offers a failure, and for video a received reward becomes
 * completion.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.interfaces.PrineRelFullScreenInterface;

import com.kidoz.sdk.api.KidozInterstitial;
import com.kidoz.sdk.api.ui_views.interstitial.BaseInterstitial;

public class PrineRelKidozFullScreenAdapter extends PrineRelFullScreenInterface {


    public PrineRelKidozFullScreenAdapter() {
        isSingleton = false;
        isSingletonForIntAndRewardedBoth = false;
    }

    @Override
    protected void loadInterstitial() {
        // Built with the PrineRel activity; no activity is passed into this method.
        final KidozInterstitial mInterstitial = new KidozInterstitial(PrineRel.getInstance().getActivity(), KidozInterstitial.AD_TYPE.INTERSTITIAL);
        mInterstitial.setOnInterstitialEventListener(new BaseInterstitial.IOnInterstitialEventListener() {
            @Override
            public void onReady() {
                // mAd1 changes only on ready, so a failed load leaves any earlier ad in place.
                mAd1 = mInterstitial;
                onAmrReady();
            }

            @Override
            public void onLoadFailed() {
                // Both failure callbacks report against mBannerResponseItem with a fixed reason
                // string.
                onAmrFail(mBannerResponseItem, "onLoadFailed");
            }

            @Override
            public void onOpened() {
                onAdNetworkImpression();
            }

            @Override
            public void onClosed() {
                onAmrDismiss();
            }

            @Override
            public void onNoOffers() {
                onAmrFail(mBannerResponseItem, "onNoOffers");
            }
        });
        mInterstitial.loadAd();

    }

    @Override
    protected void showInterstitial() {
        // A stored ad that is no longer loaded is not shown; a show failure with reason "isLoaded
        // false" is reported instead.
        if (((KidozInterstitial) mAd1).isLoaded())
            ((KidozInterstitial) mAd1).show();
        else
            onAmrFailToShow(mBannerResponseItem, "isLoaded false");
    }

    @Override
    protected void loadVideo() {
        final KidozInterstitial mRewarded = new KidozInterstitial(PrineRel.getInstance().getActivity(), KidozInterstitial.AD_TYPE.REWARDED_VIDEO);
        // The reward listener is separate from the event listener; only onRewardReceived is
        // forwarded, and the start event is ignored.
        mRewarded.setOnInterstitialRewardedEventListener(new BaseInterstitial.IOnInterstitialRewardedEventListener() {
            @Override
            public void onRewardReceived() {
                onAmrComplete();
            }

            @Override
            public void onRewardedStarted() {

            }
        });
        mRewarded.setOnInterstitialEventListener(new BaseInterstitial.IOnInterstitialEventListener() {
            @Override
            public void onReady() {
                mAd1 = mRewarded;
                onAmrReady();
            }

            @Override
            public void onLoadFailed() {
                onAmrFail(mBannerResponseItem, "onLoadFailed");
            }

            @Override
            public void onOpened() {
                onAdNetworkImpression();
            }

            @Override
            public void onClosed() {
                onAmrDismiss();
            }

            @Override
            public void onNoOffers() {
                onAmrFail(mBannerResponseItem, "onNoOffers");
            }
        });
        mRewarded.loadAd();
    }

    @Override
    protected void showVideo() {
        // Same isLoaded check and fallback as showInterstitial, applied to the shared mAd1.
        if (((KidozInterstitial) mAd1).isLoaded())
            ((KidozInterstitial) mAd1).show();
        else
            onAmrFailToShow(mBannerResponseItem, "isLoaded false");
    }

    /**
     * Neither destroy method releases anything; mAd1 keeps its reference until the next ready
     * callback replaces it.
     */
    @Override
    protected void destroyInterstitial() {

    }

    @Override
    protected void destroyVideo() {

    }
}
