/*
 * Serves Verizon inline banners and native ads through the PrineRel banner interface. Each load
 * creates a factory, stores it in mAd1, and starts loading with a listener that only forwards
 * clicks; the factory's own listener puts the loaded InlineAdView or NativeAd in mAd, stores the
 * factory again in mAd1, and signals ready or failure. getBannerAdView and getNativeAdView return
 * null until both fields are set, then record an impression. The native path inflates the app's
 * layout and swaps each bound placeholder for the matching Verizon component view, keeping its
 * position, layout params and id.
 */
package prinerel.sdk.networkadapter;

import prinerel.sdk.PrineRelViewBinder;
import prinerel.sdk.interfaces.PrineRelBannerInterface;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.verizon.ads.Component;
import com.verizon.ads.ErrorInfo;
import com.verizon.ads.inlineplacement.AdSize;
import com.verizon.ads.inlineplacement.InlineAdFactory;
import com.verizon.ads.inlineplacement.InlineAdView;
import com.verizon.ads.nativeplacement.NativeAd;
import com.verizon.ads.nativeplacement.NativeAdFactory;
import com.verizon.ads.verizonnativecontroller.NativeImageComponent;
import com.verizon.ads.verizonnativecontroller.NativeTextComponent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrineRelVerizonBannerAdapter extends PrineRelBannerInterface {
    /**
     * Passed to NativeAdFactory as the native ad types it may request; only "inline" is listed.
     */
    private static final String[] nativeAdTypes = new String[]{"inline"};

    @Override
    public boolean loadBanner(final WeakReference<Activity> activityRef) {
        // The size is chosen from ZoneSize: 90 gives 728x90, 250 gives 300x250, and any other
        // value falls back to 320x50.
        int width = 320;
        int height = 50;
        if (mBannerResponseItem.ZoneSize == 90) {
            width = 728;
            height = 90;
        } else if (mBannerResponseItem.ZoneSize == 250) {
            width = 300;
            height = 250;
        }
        // Only the chosen size is offered; the factory gets no alternate sizes.
        List<AdSize> sizes = new ArrayList<>();
        sizes.add(new AdSize(width, height));

        // The factory is stored in mAd1 before loading so loadBannerInternal can start it; mAd
        // stays unset until onLoaded succeeds.
        mAd1 = new InlineAdFactory(activityRef.get(), mBannerResponseItem.AdSpaceId, sizes, new InlineAdFactory.InlineAdFactoryListener() {
            @Override
            public void onLoaded(InlineAdFactory adFactory, InlineAdView inlineAdView) {
                // A load callback carrying a null view is reported as a failure.
                if (inlineAdView == null)
                    onAmrFail(mBannerResponseItem, "inlineAdView null");
                else {
                    mAd = inlineAdView;
                    mAd1 = adFactory;
                    onAmrReady();
                }
            }

            @Override
            public void onError(InlineAdFactory inlineAdFactory, ErrorInfo errorInfo) {
                // A null ErrorInfo is reported with code -1 and an empty description.
                onAmrFail(mBannerResponseItem, errorInfo == null ? -1 : errorInfo.getErrorCode(), "onError: " + (errorInfo == null ? "" : errorInfo.getDescription()));
            }
        });
        loadBannerInternal((InlineAdFactory) mAd1);
        return true;
    }

    /**
     * Starts the factory's load with an InlineAdListener in which only clicks reach the base
     * class; error, event, expansion, resize and refresh callbacks are ignored. A null factory
     * returns without loading.
     */
    private void loadBannerInternal(InlineAdFactory adFactory) {
        if (null == adFactory)
            return;

        adFactory.load(new InlineAdView.InlineAdListener() {
            @Override
            public void onClicked(InlineAdView inlineAdView) {
                onAmrClick();
            }

            @Override
            public void onError(InlineAdView inlineAdView, ErrorInfo errorInfo) {

            }

            @Override
            public void onEvent(InlineAdView inlineAdView, String s, String s1, Map<String, Object> map) {

            }

            @Override
            public void onAdLeftApplication(InlineAdView inlineAdView) {

            }

            @Override
            public void onExpanded(InlineAdView inlineAdView) {

            }

            @Override
            public void onCollapsed(InlineAdView inlineAdView) {

            }

            @Override
            public void onResized(InlineAdView inlineAdView) {

            }

            @Override
            public void onAdRefreshed(InlineAdView inlineAdView) {

            }
        });
    }

    /**
     * Native counterpart of loadBannerInternal: starts the factory's load and forwards only
     * clicks, ignoring closed, error, event and left-application callbacks.
     */
    private void loadNativeInternal(NativeAdFactory adFactory) {
        if (null == adFactory)
            return;

        adFactory.load(new NativeAd.NativeAdListener() {
            @Override
            public void onClosed(NativeAd nativeAd) {
            }

            @Override
            public void onClicked(NativeAd nativeAd, Component component) {
                onAmrClick();
            }

            @Override
            public void onAdLeftApplication(NativeAd nativeAd) {

            }

            @Override
            public void onEvent(NativeAd nativeAd, String s, String s1, Map<String, Object> map) {

            }

            @Override
            public void onError(NativeAd nativeAd, ErrorInfo errorInfo) {

            }
        });
    }

    @Override
    protected boolean loadNative(final WeakReference<Activity> activityRef) {
        // Same pattern as loadBanner: the factory sits in mAd1 before loading, and onLoaded puts
        // the NativeAd in mAd, treating a null ad as a failure.
        mAd1 = new NativeAdFactory(activityRef.get(), mBannerResponseItem.AdSpaceId, nativeAdTypes, new NativeAdFactory.NativeAdFactoryListener() {
            @Override
            public void onLoaded(NativeAdFactory adFactory, NativeAd nativeAd) {
                if (null == nativeAd)
                    onAmrFail(mBannerResponseItem, "nativeAd null");
                else {
                    mAd = nativeAd;
                    mAd1 = adFactory;
                    onAmrReady();
                }
            }

            @Override
            public void onError(NativeAdFactory adFactory, ErrorInfo errorInfo) {
                onAmrFail(mBannerResponseItem, errorInfo == null ? -1 : errorInfo.getErrorCode(), "onError: " + (errorInfo == null ? "" : errorInfo.getDescription()));
            }
        });
        loadNativeInternal((NativeAdFactory) mAd1);
        return true;
    }

    @Override
    protected View getBannerAdView(WeakReference<Activity> activityRef) {
        // mAd is set only in onLoaded, so null here means no successful load yet; the impression
        // is counted only when a view is returned.
        if (mAd1 == null || mAd == null)
            return null;
        onAdNetworkImpression();
        return (InlineAdView) mAd;
    }

    @Override
    protected View getNativeAdView(LayoutInflater inflater, PrineRelViewBinder prineRelViewBinder, WeakReference<Activity> activityRef, ViewGroup parent) {
        if (mAd == null || mAd1 == null)
            return null;

        onAdNetworkImpression();

        // Inflated without attaching to parent; placeholders found in it are replaced in place, so
        // the returned view keeps the app's layout.
        View convertView = inflater.inflate(prineRelViewBinder.layoutId, parent, false);
        com.verizon.ads.nativeplacement.NativeAd nativeAd = (com.verizon.ads.nativeplacement.NativeAd) mAd;

        // Each component is swapped in only when the ad provides it and the binder's id exists in
        // the layout; otherwise the inflated placeholder stays.
        NativeTextComponent callToActionComponent = (NativeTextComponent) nativeAd.getComponent(activityRef.get(), "callToAction");
        if (callToActionComponent != null && convertView.findViewById(prineRelViewBinder.callToActionId) != null) {
            View componentView = callToActionComponent.getView(activityRef.get());
            TextView textView = (TextView) convertView.findViewById(prineRelViewBinder.callToActionId);
            // important set properties of new view
            int textColor = textView.getCurrentTextColor();
            float textSize = textView.getTextSize();
            int paddingLeft = textView.getPaddingLeft();
            int paddingTop = textView.getPaddingTop();
            int paddingRight = textView.getPaddingRight();
            int paddingBottom = textView.getPaddingBottom();
            int gravity = textView.getGravity();
            Drawable drawable = textView.getBackground();

            // Styling is copied only when the component view is a TextView: gravity, padding,
            // color, pixel size and, on API 16 and later, the background; other view types go in
            // unstyled.
            if (componentView instanceof TextView) {
                TextView textViewNew = (TextView) componentView;
                textViewNew.setGravity(gravity);
                textViewNew.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                textViewNew.setTextColor(textColor);
                // COMPLEX_UNIT_PX because getTextSize returns pixels; passing the value as sp
                // would scale it a second time.
                textViewNew.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                // setBackground needs API 16, so older devices keep the component's own
                // background.
                if (Build.VERSION.SDK_INT >= 16)
                    textViewNew.setBackground(drawable);
            }
            ((ViewGroup) textView.getParent()).addView(componentView, ((ViewGroup) textView.getParent()).indexOfChild(textView), textView.getLayoutParams());
            ((ViewGroup) textView.getParent()).removeView(textView);
            // The component was inserted at the placeholder's index with its layout params before
            // the placeholder was removed, so sibling order is kept; taking over the id keeps
            // lookups by that id pointing at the new view.
            componentView.setId(prineRelViewBinder.callToActionId);
        }

        NativeTextComponent titleComponent = (NativeTextComponent) nativeAd.getComponent(activityRef.get(), "title");
        if (titleComponent != null && convertView.findViewById(prineRelViewBinder.titleId) != null) {
            View componentView = titleComponent.getView(activityRef.get());
            TextView textView = (TextView) convertView.findViewById(prineRelViewBinder.titleId);
            // important set properties of new view
            int textColor = textView.getCurrentTextColor();
            float textSize = textView.getTextSize();
            Drawable drawable = textView.getBackground();

            // Title and body copy only text color, size and background; unlike the call-to-action,
            // gravity and padding are left as the component sets them.
            if (componentView instanceof TextView) {
                TextView textViewNew = (TextView) componentView;
                textViewNew.setTextColor(textColor);
                textViewNew.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                if (Build.VERSION.SDK_INT >= 16)
                    textViewNew.setBackground(drawable);
            }
            ((ViewGroup) textView.getParent()).addView(componentView, ((ViewGroup) textView.getParent()).indexOfChild(textView), textView.getLayoutParams());
            ((ViewGroup) textView.getParent()).removeView(textView);
            componentView.setId(prineRelViewBinder.titleId);
        }

        // Image components are swapped without copying any styling; only position, layout params
        // and id carry over.
        NativeImageComponent iconComponent = (NativeImageComponent) nativeAd.getComponent(activityRef.get(), "iconImage");
        if (iconComponent != null && convertView.findViewById(prineRelViewBinder.iconImageId) != null) {
            View componentView = iconComponent.getView(activityRef.get());
            View imageView = convertView.findViewById(prineRelViewBinder.iconImageId);
            ((ViewGroup) imageView.getParent()).addView(componentView, ((ViewGroup) imageView.getParent()).indexOfChild(imageView), imageView.getLayoutParams());
            ((ViewGroup) imageView.getParent()).removeView(imageView);
            componentView.setId(prineRelViewBinder.iconImageId);
        }

        // Body text is placed at the binder's textId.
        NativeTextComponent bodyComponent = (NativeTextComponent) nativeAd.getComponent(activityRef.get(), "body");
        if (bodyComponent != null && convertView.findViewById(prineRelViewBinder.textId) != null) {
            View componentView = bodyComponent.getView(activityRef.get());
            TextView textView = (TextView) convertView.findViewById(prineRelViewBinder.textId);
            // important set properties of new view
            int textColor = textView.getCurrentTextColor();
            float textSize = textView.getTextSize();
            Drawable drawable = textView.getBackground();

            if (componentView instanceof TextView) {
                TextView textViewNew = (TextView) componentView;
                textViewNew.setTextColor(textColor);
                textViewNew.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                if (Build.VERSION.SDK_INT >= 16)
                    textViewNew.setBackground(drawable);
            }
            ((ViewGroup) textView.getParent()).addView(componentView, ((ViewGroup) textView.getParent()).indexOfChild(textView), textView.getLayoutParams());
            ((ViewGroup) textView.getParent()).removeView(textView);
            componentView.setId(prineRelViewBinder.textId);
        }

        // The main image follows the same swap as the icon, keyed on mainImageId.
        NativeImageComponent mainImageComponent = (NativeImageComponent) nativeAd.getComponent(activityRef.get(), "mainImage");
        if (mainImageComponent != null && convertView.findViewById(prineRelViewBinder.mainImageId) != null) {
            View componentView = mainImageComponent.getView(activityRef.get());
            View imageView = convertView.findViewById(prineRelViewBinder.mainImageId);
            ((ViewGroup) imageView.getParent()).addView(componentView, ((ViewGroup) imageView.getParent()).indexOfChild(imageView), imageView.getLayoutParams());
            ((ViewGroup) imageView.getParent()).removeView(imageView);
            componentView.setId(prineRelViewBinder.mainImageId);
        }

        return convertView;
    }

    @Override
    public void destroyBanner() {
        // Casts mAd to InlineAdView, so this serves the inline path; destroyNative handles mAd
        // when it holds a NativeAd.
        if (mAd != null)
            ((InlineAdView) mAd).destroy();
    }

    @Override
    protected void destroyNative() {
        if (mAd != null)
            ((NativeAd) mAd).destroy();
    }

    @Override
    public boolean isActivityRequiredForLoad(Activity activity) {
        // Always true: both factories are built with activityRef.get(), so loads need a live
        // activity.
        return true;
    }
}
