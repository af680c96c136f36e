/*
 * Supplies a MAX banner or MREC view for the native slot. The server waterfall starts the first
 * time getView is called before an ad is ready. getView returns the MaxAdView once it has loaded,
 * and otherwise a new empty placeholder View. loadAd is reached from the waterfall's type 101
 * entries and builds a new MaxAdView on each call; for size 2 it fetches Prebid demand first. The
 * activity reference also serves as the destroyed flag.
 */
package ads;

import prinerel.sdk.base.PrineRel;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.adapters.prebid.utils.MaxMediationBannerUtils;
import com.applovin.mediation.ads.MaxAdView;

import org.prebid.mobile.AdSize;
import org.prebid.mobile.api.data.FetchDemandResult;
import org.prebid.mobile.api.mediation.MediationBannerAdUnit;
import org.prebid.mobile.api.mediation.listeners.OnFetchCompleteListener;

@SuppressWarnings("ALL")
public class MAXNative extends DPNativeAd {

    private MaxAdView maxAdView;
    private MediationBannerAdUnit mediationBannerAdUnit;
    /**
     * Ensures only one waterfall starts per instance; later calls made before the ad is ready just
     * return placeholders.
     */
    private boolean getViewCalled = false;

    @Override
    public View getView() {

        if (!isReady() && getViewCalled == false) {
            getViewCalled = true;

            showPrinerel(mId, null);
        } else if (isReady()) {
            // Only adType 101 returns the MAX view; a ready ad of any other type falls through to
            // a placeholder.
            switch (getAdType()) {
                case 101:
                    return maxAdView;
            }
        }

        // Falls back to PrineRel's activity when this ad has none.
        return getActivity() == null ? new View(PrineRel.getInstance().getActivity()) : new View(getActivity());
    }

    @Override
    public void loadAd(String bid) {
        setAdType(101);

        String placement = "YOUR_MAX_BANNER_AD_UNIT_ID";

        // Size 2 picks the MREC unit; every other size uses the banner unit.
        if (getSize() == 2) {
            placement = "YOUR_MAX_MREC_AD_UNIT_ID";
        }

        // A new view is created on each call, and getView returns the one created last.
        maxAdView = new MaxAdView(placement, getActivity());
        maxAdView.setListener(new MaxAdViewAdListener() {

            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.e("MAX", "ready");
                // isReady becomes true here, and the listener receives the view itself.
                setAdLoaded(true);
                if (getListener() != null) {
                    getListener().onReady(ad.getNetworkName(), (int) (ad.getRevenue() * 100000), maxAdView);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError errorInfo) {
                Log.e("MAX", "failed " + errorInfo.getMessage());
                // A failure moves on to the next waterfall entry.
                showNextAd(null);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }
        });

        // Any Prebid unit from an earlier call is destroyed before a new one may be made.
        if (mediationBannerAdUnit != null) {
            mediationBannerAdUnit.destroy();
        }
        mediationBannerAdUnit = null;

        if (getSize() == 2) {
            MaxMediationBannerUtils prebidMediationBannerUtils = new MaxMediationBannerUtils(maxAdView);
            mediationBannerAdUnit = new MediationBannerAdUnit(getActivity(), "YOUR_PREBID_CONFIG_ID", getSize() == 1 ? new AdSize(320, 50) : new AdSize(300, 250), prebidMediationBannerUtils);
            mediationBannerAdUnit.setRefreshInterval(120);
            // MAX loads only after the Prebid fetch completes, whatever its result.
            mediationBannerAdUnit.fetchDemand(new OnFetchCompleteListener() {
                @Override
                public void onComplete(FetchDemandResult fetchDemandResult) {
                    try {
                        maxAdView.loadAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Sizes other than 2 load straight from MAX, with no Prebid fetch.
            maxAdView.loadAd();
        }
    }

    @Override
    public void destroy() {

        if (mediationBannerAdUnit != null) {
            mediationBannerAdUnit.destroy();
            mediationBannerAdUnit = null;
        }

        if (maxAdView != null)
            maxAdView.destroy();

        // Clearing the activity is what makes isDestroyed report true.
        setActivity(null);
    }

    @Override
    public boolean isDestroyed() {
        // An activity that was never set also counts as destroyed.
        return getActivity() == null;
    }

    @Override
    public void setActivity(Activity act) {
        setCoreActivity(act);
    }
}
