/*
 * Serves ADSERVER banner and native ads through the AAS SDK for the banner mediation base class.
 * loadBanner() and loadNative() wait for the ADSERVER init adapter, then build an AASBanner or an
 * AASNative for the response item's zone size and ad space. Their onReady callbacks store the ad
 * in the inherited mAd before signalling ready or refreshed. The view getters, the lifecycle
 * methods and the getAdInfo()/getAdData() JSON builders all dispatch on the runtime type of mAd,
 * so whichever load reported ready last decides what they act on.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.PrineRelViewBinder;
import prinerel.sdk.R;
import prinerel.sdk.aasads.core.AASAd;
import prinerel.sdk.aasads.core.AASBannerAd;
import prinerel.sdk.aasads.core.AASError;
import prinerel.sdk.aasads.core.AASNativeAd;
import prinerel.sdk.aasads.core.AASNativeAdData;
import prinerel.sdk.aasads.core.AASUtil;
import prinerel.sdk.aasads.sdk.AASBanner;
import prinerel.sdk.aasads.sdk.AASNative;
import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrineRelAdNetworkManager;
import prinerel.sdk.base.PrineRelUtil;
import prinerel.sdk.interfaces.PrineRelBannerInterface;
import prinerel.sdk.listener.PrineRelInitializationListener;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class PrineRelAdserverBannerAdapter extends PrineRelBannerInterface {
    /**
     * Guards the native onReady path, so storing mAd and choosing between ready and refreshed
     * happen as one step.
     */
    private Object lock = new Object();

    @Override
    protected boolean loadBanner(final WeakReference<Activity> activity) {
        if (!PrineRelAdNetworkManager.getInstance().getInitAdapter("ADSERVER").isInitAdNetworkCompletedSuccessfully) {
            PrineRelAdNetworkManager.getInstance().getInitAdapter("ADSERVER").setInitListener(new PrineRelInitializationListener() {
                @Override
                public void onInitialized() {
                    // A deferred load returns false, so onAmrRequested is sent from here only when
                    // the retried load actually starts.
                    if (loadBanner(activity))
                        onAmrRequested(mBannerResponseItem);
                }

                @Override
                public void onError(String error) {
                    onAmrFail(mBannerResponseItem, "onError: " + error);
                }
            });
            return false;
        }

        // Zone size 250 requests an "mpu" banner and every other size requests "banner"; the ad is
        // built from PrineRel's context, not the passed activity.
        final AASBanner bannerAd = new AASBanner(PrineRel.getInstance().getContext(), mBannerResponseItem.ZoneSize == 250 ? "mpu" : "banner", mBannerResponseItem.AdSpaceId);
        bannerAd.setAdListener(new AASAd.BannerAdListener() {
            @Override
            public void onReady() {
                // mAd is set before the callbacks fire, so a view requested from onAmrReady
                // already finds the new ad.
                mAd = bannerAd;
                // hasResponse separates the first fill (onAmrReady) from a later reload of the
                // same slot (onAmrAdRefreshed).
                if (!hasResponse)
                    onAmrReady();
                else
                    onAmrAdRefreshed();
            }

            @Override
            public void onFailToLoad(AASError error) {
                onAmrFail(mBannerResponseItem, error.errorCode, "onFail");
            }

            @Override
            public void onClick() {
                onAmrClick();
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onShow() {
                onAdNetworkImpression();
            }
        });
        bannerAd.setCustomData(mBannerResponseItem.NetworkData);
        bannerAd.load();

        // Returning true means the request was sent; the init retry above relies on this to decide
        // whether to report the request.
        return true;
    }

    @Override
    protected View getBannerAdView(WeakReference<Activity> activity) {
        // Returns null until an onReady callback has stored an ad.
        if (mAd == null) return null;
        return ((AASBanner) mAd).getAdView();
    }

    @Override
    protected void destroyBanner() {
        if (mAd instanceof AASBanner)
            ((AASBanner) mAd).destroy();
    }

    @Override
    protected void pauseBanner() {
    }

    @Override
    protected void resumeBanner() {
    }

    @Override
    protected boolean loadNative(final WeakReference<Activity> activity) {
        if (!PrineRelAdNetworkManager.getInstance().getInitAdapter("ADSERVER").isInitAdNetworkCompletedSuccessfully) {
            PrineRelAdNetworkManager.getInstance().getInitAdapter("ADSERVER").setInitListener(new PrineRelInitializationListener() {
                @Override
                public void onInitialized() {
                    if (loadNative(activity))
                        onAmrRequested(mBannerResponseItem);
                }

                @Override
                public void onError(String error) {
                    onAmrFail(mBannerResponseItem, "onError: " + error);
                }
            });
            return false;
        }
        // Size mapping: 250 gives "mpu", 90 gives "leaderboard", and anything else gives "banner".
        final AASNative prineRelNativeAd = new AASNative(PrineRel.getInstance().getContext(), mBannerResponseItem.ZoneSize == 250 ? "mpu" : mBannerResponseItem.ZoneSize == 90 ? "leaderboard" : "banner", mBannerResponseItem.AdSpaceId);
        prineRelNativeAd.setAdListener(new AASAd.BannerAdListener() {
            @Override
            public void onReady() {
                synchronized (lock) {
                    mAd = prineRelNativeAd;

                    if (!hasResponse)
                        onAmrReady();
                    else
                        onAmrAdRefreshed();
                }
            }

            @Override
            public void onFailToLoad(AASError error) {
                onAmrFail(mBannerResponseItem, error.errorCode, "onFail");
            }

            @Override
            public void onClick() {
                onAmrClick();
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onShow() {
                onAdNetworkImpression();
            }
        });
        prineRelNativeAd.setCustomData(mBannerResponseItem.NetworkData);
        prineRelNativeAd.load();

        return true;
    }

    @Override
    protected View getNativeAdView(LayoutInflater inflater, PrineRelViewBinder binder, WeakReference<Activity> mActivity, ViewGroup viewGroup) {
        // The layout is inflated without attaching it to viewGroup. This bare layout is what comes
        // back if the ad has no data or any step below throws.
        View view = inflater.inflate(binder.layoutId, viewGroup, false);
        try {
            // An mAd that is not an AASNative throws here, and a null mAd throws on getData; both
            // land in the catch, which returns the unpopulated layout.
            AASNativeAd amrNativeAd = (AASNative) mAd;
            AASNativeAdData nativeAdData = amrNativeAd.getData();
            if (nativeAdData == null) {
                return view;
            }

            ImageView iconImageView = view.findViewById(binder.iconImageId);
            ImageView imageImageView = view.findViewById(binder.mainImageId);
            TextView callToActionTextView = view.findViewById(binder.callToActionId);
            TextView titleTextView = view.findViewById(binder.titleId);
            TextView descriptionTextView = view.findViewById(binder.textId);
            ImageView privacyIconImageView = view.findViewById(binder.privacyIconId);
            ImageView soundIconImageView = view.findViewById(R.id.ad_sound);
            VideoView videoView = null;

            // A non-empty video URL swaps the main image view for a VideoView. If the swap fails,
            // videoView stays null and the image branch below is tried instead.
            if (nativeAdData.videoUrl != null && !nativeAdData.videoUrl.isEmpty()) {
                videoView = replaceVideoView(imageImageView, binder.mainImageId);
            }
            if (nativeAdData.videoUrl != null && !nativeAdData.videoUrl.isEmpty() && videoView != null) {
                // The video plays from the local file that AASUtil resolves for the URL, and the
                // sound icon is shown only for video.
                videoView.setVideoURI(Uri.fromFile(AASUtil.getFile(view.getContext(), nativeAdData.videoUrl)));
                amrNativeAd.setMediaView(videoView);
                if (soundIconImageView != null)
                    soundIconImageView.setVisibility(View.VISIBLE);
            } else if (nativeAdData.imageUrl != null && !nativeAdData.imageUrl.isEmpty() && imageImageView != null) {
                amrNativeAd.setMediaView(imageImageView);
                imageImageView.setImageBitmap(AASUtil.decodeFile(AASUtil.getFile(view.getContext(), nativeAdData.imageUrl)));
                if (soundIconImageView != null)
                    soundIconImageView.setVisibility(View.GONE);
            } else if (soundIconImageView != null) {
                soundIconImageView.setVisibility(View.GONE);
            }

            if (iconImageView != null) {
                // An icon URL needs more than one character; otherwise the icon view is hidden.
                if (nativeAdData.iconUrl != null && nativeAdData.iconUrl.length() > 1) {
                    iconImageView.setImageBitmap(AASUtil.decodeFile(AASUtil.getFile(view.getContext(), nativeAdData.iconUrl)));
                } else {
                    iconImageView.setVisibility(View.GONE);
                }
            }

            // The register calls run even when the layout lacks that view, in which case the
            // argument is null.
            amrNativeAd.setIconImageView(iconImageView);

            if (callToActionTextView != null)
                callToActionTextView.setText(nativeAdData.callToAction);
            amrNativeAd.setCallToAction(callToActionTextView);

            if (titleTextView != null)
                titleTextView.setText(nativeAdData.header);
            amrNativeAd.setTitle(titleTextView);

            if (descriptionTextView != null)
                descriptionTextView.setText(nativeAdData.detail);
            amrNativeAd.setDescription(descriptionTextView);

            // The privacy icon is only ever made visible here; without a privacy URL it keeps the
            // layout's own visibility.
            if (privacyIconImageView != null && nativeAdData.privacyIconUrl != null && !nativeAdData.privacyIconUrl.isEmpty()) {
                privacyIconImageView.setVisibility(View.VISIBLE);
            }
            amrNativeAd.setPrivacyIcon(privacyIconImageView);

            if (soundIconImageView != null) {
                amrNativeAd.setSoundIcon(soundIconImageView);
            }

            // Clicks are bound by id. The main image id still works after a video swap because
            // replaceVideoView gives the VideoView that id.
            amrNativeAd.setClickableViews(new int[]{binder.privacyIconId, binder.titleId, binder.mainImageId, binder.textId, binder.callToActionId, binder.iconImageId, R.id.ad_sound});
            // The rendered view, not the inflated layout, is what the method returns.
            view = amrNativeAd.render(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Puts a VideoView where the image view was, at the same index in the same parent and with the
     * same layout params. It then removes the image and gives the video the requested id. It
     * returns null if anything throws, for example when the image view is null or has no parent.
     */
    private VideoView replaceVideoView(ImageView imageView, int videoId) {
        try {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // A missing dimension (zero, or a negative MATCH_PARENT/WRAP_CONTENT value) is filled
            // in from the other at 16:9. Height 180 gives width 320, and width 320 gives height
            // 180; with integer division, height 100 gives width 177. When both or neither are
            // set, they are left as they are.
            if (layoutParams.height > 0 && layoutParams.width <= 0) {
                layoutParams.width = layoutParams.height * 16 / 9;
            } else if (layoutParams.height <= 0 && layoutParams.width > 0) {
                layoutParams.height = layoutParams.width * 9 / 16;
            }
            VideoView videoView = new VideoView(imageView.getContext());
            ((ViewGroup) imageView.getParent()).addView(videoView, ((ViewGroup) imageView.getParent()).indexOfChild(imageView), layoutParams);
            ((ViewGroup) imageView.getParent()).removeView(imageView);
            videoView.setId(videoId);
            return videoView;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void destroyNative() {
        if (mAd instanceof AASNative)
            ((AASNative) mAd).destroy();
    }

    @Override
    protected void resumeNative() {
        if (mAd instanceof AASNative)
            ((AASNative) mAd).resume();
    }

    @Override
    protected void pauseNative() {
        if (mAd instanceof AASNative)
            ((AASNative) mAd).pause();
    }

    @Override
    public boolean isActivityRequiredForLoad(Activity activity) {
        // Loads build their ads from PrineRel's context, not from the passed activity.
        return false;
    }

    @Override
    public boolean isSafeForCache() {
        return false;
    }

    @Override
    public String getAdInfo() {
        // Returns an empty string both when no ad is loaded and when mAd is of neither AAS type.
        if (mAd == null) {
            return "";
        } else {
            if (mAd instanceof AASNative) {
                AASNativeAd nativeAd = ((AASNative) mAd);
                // Text fields are JSON-escaped, but the URLs and the ad id are inserted as they
                // are; Advertiser is always empty.
                return String.format("{\"Network\":\"%s\",\"Placement\":\"%s\",\"Advertiser\":\"%s\",\"AdId\":\"%s\",\"Title\":\"%s\",\"Body\":\"%s\",\"Icon\":\"%s\",\"Image\":\"%s\",\"CTAText\":\"%s\",\"CTAUrl\":\"%s\"}",
                        mBannerResponseItem.Network,
                        mBannerResponseItem.PlacementId,
                        "",
                        nativeAd.getAdId(),
                        PrineRelUtil.escapeJSONString(nativeAd.getData().header),
                        PrineRelUtil.escapeJSONString(nativeAd.getData().detail),
                        nativeAd.getData().iconUrl,
                        nativeAd.getData().imageUrl,
                        PrineRelUtil.escapeJSONString(nativeAd.getData().callToAction),
                        nativeAd.getData().clickUrl);
            } else if (mAd instanceof AASBanner) {
                AASBannerAd bannerAd = ((AASBanner) mAd);
                // Only network, placement and ad id are filled for a banner; every creative field
                // is an empty string.
                return String.format("{\"Network\":\"%s\",\"Placement\":\"%s\",\"Advertiser\":\"%s\",\"AdId\":\"%s\",\"Title\":\"%s\",\"Body\":\"%s\",\"Icon\":\"%s\",\"Image\":\"%s\",\"CTAText\":\"%s\",\"CTAUrl\":\"%s\"}",
                        mBannerResponseItem.Network,
                        mBannerResponseItem.PlacementId,
                        "",
                        bannerAd.getAdId(),
                        "",
                        "",
                        "",
                        "",
                        "",
                        "");
            } else {
                return "";
            }
        }
    }

    @Override
    public String getAdData() {
        if (mAd == null) {
            return "";
        } else {
            if (mAd instanceof AASNative) {
                AASBannerAd ad = ((AASNative) mAd);
                // Locale.ENGLISH keeps %d in ASCII digits whatever the device locale. The native
                // and banner branches produce the same fields, read through the AASBannerAd type
                // that both are assigned to.
                return String.format(Locale.ENGLISH, "{\"stickyRate\":%d, \"adID\":\"%s\", \"Title\":\"%s\"}", ad.getStickyRate(), ad.getAdId(), ad.getTitle());
            } else if (mAd instanceof AASBanner) {
                AASBannerAd ad = ((AASBanner) mAd);
                return String.format(Locale.ENGLISH, "{\"stickyRate\":%d, \"adID\":\"%s\", \"Title\":\"%s\"}", ad.getStickyRate(), ad.getAdId(), ad.getTitle());
            } else {
                return "";
            }
        }
    }
}
