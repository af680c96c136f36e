package com.valvonex.sdk.customevent;

import android.text.TextUtils;

import com.valvonex.sdk.ad.AdEngine;
import com.valvonex.sdk.ad.AdType;
import com.valvonex.sdk.util.Vlog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides a factory for getting the appropriate custom event configuration
 */

public class CustomEventConfigFactory {
    /**
     * Gets a config for a Valvonex custom event
     *
     * @param adType                        the ad type
     * @param zoneType                      the zone mapping to the ad size and style
     * @param isOmEnabled                   whether the ad uses open measurement
     * @param omPartnerName                 the om partner name
     * @param omSdkUrl                      the om SDK js url
     * @param adCreativeContent             the ad creative
     * @param adWidth                       the width of the ad
     * @param adHeight                      the height of the ad
     * @param adRequestTrackingUrlList      the ad request tracking URL list
     * @param adReceivedTrackingUrlList     the ad received tracking URL list
     * @param adUsedTrackingUrlList         the ad used tracking URL list
     * @param customJsPassbackTimeout       the amount of time (in ms) to wait for JS refresh
     * @param adEngine                      the AdEngine object
     * @param loadCustomEventTimeout        the time that the SDK should wait for an ad to load before timing out
     * @param shouldSuppressCloseButton     whether the SDK should suppress the close button for this ad
     * @param className                     the name of the class implementing the CustomEvent
     * @param customEventData               any data the CustomEvent needs
     * @return the config
     */
    public static CustomEventConfig getValvonexCustomEventConfig(AdType adType,
                                                               String zoneType,
                                                               boolean isOmEnabled,
                                                               String omPartnerName,
                                                               String omSdkUrl,
                                                               String adCreativeContent,
                                                               double adWidth,
                                                               double adHeight,
                                                               List<String> adRequestTrackingUrlList,
                                                               List<String> adReceivedTrackingUrlList,
                                                               List<String> adUsedTrackingUrlList,
                                                               long customJsPassbackTimeout,
                                                               AdEngine adEngine,
                                                               long loadCustomEventTimeout,
                                                               boolean shouldSuppressCloseButton,
                                                               String className,
                                                               String customEventData) {

        // Wraps all rendering inputs in one JSON string that becomes the config's data. A
        // non-empty className wins and gets no AdEngine. Without one, the creative must be
        // non-empty and the built-in class is picked by ad type; any other ad type returns null.
        String data = null;
        JSONObject jsonObject = null;

        // assemble data that the Custom Event needs into a JSON object
        jsonObject = new JSONObject();

        try {
            // These keys must match what the built-in custom events read, e.g.
            // ValvonexCustomEventInterstitial reads "creative", "zoneType" and
            // "suppressCloseButton". JSONObject.put with a null value removes the key, so the
            // reader falls back to its own default.
            jsonObject.put("creative", adCreativeContent);
            // put(String, double) throws JSONException for NaN or infinite sizes, which lands in
            // the catch below.
            jsonObject.put("adWidth", adWidth);
            jsonObject.put("adHeight", adHeight);
            jsonObject.put("zoneType", zoneType);
            jsonObject.put("isOmEnabled", isOmEnabled);
            jsonObject.put("omPartnerName", omPartnerName);
            jsonObject.put("omSdkUrl", omSdkUrl);
            jsonObject.put("customJsPassbackTimeout", customJsPassbackTimeout);
            jsonObject.put("suppressCloseButton", shouldSuppressCloseButton);
            jsonObject.put("customEventData", customEventData);
         } catch (JSONException e) {
            // shouldn't happen
            Vlog.w("CustomEventConfigFactory", "Exception putting values into ad data JSON: " + e.toString());
            // A JSON failure gives the caller null, the same result as the other failure paths.
            return null;
        }

        // get the serialized json string, which becomes the data for the AdRenderer
        data = jsonObject.toString();

        CustomEventConfig returnValue = null;

        // if we got a custom event class name, create a config with that implementation
        if (!TextUtils.isEmpty(className)) {
            // A supplied class name is used even when creative content is present. The adEngine
            // argument is dropped and the config gets null.
            returnValue =  new CustomEventConfig(className, data, adRequestTrackingUrlList, adReceivedTrackingUrlList,
                    adUsedTrackingUrlList, null, loadCustomEventTimeout, adWidth, adHeight);
        }
        // if we do not have a custom event class, resort to valvonex ad serving
        // if we do not have an ad tag, we have a problem!
        else if (TextUtils.isEmpty(adCreativeContent)) {
            // A built-in event has nothing to render without creative, so building a config is
            // refused.
            Vlog.w("CustomEventConfigFactory", "Cannot build custom event config because ad tag parameter is empty");
            return null;
        }
        // we have an ad string, build our config
        else {
            // if we have a banner ad, create a Valvonex Custom Event Banner Config
            if (adType == AdType.BANNER) {

                // These names are resolved at runtime through Class.forName in CustomEventFactory,
                // so renaming or moving the built-in classes only fails when an ad loads, with
                // ClassNotFoundException.
                String bannerClass = "com.valvonex.sdk.customevent.ValvonexCustomEventBanner";

                returnValue =  new CustomEventConfig(bannerClass, data, adRequestTrackingUrlList, adReceivedTrackingUrlList,
                        adUsedTrackingUrlList, adEngine, loadCustomEventTimeout, adWidth, adHeight);
            }
            // if we have an interstitial ad, create a Valvonex Custom Event Interstitial Config
            else if (adType == AdType.INTERSTITIAL) {

                String interstitialClass = "com.valvonex.sdk.customevent.ValvonexCustomEventInterstitial";

                returnValue =  new CustomEventConfig(interstitialClass, data, adRequestTrackingUrlList, adReceivedTrackingUrlList,
                        adUsedTrackingUrlList, adEngine, loadCustomEventTimeout, adWidth, adHeight);
            }
            // if we have an audio ad, create a Valvonex Custom Event Digital Audio Config
            else if (adType == AdType.DIGITAL_AUDIO) {

                String digitalAudioClass = "com.valvonex.sdk.customevent.ValvonexCustomEventDigitalAudio";

                returnValue =  new CustomEventConfig(digitalAudioClass, data, adRequestTrackingUrlList, adReceivedTrackingUrlList,
                        adUsedTrackingUrlList, adEngine, loadCustomEventTimeout, adWidth, adHeight);
            }
        }

        // Null when the ad type is none of BANNER, INTERSTITIAL or DIGITAL_AUDIO.
        return returnValue;
    }


    /**
     * Gets a config for a mediated custom event
     *
     * @param className custom event class name
     * @param customEventData any data the CustomEvent needs
     * @param adRequestTrackingUrlList the ad request tracking URL list
     * @param adReceivedTrackingUrlList the ad received tracking URL list
     * @param adUsedTrackingUrlList the ad used tracking URL list
     * @param loadCustomEventTimeout the time that the SDK should wait for an ad to load before timing out
     * @param adWidth       the width of the ad
     * @param adHeight      the height of the ad
     * @return the config
     */
    public static CustomEventConfig getMediatedCustomEventConfig(String className,
                                                                 String customEventData,
                                                                 List<String> adRequestTrackingUrlList,
                                                                 List<String> adReceivedTrackingUrlList,
                                                                 List<String> adUsedTrackingUrlList,
                                                                 long loadCustomEventTimeout,
                                                                 double adWidth,
                                                                 double adHeight) {

        String data = null;

        if (TextUtils.isEmpty(className)) {
            Vlog.w("CustomEventConfigFactory", "Cannot build custom event config because custom event class parameter is empty");
            return null;
        }

        // Mediated data is passed through as given, not wrapped in JSON, and may be null.
        data = customEventData;

        // Mediated configs never carry an AdEngine.
        return new CustomEventConfig(className, data, adRequestTrackingUrlList, adReceivedTrackingUrlList, adUsedTrackingUrlList, null, loadCustomEventTimeout, adWidth, adHeight);
    }
}
