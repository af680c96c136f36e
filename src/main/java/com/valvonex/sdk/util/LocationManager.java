/*
 * Keeps one process-wide cached device location, fed by the Google Play fused location provider.
 * init builds the provider client, a balanced-power request and a callback, then starts updates if
 * hasPermission passes. The callback stores each result's last location in a static field, or
 * removes the updates once permission or location services are gone. getLastLocation reads the
 * cached value and starts updates lazily when the flag shows they are not running. All state is
 * static and shared, and init must run before startLocationUpdate can succeed, since that method
 * uses the client, request and callback that init creates.
 */
package com.valvonex.sdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.util.concurrent.atomic.AtomicBoolean;

public class LocationManager {

    /**
     * Most recent fused fix. It stays null until the first update arrives and is written on the
     * main looper thread, because the callback is registered with Looper.getMainLooper().
     */
    private static Location lastLocation = null;

    private static FusedLocationProviderClient locationProvider;
    private static LocationRequest locationRequest;

    /**
     * Goes true when a start is attempted and false when updates are stopped; getLastLocation
     * reads it to decide whether to start updates again.
     */
    private static AtomicBoolean locationUpdateStarted = new AtomicBoolean(false);

    /**
     * When non-null, getLastLocation returns it ahead of the fused fix and without any permission
     * check.
     */
    private static Location platformLocation = null;

    //Location callback object is declared as Object and cast to LocationCallback where used
    private static Object locationCallback = null;

    /**
     * The callback built here keeps a reference to this context, so every later permission check
     * made from a delivered update uses it.
     */
    public static void init(final Context context) {
        try {
            locationProvider = LocationServices.getFusedLocationProviderClient(context);
            // With these settings updates are wanted every 900,000 ms (15 minutes), but updates
            // obtained by other apps may arrive as often as every 60,000 ms (1 minute).
            locationRequest = new LocationRequest();

            //balanced power accuracy balances battery consumption against accuracy.
            // Generally speaking, this mode limits location accuracy to around a city block
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

            //Indicates fastest rate location will be received from other apps
            locationRequest.setFastestInterval(60 * 1000);

            //Indicates desired interval of time for location updates
            locationRequest.setInterval(15 * 60 * 1000);

            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // Permission is checked again on each delivery because the user can revoke it
                    // or switch location off after init. On failure the updates are removed, but
                    // lastLocation is not cleared and keeps its last fix.
                    if (hasPermission(context)) {
                        Vlog.v("LocationManager", "Received location update");
                        lastLocation = locationResult.getLastLocation();
                    } else {
                        stopLocationUpdate(context); //no longer have permission, stop sending updates
                    }
                }
            };

            // Without permission here, updates stay off until a later getLastLocation call finds
            // permission granted and starts them.
            if (hasPermission(context)) {
                startLocationUpdate(context);
            } else {
                Vlog.v("LocationManager", "SDK does not have permission to start location update during init");
            }
        } catch (NoClassDefFoundError e) {
            Vlog.v("LocationManager", "Cannot init LocationManager because location libraries are missing");
        } catch (Exception e) {
            Vlog.v("LocationManager", "Cannot init LocationManager: " + e.toString());
        }
    }

    /**
     * The first call after permission is granted only starts updates, so it still returns the old
     * cached value, often null, because the fix arrives later through the callback.
     */
    public static Location getLastLocation(Context context) {
        if (platformLocation != null) {
            return platformLocation;
        }

        if (hasPermission(context)) {
            if (!locationUpdateStarted.get()) {
                Vlog.v("LocationManager", "Location update not yet started.  Starting...");
                startLocationUpdate(context);
            }
            return lastLocation;
        }

        return null;
    }

    /**
     * Returns true only when the network or GPS provider is enabled and at least one of the fine
     * or coarse permissions is granted. Any Throwable, including a failed system service lookup,
     * gives false.
     */
    public static boolean hasPermission(Context context) {
        try {
            android.location.LocationManager lm = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            //if neither are enabled, then location really is disabled from System Settings
            if (!lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)
                    && !lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                Vlog.v("LocationManager", "No location permission because location service is disabled");
                return false;
            }

            //If EITHER permissions are granted, SDK will obtain location from Android
            int fineLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            int coarseLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);

            boolean hasLocationPermission = fineLocation == PackageManager.PERMISSION_GRANTED
                    || coarseLocation == PackageManager.PERMISSION_GRANTED;

            if (!hasLocationPermission) {
                Vlog.v("LocationManager", "No location permission because neither FINE nor COARSE is granted");
            }

            return hasLocationPermission;
        } catch (Throwable t) {
            Vlog.i("LocationManager", "Exception determining if location service is enabled: " + t.toString());
            return false;
        }
    }

    /**
     * The lint warning is suppressed because permission is checked at runtime through
     * hasPermission just below.
     */
    @SuppressLint("MissingPermission")
    private static void startLocationUpdate(Context context) {
        try {

            if (!hasPermission(context)) {
                return; //if permission isn't granted, stops here
            }

            Vlog.v("LocationManager", "Starting location update");
            // The flag is set before the request, so a request that then throws still leaves it
            // true, and getLastLocation will not try again.
            locationUpdateStarted.set(true);
            locationProvider.requestLocationUpdates(locationRequest,
                    (LocationCallback) locationCallback, Looper.getMainLooper());
        } catch (NoClassDefFoundError e) {
            Vlog.i("LocationManager", "Unable to start location update because location libraries are missing");
        } catch (Exception e) {
            Vlog.i("LocationManager", "Unable to start location update: " + e.toString());
        }
    }

    /**
     * Reached from the callback when permission is lost; clearing the flag lets the next
     * getLastLocation call that has permission start updates again.
     */
    private static void stopLocationUpdate(Context context) {
        try {
            Vlog.v("LocationManager", "Stopping location update");
            locationUpdateStarted.set(false);
            locationProvider.removeLocationUpdates((LocationCallback) locationCallback);
        } catch (NoClassDefFoundError e) {
            Vlog.i("LocationManager", "Unable to stop location update because location libraries are missing");
        } catch (Exception e) {
            Vlog.i("LocationManager", "Unable to stop location update: " + e.toString());
        }
    }

}
