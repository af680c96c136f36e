package com.valvonex.sdk.customevent;

import com.valvonex.sdk.ad.AdType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Provides a factory for getting the appropriate custom event
 */

public class CustomEventFactory {

    /**
     * Gets an instance of CustomEventBanner (whether a custom one or SDK built-in)
     *
     * @param customEventConfig     the CustomEventConfig object
     * @return the requested CustomEventBanner
     */
    public static CustomEventBanner getCustomEventBanner(CustomEventConfig customEventConfig)
            throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // ClassCastException if the named class returns something that is not a CustomEventBanner.
        return (CustomEventBanner) getCustomEvent(customEventConfig, AdType.BANNER);
    }

    /**
     * Gets an instance of CustomEventInterstitial (whether a custom one or SDK built-in)
     *
     * @param customEventConfig     the CustomEventConfig object
     * @return the requested CustomEventInterstitial
     */
    public static CustomEventInterstitial getCustomEventInterstitial(CustomEventConfig customEventConfig)
            throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        return (CustomEventInterstitial) getCustomEvent(customEventConfig, AdType.INTERSTITIAL);
    }

    /**
     * Gets an instance of CustomEventDigitalAudio (whether a custom one or SDK built-in)
     *
     * @param customEventConfig     the CustomEventConfig object
     * @return the requested CustomEventDigitalAudio
     */
    public static CustomEventDigitalAudio getCustomEventDigitalAudio(CustomEventConfig customEventConfig)
            throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException{
        return (CustomEventDigitalAudio) getCustomEvent(customEventConfig, AdType.DIGITAL_AUDIO);
    }

    /**
     * Gets an instance of CustomEvent (whether a custom one or SDK built-in),
     * for the specified ad type
     *
     * @param customEventConfig the CustomEventConfig object
     * @param adType            the ad type
     * @return the requested CustomEvent
     */
    private static CustomEvent getCustomEvent(CustomEventConfig customEventConfig, AdType adType)
            throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        CustomEvent customEvent;
        // Throws ClassNotFoundException if the name in the config does not resolve, and
        // NullPointerException if the config or its class name is null.
        Class<?> customEventClass = Class.forName(customEventConfig.getClassName());

        try {
            // try it with the AdType first
            Method getInstanceMethod = customEventClass.getMethod("getInstance", AdType.class, String.class);
            customEvent = (CustomEvent) getInstanceMethod.invoke(null, adType, customEventConfig.getData());
        } catch (NoSuchMethodException e) {
            // if that didn't work, go with just the data passed
            Method getInstanceMethod = customEventClass.getMethod("getInstance", String.class);
            customEvent = (CustomEvent) getInstanceMethod.invoke(null, customEventConfig.getData());
        }

        return customEvent;
    }
}
