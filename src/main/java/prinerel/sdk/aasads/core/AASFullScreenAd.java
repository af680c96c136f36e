/*
 * Wraps a full-screen ad, either interstitial or rewarded, around an AASAdViewController that is
 * built in the constructor and does the loading, showing and cleanup. This object holds the ad
 * space, the rewarded flag, caller-supplied custom data and the listener. The controller is given
 * this instance, so it can read those values back through the AASAd getters. The expected order is
 * load, then isLoaded, then show, and destroy when finished.
 */
package prinerel.sdk.aasads.core;

import android.content.Context;

import java.util.Hashtable;

public class AASFullScreenAd implements AASAd {

    private final String mAdSpace;
    private final boolean isRewarded;
    private final AASAdViewController mADViewController;
    private Hashtable<String, Object> customData;

    private FullScreenAdListener mADListener;

    /**
     * The controller is created last and receives this, so the ad space and rewarded flag are
     * already set when it is built.
     */
    public AASFullScreenAd(Context context, String mAdSpace, boolean isRewarded) {
        this.mAdSpace = mAdSpace;
        this.isRewarded = isRewarded;
        mADViewController = new AASAdViewController(context, this);
    }

    @Override
    public boolean isLoaded() {
        return mADViewController.isLoaded();
    }

    @Override
    public void load() {
        mADViewController.loadAd();
    }

    public void show() {
        mADViewController.showInterstitial();
    }

    @Override
    public void destroy() {
        mADViewController.cleanUp();
    }

    @Override
    public String getAdSpace() {
        return mAdSpace;
    }

    @Override
    public String getAdType() {
        // The rewarded flag alone picks the type string, and "rewarded" is the value other SDK
        // code compares against.
        return isRewarded ? "rewarded" : "interstitial";
    }

    @Override
    public String getAdSize() {
        return "";
    }

    public String getAdId() {
        return mADViewController != null ? mADViewController.getAdId() : "";
    }

    public String getTitle() {
        return mADViewController != null ? mADViewController.getTitle() : "";
    }

    public int getStickyRate() {
        return mADViewController != null ? mADViewController.getStickyRate() : 0;
    }

    @Override
    public boolean isParametersValid() {
        // Only the ad space is checked, so a null listener or null custom data still counts as
        // valid.
        return mAdSpace != null;
    }

    @Override
    public Hashtable<String, Object> getCustomData() {
        return this.customData;
    }

    @Override
    public FullScreenAdListener getAdListener() {
        return mADListener;
    }

    @Override
    public void setCustomData(Hashtable<String, Object> customData) {
        this.customData = customData;
    }

    public void setAdListener(FullScreenAdListener listener) {
        mADListener = listener;
    }

}
