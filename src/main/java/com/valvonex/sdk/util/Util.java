/*
 * Static Android helpers used across the SDK: display-unit conversion and screen size, WebView
 * teardown and JavaScript execution, asset and process-output reading, Base64 encoding of strings,
 * and platform detection through reflection. Work that touches views is handed to the main thread,
 * either through UiTask in runJs or a FutureTask posted on a main-looper Handler in runOnUiThread.
 * Most failure paths log through Vlog and return null, an empty string or a caller-supplied
 * default instead of throwing, so callers must check those results. lowResources compares the
 * remaining heap against a threshold read from Config.
 */
package com.valvonex.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.security.NetworkSecurityPolicy;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import com.valvonex.sdk.model.Platform;
import com.valvonex.sdk.task.UiTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class Util
{
    /**
     * Scales by the display density and rounds to the nearest pixel; e.g. 10dip at density 2.625
     * gives 26.25, which rounds to 26.
     */
    public static int dipToPx(Context context, float dip) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dip * displayMetrics.density);
    }

    /**
     * Raw pixel sizes from the context's display metrics; maximizeAdViewDimensions uses both to
     * fit an ad view to the screen.
     */
    public static int getScreenWidthPx(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeightPx(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    /**
     * Clears history and both RAM and disk caches, pauses the view, detaches its children and
     * finally destroys it, so the WebView must not be used after this call.
     */
    public static void cleanupWebView(WebView webView)
    {
        webView.clearHistory();
        // clears RAM cache, if you pass true, it will also clear the disk cache.
        webView.clearCache(true);
        webView.onPause();
        webView.removeAllViews();
        webView.destroyDrawingCache();
        webView.destroy();
    }

    /**
     * Rejoins lines with '\n', so a non-empty result always ends with a newline and any '\r\n'
     * line endings become '\n'. Returns null when the asset can't be opened or read.
     */
    public static String readAsset(Context context, String assetFileName) {
        try {
            StringBuilder buf = new StringBuilder();
            AssetManager assetManager = context.getAssets();
            BufferedReader in = new BufferedReader(new InputStreamReader(assetManager.open(assetFileName)));
            String str;
            while ((str=in.readLine()) != null) {
                buf.append(str);
                buf.append("\n");
            }
            return buf.toString();
        }
        catch (Exception e) {
            Vlog.w("Util", "Exception reading asset: "+e.toString());
        }
        return null;
    }

    /**
     * Returns the activity's android.R.id.content container, the ViewGroup that holds the layout
     * passed to setContentView. Gives null when the context is null, is not an Activity, or that
     * view is not a ViewGroup.
     */
    public static ViewGroup getActivityContent(Context context)
    {
        if (context == null) {
            return null;
        }
        if (!(context instanceof Activity)) {
            return null;
        }
        Activity activity = (Activity) context;
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        View activityContent = decorView.findViewById(android.R.id.content);
        if (!(activityContent instanceof ViewGroup)) {
            return null;
        }
        return (ViewGroup) activityContent;
    }

    /**
     * Maps the child's drawing rect into the parent's coordinate space, giving the child's bounds
     * relative to the parent; offsetDescendantRectToMyCoords throws IllegalArgumentException when
     * child is not a descendant of parent.
     */
    public static Rect getOffsets(ViewGroup parent, View child) throws Exception
    {
        Rect rect = new Rect();
        child.getDrawingRect(rect);
        parent.offsetDescendantRectToMyCoords(child, rect);
        return rect;
    }

    /**
     * NetworkSecurityPolicy only exists from API 23, so older devices report cleartext as allowed.
     */
    public static boolean isCleartextTrafficPermitted()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted();
        }
        return true;
    }

    /**
     * Null-tolerant equality: two nulls are equal, a null and a non-null are not, and otherwise
     * a.equals(b) decides.
     */
    public static boolean objectEquals(Object a, Object b) {
        if (a == b) return true;
        if (a == null) return false;
        return a.equals(b);
    }

    /**
     * Encodes the UTF-8 bytes as Base64 with flag 0 (Base64.DEFAULT), which pads and inserts line
     * breaks into longer output. A null raw throws inside the try and yields null.
     */
    public static String obfuscateUserEngagementData(String raw)
    {
        try {
            return Base64.encodeToString(raw.getBytes("UTF-8"), 0);
        }
        catch (Exception e) {
            Vlog.w("Util", "Error encrypting UE string");
        }
        return null;
    }

    public static String obfuscatePiiData(String raw)
    {
        try {
            return Base64.encodeToString(raw.getBytes("UTF-8"), 0);
        }
        catch (Exception e) {
            Vlog.w("Util", "Error encrypting string");
        }
        return null;
    }

	/**
	 * Resizes the view's layout params in place so one dimension fills the screen while the aspect
	 * ratio is kept. E.g. a 320x50 view on a 1080x1920 screen: ratio 6.4 exceeds 0.5625, so width
	 * becomes 1080 and height round(1080 / 6.4) = 169. Expects lp.width and lp.height to hold
	 * positive pixel sizes.
	 */
	public static void maximizeAdViewDimensions(Context context, View adView) {
        ViewGroup.LayoutParams lp = adView.getLayoutParams();
        if (lp == null) {
            return;
        }

        int screenWidth  = Util.getScreenWidthPx(context);
        int screenHeight = Util.getScreenHeightPx(context);

        // Float division, so a zero lp.height gives Infinity or NaN here rather than an exception.
        float targetRatio = ((float) lp.width) / lp.height;
        float screenRatio = ((float) screenWidth) / screenHeight;

        if (targetRatio > screenRatio) {
            lp.width = screenWidth;
            lp.height = Math.round(screenWidth / targetRatio);
        } else {
            lp.height = screenHeight;
            lp.width = Math.round(screenHeight * targetRatio);
        }
	}

    public static void runJs(final WebView webView, String jsCode) {
        runJs(webView, jsCode, null);
    }

    /**
     * Runs jsCode in the WebView on the UI thread through UiTask. A null or non-positive timeout
     * queues the task with async() and returns at once; a positive timeout makes await block the
     * caller for up to that many milliseconds.
     */
    public static void runJs(final WebView webView, final String jsCode, Long timeoutMillis)
    {
        if (webView == null) {
            return;
        }

        final boolean async = (timeoutMillis == null || timeoutMillis <= 0);

        UiTask<Void> uiTask = new UiTask<Void>("Util_runJs_async") {
            @Override
            protected Void run()
            {
                // evaluateJavascript exists from API 19 (KITKAT) and is used only in async mode;
                // the blocking path and older devices load a javascript: URL instead.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && async) {
                    webView.evaluateJavascript("javascript:"+jsCode, null);
                }
                else {
                    webView.loadUrl("javascript:"+jsCode);
                }
                return null;
            }
        };

        if (async) {
            uiTask.async();
        }
        else {
            uiTask.await(timeoutMillis, null);
        }
    }

    /**
     * Builds len characters drawn uniformly from the 62 digits and ASCII letters using
     * java.util.Random seeded from nanoTime; a len of zero or less returns an empty string.
     */
    public static String getRandomAlphanumericString(int len) {
        String allow = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        String ret = "";
        Random rnd = new Random(System.nanoTime());
        for (int i=0; i < len; i++) {
            ret += allow.charAt(rnd.nextInt(allow.length()));
        }
        return ret;
    }

    /**
     * Looks up the bridge class by name and invokes its static getPlatform() through reflection. A
     * missing class is expected and silent; any other reflection failure is logged, and both fall
     * back to Platform.NATIVE.
     */
    public static Platform getPlatform()
    {
        try {
            Class<?> valvonexSdkBridge = Class.forName("com.valvonex.sdk.platformplugin.ValvonexSdkBridge");
            return (Platform) valvonexSdkBridge.getMethod("getPlatform").invoke(null);
        }
        catch (ClassNotFoundException e) { /* Not using platform bridge - that's ok */
        }
        catch (Exception e) {
            Vlog.i("Util", "Exception getting platform info: "+e.toString());
        }
        return Platform.NATIVE;
    }

    /**
     * Starts the command with its arguments and collects standard output only, one '\n' per line.
     * Null or empty input, or any failure starting the process or reading it, returns an empty
     * string.
     */
    public static String executeSystemCommand(String... command)
    {
        if (command == null || command.length == 0) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        BufferedReader reader = null;

        try {
            Process process = new ProcessBuilder(command).start();

            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;

            while ((line = reader.readLine()) != null) {
                result.append(line).append("\n");
            }
        }
        catch (Exception e) {
            Vlog.w("Util", "Exception executing system command: '"
                    +TextUtils.join(" ", command)+"': "+e);
            return "";
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result.toString();
    }

    /**
     * Runs the task on the UI thread.
     * If thread is already the UI thread, future.run() will execute immediately and future.get() will succeed without blocking.
     * If thread is not the UI thread, run() will be scheduled in the UI thread and get() will block until it completes or the timeout elapses.
     *
     * @param future Existing FutureTask object with substantive run() method
     * @param timeoutMillis Timeout in milliseconds
     * @param defaultVal Return this if timeout occurs
     * @param <T> Return object data type
     * @return Result of running future.get() will be returned after run() is complete (or timeout occurs).
     */
    public static <T> T runOnUiThread(FutureTask<T> future, long timeoutMillis, T defaultVal) {
        // Comparing loopers tells whether the caller is on the main thread. Running inline there
        // matters: posting and then blocking in get() on the main thread would stall until the
        // timeout, because the posted task could not run meanwhile.
        boolean isUiThread = (Looper.myLooper() == Looper.getMainLooper());
        if (isUiThread) {
            future.run();
        }
        else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(future);
        }

        T result;
        try {
            // After an inline run get() returns at once; otherwise it waits for the posted run. An
            // exception thrown inside run() surfaces as ExecutionException and also yields
            // defaultVal. On timeout the posted task stays queued and may still run later.
            result = future.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e){
            Vlog.w("Util", "Timed out running task on UI thread");
            return defaultVal;
        } catch (Exception e) {
            Vlog.w("Util", "Exception running task on UI thread: "+e.toString());
            return defaultVal;
        }

        return result;
    }

    /**
     * Remaining heap is max heap minus bytes in use (allocated minus free within that). E.g. max
     * 256 MB with 240 MB used leaves 16 MB; a threshold of 20480 KB (20 MB) then reports true. The
     * 1024L keeps the multiplication in long arithmetic.
     */
    public static boolean lowResources() {
        long memUsed    = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
        long heapRemain = (Runtime.getRuntime().maxMemory() - memUsed);
        return heapRemain < (Config.getLowMemoryThresholdKb() * 1024L);
    }
}
