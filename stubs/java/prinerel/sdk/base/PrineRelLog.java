// Stand-in for the 'PrineRel' ad SDK's PrineRelLog (not served here): its logging is on when the
// "PrineRel" log tag is loggable at DEBUG.
package prinerel.sdk.base;

import android.util.Log;

public final class PrineRelLog {

    private PrineRelLog() {
    }

    public static boolean isEnabled() {
        return Log.isLoggable("PrineRel", Log.DEBUG);
    }
}
