// Stand-in for the Adjust SDK (not served here): no attribution server is reached; the session
// start and the app's resumes and pauses are only written to the log.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {

    private Adjust() {
    }

    public static void initSdk(AdjustConfig config) {
        Log.i("Adjust", "init " + config.appToken + " (" + config.environment + ")");
    }

    public static void onResume() {
        Log.d("Adjust", "resume");
    }

    public static void onPause() {
        Log.d("Adjust", "pause");
    }
}
