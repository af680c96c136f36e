/*
 * Connects the ADVIEW interstitial and video managers to the PrineRel full-screen interface. The
 * interstitial is stored in mAd1 and the video in mAd2, only after the network reports it loaded.
 * The show and destroy methods cast these fields back, so they depend on the matching load having
 * reached onAmrReady. Network events map onto onAmrReady, onAmrFail, onAmrClick, onAmrComplete and
 * onAmrDismiss.
 */
package prinerel.sdk.adnetwork;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.interfaces.PrineRelFullScreenInterface;
import prinerel.sdk.model.PrineRelBannerResponseItem;

import com.json.custom.util.sub.loader.AdViewInstlManager;
import com.json.custom.util.sub.loader.AdViewVideoManager;
import com.json.custom.util.sub.loader.loaderInterface.AdViewInstlListener;
import com.json.custom.util.sub.loader.loaderInterface.AdViewVideoListener;

public class PrineRelAdViewFullScreenAdapter extends PrineRelFullScreenInterface {

	private String initId;
	private AdViewVideoManager video;

	public PrineRelAdViewFullScreenAdapter(PrineRelBannerResponseItem response) {
		super(response);
		isSingleton = false;
		isSingletonForIntAndRewardedBoth = false;
		initId = PrineRel.getInstance().getInitId("ADVIEW")[0];
	}

	@Override
	protected void loadInterstitial() {
		final AdViewInstlManager interstitial = new AdViewInstlManager(mActivity.get(), initId, true);
		interstitial.setOnAdViewListener(new AdViewInstlListener() {

			@Override
			public void onAdReceived() {
				// Stored only on receipt, so showInterstitial's cast of mAd1 finds this manager.
				mAd1 = interstitial;
				onAmrReady();
			}

			@Override
			public void onAdFailedReceived(String err) {
				onAmrFail();
			}

			@Override
			public void onAdDisplayed() {

			}

			@Override
			public void onAdClosed() {
				onAmrDismiss();
			}

			@Override
			public void onAdClicked() {
				onAmrClick();
			}
		});
	}

	@Override
	protected void showInterstitial() {
		((AdViewInstlManager) mAd1).showInstl(mActivity.get());
	}

	@Override
	protected void loadVideo() {
		// The manager goes into a field because the listener is created inside the constructor
		// call and must reach the manager later, in onVideoReady.
		video = new AdViewVideoManager(mActivity.get(), initId, mBannerResponseItem.AdSpaceId, new AdViewVideoListener() {

			@Override
			public void onVideoStartPlayed() {
			}

			@Override
			public void onVideoReady() {
				mAd2 = video;
				onAmrReady();
			}

			@Override
			public void onVideoFinished() {
				// Reaching the end of the video counts as completion, separate from closing, which
				// reports a dismiss.
				onAmrComplete();
			}

			@Override
			public void onVideoClosed() {
				onAmrDismiss();
			}

			@Override
			public void onReceivedVideo(String message) {
			}

			@Override
			public void onPlayedError(String error) {
				// A playback error and a failure to receive the video both end in onAmrFail.
				onAmrFail();
			}

			@Override
			public void onFailedReceivedVideo(String error) {
				onAmrFail();
			}
		}, false);
	}

	@Override
	protected void showVideo() {
		((AdViewVideoManager) mAd2).playVideo(mActivity.get());
	}

	@Override
	protected void destroyVideo() {
		((AdViewVideoManager) mAd2).destroy(mActivity.get());
	}

	@Override
	protected void destroyInterstitial() {
		((AdViewInstlManager) mAd1).destroy();
	}
}
