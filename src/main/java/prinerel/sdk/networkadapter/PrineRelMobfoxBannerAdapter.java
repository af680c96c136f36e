/*
 * Loads Mobfox banners and native ads for PrineRel, keeping whichever was loaded in mAd. For
 * banners, loadBanner maps the zone size to pixel dimensions and creates the banner with the
 * PrineRel context. Its listener uses isWaitingResponse so only the first load outcome is
 * reported. getBannerAdView wraps the banner in a centered LinearLayout. For natives,
 * getNativeAdView inflates the binder layout, fills in the texts, keeps the two image views and
 * then requests the images. onNativeImagesReady places them once through setNativeImages.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.PrineRelViewBinder;
import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrineRelUtil;
import prinerel.sdk.interfaces.PrineRelBannerInterface;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobfox.android.MobfoxSDK;

import java.lang.ref.WeakReference;
import java.util.Map;

public class PrineRelMobfoxBannerAdapter extends PrineRelBannerInterface {

    /**
     * True from just before loadBanner until the first loaded or failed callback; any later load
     * callback for that banner is ignored.
     */
    boolean isWaitingResponse;
    private ImageView iconNativeImage;
    private ImageView mainNativeImage;
    /**
     * Ensures images are placed at most once per native load; cleared by resetNativeAssets.
     */
    private boolean isNativeImagesAttached;
    @Override
    public boolean loadBanner(final WeakReference<Activity> mActivity) {

        // Defaults to 320x50. ZoneSize 250 gives 300x250, 90 gives 728x90, and any other value
        // keeps 320x50.
        int width = 320;
        int height = 50;
        if (mBannerResponseItem.ZoneSize == 250) {
            height = 250;
            width = 300;
        } else if (mBannerResponseItem.ZoneSize == 90) {
            width = 728;
            height = 90;
        }

        MobfoxSDK.MFXBanner banner = MobfoxSDK.createBanner(PrineRel.getInstance().getContext(), width, height, mBannerResponseItem.AdSpaceId, new MobfoxSDK.MFXBannerListener() {
            @Override
            public void onBannerLoaded(MobfoxSDK.MFXBanner mfxBanner) {
                // Stale responses after the first outcome are dropped, so onAmrReady or onAmrFail
                // fires at most once per load.
                if (!isWaitingResponse) return;
                isWaitingResponse = false;
                mAd = mfxBanner;
                onAmrReady();
            }

            @Override
            public void onBannerLoadFailed(MobfoxSDK.MFXBanner mfxBanner, String errorMessage) {
                if (!isWaitingResponse) return;
                isWaitingResponse = false;
                onAmrFail(mBannerResponseItem, "onBannerLoadFailed: " + errorMessage);
            }

            @Override
            public void onBannerClicked(MobfoxSDK.MFXBanner mfxBanner, String s) {
                onAmrClick();
            }

            @Override
            public void onBannerShown(MobfoxSDK.MFXBanner mfxBanner) {
                onAdNetworkImpression();
            }

            @Override
            public void onBannerFinished(MobfoxSDK.MFXBanner mfxBanner) {

            }

            @Override
            public void onBannerClosed(MobfoxSDK.MFXBanner mfxBanner) {

            }
        });

        // Set after createBanner and before loadBanner, so the listener accepts the response from
        // this load.
        isWaitingResponse = true;
        // The refresh value is set before loading so that it applies to this banner from the
        // start.
        MobfoxSDK.setBannerRefresh(banner, 36000);
        MobfoxSDK.loadBanner(banner);
        return true;
    }

    @Override
    protected boolean loadNative(WeakReference<Activity> mActivity) {
        // Clears image views kept from a previous native ad so its images are not written into old
        // views.
        resetNativeAssets();

        MobfoxSDK.MFXNative nativeBanner = MobfoxSDK.createNative(
                PrineRel.getInstance().getContext(), mBannerResponseItem.AdSpaceId, new MobfoxSDK.MFXNativeListener() {
                    @Override
                    public void onNativeLoaded(MobfoxSDK.MFXNative mfxNative) {
                        // Native callbacks have no isWaitingResponse guard, so every load result
                        // is forwarded.
                        mAd = mfxNative;
                        onAmrReady();
                    }

                    @Override
                    public void onNativeLoadFailed(MobfoxSDK.MFXNative mfxNative, String s) {
                        onAmrFail(mBannerResponseItem, "onNativeLoadFailed: " + s);
                    }

                    @Override
                    public void onNativeImagesReady(MobfoxSDK.MFXNative mfxNative) {
                        // If images arrive before getNativeAdView has kept the image views,
                        // setNativeImages does nothing and the attached flag stays false.
                        setNativeImages(mfxNative);
                    }

                    @Override
                    public void onNativeClicked(MobfoxSDK.MFXNative mfxNative) {
                        onAmrClick();
                    }
                });

        MobfoxSDK.loadNative(nativeBanner);

        return true;
    }

    private void setNativeImages(final MobfoxSDK.MFXNative nativeBanner) {
        // Returns without effect when images are already placed or either image view is still
        // missing.
        if (isNativeImagesAttached || iconNativeImage == null || mainNativeImage == null)
            return;

        // Bitmaps are read under keys "icon" and "main"; a missing bitmap leaves that image view
        // unchanged.
        Map<String, Bitmap> images = MobfoxSDK.getNativeImageBitmaps(nativeBanner);
        if (images == null)
            return;

        updateNativeImage(iconNativeImage, (Bitmap) images.get("icon"));
        updateNativeImage(mainNativeImage, (Bitmap) images.get("main"));
        isNativeImagesAttached = true;
    }

    @Override
    protected void destroyNative() {
        // Casts mAd to MFXNative, so this applies only when a native ad was loaded.
        if (mAd != null)
            MobfoxSDK.releaseNative((MobfoxSDK.MFXNative) mAd);
        resetNativeAssets();
    }

    private void resetNativeAssets() {
        mainNativeImage = null;
        iconNativeImage = null;
        isNativeImagesAttached = false;
    }

    @Override
    public void destroyBanner() {
        // Casts mAd to MFXBanner, so this applies only when a banner was loaded.
        if (mAd != null)
            MobfoxSDK.releaseBanner((MobfoxSDK.MFXBanner) mAd);
    }

    @Override
    protected View getBannerAdView(WeakReference<Activity> mActivity) {
        // Height uses the same zone mapping as loadBanner (250 to 250, 90 to 90, anything else
        // 50), converted with getDip; width fills the parent.
        int height = 50;
        if (mBannerResponseItem.ZoneSize == 250) {
            height = 250;
        } else if (mBannerResponseItem.ZoneSize == 90) {
            height = 90;
        }

        LinearLayout bannerHolder = new LinearLayout(PrineRel.getInstance().getContext().getApplicationContext());
        LinearLayout.LayoutParams imParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PrineRelUtil.getDip(height));
        bannerHolder.setLayoutParams(imParams);
        bannerHolder.setGravity(Gravity.CENTER);

        MobfoxSDK.addBannerViewTo((MobfoxSDK.MFXBanner) mAd, bannerHolder);
        return bannerHolder;
    }

    @Override
    protected View getNativeAdView(LayoutInflater mInflater, PrineRelViewBinder binder, WeakReference<Activity> mActivity, ViewGroup adContainer) {
        // The impression is reported when the view is built, before it is attached anywhere.
        onAdNetworkImpression();
        final  View adView = mInflater.inflate(binder.layoutId, adContainer, false);
        final MobfoxSDK.MFXNative nb = (MobfoxSDK.MFXNative) mAd;
        // Texts are read under keys title, desc, sponsored and ctatext; a null or empty value
        // leaves the layout's own text in place.
        Map<String, String> s = MobfoxSDK.getNativeTexts(nb);
        TextView headlineView = (TextView) adView.findViewById(binder.titleId);
        updateNativeText(headlineView, s.get("title"));

        TextView bodyView = (TextView) adView.findViewById(binder.textId);
        updateNativeText(bodyView, s.get("desc"));

        TextView descriptionView = (TextView) adView.findViewById(binder.attributionId);
        // The sponsored text goes into the binder's attribution view.
        updateNativeText(descriptionView, s.get("sponsored"));

        TextView callToActionView = (TextView) adView.findViewById(binder.callToActionId);
        updateNativeText(callToActionView, s.get("ctatext"));

        // These fields are what setNativeImages fills when the images arrive.
        iconNativeImage = (ImageView) adView.findViewById(binder.iconImageId);
        mainNativeImage = (ImageView) adView.findViewById(binder.mainImageId);


        // Requested only after the image views are stored, so the images-ready callback can find
        // them.
        MobfoxSDK.loadNativeImages(nb);
        MobfoxSDK.registerNativeForInteraction(PrineRel.getInstance().getContext(), nb, adView);

        // The binder layout must contain the call-to-action view. It gets its own click handler in
        // addition to the whole-view registration above.
        callToActionView.setOnClickListener(new  View.OnClickListener() {
            public void onClick(View v) {
                MobfoxSDK.callToActionClicked(nb);
            }
        });


        return adView;
    }

    private void updateNativeText(TextView textView, String text) {
        // Null or empty text leaves the TextView as inflated; a non-empty text needs a non-null
        // view.
        if ((text != null) && (text.length() != 0))
            textView.setText(text);
    }

    private void updateNativeImage(ImageView imageView, Bitmap bitmap) {
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
    }

    /**
     * Loading uses the PrineRel context, so no Activity is required.
     */
    @Override
    public boolean isActivityRequiredForLoad(Activity activity) {
        return false;
    }
}
