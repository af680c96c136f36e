/*
 * Gates SDK logging on Config.getLogLevel(): errors need level 1 or higher and warnings level 2 or
 * higher, and every tag is prefixed with "ValvonexSdk ".
 */
package com.valvonex.sdk.util;

import android.util.Log;

public class Vlog
{
    public static void e(String tag, String message) {
        if (Config.getLogLevel() >= 1) {
            Log.e("ValvonexSdk "+tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (Config.getLogLevel() >= 2) {
            Log.w("ValvonexSdk "+tag, message);
        }
    }

    // Info and finer levels produce no output.
    public static void i(String tag, String message) {
    }

    public static void d(String tag, String message) {
    }

    public static void v(String tag, String message) {
    }

    public static void h(String tag, String message) {
    }
}
