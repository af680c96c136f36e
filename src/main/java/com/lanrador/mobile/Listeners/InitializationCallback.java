/*
 * Reports the initialization outcome; initializeSdk passes SUCCEEDED or FAILED to it.
 */
package com.lanrador.mobile.Listeners;

import com.lanrador.mobile.Utils.Status;

public interface InitializationCallback {
    void onInitialized(Status result);
}
