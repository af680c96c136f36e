/*
 * Public banner ad object that stores the ad space, size, listener and custom data, which
 * AASAdViewController reads back through the AASAd interface. Loading, readiness checks and
 * cleanup are all forwarded to that controller. getAdView asks the controller for the loaded web
 * view and starts viewability tracking on it. When the tracker reports the view as viewable,
 * onViewViewable makes the controller fire the show callback and impression tracking. destroy
 * removes tracking before the controller is cleaned up.
 */
package prinerel.sdk.aasads.core;

import prinerel.sdk.aasads.external.AASViewabilityTracker;

import android.content.Context;
import android.view.View;

import java.util.Hashtable;

public class AASBannerAd extends AASViewabilityTracker implements AASAd {

    protected final AASAdViewController mADViewController;
    private final String mAdSpace;
    private final String mAdSize;
    private AASAd.BannerAdListener mADListener;
    private Hashtable<String, Object> customData;

    public AASBannerAd(Context context, String adSize, String adSpace) {
        super();
        this.mAdSpace = adSpace;
        this.mAdSize = adSize;
        // The controller is handed this object and reads the size, space, listener and custom data
        // from it. The ad space and size are assigned before it is created.
        this.mADViewController = new AASAdViewController(context, this);
    }

    public boolean isLoaded() {
        return this.mADViewController.isLoaded();
    }

    public void load() {
        this.mADViewController.loadAd();
    }

    public void destroy() {
        removeTracking();
        this.mADViewController.cleanUp();
    }

    public String getAdSpace() {
        return this.mAdSpace;
    }

    @Override
    public BannerAdListener getAdListener() {
        return mADListener;
    }

    public String getAdId() {
        return mADViewController != null ? mADViewController.getAdId() : "";
    }

    public int getStickyRate() {
        return mADViewController != null ? mADViewController.getStickyRate() : 0;
    }

    public String getTitle() {
        return mADViewController != null ? mADViewController.getTitle() : "";
    }

    @Override
    public void setCustomData(Hashtable<String, Object> data) {
        this.customData = data;
    }

    public String getAdType() {
        return "banner";
    }

    @Override
    public String getAdSize() {
        return mAdSize;
    }

    public boolean isParametersValid() {
        // Only "banner", "leaderboard" and "mpu" are accepted. A null or any other size makes
        // loadAd report "Invalid parameters".
        return this.mAdSize != null && (this.mAdSize.equals("banner") || this.mAdSize.equals("leaderboard") || this.mAdSize.equals("mpu"));
    }

    @Override
    public Hashtable<String, Object> getCustomData() {
        return this.customData;
    }

    public void setAdListener(AASAd.BannerAdListener listener) {
        this.mADListener = listener;
    }

    public View getAdView() {
        // Subclasses that are native ads never get a view from here.
        if (this instanceof AASNativeAd) {
            return null;
        }

        View adView = this.mADViewController != null ? this.mADViewController.getBannerView() : null;

        if (adView != null) {
            startViewabilityTracking(adView, false);
        }

        return adView;
    }

    /**
     * The controller de-duplicates the show callback, so repeated viewability reports fire it once
     * while still notifying the web view each time.
     */
    public void onViewViewable() {
        mADViewController.onShow();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
}
