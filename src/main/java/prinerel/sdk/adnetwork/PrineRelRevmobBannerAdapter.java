/*
 * Adapts the Rm ad library to the banner interface. loadBanner and loadNative each ask Rm to cache
 * an ad for mBannerResponseItem.AdSpaceId. Only when the cache callback reports receipt do they
 * fetch the ad object, store it in the shared mAd field and call onAmrReady. getBannerAdView and
 * getNativeAdView later cast mAd back to the type their own load stored, so each view getter must
 * follow a load of the same kind. Cache failures and get-listener failures both go to onAmrFail,
 * and clicks go to onAmrClick.
 */
package prinerel.sdk.adnetwork;

import prinerel.sdk.PrineRelViewBinder;
import prinerel.sdk.base.PrinerelImageLoader;
import prinerel.sdk.interfaces.PrineRelBannerInterface;
import prinerel.sdk.model.PrineRelBannerResponseItem;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import rm.com.android.sdk.Rm;
import rm.com.android.sdk.RmListener;
import rm.com.android.sdk.ads.banner.RMBannerView;
import rm.com.android.sdk.ads.nativeAd.RMNativeAdObject;

public class PrineRelRevmobBannerAdapter extends PrineRelBannerInterface {

    public PrineRelRevmobBannerAdapter(PrineRelBannerResponseItem response) {
        super(response);
    }

    /**
     * Returns true as soon as the cache request is issued, so true does not mean an ad exists; the
     * outcome arrives only through the callbacks below.
     */
    @Override
    public boolean loadBanner(final WeakReference<Activity> activity) {
        Rm.cacheBanner(mBannerResponseItem.AdSpaceId, new RmListener.Cache() {
            @Override
            public void onRmAdReceived() {
                // activity.get() is read when the ad arrives, not when loadBanner was called, so
                // the banner is built for whatever activity the weak reference holds at that
                // moment.
                RMBannerView banner = (RMBannerView) Rm.getBanner(activity.get(), mBannerResponseItem.AdSpaceId, new RmListener.Get() {
                    @Override
                    public void onRmAdDisplayed() {
                    }

                    @Override
                    public void onRmAdFailed(String s) {
                        onAmrFail();
                    }

                    @Override
                    public void onRmAdDismissed() {
                    }

                    @Override
                    public void onRmAdClicked() {
                        onAmrClick();
                    }
                });
                // mAd is assigned before onAmrReady, so code that reacts to ready can already
                // fetch the view through getBannerAdView.
                mAd = banner;
                onAmrReady();
            }

            @Override
            public void onRmAdNotReceived(String s) {
                onAmrFail();
            }
        });

        return true;
    }

    /**
     * Uses the same cache-then-get flow as loadBanner, but stores an RMNativeAdObject whose fields
     * getNativeAdView later binds into a layout.
     */
    @Override
    protected boolean loadNative(final WeakReference<Activity> activity) {
        Rm.cacheNativeCustom(mBannerResponseItem.AdSpaceId, new RmListener.Cache() {
            @Override
            public void onRmAdReceived() {
                RMNativeAdObject nativeCustom = (RMNativeAdObject) Rm.getNativeCustom(activity.get(), mBannerResponseItem.AdSpaceId, new RmListener.Get() {
                    @Override
                    public void onRmAdDisplayed() {
                    }

                    @Override
                    public void onRmAdFailed(String s) {
                        onAmrFail();
                    }

                    @Override
                    public void onRmAdDismissed() {
                    }

                    @Override
                    public void onRmAdClicked() {
                        onAmrClick();
                    }
                });
                mAd = nativeCustom;
                onAmrReady();
            }

            @Override
            public void onRmAdNotReceived(String s) {
                onAmrFail();
            }
        });
        return true;
    }

    @Override
    protected View getBannerAdView(WeakReference<Activity> activity) {
        return (View) mAd;
    }

    /**
     * Inflates the binder layout without a parent, then fills icon, cover, description, title and
     * call-to-action from the RMNativeAdObject in mAd. The textId view may be absent from the
     * layout, but the titleId and callToActionId views are expected to exist.
     */
    @Override
    protected View getNativeAdView(LayoutInflater inflater, PrineRelViewBinder viewBinder, final WeakReference<Activity> activity) {
        final RMNativeAdObject ad = (RMNativeAdObject) mAd;
        // The impression is reported when the view is built, not when it is shown on screen.
        ad.reportImpression(activity.get());
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the root view and the call-to-action are reported to the ad object
                // itself through reportClick.
                ad.reportClick(activity.get());
            }
        };
        View v = inflater.inflate(viewBinder.layoutId, null);

        v.setOnClickListener(clickListener);

        PrinerelImageLoader.getInstance().loadAdIcon(ad.getIconImageUrl(), viewBinder.rounded, (ImageView) v.findViewById(viewBinder.iconImageId));
        // The same main image URL is handed to both the back and the main image views.
        PrinerelImageLoader.getInstance().loadAdCover(ad.getMainImageUrl(), viewBinder.rounded, (ImageView) v.findViewById(viewBinder.backImageId), (ImageView) v.findViewById(viewBinder.mainImageId));


        TextView tv = (TextView) v.findViewById(viewBinder.textId);
        if (tv != null) {
            tv.setText(ad.getDescription());
        }
        tv = (TextView) v.findViewById(viewBinder.titleId);
        tv.setText(ad.getTitle());
        tv = (TextView) v.findViewById(viewBinder.callToActionId);
        tv.setText(ad.getCallToAction());

        tv.setOnClickListener(clickListener);
        v.setOnClickListener(clickListener);

        return v;
    }
}
