/*
 * Checks and shows display.io fullscreen placements, and loadVideo and showVideo simply delegate
 * to the interstitial methods. The constructor sets the base-class flags isSingleton and
 * isSingletonForIntAndRewardedBoth. Loading initializes the Controller on demand, retries once
 * init succeeds, and then reports ready or fail by whether the placement has an ad. Showing
 * replaces the Controller's event listener to forward completion, close and click events, then
 * calls showAd.
 */
package prinerel.sdk.adnetwork;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.interfaces.PrineRelFullScreenInterface;
import prinerel.sdk.model.PrineRelBannerResponseItem;

import io.display.sdk.Controller;
import io.display.sdk.EventListener;

public class PrineRelDisplayIOFullScreenAdapter extends PrineRelFullScreenInterface {

    public PrineRelDisplayIOFullScreenAdapter(PrineRelBannerResponseItem responseItem) {
        super(responseItem);
        isSingleton = true;
        isSingletonForIntAndRewardedBoth = true;
    }

    @Override
    protected void loadInterstitial() {
        if (Controller.getInstance().isInitialized()) {
            // Readiness only reflects whether the placement has an ad at this moment, and nothing
            // is stored in mAd.
            if (Controller.getInstance().placements.get(mBannerResponseItem.AdSpaceId).hasAd()) {
                onAmrReady();
            } else {
                onAmrFail();
            }
        } else {
            // Initialize the SDK first, then retry loading once it is ready
            Controller.getInstance().init(PrineRel.getInstance().getContext(), PrineRel.getInstance().getInitId("DISPLAYIO")[0]);
            Controller.getInstance().setEventListener(new EventListener() {
                @Override
                public void onInit() {
                    // The listener is cleared before the retry, so the retry's own listener setup
                    // is not clobbered.
                    Controller.getInstance().setEventListener(null);
                    loadInterstitial();
                }

                @Override
                public void onInitError(String error) {
                    Controller.getInstance().setEventListener(null);
                    onAmrFail();
                }
            });
        }
    }

    @Override
    protected void showInterstitial() {
        // The Controller keeps a single listener, so this replaces any set earlier, and it is
        // installed before showAd so this display's events reach it.
        Controller.getInstance().setEventListener(new EventListener() {
            @Override
            public void onAdCompleted(String placementID) {
                onAmrComplete();
            }

            @Override
            public void onAdClose(String placementID) {
                onAmrDismiss();
            }

            @Override
            public void onAdClick(String placement) {
                onAmrClick();
            }
        });
        Controller.getInstance().showAd(PrineRel.getInstance().getContext(), mBannerResponseItem.AdSpaceId);
    }

    @Override
    protected void loadVideo() {
        loadInterstitial();
    }

    @Override
    protected void showVideo() {
        showInterstitial();
    }
}
