/*
 * Keeps the ad SDK's process-wide state in a lazily created singleton and routes calls for
 * interstitial (unit type 1) and rewarded (unit type 3) ads to one waterfall object per placement
 * name. loadAd creates a waterfall on first use, copies consent, parameters, metadata, debug flag
 * and listener into it and starts it; the query methods and showAd only look up existing
 * waterfalls, and destroyAd tears one down and forgets it. canLoadAd stays false until either
 * initialize overload stores a value. The deprecated overloads map a unit type to the configured
 * unit ID and forward to the placement-based methods.
 */
package me.garrera.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.garrera.ads.mediation.AdState;
import me.garrera.ads.mediation.MediationAdapters;
import me.garrera.ads.mediation.v2.InterstitialWaterfall;
import me.garrera.ads.mediation.v2.RewardedWaterfall;

class SdkCore {

    // Debug output is disabled.
    private void debugPrint(String text) {
    }

    /**
     * Every waterfall, interstitial or rewarded, is built from this same list of four adapter
     * keys.
     */
    private final static List<String> adapters = Arrays.asList(
            MediationAdapters.garrera,
            MediationAdapters.yandex,
            MediationAdapters.ironsource,
            MediationAdapters.mintegral
    );
    /**
     * Set by initialize(String); while null, getPublisherID falls back to
     * configuration.publisherID.
     */
    private String publisherID;
    private GarreraConfiguration configuration;
    private final HashMap<String, String> customParams = new HashMap<>();
    private final HashMap<String, String> metaData = new HashMap<>();
    /**
     * Placeholders keep callbacks non-null before the app sets its own. A waterfall gets whichever
     * listener is current when loadAd starts it, so a listener set later reaches an existing
     * waterfall only on its next started load.
     */
    private YbiInterstitialListener interstitialListener = new DummyInterstitialListener();
    private YbiRewardedListener rewardedListener = new DummyRewardedListener();
    private boolean hasConsent = false;
    private boolean isDebug = false;
    private static SdkCore singleInstance = null;


    /**
     * Keyed by placement name; an entry exists from the first loadAd for that placement until
     * destroyAd removes it.
     */
    private final HashMap<String, InterstitialWaterfall> interstitialPlacementMap = new HashMap<>();

    private InterstitialWaterfall getInterstitialWaterfall(String placementName) {
        if (interstitialPlacementMap.containsKey(placementName)) {
            return interstitialPlacementMap.get(placementName);
        } else {
            return null;
        }
    }

    /**
     * Only loadAd calls this, so loading is the one path that adds map entries; the plain getter
     * returns null for unknown placements instead.
     */
    private InterstitialWaterfall getOrCreateInterstitialWaterfall(String placementName) {
        if (interstitialPlacementMap.containsKey(placementName)) {
            return interstitialPlacementMap.get(placementName);
        } else {
            createInterstitialWaterfall(placementName);
            return interstitialPlacementMap.get(placementName);
        }
    }

    private void createInterstitialWaterfall(String placementName) {
        debugPrint("Create new interstitial waterfall for " + placementName);
        interstitialPlacementMap.put(placementName, new InterstitialWaterfall(adapters));
    }

    private void removeInterstitialWaterfall(String placementName) {
        debugPrint("Destroy interstitial waterfall for " + placementName);
        interstitialPlacementMap.remove(placementName);
    }


    /**
     * Rewarded counterpart of the interstitial map, with the same lifetime rules per placement
     * name.
     */
    private final HashMap<String, RewardedWaterfall> rewardedWaterfallPlacementMap = new HashMap<>();

    private RewardedWaterfall getRewardedWaterfall(String placementName) {
        if (rewardedWaterfallPlacementMap.containsKey(placementName)) {
            return rewardedWaterfallPlacementMap.get(placementName);
        } else {
            return null;
        }
    }

    private RewardedWaterfall getOrCreateRewardedWaterfall(String placementName) {
        if (rewardedWaterfallPlacementMap.containsKey(placementName)) {
            return rewardedWaterfallPlacementMap.get(placementName);
        } else {
            createRewardedWaterfall(placementName);
            return rewardedWaterfallPlacementMap.get(placementName);
        }
    }

    private void createRewardedWaterfall(String placementName) {
        debugPrint("Create new rewarded waterfall for " + placementName);
        rewardedWaterfallPlacementMap.put(placementName, new RewardedWaterfall(adapters));
    }

    private void removeRewardedWaterfall(String placementName) {
        debugPrint("Destroy rewarded waterfall for " + placementName);
        rewardedWaterfallPlacementMap.remove(placementName);
    }


    /**
     * Created on first call; every later call returns the same object, so state persists for the
     * whole process.
     */
    protected static SdkCore getInstance() {
        if (singleInstance == null) {
            singleInstance = new SdkCore();
        }
        return singleInstance;
    }

    protected String getSdkVersion() {
        return BuildConfig.BUILD_VERSION;
    }

    /**
     * A null or empty ID leaves existing state untouched, so an earlier ID or configuration stays
     * in effect.
     */
    protected void initialize(String publisherID) {
        if (publisherID == null || publisherID.isEmpty()) {
            debugPrint("SDK not initialized. You must set publisherID from your account.");
            return;
        }
        this.publisherID = publisherID;

        debugPrint("SDK initialized (" + getSdkVersion() + ").");
    }

    /**
     * True once either initialize overload has stored a non-null value.
     */
    protected boolean isInitialized() {
        return configuration != null || publisherID != null;
    }

    private String getPublisherID() {
        String id = publisherID;
        if (id == null && configuration != null) {
            id = configuration.publisherID;
        }
        return id;
    }

    /**
     * Rebuilt per load, e.g. {garreraPublisherID=pub1, garreraInterstitialUnitId=home} for
     * placement "home"; the publisher ID value is null if neither initialize overload set one.
     */
    private HashMap<String, String> createParameters(String unitKey, String unitID) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("garreraPublisherID", getPublisherID());
        parameters.put(unitKey, unitID);
        // Custom params are added last, so a custom key named "garreraPublisherID" or the unit key
        // overrides the built-in value.
        parameters.putAll(customParams);
        return parameters;
    }

    /**
     * Consent is copied into a waterfall only when loadAd starts it, so a change applies from the
     * next load.
     */
    protected void setUserConsent(boolean hasConsent) {
        this.hasConsent = hasConsent;
    }

    protected boolean hasUserConsent() {
        return hasConsent;
    }

    protected void setInterstitialListener(@NonNull YbiInterstitialListener listener) {
        interstitialListener = listener;
    }

    protected void setRewardedListener(@NonNull YbiRewardedListener listener) {
        rewardedListener = listener;
    }

    /**
     * Entries accumulate across calls; a repeated key replaces the earlier value and nothing here
     * removes keys.
     */
    protected void setCustomParams(String key, String value) {
        customParams.put(key, value);
    }

    protected void setMetaData(String key, String value) {
        metaData.put(key, value);
    }


    // new api

    protected boolean canLoadAd(int unitType, String placementName) {
        // Once initialized, a placement with no waterfall yet can always load; otherwise the
        // waterfall decides, always asked with debug false here rather than the isDebug flag. Unit
        // types other than 1 and 3 give false.
        if (!isInitialized()) {
            return false;
        }

        switch (unitType) {
            case 1: {
                InterstitialWaterfall waterfall = getInterstitialWaterfall(placementName);
                if (waterfall == null) return true;
                return waterfall.canLoadAd(false);
            }
            case 3: {
                RewardedWaterfall waterfall = getRewardedWaterfall(placementName);
                if (waterfall == null) return true;
                return waterfall.canLoadAd(false);
            }
            default:
                return false;
        }
    }

    /**
     * Loaded means the waterfall reports it can show; placements never loaded, or already
     * destroyed, give false.
     */
    protected boolean isAdLoaded(int unitType, String placementName) {
        switch (unitType) {
            case 1: {
                InterstitialWaterfall waterfall = getInterstitialWaterfall(placementName);
                if (waterfall == null) return false;
                return waterfall.canShowAd(false);
            }
            case 3: {
                RewardedWaterfall waterfall = getRewardedWaterfall(placementName);
                if (waterfall == null) return false;
                return waterfall.canShowAd(false);
            }
            default:
                return false;
        }
    }

    protected boolean isAdLoading(int unitType, String placementName) {
        switch (unitType) {
            case 1: {
                InterstitialWaterfall waterfall = getInterstitialWaterfall(placementName);
                if (waterfall == null) return false;
                return waterfall.isAdLoading();
            }
            case 3: {
                RewardedWaterfall waterfall = getRewardedWaterfall(placementName);
                if (waterfall == null) return false;
                return waterfall.isAdLoading();
            }
            default:
                return false;
        }
    }

    /**
     * Unit types other than 1 and 3 are ignored. When the waterfall cannot start a new load but
     * already holds a loaded ad, the listener is told again that an ad is loaded, so a repeated
     * loadAd still gets a callback; in other states, such as still loading, nothing is reported.
     */
    void loadAd(final Activity activity, int unitType, String placementName) {
        switch (unitType) {
            case 1: {
                final InterstitialWaterfall waterfall = getOrCreateInterstitialWaterfall(placementName);
                // Unlike the query method, this passes the real isDebug flag to canLoadAd.
                if (waterfall.canLoadAd(isDebug)) {
                    //Set parameters
                    waterfall.setUserConsent(hasConsent);
                    // Parameters are rebuilt on each load, so custom params set since the last
                    // load are included.
                    waterfall.setCustomParams(createParameters("garreraInterstitialUnitId", placementName));
                    waterfall.setPublisherInfo(activity, placementName);
                    waterfall.setMetaData(metaData);
                    waterfall.enableDebug(isDebug);
                    waterfall.setListener(interstitialListener);

                    // Called last so the waterfall starts with every setting just applied.
                    waterfall.startWaterfall(activity);
                } else if (waterfall.getState() == AdState.LOADED) {
                    debugPrint("onInterstitialLoaded");
                    //Update status
                    interstitialListener.onInterstitialLoaded();
                }
                break;
            }
            case 3: {
                final RewardedWaterfall waterfall = getOrCreateRewardedWaterfall(placementName);
                if (waterfall.canLoadAd(isDebug)) {
                    //Set parameters
                    waterfall.setUserConsent(hasConsent);
                    waterfall.setCustomParams(createParameters("garreraRewardedUnitId", placementName));
                    waterfall.setPublisherInfo(activity, placementName);
                    waterfall.setMetaData(metaData);
                    waterfall.enableDebug(isDebug);
                    waterfall.setListener(rewardedListener);

                    waterfall.startWaterfall(activity);
                } else if (waterfall.getState() == AdState.LOADED) {
                    debugPrint("onRewardedLoaded");
                    //Update status
                    rewardedListener.onRewardedLoaded();
                }
                break;
            }
        }
    }

    /**
     * Only waterfalls that already exist are shown; whether an ad is ready is left to showAdvert,
     * and the waterfall stays in the map after showing.
     */
    void showAd(Activity activity, int unitType, String placementName) {
        switch (unitType) {
            case 1: {
                InterstitialWaterfall waterfall = getInterstitialWaterfall(placementName);
                if (waterfall == null) {
                    if (isDebug) debugPrint("Ad is not loaded yet.");
                    return;
                }

                waterfall.showAdvert(activity);
                break;
            }
            case 3: {
                RewardedWaterfall waterfall = getRewardedWaterfall(placementName);
                if (waterfall == null) {
                    if (isDebug) debugPrint("Ad is not loaded yet.");
                    return;
                }

                waterfall.showAdvert(activity);
                break;
            }
        }
    }

    /**
     * Destroys the waterfall's ad and drops its map entry, so the next loadAd for this placement
     * builds a fresh waterfall; unknown placements are a no-op.
     */
    void destroyAd(int unitType, String placementName) {
        switch (unitType) {
            case 1: {
                InterstitialWaterfall waterfall = getInterstitialWaterfall(placementName);
                if (waterfall == null) {
                    return;
                }

                waterfall.destroyAd();

                removeInterstitialWaterfall(placementName);
                break;
            }
            case 3: {
                RewardedWaterfall waterfall = getRewardedWaterfall(placementName);
                if (waterfall == null) {
                    return;
                }

                waterfall.destroyAd();
                removeRewardedWaterfall(placementName);
                break;
            }
        }
    }




    // deprecated

    protected void initialize(GarreraConfiguration configuration) {
        // A publisherID set through initialize(String) still takes precedence in getPublisherID.
        debugPrint("GarreraAds.initialize(GarreraConfiguration configuration) is deprecated. Use GarreraAds.initialize(String publisherID) instead.");
        this.configuration = configuration;
    }

    /**
     * The deprecated overloads read configuration directly and need initialize(GarreraConfiguration)
     * to have been called first. The configured unit id becomes the placement name.
     */
    protected boolean canLoadAd(int unitType) {
        // E.g. unit type 1 with interstitialUnitID "main" forwards as canLoadAd(1, "main"); a null
        // configuration throws NullPointerException on the field read.
        debugPrint("GarreraAds.canLoadAd(int adType) is deprecated. Use GarreraAds.canLoadAd(int adType, String placementName) instead.");
        String placementName;
        switch (unitType) {
            case 1:
                placementName = configuration.interstitialUnitID;
                break;
            case 3:
                placementName = configuration.rewardedUnitID;
                break;
            default:
                return false;
        }
        return canLoadAd(unitType, placementName);
    }

    protected boolean isAdLoaded(int unitType) {
        debugPrint("GarreraAds.isAdLoaded(int adType) is deprecated. Use GarreraAds.isAdLoaded(int adType, String placementName) instead.");
        String placementName;
        switch (unitType) {
            case 1:
                placementName = configuration.interstitialUnitID;
                break;
            case 3:
                placementName = configuration.rewardedUnitID;
                break;
            default:
                return false;
        }
        return isAdLoaded(unitType, placementName);
    }

    protected boolean isAdLoading(int unitType) {
        debugPrint("GarreraAds.isAdLoading(int adType) is deprecated. Use GarreraAds.isAdLoading(int adType, String placementName) instead.");
        String placementName;
        switch (unitType) {
            case 1:
                placementName = configuration.interstitialUnitID;
                break;
            case 3:
                placementName = configuration.rewardedUnitID;
                break;
            default:
                return false;
        }
        return isAdLoading(unitType, placementName);
    }

    /**
     * Because the placement name equals the configured unit ID, an ad loaded here is also
     * reachable through the placement-based methods under that ID.
     */
    void loadAd(final Activity activity, int unitType) {
        debugPrint("GarreraAds.loadAd(Activity activity, int adType) is deprecated. Use GarreraAds.loadAd(Activity activity, int adType, String placementName) instead.");
        String placementName;
        switch (unitType) {
            case 1:
                placementName = configuration.interstitialUnitID;
                break;
            case 3:
                placementName = configuration.rewardedUnitID;
                break;
            default:
                return;
        }
        loadAd(activity, unitType, placementName);
    }

    void showAd(Activity activity, int unitType) {
        debugPrint("GarreraAds.showAd(Activity activity, int adType) is deprecated. Use GarreraAds.showAd(Activity activity, int adType, String placementName) instead.");
        String placementName;
        switch (unitType) {
            case 1:
                placementName = configuration.interstitialUnitID;
                break;
            case 3:
                placementName = configuration.rewardedUnitID;
                break;
            default:
                return;
        }
        showAd(activity, unitType, placementName);
    }

    /**
     * Removes the waterfall stored under the configured unit ID, the same entry the
     * placement-based destroyAd would remove for that name.
     */
    void destroyAd(int unitType) {
        debugPrint("GarreraAds.destroyAd(int adType) is deprecated. Use GarreraAds.destroyAd(int adType, String placementName) instead.");
        String placementName;
        switch (unitType) {
            case 1:
                placementName = configuration.interstitialUnitID;
                break;
            case 3:
                placementName = configuration.rewardedUnitID;
                break;
            default:
                return;
        }
        destroyAd(unitType, placementName);
    }


    //debug
    void enableDebug(boolean isEnable) {
        // Takes effect on the next loadAd, where it is passed to the waterfall's canLoadAd and
        // enableDebug, and it also gates the not-loaded message in showAd.
        isDebug = isEnable;
        debugPrint("Debug mode enabled.");
    }


    /**
     * Null unless the deprecated initialize overload has stored a configuration.
     */
    protected GarreraConfiguration getConfiguration() {
        return configuration;
    }
}
