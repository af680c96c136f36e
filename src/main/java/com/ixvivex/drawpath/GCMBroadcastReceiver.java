/*
 * Forwards each GCM intent to GCMIntentService with a numbered id extra. It holds a partial wake
 * lock under that id until the service passes the intent back to completeWakefulIntent, or until
 * the lock's 60-second timeout runs out. Both methods touch the shared map and counter only while
 * holding the map's monitor.
 */
package com.ixvivex.drawpath;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

/**
 * Receives GCM messages and hands them to GCMIntentService, keeping the device awake until the
 * service calls completeWakefulIntent (or for a minute at most).
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {
    private static final String EXTRA_WAKE_LOCK_ID = "com.ixvivex.drawpath.WAKE_LOCK_ID";
    private static final SparseArray<PowerManager.WakeLock> wakeLocks = new SparseArray<>();
    private static int nextId = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent).setComponent(new ComponentName(context.getPackageName(), GCMIntentService.class.getName()));
        synchronized (wakeLocks) {
            int id = nextId++;
            service.putExtra(EXTRA_WAKE_LOCK_ID, id);
            // When the service can't be started, no lock is taken and the result code stays unset,
            // but the id is still used up.
            if (context.startService(service) == null) {
                return;
            }
            PowerManager.WakeLock lock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "drawpath:gcm");
            lock.acquire(60 * 1000);
            wakeLocks.put(id, lock);
        }
        setResultCode(Activity.RESULT_OK);
    }

    /**
     * Releases the wake lock taken for this intent; false when it held none.
     */
    public static boolean completeWakefulIntent(Intent intent) {
        // An intent without the extra gives 0, which nextId never hands out because it starts at
        // 1, so such an intent returns false.
        int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
        synchronized (wakeLocks) {
            PowerManager.WakeLock lock = wakeLocks.get(id);
            if (lock == null) {
                return false;
            }
            // The timeout may already have released the lock, and releasing an unheld lock throws.
            if (lock.isHeld()) {
                lock.release();
            }
            wakeLocks.remove(id);
            return true;
        }
    }
}
