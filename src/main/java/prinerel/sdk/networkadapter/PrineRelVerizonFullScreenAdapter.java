/*
 * Loads and shows a Verizon interstitial in two stages. An InterstitialAdFactory fetches the ad
 * and reports whether the load worked. A second listener, passed to load, reports impressions,
 * clicks, dismissals and show errors. mAd1 holds the factory until a load succeeds and then holds
 * the ad, with mAd2 holding the factory; show needs both set.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.interfaces.PrineRelFullScreenInterface;

import com.verizon.ads.ErrorInfo;
import com.verizon.ads.interstitialplacement.InterstitialAd;
import com.verizon.ads.interstitialplacement.InterstitialAdFactory;

import java.util.Map;

public class PrineRelVerizonFullScreenAdapter extends PrineRelFullScreenInterface {

    public PrineRelVerizonFullScreenAdapter() {
        isSingleton = false;
        isSingletonForIntAndRewardedBoth = false;
        isSingletonForPlacement = false;
    }

    @Override
    protected void loadInterstitial() {
        // mAd1 holds the factory for now so the cast and load call below can reach it; a
        // successful onLoaded overwrites it with the ad.
        mAd1 = new InterstitialAdFactory(PrineRel.getInstance().getActivity(), mBannerResponseItem.AdSpaceId, new InterstitialAdFactory.InterstitialAdFactoryListener() {
            @Override
            public void onLoaded(InterstitialAdFactory interstitialAdFactory, InterstitialAd interstitialAd) {
                // A null ad counts as a load failure. mAd1 then stays the factory and mAd2 stays
                // null, so a later show reports failure and destroy skips the destroy call.
                if (interstitialAd == null) {
                    onAmrFail(mBannerResponseItem, "onLoaded interstitial null");
                    return;
                }
                mAd1 = interstitialAd;
                mAd2 = interstitialAdFactory;
                onAmrReady();
            }

            @Override
            public void onError(InterstitialAdFactory interstitialAdFactory, ErrorInfo errorInfo) {
                // The message joins code and description with a space, e.g. code 5 with
                // description "x" gives "5 x".
                onAmrFail(mBannerResponseItem, errorInfo.getErrorCode() + " " + errorInfo.getDescription());
            }
        });

        ((InterstitialAdFactory) mAd1).load(new InterstitialAd.InterstitialAdListener() {
            @Override
            public void onError(InterstitialAd interstitialAd, ErrorInfo errorInfo) {
                onAmrFailToShow(mBannerResponseItem, errorInfo.getErrorCode(), errorInfo.getDescription());
            }

            @Override
            public void onEvent(InterstitialAd interstitialAd, String source, String eventId, Map<String, Object> arguments) {
            }

            @Override
            public void onShown(InterstitialAd interstitialAd) {
                onAdNetworkImpression();
            }

            @Override
            public void onClosed(InterstitialAd interstitialAd) {
                onAmrDismiss();
            }

            @Override
            public void onClicked(InterstitialAd interstitialAd) {
                onAmrClick();
            }

            @Override
            public void onAdLeftApplication(InterstitialAd interstitialAd) {

            }
        });
    }

    @Override
    protected void showInterstitial() {
        if (mAd1 != null && mAd2 != null)
            ((InterstitialAd) mAd1).show(PrineRel.getInstance().getContext());
        else
            onAmrFailToShow(mBannerResponseItem, "mAd1 || mAd2 null");
    }

    @Override
    protected void destroyInterstitial() {
        // mAd1 may still be the factory if loading never finished, so destroy is only called on a
        // real InterstitialAd.
        if (mAd1 instanceof InterstitialAd) {
            ((InterstitialAd) mAd1).destroy();
        }

        mAd1 = null;
        mAd2 = null;
    }
}
