/*
 * Loads banner and native ads through the Smaato SOMA library and turns them into views. Each load
 * method sets the publisher id (the first entry of getInitId("SMAATO")), the adspace id and the
 * user settings, then starts an async load. In onReceiveAd, an ERROR status calls onAmrFail;
 * otherwise the result is stored in mAd and onAmrReady is called. mAd holds a BannerView after
 * loadBanner and a BannerNativeAd after loadNative. getBannerAdView, destroyBanner and
 * getNativeAdView cast it to match, so each must follow a load of its own kind.
 */
package prinerel.sdk.adnetwork;

import prinerel.sdk.PrineRelSDKSettings;
import prinerel.sdk.PrineRelViewBinder;
import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrinerelImageLoader;
import prinerel.sdk.interfaces.PrineRelBannerInterface;
import prinerel.sdk.model.PrineRelBannerResponseItem;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smaato.soma.AdDimension;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.BannerView;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.bannerutilities.constant.BannerStatus;
import com.smaato.soma.internal.nativead.BannerNativeAd;
import com.smaato.soma.nativead.NativeAd;

import java.lang.ref.WeakReference;

public class PrineRelSmaatoBannerAdapter extends PrineRelBannerInterface {

    public PrineRelSmaatoBannerAdapter(PrineRelBannerResponseItem response) {
        super(response);
    }

    @Override
    public boolean loadBanner(final WeakReference<Activity> activity) {
        // ZoneSize selects the dimension. 90 gives LEADERBOARD and 250 gives MEDIUMRECTANGLE. Any
        // other value, for example 50, keeps DEFAULT.
        AdDimension ad = AdDimension.DEFAULT;
        if (mBannerResponseItem.ZoneSize == 90) {
            ad = AdDimension.LEADERBOARD;
        } else if (mBannerResponseItem.ZoneSize == 250) {
            ad = AdDimension.MEDIUMRECTANGLE;
        }

        // Kept final so the listener can publish this same view as mAd once it has loaded.
        final BannerView ad2 = new BannerView(activity.get());
        ad2.setScalingEnabled(false);
        ad2.addAdListener(new AdListenerInterface() {
            @Override
            public void onReceiveAd(AdDownloaderInterface adDownloader, ReceivedBannerInterface receivedBanner) {
                // Every status other than ERROR counts as success.
                if (receivedBanner.getStatus() == BannerStatus.ERROR) {
                    onAmrFail();
                } else {
                    mAd = ad2;
                    onAmrReady();
                }
            }
        });
        // Long.parseLong throws NumberFormatException for a non-numeric id. That ends loadBanner
        // before asyncLoadNewBanner runs, so no callback follows.
        ad2.getAdSettings().setPublisherId(Long.parseLong(PrineRel.getInstance().getInitId("SMAATO")[0]));
        ad2.getAdSettings().setAdspaceId(Long.parseLong(mBannerResponseItem.AdSpaceId));
        ad2.getAdSettings().setAdDimension(ad);
        ad2.setUserSettings(PrineRelSDKSettings.getSmaatoUserSettings());
        // With auto reload off, a new ad comes only from another loadBanner call.
        ad2.setAutoReloadEnabled(false);
        ad2.asyncLoadNewBanner();

        return true;
    }

    @Override
    protected boolean loadNative(final WeakReference<Activity> activity) {

        // The NativeAd loader itself is not kept; only the native ad taken from the received
        // banner becomes mAd.
        NativeAd nativeAd = new NativeAd(activity.get());
        nativeAd.setAdListener(new AdListenerInterface() {
            @Override
            public void onReceiveAd(AdDownloaderInterface adDownloader, ReceivedBannerInterface receivedBanner) {
                if (receivedBanner.getStatus() == BannerStatus.ERROR) {
                    onAmrFail();
                } else {
                    mAd = receivedBanner.getNativeAd();
                    onAmrReady();
                }
            }
        });

        // Same id parsing as loadBanner, with the same NumberFormatException on a non-numeric id.
        nativeAd.getAdSettings().setPublisherId(Long.parseLong(PrineRel.getInstance().getInitId("SMAATO")[0]));
        nativeAd.getAdSettings().setAdspaceId(Long.parseLong(mBannerResponseItem.AdSpaceId));
        nativeAd.setUserSettings(PrineRelSDKSettings.getSmaatoUserSettings());
        nativeAd.asyncLoadNewBanner();
        return true;
    }

    @Override
    protected View getBannerAdView(WeakReference<Activity> activity) {
        return (View) mAd;
    }

    @Override
    protected void destroyBanner() {
        // The cast holds only when mAd came from loadBanner.
        BannerView bannerView = (BannerView) mAd;
        bannerView.destroy();
    }

    /**
     * Each image is requested only when its URL is non-null. The description view may be missing
     * from the layout, but the title and call-to-action views are expected. Only the
     * call-to-action view handles clicks here.
     */
    @Override
    protected View getNativeAdView(final LayoutInflater inflater, final PrineRelViewBinder viewBinder, final WeakReference<Activity> activity) {
        // Inflate main container layout
        final BannerNativeAd ad = (BannerNativeAd) mAd;
        View v = inflater.inflate(viewBinder.layoutId, null);

        // Load icon image
        if (ad.getIconImageUrl() != null)
            PrinerelImageLoader.getInstance().loadAdIcon(ad.getIconImageUrl(), viewBinder.rounded, (ImageView) v.findViewById(viewBinder.iconImageId));

        // The main image URL feeds both the back and the main image views.
        if (ad.getMainImageUrl() != null)
            PrinerelImageLoader.getInstance().loadAdCover(ad.getMainImageUrl(), viewBinder.rounded, (ImageView) v.findViewById(viewBinder.backImageId), (ImageView) v.findViewById(viewBinder.mainImageId));

        TextView tv = (TextView) v.findViewById(viewBinder.textId);
        if (tv != null) {
            tv.setText(ad.getText());
        }
        tv = (TextView) v.findViewById(viewBinder.titleId);
        tv.setText(ad.getTitle());
        tv = (TextView) v.findViewById(viewBinder.callToActionId);
        tv.setText(ad.getClickToActionText());
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onAmrClick();
                // FLAG_ACTIVITY_NEW_TASK is required because the intent is started from the
                // PrineRel context rather than an activity. Android rejects a non-activity start
                // without it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getClickToActionUrl()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    PrineRel.getInstance().getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    System.err.println("No app can open the ad link");
                }
            }
        });
        return v;
    }
}
