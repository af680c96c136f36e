/*
 * Serves Liftoff full-screen ads, with the adapter as the listener. Interstitial and video are
 * both loaded through newInterstitial using the same ad space id. onInterstitialLoaded stores the
 * ad in mAd1 and reports ready, and the show and destroy methods act on that stored object. Earned
 * rewards become completion, dismissal becomes dismiss, and load and display failures are
 * forwarded. The impression and shown callbacks do nothing.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.interfaces.PrineRelFullScreenInterface;

import io.liftoff.liftoffads.Liftoff;
import io.liftoff.liftoffads.interstitials.LOInterstitial;

public class PrineRelLiftoffFullScreenAdapter extends PrineRelFullScreenInterface implements LOInterstitial.LOInterstitialListener {
    @Override
    protected void loadInterstitial() {
        Liftoff liftOff = Liftoff.INSTANCE;
        liftOff.newInterstitial(PrineRel.getInstance().getActivity(), mBannerResponseItem.AdSpaceId, this)
                .load("");
    }

    @Override
    protected void loadVideo() {
        Liftoff liftOff = Liftoff.INSTANCE;
        // Identical to loadInterstitial; nothing in this call marks the ad as rewarded.
        liftOff.newInterstitial(PrineRel.getInstance().getActivity(), mBannerResponseItem.AdSpaceId, this)
                .load("");
    }

    /**
     * Both destroy methods act on whatever mAd1 holds, so they reach the same object.
     */
    @Override
    protected void destroyInterstitial() {
        ((LOInterstitial) mAd1).destroy();
    }

    @Override
    protected void destroyVideo() {
        ((LOInterstitial) mAd1).destroy();
    }

    @Override
    protected void showVideo() {
        ((LOInterstitial) mAd1).showAd();
    }

    @Override
    protected void showInterstitial() {
        ((LOInterstitial) mAd1).showAd();
    }

    @Override
    public void onInterstitialImpression(LOInterstitial interstitial) {

    }

    @Override
    public void onInterstitialClicked(LOInterstitial interstitial) {
        onAmrClick();
    }

    @Override
    public void onInterstitialDismissed(LOInterstitial interstitial) {
        onAmrDismiss();
    }

    @Override
    public void onInterstitialFailed(LOInterstitial interstitial, String errorMessage) {
        onAmrFail(mBannerResponseItem, errorMessage);
    }

    @Override
    public void onInterstitialLoaded(LOInterstitial interstitial) {
        // The only place mAd1 is assigned, so show and destroy depend on this callback having run.
        mAd1 = interstitial;
        onAmrReady();
    }

    @Override
    public void onInterstitialShown(LOInterstitial interstitial) {

    }

    @Override
    public void onRewardEarned(LOInterstitial interstitial) {
        // Reward is reported as completion; the dismiss that follows is reported separately by
        // onInterstitialDismissed.
        onAmrComplete();
    }

    @Override
    public void onInterstitialDisplayFailed(LOInterstitial interstitial, String errorMessage) {
        onAmrFailToShow(mBannerResponseItem, errorMessage);
    }
}
