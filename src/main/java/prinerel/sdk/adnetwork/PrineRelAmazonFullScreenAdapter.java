package prinerel.sdk.adnetwork;

import prinerel.sdk.interfaces.PrineRelFullScreenInterface;
import prinerel.sdk.model.PrineRelBannerResponseItem;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;

/**
 * Amazon interstitial adapter. The loaded ad is kept in mAd1 and shown through showInterstitial.
 */
public class PrineRelAmazonFullScreenAdapter extends PrineRelFullScreenInterface {

	public PrineRelAmazonFullScreenAdapter(PrineRelBannerResponseItem response) {
		super(response);
	}

	@Override
	public void loadInterstitial() {
		/*
		 * Sets the application key, which identifies the application.
		 */
		AdRegistration.setAppKey(mBannerResponseItem.AdSpaceId);

		/*
		 * This call registers your application with the Amazon Mobile Ads SDK.
		 */
		AdRegistration.registerApp(mActivity.get());

		/*
		 * Create an instance of the InterstitialAd class by passing the
		 * current Activity into the constructor.
		 */
		final InterstitialAd interstitialAd = new InterstitialAd(mActivity.get());

		/*
		 * Listener that forwards the interstitial events.
		 */
		interstitialAd.setListener(new DefaultAdListener() {

			@Override
			public void onAdLoaded(final Ad ad, final AdProperties adProperties) {
				// mAd1 holds the loaded Ad, which showInterstitial casts back to InterstitialAd.
				mAd1 = ad;
				onAmrReady();
			}

			// An expansion is counted as a click.
			@Override
			public void onAdExpanded(Ad ad) {
				onAmrClick();
			}

			@Override
			public void onAdDismissed(Ad ad) {
				onAmrDismiss();
			}

			// An expired ad is reported as a failure, the same as a failed load.
			@Override
			public void onAdExpired(Ad ad) {
				onAmrFail();
			}

			@Override
			public void onAdFailedToLoad(Ad ad, AdError error) {
				onAmrFail();
			}
		});

		/*
		 * Call loadAd(), passing in an instance of the AdTargetingOptions.
		 */
		interstitialAd.loadAd(new AdTargetingOptions().enableGeoLocation(true));
	}

	@Override
	public void showInterstitial() {
		((InterstitialAd) mAd1).showAd();
	}
}
