package com.evterel.offerwall.sdk.listener;

import com.evterel.offerwall.sdk.core.EvterelOfferwallModels;

/**
 * Generic callback for an asynchronous call. T is the type of the response object delivered on
 * success.
 */
public interface EvterelResponseListener<T> {

    /**
     * Triggered with the response when the call was successfully executed.
     *
     * @param response Response object.
     */
    void onResponse(T response);

    /**
     * Called back when an error was detected.
     *
     * @param error EvterelOfferwallError with details about what went wrong.
     */
    void onError(EvterelOfferwallModels.EvterelOfferwallError error);
}
