/*
 * Generic two-outcome callback; initializeSdk uses it with Boolean results for the status check.
 */
package com.lanrador.mobile.Listeners;

public interface CallbackListener<T, E extends Exception> {
    void onSuccess(T result);
    void onFailure(E exception);
}
