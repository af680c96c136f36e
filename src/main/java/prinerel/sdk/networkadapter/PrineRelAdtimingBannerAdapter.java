/*
 * Loads and renders OpenMediation banner and native ads for the response item's AdSpaceId.
 * loadBanner stores the returned View in mAd. loadNative stores a two-element array {NativeAd,
 * AdInfo} in mAd. getBannerAdView and getNativeAdView report an impression and read mAd, so each
 * must follow a ready report from the matching load. Native rendering inflates the app layout
 * named by viewBinder and swaps in SDK views for the icon and, for size 250 or fullscreen zones,
 * the main image. It then wraps the layout in a NativeAdView registered with the ad.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.PrineRelViewBinder;
import prinerel.sdk.base.PrineRel;
import prinerel.sdk.interfaces.PrineRelBannerInterface;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.openmediation.sdk.banner.BannerAd;
import com.openmediation.sdk.banner.BannerAdListener;
import com.openmediation.sdk.nativead.AdIconView;
import com.openmediation.sdk.nativead.AdInfo;
import com.openmediation.sdk.nativead.MediaView;
import com.openmediation.sdk.nativead.NativeAd;
import com.openmediation.sdk.nativead.NativeAdListener;
import com.openmediation.sdk.nativead.NativeAdView;
import com.openmediation.sdk.utils.error.Error;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PrineRelAdtimingBannerAdapter extends PrineRelBannerInterface {

    private NativeAd nativeAd;
    private BannerAd bannerAd;

    @Override
    public boolean loadBanner(WeakReference<Activity> weakReferenceFromPool) {
        // The ad is built with PrineRel's current activity; the weakReferenceFromPool argument is
        // not read.
        bannerAd = new BannerAd(PrineRel.getInstance().getActivity(), mBannerResponseItem.AdSpaceId, new BannerAdListener() {
            @Override
            public void onBannerAdLoaded(String s, View view) {
                mAd = view;
                onAmrReady();
            }

            @Override
            public void onBannerAdLoadFailed(String s, Error error) {
                onAmrFail(mBannerResponseItem, "onAdFailed: " + s);
            }

            @Override
            public void onBannerAdClicked(String s) {
                onAmrClick();
            }
        });
        bannerAd.loadAd();
        // true only means the request started. Success or failure arrives later through the
        // listener.
        return true;
    }

    @Override
    protected boolean loadNative(WeakReference<Activity> weakReferenceFromPool) {
        nativeAd = new NativeAd(PrineRel.getInstance().getActivity(), mBannerResponseItem.AdSpaceId, new NativeAdListener() {
            @Override
            public void onNativeAdLoaded(String s, AdInfo adInfo) {
                // Index 0 is read by destroyNative and index 1 by getNativeAdView. hasAdImage is
                // set because this adapter can supply a media view.
                mAd = new Object[]{nativeAd, adInfo};
                hasAdImage = true;
                onAmrReady();
            }

            @Override
            public void onNativeAdLoadFailed(String s, Error error) {
                onAmrFail(mBannerResponseItem, "onAdFailed: " + s);
            }

            @Override
            public void onNativeAdClicked(String s) {
                onAmrClick();
            }
        });
        nativeAd.loadAd();
        return true;
    }

    @Override
    protected View getBannerAdView(WeakReference<Activity> weakReferenceFromPool) {
        onAdNetworkImpression();
        // mAd must be the View stored by onBannerAdLoaded, or this cast fails.
        return (View) mAd;
    }

    @Override
    protected View getNativeAdView(LayoutInflater inflater, PrineRelViewBinder viewBinder, WeakReference<Activity> weakReferenceFromPool, ViewGroup viewGroup) {
        onAdNetworkImpression();

        NativeAdView adView = new NativeAdView(viewGroup.getContext());
        AdInfo adInfo = (AdInfo) ((Object[]) mAd)[1];
        View customView = inflater.inflate(viewBinder.layoutId, viewGroup, false);

        View logoView = customView.findViewById(viewBinder.iconImageId);
        // The layout's icon view is replaced by an AdIconView at the same child index and with the
        // same layout params. It then gets the old id so lookups by iconImageId still work. The
        // icon view must exist and have a ViewGroup parent.
        AdIconView iconView = new AdIconView(viewGroup.getContext());
        ((ViewGroup) logoView.getParent()).addView(iconView, ((ViewGroup) logoView.getParent()).indexOfChild(logoView), logoView.getLayoutParams());
        ((ViewGroup) logoView.getParent()).removeView(logoView);
        iconView.setId(viewBinder.iconImageId);

        // Created in every case and passed to setMediaView even when the branch below does not
        // place it in the layout.
        MediaView mediaView = new MediaView(viewGroup.getContext());

        // Only a size 250 or "fullscreen" zone swaps its main image for the MediaView, using the
        // same index and params approach. Any exception here is swallowed, so a layout without
        // mainImageId still renders, just without media.
        if (mBannerResponseItem.ZoneSize == 250 || mBannerResponseItem.ZoneType.equals("fullscreen")) {
            try {
                final View mainImageView = customView.findViewById(viewBinder.mainImageId);
                ViewGroup parentImageView = (ViewGroup) mainImageView.getParent();
                final int mainImageIndex = parentImageView.indexOfChild(mainImageView);
                ViewGroup.LayoutParams mainLayoutParams = mainImageView.getLayoutParams();
                customView.measure(0, 0);
                parentImageView.removeView(mainImageView);
                parentImageView.addView(mediaView, mainImageIndex, mainLayoutParams);
                mediaView.setId(viewBinder.mainImageId);
            } catch (Exception ignored) {
            }
        }

        // Title and text are optional and null-checked. The call-to-action view must exist,
        // because it is used without a check.
        TextView titleView = (TextView) customView.findViewById(viewBinder.titleId);
        if (titleView != null) {
            titleView.setText(adInfo.getTitle());
        }

        TextView textView = (TextView) customView.findViewById(viewBinder.textId);
        if (textView != null) {
            textView.setText(adInfo.getDesc());
        }

        TextView callToActionView = (TextView) customView.findViewById(viewBinder.callToActionId);
        callToActionView.setText(adInfo.getCallToActionText());
        adView.addView(customView);

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(callToActionView);
        clickableViews.add(titleView);
        adView.setTitleView(titleView);
        adView.setMediaView(mediaView);
        adView.setCallToActionView(callToActionView);
        adView.setAdIconView(iconView);
        // Registration is skipped once destroyNative has cleared nativeAd.
        if (nativeAd != null) {
            nativeAd.registerNativeAdView(adView);
        }
        return adView;
    }

    @Override
    public void destroyBanner() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        // Cleared even when bannerAd was already null, so repeated calls are harmless.
        bannerAd = null;
    }

    @Override
    protected void destroyNative() {
        // Relies on mAd holding the {NativeAd, AdInfo} array set by loadNative. Slot 0 is the
        // instance that gets destroyed.
        if (mAd != null) {
            ((NativeAd) (((Object[]) mAd)[0])).destroy();
        }

        nativeAd = null;
    }
}
