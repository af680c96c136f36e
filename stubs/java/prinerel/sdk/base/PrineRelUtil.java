// Stand-in for the 'PrineRel' ad SDK's PrineRelUtil (not served here): device facts for ad
// requests, ready to put in a query string.
package prinerel.sdk.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class PrineRelUtil {

    private PrineRelUtil() {
    }

    public static String networkOperatorName(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = telephony == null ? null : telephony.getNetworkOperatorName();
        try {
            return URLEncoder.encode(name == null ? "" : name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /** The version name, with the version code in brackets when withVersionCode is set. */
    public static String appVersion(Context context, boolean withVersionCode) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String name = info.versionName == null ? "" : info.versionName;
            return withVersionCode ? name + "(" + info.versionCode + ")" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
