package com.valvonex.sdk.customevent;

import com.valvonex.sdk.ad.AdEngine;
import com.valvonex.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides configuration settings for custom events
 */

public class CustomEventConfig {

    /**
     * equals compares every field here except adEngine, adWidth and adHeight, so configs that
     * differ only in engine or size count as equal.
     */
    private String className = null;
    private String data = null;
    private List<String> adRequestedTrackingUrlList = new ArrayList<>();
    private List<String> adReceivedTrackingUrlList = new ArrayList<>();
    private List<String> adUsedTrackingUrlList = new ArrayList<>();
    private boolean isMediatedAd = false;
    private String requestToken = null;
    private long expirationTime = 0;
    private long customJsPassbackTimeout = 0;
    /**
     * The constructor always replaces this 6000 default with its own argument.
     */
    private long loadCustomEventTimeout = 6000;
    private AdEngine adEngine = null;
    private double adWidth;
    private double adHeight;

    /**
     * Constructor
     * @param className the name of the class implementing the CustomEvent
     * @param data any data the CustomEvent needs
     * @param adRequestedTrackingUrlList one or more URLs that need to be fired in case of no ad or an error from the server (may be empty)
     * @param adReceivedTrackingUrlList one or more URLs that need to be fired once an ad is received from the server (may be empty)
     * @param adUsedTrackingUrlList one or more URLs that need to be fired when an ad is used (may be empty)
     * @param adEngine an AdEngine object
     * @param loadCustomEventTimeout the time that the SDK should wait for an ad to load before timing out
     * @param adWidth the width of the ad
     * @param adHeight the height of the ad
     */
    public CustomEventConfig(String className,
                             String data,
                             List<String> adRequestedTrackingUrlList,
                             List<String> adReceivedTrackingUrlList,
                             List<String> adUsedTrackingUrlList,
                             AdEngine adEngine,
                             long loadCustomEventTimeout,
                             double adWidth,
                             double adHeight) {
        this.className = className;
        this.data = data;
        // addAll copies the caller's entries into lists this config owns, so later changes to the
        // caller's lists do not reach this config. A null list argument throws
        // NullPointerException here.
        this.adRequestedTrackingUrlList.addAll(adRequestedTrackingUrlList);
        this.adReceivedTrackingUrlList.addAll(adReceivedTrackingUrlList);
        this.adUsedTrackingUrlList.addAll(adUsedTrackingUrlList);
        this.adEngine = adEngine;
        this.loadCustomEventTimeout = loadCustomEventTimeout;
        this.adWidth = adWidth;
        this.adHeight = adHeight;
    }

    /**
     * Gets the name of the class implementing the CustomEvent
     * @return the name of the class implementing the custom event
     */
    public String getClassName() {
        return className;
    }

    /**
     * Gets data the custom event needs
     * @return the data the custom event needs
     */
    public String getData() {
        return data;
    }

    /**
     * Gets any URLs that need to be fired on ad request, or on ad load failure
     * @return the URLs that need to be fired on ad request or on ad load failure
     */
    public List<String> getAdRequestedTrackingUrlList() {
        // Returns the internal list itself, not a copy: a caller that adds or removes URLs changes
        // this config and the result of equals.
        return adRequestedTrackingUrlList;
    }

    /**
     * Gets any URLs that need to be fired on ad loaded
     * @return the URLs that need to be fired on ad load success
     */
    public List<String> getAdReceivedTrackingUrlList() {
        return adReceivedTrackingUrlList;
    }

    /**
     * Gets any URLs that need to be fired on ad used (rendered)
     * @return the URLs that need to be fired on ad used
     */
    public List<String> getAdUsedTrackingUrlList() {
        return adUsedTrackingUrlList;
    }

    /**
     * Gets the AdEngine object used for this custom event
     * @return the AdEngine object used for this custom event
     */
    public AdEngine getAdEngine() {
        return adEngine;
    }

    /**
     * Gets the request token (used in mediation)
     * @return the request token (used in mediation)
     */
    public String getRequestToken() {
        return requestToken;
    }

    /**
     * Sets the request token (used in mediation)
     * @param requestToken the request token
     */
    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    /**
     * Gets the expiration time
     * @return the expiration time
     */
    public long getExpirationTime() {
        return expirationTime;
    }

    /**
     * Sets the expiration time
     * @param expirationTime the expiration time
     */
    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    /**
     * Gets the load custom event timeout
     * @return the load custom event timeout
     */
    public long getLoadCustomEventTimeout() {
        return this.loadCustomEventTimeout;
    }

    /**
     * Gets the ad width
     * @return the ad width
     */
    public double getAdWidth() {
        return adWidth;
    }

    /**
     * Gets the ad height
     * @return the ad height
     */
    public double getAdHeight() {
        return adHeight;
    }

    /**
     * Implementation of equals()
     * @param o
     * @return whether this config is equal to the other object
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CustomEventConfig that = (CustomEventConfig) o;

        // The order of checks has no effect on the result; the cheap primitive comparisons just
        // come before the object comparisons.
        if (isMediatedAd != that.isMediatedAd) {
            return false;
        }
        if (expirationTime != that.expirationTime) {
            return false;
        }
        if (customJsPassbackTimeout != that.customJsPassbackTimeout) {
            return false;
        }
        if (loadCustomEventTimeout != that.loadCustomEventTimeout) {
            return false;
        }
        if (!Util.objectEquals(className, that.className)) {
            return false;
        }
        if (!Util.objectEquals(data, that.data)) {
            return false;
        }
        if (!Util.objectEquals(adRequestedTrackingUrlList, that.adRequestedTrackingUrlList)) {
            return false;
        }
        if (!Util.objectEquals(adReceivedTrackingUrlList, that.adReceivedTrackingUrlList)) {
            return false;
        }
        if (!Util.objectEquals(adUsedTrackingUrlList, that.adUsedTrackingUrlList)) {
            return false;
        }
        // requestToken can change after construction through setRequestToken, so two configs can
        // stop being equal once one of them gets a token.
        return Util.objectEquals(requestToken, that.requestToken);
    }

    /**
     * Gets the hashCode
     * @return the hashCode
     */
    @Override
    public int hashCode() {
        // Only className and data feed the hash. equals also requires both to match, so equal
        // configs get equal hashes, and changing requestToken never changes the hash. Example:
        // both fields null gives 31 * (31 * 7 + 0) + 0 = 6727.
        int result = 7;
        result = 31 * result + (className != null ? className.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }
}
