/*
 * Serves Pubnative ads for one zone in two forms. loadBanner loads a PubnativeFeedBanner, and
 * getBannerAdView returns that banner's own view. loadNative requests ad models, keeps the first
 * one, and getNativeAdView binds it into the caller's layout and starts tracking. Both loads store
 * their result in mAd only from the success callback and then report onAmrReady, so the getters
 * must wait for that event.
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

import java.lang.ref.WeakReference;
import java.util.List;

import net.pubnative.library.feed.banner.PubnativeFeedBanner;
import net.pubnative.library.request.PubnativeRequest;
import net.pubnative.library.request.model.PubnativeAdModel;

public class PrineRelPubnativeBannerAdapter extends PrineRelBannerInterface {
    public PrineRelPubnativeBannerAdapter(PrineRelBannerResponseItem bannerResponseItem) {
        super(bannerResponseItem);
    }

    /**
     * Always returns true, because the outcome is only known in the listener.
     */
    @Override
    public boolean loadBanner(WeakReference<Activity> activity) {
        final PubnativeFeedBanner ad = new PubnativeFeedBanner();
        ad.setListener(new PubnativeFeedBanner.Listener() {
            @Override
            public void onPubnativeFeedBannerLoadFinish(PubnativeFeedBanner pubnativeFeedBanner) {
                mAd = ad;
                onAmrReady();
            }

            @Override
            public void onPubnativeFeedBannerLoadFailed(PubnativeFeedBanner pubnativeFeedBanner, Exception e) {
                onAmrFail();
            }

            @Override
            public void onPubnativeFeedBannerClick(PubnativeFeedBanner pubnativeFeedBanner) {
                onAmrClick();
            }

            @Override
            public void onPubnativeFeedBannerImpressionConfirmed(PubnativeFeedBanner pubnativeFeedBanner) {
            }
        });
        // The first PUBNATIVE init id is used as the app token and AdSpaceId as the zone.
        ad.load(activity.get(), PrineRel.getInstance().getInitId("PUBNATIVE")[0], mBannerResponseItem.AdSpaceId);
        return true;
    }

    @Override
    protected boolean loadNative(WeakReference<Activity> activity) {
        PubnativeRequest request = new PubnativeRequest();
        request.setParameter("apptoken", PrineRel.getInstance().getInitId("PUBNATIVE")[0]);
        request.setParameter("zoneid", mBannerResponseItem.AdSpaceId);
        // The af list names the asset fields requested for each ad.
        request.setParameterArray("af", new String[]{"title", "description", "cta", "rating", "icon", "banner", "vast2"});

        // Start request
        request.start(activity.get(), new PubnativeRequest.Listener() {
            @Override
            public void onPubnativeRequestSuccess(PubnativeRequest pubnativeRequest, List<PubnativeAdModel> arrayList) {
                // Only the first returned ad is kept. A null or empty list counts as a failure, so
                // onAmrReady is only reported with an ad in mAd.
                if (arrayList != null && arrayList.size() > 0) {
                    mAd = arrayList.get(0);
                    onAmrReady();
                } else {
                    onAmrFail();
                }
            }

            @Override
            public void onPubnativeRequestFailed(PubnativeRequest pubnativeRequest, Exception e) {
                onAmrFail();
            }
        });
        return true;
    }

    @Override
    protected View getBannerAdView(WeakReference<Activity> activity) {
        return ((PubnativeFeedBanner) mAd).getView();
    }

    @Override
    protected View getNativeAdView(LayoutInflater inflater, PrineRelViewBinder viewBinder, WeakReference<Activity> activity) {
        View adView = null;
        final PubnativeAdModel ad = (PubnativeAdModel) mAd;
        adView = inflater.inflate(viewBinder.layoutId, null);
        TextView titleTextView = null;
        TextView textTextView = null;
        TextView ctaButton = null;

        // The icon and banner images load through the shared image loader; the banner URL fills
        // both the back and the main image views.
        PrinerelImageLoader.getInstance().loadAdIcon(ad.getIconUrl(), viewBinder.rounded, ((ImageView) adView.findViewById(viewBinder.iconImageId)));
        PrinerelImageLoader.getInstance().loadAdCover(ad.getBannerUrl(), viewBinder.rounded, ((ImageView) adView.findViewById(viewBinder.backImageId)), ((ImageView) adView.findViewById(viewBinder.mainImageId)));
        textTextView = ((TextView) adView.findViewById(viewBinder.textId));

        // The description is optional, but the title and call-to-action views are used without
        // null checks, so the layout must provide them.
        if (textTextView != null) {
            textTextView.setText(ad.getDescription());
        }

        titleTextView = ((TextView) adView.findViewById(viewBinder.titleId));
        titleTextView.setText(ad.getTitle());

        ctaButton = ((TextView) adView.findViewById(viewBinder.callToActionId));
        ctaButton.setText(ad.getCtaText());

        // Tracking is attached to the whole inflated view; of its callbacks, only clicks are
        // forwarded, as onAmrClick.
        ad.startTracking(adView, new PubnativeAdModel.Listener() {
            @Override
            public void onPubnativeAdModelImpression(PubnativeAdModel pubnativeAdModel, View view) {

            }

            @Override
            public void onPubnativeAdModelClick(PubnativeAdModel pubnativeAdModel, View view) {
                onAmrClick();
            }

            @Override
            public void onPubnativeAdModelOpenOffer(PubnativeAdModel pubnativeAdModel) {

            }
        });
        return adView;
    }
}
