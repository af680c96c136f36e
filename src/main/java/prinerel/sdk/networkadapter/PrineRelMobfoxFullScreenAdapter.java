/*
 * Adapts the MobFox interstitial SDK to the PrineRel full-screen contract: loadInterstitial builds
 * and loads an MFXInterstitial whose listener forwards SDK events to the base-class ready, fail,
 * impression, dismiss, complete and click hooks. The loaded ad is kept in mAd1, where
 * showInterstitial and destroyInterstitial find it. Video requests reuse the same interstitial
 * path, so loadVideo, showVideo and destroyVideo behave like their interstitial counterparts.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.interfaces.PrineRelFullScreenInterface;

import com.mobfox.android.MobfoxSDK;
import com.mobfox.android.MobfoxSDK.MFXInterstitial;

public class PrineRelMobfoxFullScreenAdapter extends PrineRelFullScreenInterface {
    public PrineRelMobfoxFullScreenAdapter() {
        isSingleton = false;
        isSingletonForIntAndRewardedBoth = false;
    }

    @Override
    protected void loadInterstitial() {
        MFXInterstitial ad = MobfoxSDK.createInterstitial(PrineRel.getInstance().getContext(), mBannerResponseItem.AdSpaceId, new MobfoxSDK.MFXInterstitialListener() {

            @Override
            public void onInterstitialLoadFailed(MFXInterstitial mfxInterstitial, String s) {
                onAmrFail(mBannerResponseItem, "onInterstitialLoadFailed: " + s);
            }

            @Override
            public void onInterstitialLoaded(MFXInterstitial mfxInterstitial) {
                // mAd1 is set only once the SDK reports a load, so a show requested before this
                // callback goes to the failure branch of showInterstitial.
                mAd1 = mfxInterstitial;
                onAmrReady();
            }

            @Override
            public void onInterstitialShown(MFXInterstitial mfxInterstitial) {
                onAdNetworkImpression();
            }

            @Override
            public void onInterstitialClosed(MFXInterstitial mfxInterstitial) {
                onAmrDismiss();
            }

            @Override
            public void onInterstitialFinished(MFXInterstitial mfxInterstitial) {
                onAmrComplete();
            }

            @Override
            public void onInterstitialClicked(MFXInterstitial mfxInterstitial, String s) {
                onAmrClick();
            }
        });
        // Creating the ad only registers the listener; this call starts the network request, and
        // the outcome arrives later through the callbacks above.
        MobfoxSDK.loadInterstitial(ad);
    }

    @Override
    protected void showInterstitial() {
        // With no loaded ad, a show failure is reported through the base class instead of calling
        // the SDK.
        if (mAd1 != null)
            MobfoxSDK.showInterstitial((MFXInterstitial) mAd1);
        else
            onAmrFailToShow(mBannerResponseItem, "ad is null");
    }

    @Override
    protected void loadVideo() {
        loadInterstitial();
    }

    @Override
    protected void showVideo() {
        showInterstitial();
    }

    @Override
    protected void destroyInterstitial() {
        if (mAd1 != null)
            MobfoxSDK.releaseInterstitial((MFXInterstitial) mAd1);
    }

    @Override
    protected void destroyVideo() {
        destroyInterstitial();
    }
}
