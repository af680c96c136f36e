package com.valvonex.sdk.customevent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valvonex.sdk.Reason;
import com.valvonex.sdk.ValvonexFullScreenActivity;
import com.valvonex.sdk.ad.AdRenderer;
import com.valvonex.sdk.ad.AdRendererEvent;
import com.valvonex.sdk.ad.AdRendererFactory;
import com.valvonex.sdk.ad.AdRendererListener;
import com.valvonex.sdk.ad.AdType;
import com.valvonex.sdk.ad.ZoneType;
import com.valvonex.sdk.util.LocalCache;
import com.valvonex.sdk.util.Vlog;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ValvonexCustomEventInterstitial implements CustomEventInterstitial {

    private static final String LOG_TAG = "ValvonexCustomEventInterstitial";
    private Context context = null;
    private AdRenderer adRenderer = null;
    private CustomEventShowListener customEventShowListener = null;
    /**
     * Fixed for the life of this instance; destroy uses this key to find and cancel the full
     * screen activity in LocalCache.
     */
    private String fullScreenActivityCacheKey = UUID.randomUUID().toString();
    private String requestId;
    private boolean suppressCloseButton = false;
    private ZoneType zoneType = null;

    private ValvonexCustomEventInterstitial() {
    }

    /**
     * The argument is ignored; the same data arrives again in loadInterstitialAd. This matches the
     * getInstance(String) fallback lookup in CustomEventFactory.
     */
    public static ValvonexCustomEventInterstitial getInstance(String customEventData) {
        ValvonexCustomEventInterstitial customEventInterstitial = new ValvonexCustomEventInterstitial();
        return customEventInterstitial;
    }

    @Override
    public void loadInterstitialAd(
            final Context context,
            final CustomEventLoadListener customEventLoadListener,
            String customEventData,
            Map<String, Object> trackingParameterMap,
            String userIdForLegacy) {

        // save the context
        this.context = context;

        // trackingParameterMap must be non-null, and a non-String value under this key throws
        // ClassCastException.
        requestId = (String) trackingParameterMap.get("valvonexRequestId");

        JSONObject jsonObject = null;

        // customEventData is JSON, so we need to parse and decompose it
        try {
            jsonObject = new JSONObject(customEventData);
        } catch (JSONException e) {
            Vlog.w(LOG_TAG, "Cannot parse custom event data " + customEventData);
            e.printStackTrace();
            customEventLoadListener.onAdFailedToLoad(Reason.INVALID_AD_CONTENT);
            return;
        }

        // determine the zone type (this determines the Ad Renderer we use)
        zoneType = ZoneType.getByValue(jsonObject.optString("zoneType"));

        // An unknown zone string is reported as an SDK problem rather than invalid content.
        if (zoneType == null) {
            Vlog.w(LOG_TAG, "Cannot load custom event because zone type cannot be determined");
            customEventLoadListener.onAdFailedToLoad(Reason.INTERNAL_SDK);
            return;
        }

        // create a render event listener for this custom event
        AdRendererListener adRendererListener = new AdRendererListener() {
            @Override
            public void onEvent(AdRendererEvent event) {

                Vlog.v(LOG_TAG, "Renderer onEvent() called, with event " + event.getType());

                switch (event.getType()) {
                    case LOADED:
                        // Event types not listed below are ignored.
                        customEventLoadListener.onAdLoaded();
                        break;
                    case FAILED_TO_LOAD:
                        customEventLoadListener.onAdFailedToLoad(event.getReason());
                        break;
                    case RENDERED:
                        // Show events can arrive before showInterstitialAd sets the listener, or
                        // after destroy clears it; those events are dropped.
                        if (customEventShowListener != null) {
                            customEventShowListener.onAdShown();
                        }
                        break;
                    case FAILED_TO_RENDER:
                        if (customEventShowListener != null) {
                            customEventShowListener.onAdFailedToShow(event.getReason());
                        }
                        break;
                    case CLICKED:
                        if (customEventShowListener != null) {
                            customEventShowListener.onAdClicked();
                        }
                        break;
                    case VIDEO_STARTED:
                        if (customEventShowListener != null) {
                            customEventShowListener.onAdVideoStarted();
                        }
                        break;
                    case VIDEO_COMPLETED:
                        if (customEventShowListener != null) {
                            customEventShowListener.onAdVideoCompleted();
                        }
                        break;
                    case DISMISSED:
                        if (customEventShowListener != null) {
                            customEventShowListener.onAdDismissed();
                        }
                        break;
                }
            }
        };

        // The creative key is missing when the factory was given a null creative, so it becomes an
        // empty string here.
        String adCreativeContent = jsonObject.optString("creative", "");
        // The 320 defaults apply only when the keys are absent. The double to float cast can lose
        // precision.
        float desiredAdWidth = (float) jsonObject.optDouble("adWidth", 320.0);
        float desiredAdHeight = (float) jsonObject.optDouble("adHeight", 320.0);
        boolean isOmEnabled = jsonObject.optBoolean("isOmEnabled", false);
        String omPartnerName = jsonObject.optString("omPartnerName", "");
        String omSdkUrl = jsonObject.optString("omSdkUrl", "");
        long customJsPassbackTimeout = jsonObject.optLong("customJsPassbackTimeout", 0);
        suppressCloseButton = jsonObject.optBoolean("suppressCloseButton", false);

        // get the ad renderer instance
        adRenderer = AdRendererFactory.getAdRenderer(this.context, requestId, zoneType, AdType.INTERSTITIAL,
                adCreativeContent,
                desiredAdWidth,
                desiredAdHeight,
                isOmEnabled,
                omPartnerName,
                omSdkUrl,
                adRendererListener,
                customJsPassbackTimeout);

        // A renderer that cannot be built for this zone and creative counts as invalid content.
        if (adRenderer == null) {
            Vlog.w(LOG_TAG, "AdRendererFactory returned null for zone type " + zoneType);
            customEventLoadListener.onAdFailedToLoad(Reason.INVALID_AD_CONTENT);
            return;
        }

        // tell the adRenderer to load (the onEvent() listener will tell us when it has actually loaded)
        adRenderer.load();
    }

    /**
     * Requires a load that got past the zone check: zoneType.name() below throws
     * NullPointerException otherwise, and context is null after destroy.
     */
    @Override
    public void showInterstitialAd(CustomEventShowListener customEventShowListener) {

        // save the ShowListener for onEvent()
        this.customEventShowListener = customEventShowListener;

        // create a cache key for this ad renderer instance
        String rendererCacheKey = UUID.randomUUID().toString();

        // save the AdRenderer (we need to pass this data through the intent,
        // but the intent isn't big enough to contain our huge AdRenderer)
        LocalCache.put(rendererCacheKey, adRenderer);

        // create an intent to get the ValvonexFullScreenActivity running
        Intent i = new Intent(context, ValvonexFullScreenActivity.class);

        // A new renderer key is made on every show, unlike the per-instance activity key.
        i.putExtra("requestId", requestId);
        i.putExtra("rendererCacheKey", rendererCacheKey);

        // save the full screen activity cache key
        i.putExtra("fullScreenActivityCacheKey", fullScreenActivityCacheKey);

        // indicate to the valvonexFullScreenActivity if the close button should be suppressed
        i.putExtra("suppressCloseButton", suppressCloseButton);

        // save the zone type
        i.putExtra("zoneType", zoneType.name());

        // if the context is not an activity, the activity has to be started in a new task
        if (!(context instanceof Activity)) {
            // Without this flag, starting an activity from a non-Activity context throws an
            // AndroidRuntimeException on Android.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // start the ValvonexFullScreenActivity
        context.startActivity(i);
    }

    @Override
    public void destroy() {
        Vlog.v(LOG_TAG, "Destroying ValvonexCustomEventInterstitial");
        // References are cleared, so a second destroy skips the renderer and cache steps that are
        // already done.
        if (adRenderer != null) {
            adRenderer.destroyRenderer();
            adRenderer = null;
        }
        // The activity is cancelled only if the entry cached under this instance's key is a
        // ValvonexFullScreenActivity.
        if (LocalCache.get(fullScreenActivityCacheKey) != null && LocalCache.get(fullScreenActivityCacheKey) instanceof ValvonexFullScreenActivity) {
            ValvonexFullScreenActivity valvonexFullScreenActivity = (ValvonexFullScreenActivity) LocalCache.get(fullScreenActivityCacheKey);
            valvonexFullScreenActivity.cancelActivity();
        }
        // The entry is removed in every case, so the cache holds nothing for this instance
        // afterwards.
        LocalCache.remove(fullScreenActivityCacheKey);
        customEventShowListener = null;
        context = null;
    }
}
