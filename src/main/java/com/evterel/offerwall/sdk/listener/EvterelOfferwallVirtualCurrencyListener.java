package com.evterel.offerwall.sdk.listener;

import com.evterel.offerwall.sdk.core.EvterelOfferwallModels;

import java.util.ArrayList;

/**
 * Receives the outcome of a virtual currency lookup: either the list of prizes or an HTTP error
 * code with a message for the user.
 */
public interface EvterelOfferwallVirtualCurrencyListener {
    /**
     * Available virtual currencies for current user.
     *
     * @param currencies List of prize objects available to user.
     */
    public void success(ArrayList<EvterelOfferwallModels.OfferwallItemPrize> currencies);

    /**
     * Couldn't retrieve virtual currencies.
     *
     * @param httpErrorCode Error code
     * @param message       Error message for user.
     */
    public void fail(int httpErrorCode, String message);
}
