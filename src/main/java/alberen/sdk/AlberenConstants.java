/*
 * Holds process-wide static state shared across the SDK: the app context, display size, scale,
 * package name, device language, debug switch and a cached advertising id. updateDeviceStats fills
 * most of these from a Context, and NetworkUtil calls it before each creative request and then
 * reads these fields to build request parameters. getScale reads the display density from
 * appContext lazily, and only once it succeeds.
 */
package alberen.sdk;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;

public class AlberenConstants {
    /**
     * Constants to store request and device variables
     */
    public static String performanceHashCode = "", developerPkgName = "", deviceLanguage = "";
    /**
     * When true, getBannerParams sends developerPkgName as the package name instead of
     * packageName.
     */
    public static boolean pcDebug = false;
    public static int deviceHeight = 0, deviceWidth = 0;

    /**
     * Constants to store application variables
     */
    public static Context appContext;
    public static String strAdId = "", packageName = "";
    /**
     * Returned as 1.0 until a density has been read by either method.
     */
    private static float scale = 1.0f;
    private static boolean isScaleCalculated = false;

    /**
     * Utility method to get scaled size of device
     *
     * @return float Scale Factor
     */
    public static float getScale() {
        // If appContext is still null the flag stays false, so 1.0 is returned now and a later
        // call tries again.
        if (!isScaleCalculated) {
            float density;
            try {
                if (appContext != null) {
                    density = appContext.getResources()
                            .getDisplayMetrics()
                            .density;
                    scale = density;

                    isScaleCalculated = true;
                }
            } catch (Exception e) {
            }
        }
        return scale;
    }

    /**
     * Exceptions are swallowed, so a failure can leave a partial update. For example, if
     * getSystemService fails, scale and packageName are already set, but width and height keep
     * their earlier values, which are 0 on the first run.
     */
    public static void updateDeviceStats(Context context) {
        try {
            float density = context.getResources()
                    .getDisplayMetrics()
                    .density;
            scale = density;

            isScaleCalculated = true;

            packageName = context.getPackageName();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            deviceWidth = metrics.widthPixels;
            deviceHeight = metrics.heightPixels;

            // Taken from the JVM default Locale, not from the passed Context.
            deviceLanguage = Locale.getDefault()
                    .getLanguage();
        } catch (Exception e) {
        }
    }
}
