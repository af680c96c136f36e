/*
 * Loads and shows HyprMX interstitial and video placements. loadInterstitial and loadVideo both
 * wait for the HYPRMX init adapter to report success, and if it has not, they call themselves
 * again from an init listener. Each then fetches the Placement for mBannerResponseItem.AdSpaceId,
 * attaches a listener and calls loadAd. onAdAvailable stores the placement in mAd1, and the show
 * methods show it only if it still reports an ad available. The video path also reports completion
 * when the placement closes as completed.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRelAdNetworkManager;
import prinerel.sdk.base.PrineRelLog;
import prinerel.sdk.interfaces.PrineRelFullScreenInterface;
import prinerel.sdk.listener.PrineRelInitializationListener;

import com.hyprmx.android.sdk.core.HyprMX;
import com.hyprmx.android.sdk.core.HyprMXErrors;
import com.hyprmx.android.sdk.placement.Placement;
import com.hyprmx.android.sdk.placement.PlacementListener;

public class PrineRelHyprmxFullScreenAdapter extends PrineRelFullScreenInterface {

    private boolean showStarted;
    private boolean videoCompleted;

    public PrineRelHyprmxFullScreenAdapter() {
        // Unlike the Displayio full-screen adapter, this one is not marked as a singleton.
        isSingleton = false;
        isSingletonForIntAndRewardedBoth = false;
    }

    @Override
    protected void loadInterstitial() {
        // Loading waits for the HYPRMX init adapter's success flag.
        if (!PrineRelAdNetworkManager.getInstance().getInitAdapter("HYPRMX").isInitAdNetworkCompletedSuccessfully) {
            PrineRelAdNetworkManager.getInstance().getInitAdapter("HYPRMX").setInitListener(new PrineRelInitializationListener() {
                @Override
                public void onInitialized() {
                    // Loading runs again on the same response item once init succeeds.
                    loadInterstitial();
                }

                @Override
                public void onError(String errorMsg) {
                    onAmrFail(mBannerResponseItem, "onError() " + errorMsg);
                }
            });
            return;
        }

        // The listener is set on the placement before loadAd, so availability callbacks reach it.
        Placement myPlacement = HyprMX.INSTANCE.getPlacement(mBannerResponseItem.AdSpaceId);
        myPlacement.setPlacementListener(new PlacementListener() {
            @Override
            public void onAdAvailable(Placement placement) {
                // The placement is stored before readiness is reported, so a later show call can
                // use mAd1.
                mAd1 = placement;
                onAmrReady();
            }

            @Override
            public void onAdNotAvailable(Placement placement) {
                onAmrFail(mBannerResponseItem, "onAdNotAvailable");
            }

            @Override
            public void onAdStarted(Placement placement) {
                // An impression is counted when the ad starts.
                onAdNetworkImpression();
            }

            @Override
            public void onAdDisplayError(Placement placement, HyprMXErrors hyprMXErrors) {
                String errMsg = "onAdDisplayError: ";
                // A null error leaves the reason as "onAdDisplayError: " with nothing after it;
                // otherwise the enum name is appended.
                errMsg = errMsg + (hyprMXErrors == null ? "" : hyprMXErrors.name());
                onAmrFailToShow(mBannerResponseItem, errMsg);
            }

            @Override
            public void onAdClosed(Placement placement, boolean b) {
                // The completed flag is ignored for interstitials; only the dismissal is reported.
                onAmrDismiss();
            }
        });
        myPlacement.loadAd();
    }

    @Override
    protected void showInterstitial() {
        // Availability is checked again at show time; if it is false, a show failure with the
        // reason "isAdAvailable() false" is reported.
        if (((Placement) mAd1).isAdAvailable()) {
            ((Placement) mAd1).showAd();
        } else onAmrFailToShow(mBannerResponseItem, "isAdAvailable() false");
    }

    @Override
    protected void loadVideo() {
        // Same init gate as loadInterstitial, but the error reason uses the prefix "onError: ".
        if (!PrineRelAdNetworkManager.getInstance().getInitAdapter("HYPRMX").isInitAdNetworkCompletedSuccessfully) {
            PrineRelAdNetworkManager.getInstance().getInitAdapter("HYPRMX").setInitListener(new PrineRelInitializationListener() {
                @Override
                public void onInitialized() {
                    loadVideo();
                }

                @Override
                public void onError(String errorMsg) {
                    onAmrFail(mBannerResponseItem, "onError: " + errorMsg);
                }
            });
            return;
        }

        Placement myPlacement = HyprMX.INSTANCE.getPlacement(mBannerResponseItem.AdSpaceId);
        myPlacement.setPlacementListener(new PlacementListener() {
            @Override
            public void onAdAvailable(Placement placement) {
                mAd1 = placement;
                onAmrReady();
            }

            @Override
            public void onAdNotAvailable(Placement placement) {
                onAmrFail(mBannerResponseItem, "onAdNotAvailable");
            }

            @Override
            public void onAdStarted(Placement placement) {
                onAdNetworkImpression();
            }

            @Override
            public void onAdDisplayError(Placement placement, HyprMXErrors hyprMXErrors) {
                // String.valueOf logs "null" when no error object is given, so this line never
                // throws.
                PrineRelLog.e(String.valueOf(hyprMXErrors));
                if (hyprMXErrors == null) {
                    onAmrFailToShow(mBannerResponseItem, "onAdDisplayError");
                } else {
                    // With an error object, the three-argument overload gets -1 and the error's
                    // enum name.
                    onAmrFailToShow(mBannerResponseItem, -1, hyprMXErrors.name());
                }
            }

            @Override
            public void onAdClosed(Placement placement, boolean completed) {
                // When completed is true, completion is reported before the dismissal; an
                // incomplete close reports only the dismissal.
                if (completed) {
                    onAmrComplete();
                }
                onAmrDismiss();
            }
        });
        myPlacement.loadAd();
    }

    @Override
    protected void showVideo() {
        // Same availability check as showInterstitial before the video is shown.
        if (((Placement) mAd1).isAdAvailable()) {
            ((Placement) mAd1).showAd();
        } else onAmrFailToShow(mBannerResponseItem, "isAdAvailable() false");
    }
}
