/*
 * Loads an Amazon Mobile Ads banner for the PrineRel banner interface. Each loadBanner call sets
 * the app key from AdSpaceId, registers the app, chooses an ad size from ZoneSize and gives the
 * AdLayout matching pixel dimensions converted from dips. The loaded layout is stored in mAd only
 * in onAdLoaded, and getBannerAdView and destroyBanner cast it back.
 */
package prinerel.sdk.adnetwork;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrineRelUtil;
import prinerel.sdk.interfaces.PrineRelBannerInterface;
import prinerel.sdk.model.PrineRelBannerResponseItem;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;

import java.lang.ref.WeakReference;

public class PrineRelAmazonBannerAdapter extends PrineRelBannerInterface {

	public PrineRelAmazonBannerAdapter(PrineRelBannerResponseItem response) {
		super(response);
	}

	@Override
	public boolean loadBanner(WeakReference<Activity> mActivity) {
		/*
		 * Sets the application key, which identifies the application.
		 */
		AdRegistration.setAppKey(mBannerResponseItem.AdSpaceId);
		/*
		 * This call registers your application with the Amazon Mobile Ads SDK.
		 */
		AdRegistration.registerApp(PrineRel.getInstance().getContext().getApplicationContext());

		/*
		 * Pick the banner size from the zone size (90 and 250)
		 */
		AdSize bannerSize = AdSize.SIZE_320x50;
		// Example: ZoneSize 90 gives SIZE_AUTO, 250 gives 300x250, and any other value keeps
		// 320x50.
		if (mBannerResponseItem.ZoneSize == 90) {
			bannerSize = AdSize.SIZE_AUTO;
		} else if (mBannerResponseItem.ZoneSize == 250) {
			bannerSize = AdSize.SIZE_300x250;
		}

		final AdLayout ad = new AdLayout(mActivity.get(), bannerSize);
		// Only ZoneSize 250 changes the layout size, to 300x250 dips; ZoneSize 90 gets a 320x50
		// frame around its auto-sized ad.
		FrameLayout.LayoutParams adLP = new FrameLayout.LayoutParams(PrineRelUtil.getDip(
				mBannerResponseItem.ZoneSize == 250 ? 300 : 320), PrineRelUtil.getDip(mBannerResponseItem.ZoneSize == 250 ? 250 : 50));
		ad.setLayoutParams(adLP);
		ad.setListener(new AdListener() {

			@Override
			public void onAdLoaded(final Ad loadedAd, final AdProperties adProperties) {
				mAd = ad;
				onAmrReady();
			}

			@Override
			public void onAdFailedToLoad(final Ad failedAd, final AdError error) {
				onAmrFail();
			}

			@Override
			public void onAdExpanded(final Ad expandedAd) {
				// Expanding the ad is treated as a click.
				onAmrClick();
			}

			@Override
			public void onAdCollapsed(final Ad collapsedAd) {

			}

			@Override
			public void onAdDismissed(final Ad dismissedAd) {

			}

		});
		// Requests the ad with geolocation targeting turned on.
		ad.loadAd(new AdTargetingOptions().enableGeoLocation(true));

		return true;
	}

	@Override
	protected View getBannerAdView(WeakReference<Activity> mActivity) {
		return (View) mAd;
	}

	/**
	 * The cast expects mAd to hold the AdLayout stored in onAdLoaded.
	 */
	@Override
	protected void destroyBanner() {
		((AdLayout) mAd).destroy();
	}
}
