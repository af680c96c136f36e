/*
 * Adapts Pubnative interstitials and videos to the full-screen base class. Each load method
 * creates its SDK object and maps its callbacks onto onAmrReady, onAmrFail, onAmrClick,
 * onAmrDismiss and, for video, onAmrComplete. The object is stored in mAd1 only after it finishes
 * loading. The show and destroy methods cast mAd1 back to the type their own load stored, so the
 * video methods must follow loadVideo and the interstitial methods must follow loadInterstitial.
 */
package prinerel.sdk.adnetwork;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.interfaces.PrineRelFullScreenInterface;
import prinerel.sdk.model.PrineRelBannerResponseItem;

import net.pubnative.library.interstitial.PubnativeInterstitial;
import net.pubnative.library.video.PubnativeVideo;

public class PrineRelPubnativeFullScreenAdapter extends PrineRelFullScreenInterface {
    /**
     * The app token is read once at construction from the first PUBNATIVE init id and reused by
     * both load methods.
     */
    private String initId;

    public PrineRelPubnativeFullScreenAdapter(PrineRelBannerResponseItem bannerResponseItem) {
        super(bannerResponseItem);
        isSingleton = false;
        isSingletonForIntAndRewardedBoth = false;
        initId = PrineRel.getInstance().getInitId("PUBNATIVE")[0];
    }

    @Override
    protected void loadInterstitial() {
        final PubnativeInterstitial ad = new PubnativeInterstitial();
        ad.setListener(new PubnativeInterstitial.Listener() {
            @Override
            public void onPubnativeInterstitialLoadFinish(PubnativeInterstitial pubnativeInterstitial) {
                // mAd1 is set only on a finished load; a failed load leaves it unchanged.
                mAd1 = ad;
                onAmrReady();
            }

            @Override
            public void onPubnativeInterstitialLoadFail(PubnativeInterstitial pubnativeInterstitial, Exception e) {
                onAmrFail();
            }

            @Override
            public void onPubnativeInterstitialShow(PubnativeInterstitial pubnativeInterstitial) {

            }

            @Override
            public void onPubnativeInterstitialHide(PubnativeInterstitial pubnativeInterstitial) {
                onAmrDismiss();
            }

            @Override
            public void onPubnativeInterstitialClick(PubnativeInterstitial pubnativeInterstitial) {
                onAmrClick();
            }

            @Override
            public void onPubnativeInterstitialImpressionConfirmed(PubnativeInterstitial pubnativeInterstitial) {
            }
        });
        ad.load(mActivity.get(), initId, mBannerResponseItem.AdSpaceId);
    }

    @Override
    protected void loadVideo() {
        final PubnativeVideo ad = new PubnativeVideo();
        ad.setListener(new PubnativeVideo.Listener() {
            @Override
            public void onPubnativeVideoLoadFinish(PubnativeVideo pubnativeVideo) {
                mAd1 = ad;
                onAmrReady();
            }

            @Override
            public void onPubnativeVideoLoadFail(PubnativeVideo pubnativeVideo, Exception e) {
                onAmrFail();
            }

            @Override
            public void onPubnativeVideoShow(PubnativeVideo pubnativeVideo) {

            }

            @Override
            public void onPubnativeVideoStart(PubnativeVideo pubnativeVideo) {

            }

            // Finishing playback reports completion, separately from hiding the player, which
            // reports dismiss.
            @Override
            public void onPubnativeVideoFinish(PubnativeVideo pubnativeVideo) {
                onAmrComplete();
            }

            @Override
            public void onPubnativeVideoHide(PubnativeVideo pubnativeVideo) {
                onAmrDismiss();
            }

            @Override
            public void onPubnativeVideoClick(PubnativeVideo pubnativeVideo) {
                onAmrClick();
            }
        });
        ad.load(mActivity.get(), initId, mBannerResponseItem.AdSpaceId);
    }

    /**
     * Valid only after loadVideo succeeded; if mAd1 holds an interstitial, the cast throws.
     */
    @Override
    protected void showVideo() {
        ((PubnativeVideo) mAd1).show();
    }

    @Override
    protected void destroyVideo() {
        ((PubnativeVideo) mAd1).destroy();
    }

    /**
     * Valid only after loadInterstitial succeeded, for the same reason.
     */
    @Override
    protected void showInterstitial() {
        ((PubnativeInterstitial) mAd1).show();
    }

    @Override
    protected void destroyInterstitial() {
        ((PubnativeInterstitial) mAd1).destroy();
    }
}
