/*
 * Connects the ADVIEW network's banner and native ad managers to the PrineRel banner interface.
 * Each load method builds a manager with the init id read once in the constructor and registers
 * callbacks. On success, the callback stores the loaded object in mAd and then calls onAmrReady;
 * failures call onAmrFail and clicks call onAmrClick. For a banner, getBannerAdView hands back the
 * stored manager as a View. For a native ad, getNativeAdView reads mAd as a map of ad fields and
 * reports clicks and impressions through the adViewNative manager kept by loadNative, so it needs
 * a completed native load first.
 */
package prinerel.sdk.adnetwork;

import prinerel.sdk.PrineRelViewBinder;
import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrinerelImageLoader;
import prinerel.sdk.interfaces.PrineRelBannerInterface;
import prinerel.sdk.model.PrineRelBannerResponseItem;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.json.custom.util.sub.loader.AdViewBannerManager;
import com.json.custom.util.sub.loader.AdViewNativeManager;
import com.json.custom.util.sub.loader.loaderInterface.AdViewBannerListener;
import com.json.custom.util.sub.loader.loaderInterface.AdViewNativeListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrineRelAdViewBannerAdapter extends PrineRelBannerInterface {

	private String initId;

	/**
	 * Kept as a field because getNativeAdView reports impressions and clicks on the same manager
	 * that loaded the ad.
	 */
	private AdViewNativeManager adViewNative;

	public PrineRelAdViewBannerAdapter(PrineRelBannerResponseItem response) {
		super(response);
		// Takes the first entry of the ADVIEW init id array; every banner and native request made
		// by this adapter uses it.
		initId = PrineRel.getInstance().getInitId("ADVIEW")[0];
	}

	@Override
	public boolean loadBanner(final WeakReference<Activity> mActivity) {

		final AdViewBannerManager adViewBIDView = new AdViewBannerManager(mActivity.get(), initId, AdViewBannerManager.BANNER_SMART, false);
		adViewBIDView.setShowCloseBtn(false); // hide the close button on the banner
		adViewBIDView.setOpenAnim(true); // setting open animation
		adViewBIDView.setOnAdViewListener(new AdViewBannerListener() {

			@Override
			public void onAdReceived() {
				// mAd is set before onAmrReady so that getBannerAdView, which casts mAd to View,
				// returns this manager.
				mAd = adViewBIDView;
				onAmrReady();
			}

			@Override
			public void onAdFailedReceived(String error) {
				onAmrFail();
			}

			@Override
			public void onAdDisplayed() {

			}

			@Override
			public void onAdClosed() {

			}

			@Override
			public void onAdClicked() {
				onAmrClick();
			}

		});

		// True only means the request was set up; success or failure is reported later through the
		// listener.
		return true;

	}

	@Override
	protected boolean loadNative(WeakReference<Activity> mActivity) {
		adViewNative = new AdViewNativeManager(mActivity.get(), initId, mBannerResponseItem.AdSpaceId, new AdViewNativeListener() {
			
			@Override
			public void onNativeAdReceived(List ads) {
				// A null or empty list counts as a failure; otherwise only the first ad is kept
				// and the rest are dropped.
				if (ads == null || ads.isEmpty()) {
					onAmrFail();
				} else {
					mAd = ads.get(0);
					onAmrReady();
				}
			}
			
			@Override
			public void onNativeAdReceiveFailed(String error) {
				onAmrFail();
			}
			
			@Override
			public void onDownloadStatusChange(int status) {
				
			}
		});
		adViewNative.requestAd();
		return true;
	}

	@Override
	protected View getNativeAdView(LayoutInflater mInflater, PrineRelViewBinder prineRelViewBinder, final WeakReference<Activity> mActivity) {
		// The cast expects mAd to hold the map from onNativeAdReceived, so this must only run
		// after a native load reported ready.
		final HashMap<String, Object> ad = (HashMap<String, Object>) mAd;
		View nativeView = mInflater.inflate(prineRelViewBinder.layoutId, null);
		
		// The logo and images fields hold JSON text. Each block has its own try, so a malformed
		// logo does not stop the cover image from loading; errors are printed and that image is
		// skipped.
		try {
			if (ad.containsKey("logo")) {
				String obj = (String) ad.get("logo");
				JSONObject json = new JSONObject(obj);
				if (json.has("url")) {
					PrinerelImageLoader.getInstance().loadAdIcon(json.getString("url"), prineRelViewBinder.rounded, (ImageView) nativeView.findViewById(prineRelViewBinder.iconImageId));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if (ad.containsKey("images")) {
				String obj = (String) ad.get("images");
				JSONArray json = new JSONArray(obj);
				// Only the first image is used: with three images, the first url is loaded into
				// both the back and the main image views.
				if (json != null && json.length() > 0) {
					JSONObject img = (JSONObject) json.get(0);
					if (img.has("url")) {
						PrinerelImageLoader.getInstance().loadAdCover(
								img.getString("url"),
								prineRelViewBinder.rounded,
								(ImageView) nativeView.findViewById(prineRelViewBinder.backImageId),
								(ImageView) nativeView.findViewById(prineRelViewBinder.mainImageId));
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		TextView textView = (TextView) nativeView.findViewById(prineRelViewBinder.textId);
		// The description is optional, and the text view is null-checked in case the layout has no
		// view with that id.
		if (textView != null && ad.containsKey("description")) {
			textView.setText((String) ad.get("description"));
		}

		if (ad.containsKey("title")) {
			TextView titleView = (TextView) nativeView.findViewById(prineRelViewBinder.titleId);
			titleView.setText((String) ad.get("title"));
		}

		TextView ctaView = (TextView) nativeView.findViewById(prineRelViewBinder.callToActionId);
		ctaView.setText("GO");

		// One listener serves both the call-to-action and the whole view, so a tap anywhere
		// reports the click to the framework and then to the network under the ad's adId.
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onAmrClick();
				adViewNative.reportClick((String) ad.get("adId")); 
			}
		};
		ctaView.setOnClickListener(clickListener);
		nativeView.setOnClickListener(clickListener);
		
		// The impression is reported when the view is built, so each call to this method reports
		// another one.
		adViewNative.reportImpression((String) ad.get("adId"));

		return nativeView;
	}

	@Override
	public void destroyBanner() {

	}

	@Override
	protected void destroyNative() {

	}

	@Override
	protected View getBannerAdView(WeakReference<Activity> mActivity) {
		return (View) mAd;
	}

	@Override
	protected void resumeBanner() {

	}

	@Override
	protected void pauseBanner() {

	}

	@Override
	public void addAdChoivesView(View nativeAdView, PrineRelViewBinder binder) {

	}

	@Override
	public void removeAdChoicesView(View nativeAdView) {

	}

}
