// Stand-in for the Facebook SDK's FacebookSdk (not served here): it only records that the SDK
// was initialised.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static boolean initialized;

    public static synchronized void sdkInitialize(Context applicationContext) {
        initialized = applicationContext != null;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
