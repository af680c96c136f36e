/*
 * Collects device and app identifiers into static fields for other SDK code to read. Build values
 * are captured at class load. The first init call records the package name and version code, then
 * runs a background task that fetches the advertising ID, limit-ad-tracking flag and carrier name
 * and schedules a Timer to refresh the advertising info every minute. Later init calls return at
 * once, and refreshAdvertisingInfo both rate-limits attempts and cancels the timer on its first
 * failure.
 */
package com.valvonex.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.valvonex.sdk.exception.ValvonexException;
import com.valvonex.sdk.task.BackgroundTask;
import com.valvonex.sdk.task.TaskResult;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class DeviceInfo {
    private static String manufacturer = Build.MANUFACTURER;
    private static String model = Build.MODEL;
    private static String os = "Android";
    private static String osVersion = Build.VERSION.RELEASE;
    private static String carrier = null;
    private static String adid = null;
    private static Boolean isLimitAdTrackingEnabled = null;
    /**
     * Set to null once cancelled and never recreated, so after a failed refresh no further
     * refreshes run.
     */
    private static Timer timer = new Timer();
    /**
     * Written before each attempt and read from both the init task and the timer thread; the
     * starting value of zero lets the first attempt through.
     */
    private static AtomicLong lastAdvertisingInfoAttemptTime = new AtomicLong(0);
    private static AtomicBoolean hasInitialized = new AtomicBoolean(false);
    private static String packageName = null;
    private static Long appVersionCode = null;


    public static void init(final Context context) {
        // Check to make sure we haven't successfully ran initialization before
        if (hasInitialized.getAndSet(true)) {
            // We have already called the init method before.  Do not
            // rerun initialization code again.
            Vlog.v("DeviceInfo", "DeviceInfo was previously initialized.  Skip re-initialization.");
            // The flag is set before any work, so a first call that fails part-way still makes
            // every later call return here.
            return;
        }

        // The advertising info refresh and the telco service provider lookup
        // are performed in a background task.

        // Grab package name and program version code.
        try {
            packageName = context.getApplicationContext().getPackageName();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // getLongVersionCode exists only from API 28 (P); earlier releases provide the int
            // versionCode, widened here to long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                appVersionCode = pInfo.getLongVersionCode();

            } else {
                appVersionCode = (long)pInfo.versionCode;
            }

        } catch (Exception appEx) {
            Vlog.i("DeviceInfo", "Exception getting package name or version: " + appEx.toString());
        }

        BackgroundTask<Void> task = new BackgroundTask<Void>("DeviceInfo_init") {
            @Override
            protected void doWork() throws ValvonexException {

                // Refresh advertising info on init
                DeviceInfo.refreshAdvertisingInfo(context);

                // Perform a check for telco carrier provider
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                DeviceInfo.carrier = manager.getNetworkOperatorName();

                // refreshAdvertisingInfo has just run, so if it failed the timer is already null
                // and no periodic refresh is scheduled.
                if (DeviceInfo.timer != null) {
                    // Schedule timer to refresh adid/limit ad tracking info every minute.
                    // The timer is cancelled once a refresh fails.
                    DeviceInfo.timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs first 60000 ms after init and then every 60000 ms, which passes
                            // the 59999 ms guard in refreshAdvertisingInfo.
                            DeviceInfo.refreshAdvertisingInfo(context);
                        }
                    }, 60000, 60000);
                }

                setResult(TaskResult.ok(null));
            }

        };

        // Run the background task and wait for the result
        task.run();
        task.waitForResult();

    }

    public static String getManufacturer() {
        return manufacturer;
    }

    public static String getModel() {
        return model;
    }

    public static String getOs() {
        return os;
    }

    public static String getOsVersion() {
        return osVersion;
    }

    public static String getCarrier() {
        return carrier;
    }

    public static String getAdid() {
        return adid;
    }

    public static boolean getIsLimitAdTrackingEnabled() {
        // Null means the info was never fetched or every attempt failed before setting it; that
        // case is reported as tracking limited.
        return isLimitAdTrackingEnabled != null ? isLimitAdTrackingEnabled.booleanValue() : true;
    }

    public static boolean supportsSendSms(Context context) {
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean supportsCallPhone(Context context) {
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean supportsReadAndWriteCalendar(Context context) {
        int readResult = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR);
        int writeResult = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR);
        // True only when both read and write calendar permissions are granted.
        return (readResult == PackageManager.PERMISSION_GRANTED && writeResult == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean supportsWriteExternalStorage(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getPackageName() { return packageName; }

    public static Long getAppVersionCode() {
        return appVersionCode;
    }

    private static void refreshAdvertisingInfo(Context context) {
        // Check to make sure we aren't refreshing the info too frequently
        if (System.currentTimeMillis() - lastAdvertisingInfoAttemptTime.get() < 59999) {
            Vlog.v("DeviceInfo", "Advertising info retrieved too frequently.  Skipping current attempt.");
            return;
        }

        // Stamped before the lookup, so a failed attempt also blocks another try for the next
        // minute.
        lastAdvertisingInfoAttemptTime.set(System.currentTimeMillis());

        try {
            Class<?> advClass = AdvertisingIdClient.class;
            Method getAdvertisingInfoMethod = advClass.getMethod("getAdvertisingIdInfo", Context.class);
            // Invoking with a null target calls the static getAdvertisingIdInfo. Reflection
            // errors, and exceptions thrown by the call itself (wrapped in
            // InvocationTargetException), all reach the catch below.
            Object advertisingInfo = getAdvertisingInfoMethod.invoke(null, context);

            Class<?> infoClass = AdvertisingIdClient.Info.class;
            Method getId = infoClass.getMethod("getId");
            Method getLimitAdTracking = infoClass.getMethod("isLimitAdTrackingEnabled");

            // adid is stored before the flag is read, so a failure on the second call leaves the
            // new adid paired with the previous flag value.
            adid = (String)getId.invoke(advertisingInfo);
            Vlog.h("DeviceInfo", "Retrieved adid is " + adid);

            isLimitAdTrackingEnabled = (Boolean)getLimitAdTracking.invoke(advertisingInfo);
            Vlog.h("DeviceInfo", "Retrieved isLimitAdTrackingEnabled is " + isLimitAdTrackingEnabled);

        } catch (Exception ex) {
            Vlog.i("DeviceInfo", "Unable to get advertising info: " + ex.toString() + ".  Stopping further attempts.");
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

        }

    }

}
