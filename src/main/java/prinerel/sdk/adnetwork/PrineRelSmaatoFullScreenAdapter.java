/*
 * Loads and shows Smaato interstitials and rewarded videos. Each load method builds a new ad
 * object on the activity in mActivity, sets the publisher id, adspace id and user settings, and
 * starts an async load. The listener writes the object into the shared mAd1 field only in
 * onReadyToShow, then calls onAmrReady. The show and destroy methods cast mAd1 back to
 * Interstitial or RewardedVideo, so each must follow a successful load of the same kind. Close
 * maps to onAmrDismiss, load failure to onAmrFail and video completion to onAmrComplete.
 */
package prinerel.sdk.adnetwork;

import prinerel.sdk.PrineRelSDKSettings;
import prinerel.sdk.base.PrineRel;
import prinerel.sdk.interfaces.PrineRelFullScreenInterface;
import prinerel.sdk.model.PrineRelBannerResponseItem;

import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;
import com.smaato.soma.video.RewardedVideo;
import com.smaato.soma.video.RewardedVideoListener;

public class PrineRelSmaatoFullScreenAdapter extends PrineRelFullScreenInterface {

    public PrineRelSmaatoFullScreenAdapter(PrineRelBannerResponseItem response) {
        super(response);
    }

    @Override
    public void loadVideo() {
        // The publisher id is the first entry of the SMAATO init ids. It is parsed further down,
        // where a non-numeric value throws NumberFormatException before the load starts.
        final String pubId = PrineRel.getInstance().getInitId("SMAATO")[0];
        final RewardedVideo ad = new RewardedVideo(mActivity.get());

        ad.setRewardedVideoListener(new RewardedVideoListener() {

            @Override
            public void onWillShow() {
            }

            @Override
            public void onWillOpenLandingPage() {
            }

            @Override
            public void onWillClose() {
                onAmrDismiss();
            }

            @Override
            public void onReadyToShow() {
                // mAd1 is assigned only here, so until this fires it still holds whatever an
                // earlier load left there.
                mAd1 = ad;
                onAmrReady();
            }

            @Override
            public void onFailedToLoadAd() {
                onAmrFail();
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onFirstQuartileCompleted() {
            }

            @Override
            public void onSecondQuartileCompleted() {
            }

            @Override
            public void onThirdQuartileCompleted() {
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Completion reports only onAmrComplete; the dismiss comes separately from
                // onWillClose.
                onAmrComplete();
            }
        });

        ad.getAdSettings().setPublisherId(Long.parseLong(pubId));
        ad.getAdSettings().setAdspaceId(Long.parseLong(mBannerResponseItem.AdSpaceId));
        ad.setUserSettings(PrineRelSDKSettings.getSmaatoUserSettings());
        // This setting is applied to the rewarded video only; the interstitial load does not set
        // it.
        ad.disableAutoClose(true);
        ad.asyncLoadNewBanner();
    }

    @Override
    protected void loadInterstitial() {
        final String pubId = PrineRel.getInstance().getInitId("SMAATO")[0];
        final Interstitial ad = new Interstitial(mActivity.get());
        ad.setInterstitialAdListener(new InterstitialAdListener() {

            @Override
            public void onWillShow() {
            }

            @Override
            public void onWillOpenLandingPage() {
            }

            @Override
            public void onWillClose() {
                onAmrDismiss();
            }

            @Override
            public void onReadyToShow() {
                // As with the video, the ad becomes mAd1 only once it is ready to show.
                mAd1 = ad;
                onAmrReady();
            }

            @Override
            public void onFailedToLoadAd() {
                onAmrFail();
            }
        });

        ad.getAdSettings().setPublisherId(Long.parseLong(pubId));
        ad.getAdSettings().setAdspaceId(Long.parseLong(mBannerResponseItem.AdSpaceId));
        ad.setUserSettings(PrineRelSDKSettings.getSmaatoUserSettings());
        ad.asyncLoadNewBanner();
    }

    @Override
    public void showVideo() {
        // Valid only while mAd1 holds a RewardedVideo, that is, when the latest ready ad came from
        // loadVideo.
        RewardedVideo ad = (RewardedVideo) mAd1;
        ad.show();
    }

    @Override
    protected void showInterstitial() {
        // Valid only while mAd1 holds an Interstitial, that is, when the latest ready ad came from
        // loadInterstitial.
        Interstitial ad = (Interstitial) mAd1;
        ad.show();
    }

    @Override
    protected void destroyInterstitial() {
        // Uses the same cast as showInterstitial, so the same condition on mAd1 applies.
        Interstitial ad = (Interstitial) mAd1;
        ad.destroy();
    }

    @Override
    protected void destroyVideo() {
        // Uses the same cast as showVideo and needs mAd1 to hold a RewardedVideo.
        RewardedVideo ad = (RewardedVideo) mAd1;
        ad.destroy();
    }
}
