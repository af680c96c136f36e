/*
 * Runs the mediation step of the interstitial waterfall with AppLovin MAX, fetching Prebid demand
 * before each MAX load. On first use, loadMediationAd creates a MaxInterstitialAd or a
 * MaxRewardedAd, chosen by the zone type, and reuses that object afterwards. Its listener reports
 * to the PrineRelAdListener and updates the base class's isLoading and isDismissed flags. A MAX
 * load failure calls loadNextAd, so the base class tries the next waterfall entry. isLoaded
 * answers from the stored type 1 entry or from MAX readiness, depending on adType.
 */
package ads;

import prinerel.sdk.base.PrineRel;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.adapters.prebid.utils.MaxMediationInterstitialUtils;
import com.applovin.mediation.adapters.prebid.utils.MaxMediationRewardedUtils;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import drawpath.ApplicationStart;
import drawpath.DPPreferences;

import java.util.EnumSet;

import org.prebid.mobile.api.data.AdUnitFormat;
import org.prebid.mobile.api.data.FetchDemandResult;
import org.prebid.mobile.api.mediation.MediationInterstitialAdUnit;
import org.prebid.mobile.api.mediation.MediationRewardedVideoAdUnit;
import org.prebid.mobile.api.mediation.listeners.OnFetchCompleteListener;

@SuppressWarnings("ALL")
public class MAXInterstitial extends DPInterstitialAd {

    /**
     * Created on the first "interstitial" load and kept, so its listener is registered only once.
     */
    private MaxInterstitialAd mediationAd;
    /**
     * Created on the first load for any other zone type and kept in the same way.
     */
    private MaxRewardedAd mediationAdRewarded;

    @Override
    public void show(String tag) {

        // A call before an ad is ready returns without recording a show time.
        if (!isLoaded()) {
            return;
        }

        // The time stored here is what loadAdv's period check for this zone measures from.
        if (this.getID().equals("37918")) {
            DPPreferences Prefs = DPPreferences.getInstance(ApplicationStart.APP_CONTEXT);
            Prefs.set("KEY_AD_INTERSTITIAL_TIME", System.currentTimeMillis());
        }


        try {
            // Only mediation ads (adType 101) are displayed by this class.
            switch (getAdType()) {
                case 101:
                    // If both objects exist, the interstitial is shown.
                    if (mediationAd != null)
                        mediationAd.showAd(tag);
                    else if (mediationAdRewarded != null)
                        mediationAdRewarded.showAd(tag);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadMediationAd(String bid) {
        // Set before the load starts, so isLoaded checks MAX readiness from now on.
        setAdType(101);
        String placement;

        // Any zone type other than "interstitial" is treated as rewarded.
        if (getZoneType().equals("interstitial")) {
            placement = "YOUR_MAX_INTERSTITIAL_AD_UNIT_ID";
        } else {
            placement = "YOUR_MAX_REWARDED_AD_UNIT_ID";
        }

        if (getZoneType().equals("interstitial")) {
            if (mediationAd == null) {
                // Uses PrineRel's current activity, not one held by this object.
                mediationAd = new MaxInterstitialAd(placement, PrineRel.getInstance().getActivity());
                mediationAd.setListener(new MaxAdListener() {

                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        // A successful MAX load ends the base class's loading state.
                        setIsLoading(false);
                        // Clearing isDismissed blocks new loads until onAdHidden or
                        // onAdDisplayFailed sets it back.
                        setIsDismissed(false);
                        if (getListener() != null) {
                            // Revenue is multiplied by 100000 and truncated to int: a revenue of
                            // 0.25 reports 25000.
                            getListener().onReady(ad.getNetworkName(), (int) (ad.getRevenue() * 100000));
                        }
                        if (isAutoShow()) {
                            // With autoShow, the ad is displayed as soon as it loads, through
                            // showAd directly rather than through show().
                            mediationAd.showAd(getTag());
                        }
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                        if (getListener() != null) {
                            getListener().onShown(ad.getNetworkName());
                        }
                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                        if (getListener() != null) {
                            getListener().onDismiss(ad.getNetworkName());
                        }
                        // Setting isDismissed back lets loadAdv start the next load.
                        setIsDismissed(true);
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {
                        if (getListener() != null) {
                            getListener().onClicked(ad.getNetworkName());
                        }
                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError errorInfo) {
                        // The waterfall moves on; isLoading stays set until a later entry loads or
                        // the list runs out.
                        Log.e("MAX", "Max error : " + adUnitId + " err : " + errorInfo.getMessage());
                        loadNextAd(null);
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        // A display failure is handled like a dismissal, so loading can resume.
                        if (getListener() != null) {
                            getListener().onDismiss(ad.getNetworkName());
                        }
                        setIsDismissed(true);
                    }
                });
            }
        } else {
            if (mediationAdRewarded == null) {
                // Rewarded ads come from MAX's getInstance for the placement.
                mediationAdRewarded = MaxRewardedAd.getInstance(placement, PrineRel.getInstance().getActivity());
                mediationAdRewarded.setListener(new MaxRewardedAdListener() {
                    @Override
                    public void onUserRewarded(MaxAd ad, MaxReward reward) {
                        if (getListener() != null) {
                            // The reward is reported as onComplete with the network name.
                            getListener().onComplete(ad.getNetworkName());
                        }
                    }

                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        setIsLoading(false);
                        // Blocks new loads until the rewarded ad is hidden or fails to display.
                        setIsDismissed(false);
                        if (getListener() != null) {
                            getListener().onReady(ad.getNetworkName(), (int) (ad.getRevenue() * 100000));
                        }
                        if (isAutoShow()) {
                            mediationAdRewarded.showAd(getTag());
                        }
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                        if (getListener() != null) {
                            getListener().onShown(ad.getNetworkName());
                        }
                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                        if (getListener() != null) {
                            getListener().onDismiss(ad.getNetworkName());
                        }
                        setIsDismissed(true);
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {
                        if (getListener() != null) {
                            getListener().onClicked(ad.getNetworkName());
                        }
                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError errorInfo) {
                        Log.e("MAX", "Max error : " + adUnitId + " err : " + errorInfo.getMessage());
                        loadNextAd(null);
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        if (getListener() != null) {
                            getListener().onDismiss(ad.getNetworkName());
                        }
                        setIsDismissed(true);
                    }
                });
            }
        }

        MediationInterstitialAdUnit mediationAdViewaUnit = null;
        MediationRewardedVideoAdUnit mediationAdViewaUnitRewarded = null;

        // The Prebid unit is built for whichever MAX object exists, interstitial first. It is a
        // local variable, so each call makes a new one.
        if (mediationAd != null) {
            MaxMediationInterstitialUtils cdsMediationUtils = new MaxMediationInterstitialUtils(mediationAd);
            mediationAdViewaUnit = new MediationInterstitialAdUnit(this.mediationAd.getActivity(), "YOUR_PREBID_CONFIG_ID", EnumSet.of(AdUnitFormat.BANNER, AdUnitFormat.VIDEO), cdsMediationUtils);
            // MAX loadAd runs only after the demand fetch completes; the fetch result itself is
            // not inspected.
            mediationAdViewaUnit.fetchDemand(new OnFetchCompleteListener() {
                @Override
                public void onComplete(FetchDemandResult fetchDemandResult) {
                    try {
                        mediationAd.loadAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            MaxMediationRewardedUtils cdsMediationUtils = new MaxMediationRewardedUtils(mediationAdRewarded);
            mediationAdViewaUnitRewarded = new MediationRewardedVideoAdUnit(this.mediationAdRewarded.getActivity(), "YOUR_PREBID_CONFIG_ID", cdsMediationUtils);
            mediationAdViewaUnitRewarded.fetchDemand(new OnFetchCompleteListener() {
                @Override
                public void onComplete(FetchDemandResult fetchDemandResult) {
                    try {
                        mediationAdRewarded.loadAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    @Override
    public void destroy() {
        // Each MAX object is destroyed if it was ever created.
        if (mediationAd != null)
            mediationAd.destroy();

        if (mediationAdRewarded != null)
            mediationAdRewarded.destroy();
    }

    @Override
    public boolean isLoaded() {
        boolean isLoaded;
        // adType 1 is ready once an entry is stored, and 101 is ready when either MAX object
        // reports ready. Any other value, including the initial 0, is not loaded.
        switch (getAdType()) {
            case 1:
                isLoaded = getPrineRelAd() != null;
                break;
            case 101:
                isLoaded = (mediationAd != null && mediationAd.isReady()) || (mediationAdRewarded != null && mediationAdRewarded.isReady());
                break;

            default:
                isLoaded = false;
                break;
        }

        return isLoaded;
    }
}
