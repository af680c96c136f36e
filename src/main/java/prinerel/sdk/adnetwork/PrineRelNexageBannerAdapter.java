/*
 * Loads Millennial Media ads for one zone and turns the SDK's asynchronous callbacks into the base
 * adapter's onAmrReady, onAmrFail and onAmrClick events. loadBanner builds a sized container,
 * requests an InlineAd into it and, on success, stores the ad and its container together in mAd as
 * a two-element array. loadNative requests a NativeAd and stores it in mAd directly. The view
 * getters and destroy methods cast mAd back to the shape their own load stored, so each may only
 * run after that load reported ready.
 */
package prinerel.sdk.adnetwork;

import prinerel.sdk.PrineRelViewBinder;
import prinerel.sdk.base.PrineRelUtil;
import prinerel.sdk.interfaces.PrineRelBannerInterface;
import prinerel.sdk.model.PrineRelBannerResponseItem;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.millennialmedia.InlineAd;
import com.millennialmedia.NativeAd;

import java.lang.ref.WeakReference;

public class PrineRelNexageBannerAdapter extends PrineRelBannerInterface {

    public PrineRelNexageBannerAdapter(PrineRelBannerResponseItem bannerResponseItem) {
        super(bannerResponseItem);
    }


    /**
     * Returns true once the request has been issued; the ad itself arrives later through the
     * listener. If any step throws, onAmrFail is reported and false is returned, so the same
     * failure shows up both as an event and as the return value.
     */
    @Override
    public boolean loadBanner(WeakReference<Activity> activity) {
        InlineAd.AdSize size = InlineAd.AdSize.BANNER;
        // ZoneSize picks the SDK size: 90 maps to SMART_BANNER, 250 to MEDIUM_RECTANGLE, and any
        // other value keeps BANNER.
        if (mBannerResponseItem.ZoneSize == 90) {
            size = InlineAd.AdSize.SMART_BANNER;
        } else if (mBannerResponseItem.ZoneSize == 250) {
            size = InlineAd.AdSize.MEDIUM_RECTANGLE;
        }

        boolean isResult = false;
        try {
            Context context = activity.get();
            final LinearLayout layout = new LinearLayout(context);
            // The container size follows the same zone: 250 gives 300 by 250 dip, and every other
            // value, including 90, gives 320 by 50 dip.
            layout.setLayoutParams(new LinearLayout.LayoutParams((mBannerResponseItem.ZoneSize == 250 ? PrineRelUtil.getDip(300) : PrineRelUtil.getDip(320)), (mBannerResponseItem.ZoneSize == 250 ? PrineRelUtil.getDip(250) : PrineRelUtil.getDip(50))));
            layout.setGravity(Gravity.CENTER);

            Context containerContext = activity.get();
            RelativeLayout bannerLayout = new RelativeLayout(containerContext);
            // The wrapper stays hidden while it sits in the window's decor view, so the container
            // has a parent during the request without anything being shown.
            bannerLayout.setVisibility(View.GONE);
            bannerLayout.addView(layout);
            ViewGroup decorView = (ViewGroup) activity.get().getWindow().getDecorView();
            decorView.addView(bannerLayout);

            // The ad renders into layout, which is also what getBannerAdView later returns.
            final InlineAd ad = InlineAd.createInstance(mBannerResponseItem.AdSpaceId, layout);
            ad.setListener(new InlineAd.InlineListener() {
                @Override
                public void onRequestSucceeded(InlineAd inlineAd) {
                    // Index 0 holds the ad for destroyBanner and index 1 the container for
                    // getBannerAdView. The array is only set here, on success.
                    mAd = new Object[]{inlineAd, layout};
                    onAmrReady();
                }

                @Override
                public void onRequestFailed(InlineAd inlineAd, InlineAd.InlineErrorStatus inlineErrorStatus) {
                    onAmrFail();
                }

                @Override
                public void onClicked(InlineAd inlineAd) {
                    onAmrClick();
                }

                @Override
                public void onResize(InlineAd inlineAd, int i, int i1) {

                }

                @Override
                public void onResized(InlineAd inlineAd, int i, int i1, boolean b) {

                }

                @Override
                public void onExpanded(InlineAd inlineAd) {
                }

                @Override
                public void onCollapsed(InlineAd inlineAd) {
                }

                @Override
                public void onAdLeftApplication(InlineAd inlineAd) {

                }
            });
            InlineAd.InlineAdMetadata request = new InlineAd.InlineAdMetadata().setAdSize(size);
            ad.setRefreshInterval(0);
            ad.request(request);

            isResult = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            onAmrFail();
        }

        return isResult;
    }

    @Override
    protected boolean loadNative(WeakReference<Activity> activity) {
        boolean isResult = false;
        try {
            // The native ad is created for the zone's AdSpaceId with the "inline" type. As in
            // loadBanner, true only means the load call was made, and readiness comes from
            // onLoaded.
            final NativeAd ad = NativeAd.createInstance(mBannerResponseItem.AdSpaceId, "inline");
            ad.setListener(new NativeAd.NativeListener() {
                @Override
                public void onLoaded(NativeAd nativeAd) {
                    mAd = nativeAd;
                    onAmrReady();
                }

                @Override
                public void onLoadFailed(NativeAd nativeAd, NativeAd.NativeErrorStatus nativeErrorStatus) {
                    onAmrFail();
                }

                @Override
                public void onClicked(NativeAd nativeAd, NativeAd.ComponentName componentName, int i) {
                    onAmrClick();
                }

                @Override
                public void onAdLeftApplication(NativeAd nativeAd) {
                }

                @Override
                public void onExpired(NativeAd nativeAd) {
                    // Expiry is reported as a failure, so an ad that was already ready can later
                    // produce onAmrFail.
                    onAmrFail();
                }
            });

            NativeAd.NativeAdMetadata request = new NativeAd.NativeAdMetadata().setKeywords("android");
            ad.load(activity.get(), request);

            isResult = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            onAmrFail();
        }
        return isResult;
    }

    /**
     * Expects mAd to still hold the array from a successful banner load; before that, the cast
     * fails.
     */
    @Override
    protected void destroyBanner() {
        ((InlineAd) ((Object[]) mAd)[0]).destroy();
    }

    @Override
    protected void destroyNative() {
        ((NativeAd) mAd).destroy();
    }

    @Override
    protected View getBannerAdView(WeakReference<Activity> activity) {
        return (View) ((Object[]) mAd)[1];
    }

    @Override
    protected View getNativeAdView(LayoutInflater inflater, PrineRelViewBinder viewBinder, WeakReference<Activity> activity) {
        final NativeAd ad = (NativeAd) mAd;
        View adView = inflater.inflate(viewBinder.layoutId, null);

        // Tags mark each view for the SDK's updateLayout. The icon, call to action and title views
        // are looked up without a null check, so the binder's layout must contain them; text and
        // attribution are optional.
        adView.findViewById(viewBinder.iconImageId).setTag("iconImage_1");
        adView.findViewById(viewBinder.callToActionId).setTag("callToAction_1");
        adView.findViewById(viewBinder.titleId).setTag("title_1");
        if (adView.findViewById(viewBinder.textId) != null)
            adView.findViewById(viewBinder.textId).setTag("body_1");
        if (adView.findViewById(viewBinder.attributionId) != null)
            adView.findViewById(viewBinder.attributionId).setTag("disclaimer_1");
        // Main and back images are numbered in the order they are present
        int count = 1;
        // With only the back image present, it receives mainImage_1; with both present, main gets
        // mainImage_1 and back gets mainImage_2.
        if (adView.findViewById(viewBinder.mainImageId) != null)
            adView.findViewById(viewBinder.mainImageId).setTag("mainImage_" + (count++));
        if (adView.findViewById(viewBinder.backImageId) != null)
            adView.findViewById(viewBinder.backImageId).setTag("mainImage_" + count);

        try {
            // Layout binding and the impression run together. If either throws, the failure is
            // reported and null is returned instead of a partly bound view.
            ad.updateLayout(adView);
            ad.fireImpression();
        } catch (Exception ex) {
            ex.printStackTrace();
            onAmrFail();
            adView = null;
        }
        return adView;
    }


}
