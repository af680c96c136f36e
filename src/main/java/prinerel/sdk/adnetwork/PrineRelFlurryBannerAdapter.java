/*
 * Serves Flurry ads both as banners and as native ads. loadBanner lets a FlurryAdBanner fetch and
 * render into a 50-dip, top-centred LinearLayout, and on fetch stores the layout and the banner
 * together in mAd as a two-element array. getBannerAdView and destroyBanner index into that array.
 * loadNative instead stores a FlurryAdNative in mAd. getNativeAdView maps that native ad's assets
 * onto the views named by a PrineRelViewBinder and registers it for tracking, and destroyNative
 * releases it. Because mAd has a different shape on each path, the banner getter and destroyer fit
 * only a banner load, and the native ones fit only a native load.
 */
package prinerel.sdk.adnetwork;

import prinerel.sdk.PrineRelViewBinder;
import prinerel.sdk.R;
import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrineRelUtil;
import prinerel.sdk.interfaces.PrineRelBannerInterface;
import prinerel.sdk.model.PrineRelBannerResponseItem;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.ads.FlurryAdBanner;
import com.flurry.android.ads.FlurryAdBannerListener;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;

import java.lang.ref.WeakReference;

public class PrineRelFlurryBannerAdapter extends PrineRelBannerInterface {

    public PrineRelFlurryBannerAdapter(PrineRelBannerResponseItem responseItem) {
        super(responseItem);
    }

    @Override
    public boolean loadBanner(final WeakReference<Activity> activity) {
        // The container uses the application context, while the banner itself is created with the
        // activity held by the weak reference.
        final LinearLayout flurryAdLayout = new LinearLayout(PrineRel.getInstance().getContext().getApplicationContext());
        flurryAdLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PrineRelUtil.getDip(50)));
        flurryAdLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        final FlurryAdBanner mFlurryAdBanner = new FlurryAdBanner(activity.get(),
                flurryAdLayout,
                mBannerResponseItem.AdSpaceId);

        mFlurryAdBanner.setListener(new FlurryAdBannerListener() {
            @Override
            public void onFetched(FlurryAdBanner flurryAdBanner) {
                // Keep the container view together with the banner so both can be reached later
                mAd = new Object[]{flurryAdLayout, mFlurryAdBanner};
                onAmrReady();
            }

            @Override
            public void onRendered(FlurryAdBanner flurryAdBanner) {
            }

            @Override
            public void onShowFullscreen(FlurryAdBanner flurryAdBanner) {

            }

            @Override
            public void onCloseFullscreen(FlurryAdBanner flurryAdBanner) {

            }

            @Override
            public void onAppExit(FlurryAdBanner flurryAdBanner) {

            }

            @Override
            public void onClicked(FlurryAdBanner flurryAdBanner) {
                onAmrClick();
            }

            @Override
            public void onVideoCompleted(FlurryAdBanner flurryAdBanner) {

            }

            @Override
            public void onError(FlurryAdBanner flurryAdBanner, FlurryAdErrorType adErrorType, int errorCode) {
                onAmrFail();
            }
        });
        //fetch and render ad for this banner object
        mFlurryAdBanner.fetchAndDisplayAd();
        // True is returned immediately, and the outcome arrives later through onAmrReady or
        // onAmrFail from the listener.
        return true;
    }

    @Override
    protected boolean loadNative(final WeakReference<Activity> activity) {
        FlurryAdNative mFlurryAdNative = new FlurryAdNative(PrineRel.getInstance().getContext().getApplicationContext(),
                mBannerResponseItem.AdSpaceId);

        mFlurryAdNative.setListener(new FlurryAdNativeListener() {
            @Override
            public void onFetched(FlurryAdNative flurryAdNative) {
                // mAd holds the native object itself, which getNativeAdView and destroyNative cast
                // back.
                mAd = flurryAdNative;
                onAmrReady();
            }

            @Override
            public void onShowFullscreen(FlurryAdNative adNative) {

            }

            @Override
            public void onCloseFullscreen(FlurryAdNative adNative) {

            }

            @Override
            public void onAppExit(FlurryAdNative adNative) {

            }

            @Override
            public void onClicked(FlurryAdNative adNative) {
                onAmrClick();


            }

            @Override
            public void onImpressionLogged(FlurryAdNative adNative) {
            }

            @Override
            public void onExpanded(FlurryAdNative adNative) {

            }

            @Override
            public void onCollapsed(FlurryAdNative adNative) {

            }

            @Override
            public void onError(FlurryAdNative flurryAdNative, FlurryAdErrorType adErrorType, int errorCode) {
                // The tracking view is removed before the failure is reported.
                flurryAdNative.removeTrackingView();
                onAmrFail();
            }
        });

        mFlurryAdNative.fetchAd();
        return true;
    }

    @Override
    protected void destroyNative() {
        ((FlurryAdNative) mAd).removeTrackingView();
        ((FlurryAdNative) mAd).destroy();
    }

    @Override
    protected View getBannerAdView(final WeakReference<Activity> activity) {
        // Index 0 is the container layout set in onFetched, and index 1 is the FlurryAdBanner that
        // destroyBanner uses.
        return (View) ((Object[]) mAd)[0];
    }

    @Override
    protected void destroyBanner() {
        ((FlurryAdBanner) ((Object[]) mAd)[1]).destroy();
    }

    @Override
    protected View getNativeAdView(LayoutInflater layoutInflater, PrineRelViewBinder mViewBinder, WeakReference<Activity> activity) {
        FlurryAdNative flurryAdNative = (FlurryAdNative) mAd;
        // The layout is inflated without a parent, so the caller decides where it is attached.
        View adView = layoutInflater.inflate(mViewBinder.layoutId, null);
        if (flurryAdNative.getAsset("secImage") != null) {
            // use the asset object to display this ad
            ImageView nativeImage = (ImageView) adView.findViewById(mViewBinder.iconImageId);
            if (nativeImage != null) {
                flurryAdNative.getAsset("secImage").loadAssetIntoView(nativeImage);
            }
        }
        // The same "secImage" asset also fills the back image view, so the icon and the back image
        // show the same picture when both views exist.
        ImageView nativeImage = (ImageView) adView.findViewById(mViewBinder.backImageId);
        if (nativeImage != null && flurryAdNative.getAsset("secImage") != null) {
            flurryAdNative.getAsset("secImage").loadAssetIntoView(nativeImage);
        }

        // Load the cover image into an ImageView
        if ((nativeImage = (ImageView) adView.findViewById(mViewBinder.mainImageId)) != null) {
            // The main image prefers "secHqImage" and falls back to "secThumbnailImage", and with
            // neither present the view is left as inflated.
            if (flurryAdNative.getAsset("secHqImage") != null) {
                flurryAdNative.getAsset("secHqImage").loadAssetIntoView(nativeImage);
            } else if (flurryAdNative.getAsset("secThumbnailImage") != null) {
                flurryAdNative.getAsset("secThumbnailImage").loadAssetIntoView(nativeImage);
            }
        }

        // One TextView variable is reused in turn for the "summary" text, the "source" attribution
        // and the "headline" title, and any view or asset that is absent is skipped.
        TextView ntvTxt;
        // Load the primary text into a TextView
        if ((ntvTxt = (TextView) adView.findViewById(mViewBinder.textId)) != null) {
            if (flurryAdNative.getAsset("summary") != null) {
                flurryAdNative.getAsset("summary").loadAssetIntoView(ntvTxt);
            }
        }

        // Load the attribution text into a TextView
        if ((ntvTxt = (TextView) adView.findViewById(mViewBinder.attributionId)) != null) {
            if (flurryAdNative.getAsset("source") != null) {
                flurryAdNative.getAsset("source").loadAssetIntoView(ntvTxt);
            }
        }

        // Load the headline text into a TextView
        if (flurryAdNative.getAsset("headline") != null) {
            ntvTxt = (TextView) adView.findViewById(mViewBinder.titleId);
            if (ntvTxt != null) {
                flurryAdNative.getAsset("headline").loadAssetIntoView(ntvTxt);
            }
        }

        // Load the call to action asset into a TextView
        if (flurryAdNative.getAsset("callToAction") != null) {
            TextView ntvBtn = (TextView) adView.findViewById(mViewBinder.callToActionId);
            if (ntvBtn != null) {
                flurryAdNative.getAsset("callToAction").loadAssetIntoView(ntvBtn);
            }
        }
        // The whole inflated view is registered for tracking, and destroyNative and onError remove
        // that registration.
        flurryAdNative.setTrackingView(adView);

        return adView;
    }

    @Override
    public void addAdChoivesView(View adContainer, PrineRelViewBinder mViewBinder) {
        // The container must include the R.id.ad_flurry layout, and here it is made visible.
        LinearLayout adFlurry = ((LinearLayout) adContainer.findViewById(R.id.ad_flurry));
        adFlurry.setVisibility(View.VISIBLE);
    }

    @Override
    public void removeAdChoicesView(View adContainer) {
        LinearLayout adFlurry = ((LinearLayout) adContainer.findViewById(R.id.ad_flurry));
        // GONE hides the layout and also frees its space, unlike INVISIBLE.
        adFlurry.setVisibility(View.GONE);
    }

}
