package com.valvonex.sdk;

/**
 * Enumeration of reason codes that may be provided to indicate the reason why an operation
 * failed.
 */
public enum Reason {
    /**
     * Circular ad requests have been detected
     */
    CIRCULAR_REQUEST,
    /**
     * Exception was thrown in a custom event ad.
     * Example: A valid ad could not be found, ad was already shown (duplicate ad)
     */
    CUSTOM_EVENT_ERROR,
    /**
     * No fill error was reported by mediation ad
     */
    CUSTOM_JS_NO_FILL,
    /**
     * VALVONEX internal SDK issue.  Unexpected internal error.
     */
    INTERNAL_SDK,
    /**
     * Invalid ad content.  The ad contents were not in a format expected by the SDK.
     */
    INVALID_AD_CONTENT,
    /**
     * Example: If an invalid ad format or size is used when creating an ad,
     * or if the listener is null for an interstitial or reward ad ( setAdListener() )
     */
    INVALID_PARAM,
    /**
     * Invalid custom event implementation provided
     */
    INVALID_CUSTOM_EVENT_IMPLEMENTATION,
    /**
     * Example: loadAd cannot be called more than once. Object not in proper state
     * startAd, showAd cannot be called without loading ad.
     */
    INVALID_STATE,
    /**
     * Device is running low on resources
     */
    LOW_RESOURCES,
    /**
     * Necessary libraries missing
     */
    MISSING_LIBRARY,
    /**
     * No fill at all, no ad to show
     */
    NO_FILL,
    /**
     * Flag used to prematurely disable SDK from server side
     */
    SDK_DISABLED,
    /**
     * No response coming from server within the required time frame
     */
    TIMED_OUT,
    /**
     * No ad shown, device exceeded the ad min interval/request capping as set by controller
     */
    THROTTLED,

    /**
     * Unable to connect to server, server could not be contacted
     */
    UNABLE_TO_CONNECT_TO_SERVER,
    /**
     * Unknown reason for failure
     */
    UNKNOWN,
    /**
     * Video ad reported an error
     */
    VAST_ERROR
}
