/*
 * Connects AdGem's interstitial, rewarded and offerwall placements to the base full-screen
 * lifecycle. Each load first registers a listener on the ADGEM init adapter under a placement key
 * ("interstitial", "rewarded" or "offerwall"). The init adapter's AdGem callbacks later forward
 * events to that listener. The load then reads AdGem's current state: for state 1 or 5 it defers
 * and waits for a listener callback, and for any other state it reports ready or failed at once.
 * Show calls go straight to AdGem.get() with PrineRel's context, and all three load paths share
 * the one waitingResponseFromNetwork flag.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrineRelAdNetworkManager;
import prinerel.sdk.base.PrineRelLog;
import prinerel.sdk.interfaces.PrineRelFullScreenInterface;
import prinerel.sdk.listener.PrineRelAdListenerForNetworkAdapter;

import com.adgem.android.AdGem;

public class PrineRelAdgemFullScreenAdapter extends PrineRelFullScreenInterface {

    /**
     * Set only when a load defers. The listeners' onReady and onFail report only while it is true,
     * and they clear it first. A deferred load therefore gets at most one ready-or-fail result,
     * and state callbacks that arrive with no load waiting are dropped.
     */
    private boolean waitingResponseFromNetwork = false;

    @Override
    protected void showInterstitial() {
        AdGem.get().showInterstitialAd(PrineRel.getInstance().getContext());
    }

    @Override
    protected void showVideo() {
        AdGem.get().showRewardedAd(PrineRel.getInstance().getContext());
    }

    @Override
    protected void showOfferwall() {
        AdGem.get().showOfferWall(PrineRel.getInstance().getContext());
    }

    @Override
    protected void loadInterstitial() {
        // The listener is registered before the state is read. The init adapter looks up
        // "interstitial" in its map when a callback fires, so a state change that comes right
        // after the check still reaches this listener.
        PrineRelAdNetworkManager.getInstance().getInitAdapter("ADGEM").setListenerForPlacement("interstitial", new PrineRelAdListenerForNetworkAdapter() {

            @Override
            public void onReady(String network, int adDuration) {
                // Ignores ready signals when nothing is pending, for example a state change that
                // follows a load which already reported synchronously.
                if (!waitingResponseFromNetwork)
                    return;

                waitingResponseFromNetwork = false;
                onAmrReady();
            }

            @Override
            public void onFail(int reason) {
                if (!waitingResponseFromNetwork)
                    return;

                waitingResponseFromNetwork = false;
                onAmrFail(mBannerResponseItem, reason, "onFail");
            }

            @Override
            public void onFailToShow(int reason) {
                PrineRelLog.e("Adgem interstitial onFailToShow: " + reason);
            }

            @Override
            public void onDismiss(String iap) {
                PrineRelLog.d("Adgem interstitial dismissed: " + iap);
                onAmrDismiss();
            }

            // Completion and shown events are not forwarded for interstitials. Only the rewarded
            // listener maps onComplete to onAmrComplete.
            @Override
            public void onComplete(String iap) {

            }

            @Override
            public void onShown(String iap) {

            }

            @Override
            public void onClicked(String networkName) {
                onAmrClick();
            }
        });

        // For state 1 or 5 no answer is given yet. Example: the state is 1, so the flag is set and
        // the method returns. When the init adapter later sees state 6, onReady finds the flag
        // true, clears it and calls onAmrReady.
        if ((AdGem.get().getInterstitialAdState() == 1) || (AdGem.get().getInterstitialAdState() == 5)) {
            waitingResponseFromNetwork = true;
            return;
        }

        // The immediate path never touches the flag, so a later state callback for this load is
        // ignored.
        if (AdGem.get().isInterstitialAdReady()) {
            onAmrReady();
        } else {
            onAmrFail(mBannerResponseItem, "isStandardVideoAdReady false");
        }
    }

    /**
     * Nothing to release: this class reaches AdGem only through AdGem.get() and keeps no ad
     * object.
     */
    @Override
    protected void destroyInterstitial() {

    }

    @Override
    protected void loadVideo() {
        // Same deferral pattern as loadInterstitial, using the "rewarded" key and AdGem's rewarded
        // state.
        PrineRelAdNetworkManager.getInstance().getInitAdapter("ADGEM").setListenerForPlacement("rewarded", new PrineRelAdListenerForNetworkAdapter() {

            @Override
            public void onReady(String network, int adDuration) {
                if (!waitingResponseFromNetwork)
                    return;

                waitingResponseFromNetwork = false;
                onAmrReady();
            }

            @Override
            public void onFail(int reason) {
                if (!waitingResponseFromNetwork)
                    return;

                waitingResponseFromNetwork = false;
                onAmrFail(mBannerResponseItem, reason, "onFail");
            }

            @Override
            public void onFailToShow(int reason) {
                PrineRelLog.e("Adgem video onFailToShow: " + reason);
            }

            @Override
            public void onDismiss(String iap) {
                onAmrDismiss();
            }

            @Override
            public void onComplete(String iap) {
                // The init adapter calls this from onRewardedAdComplete. It is the only path that
                // reports a reward to the base class.
                onAmrComplete();
            }

            @Override
            public void onShown(String iap) {

            }

            @Override
            public void onClicked(String networkName) {
                onAmrClick();
            }
        });

        if ((AdGem.get().getRewardedAdState() == 1) || (AdGem.get().getRewardedAdState() == 5)) {
            waitingResponseFromNetwork = true;
            return;
        }

        if (AdGem.get().isRewardedAdReady()) {
            onAmrReady();
        } else {
            onAmrFail(mBannerResponseItem, "isRewardedVideoAdReady false");
        }
    }

    @Override
    protected void loadOfferwall() {
        // This listener is called only if the init adapter registered its offerwall callback,
        // which it does only when its first app parameter is "1". Otherwise nothing in the init
        // adapter calls this listener.
        PrineRelAdNetworkManager.getInstance().getInitAdapter("ADGEM").setListenerForPlacement("offerwall", new PrineRelAdListenerForNetworkAdapter() {

            @Override
            public void onReady(String network, int adDuration) {
                if (!waitingResponseFromNetwork)
                    return;

                waitingResponseFromNetwork = false;
                onAmrReady();
            }

            @Override
            public void onFail(int reason) {
                if (!waitingResponseFromNetwork)
                    return;

                waitingResponseFromNetwork = false;
                onAmrFail(mBannerResponseItem, reason, "onFail");
            }

            @Override
            public void onFailToShow(int reason) {
                PrineRelLog.e("Adgem Offerwall onFailToShow: " + reason);
            }

            @Override
            public void onDismiss(String iap) {
                PrineRelLog.d("Adgem Offerwall dismissed: " + iap);
                onAmrDismiss();
            }

            @Override
            public void onComplete(String iap) {

            }

            @Override
            public void onShown(String iap) {

            }

            @Override
            public void onClicked(String networkName) {
                onAmrClick();
            }
        });

        // Same deferral rule as the other placements, using AdGem's offerwall state.
        if ((AdGem.get().getOfferWallState() == 1) || (AdGem.get().getOfferWallState() == 5)) {
            waitingResponseFromNetwork = true;
            return;
        }

        if (AdGem.get().isOfferWallReady()) {
            onAmrReady();
        } else {
            onAmrFail(mBannerResponseItem, "isOfferWallReady false");
        }
    }

    @Override
    protected void destroyVideo() {

    }

    public PrineRelAdgemFullScreenAdapter() {
        isSingleton = true;
        isSingletonForIntAndRewardedBoth = false;
    }
}
