/*
 * Receives Firebase Cloud Messaging tokens and data messages for the app. A new token is kept in
 * Statics.RegId, saved to preferences with the current app version, and then registered through
 * DPHTTPApi. An incoming data payload is copied into a NotificationItem and shown as a system
 * notification; tapping it opens Splash with the item attached. A message is dropped when the Play
 * Services check fails or its text is empty.
 */
package com.ixvivex.drawpath;

import Api.DPHTTPApi;

import DataModel.NotificationItem;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import drawpath.DPPreferences;
import drawpath.Splash;
import drawpath.Statics;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Checks whether Google Play Services is available on the device.
     * Notifications are only shown when it is.
     */
    private boolean isPlayServicesAvailable() {
        try
        {
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            if (googleAPI == null)
                return false;
            int result = googleAPI.isGooglePlayServicesAvailable(this);
            if (result != ConnectionResult.SUCCESS) {
                Statics.log("DrawPath FCM", "This device is not supported. Notification will not send.");
                return false;
            }
            return true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
    }


    /**
     * Writes the token and the app version it arrived under as two separate preference entries,
     * fetching the DPPreferences instance for each read and write.
     */
    private void storeRegistrationId(Context context, String regId) {
        int appVersion = Statics.GetAppVersion(context);
        Statics.log("DrawPath FCM", "Saving regId on app version " + appVersion);
        DPPreferences.getInstance(context).set(DPPreferences.getInstance(context).KEY_PROPERTY_REG_ID, regId);
        DPPreferences.getInstance(context).set(DPPreferences.getInstance(context).KEY_PROPERTY_APP_VERSION, appVersion);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Statics.RegId = s;
        // Statics.RegId is assigned before this check, so a null or short token still replaces the
        // in-memory value. Only tokens of four or more characters are stored and registered; for
        // example, "abc" returns here.
        if (Statics.RegId == null || Statics.RegId.isEmpty() || Statics.RegId.length() < 4) {
            return;
        }
        Statics.log("DrawPath FCM", "Fcm token received.");
        storeRegistrationId(getApplicationContext(), Statics.RegId);
        // Runs after the token has been stored, so the stored preference already holds the new
        // value.
        DPHTTPApi.getInstance().registerDevice(this, null);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (!isPlayServicesAvailable())
            return;

        Statics.log("DrawPath FCM", "From: " + remoteMessage.getFrom());
        // Only the data map is read, so a message without data entries is logged and shows
        // nothing.
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            Statics.log("DrawPath FCM", "Message data payload: " + remoteMessage.getData());
            NotificationItem notification = new NotificationItem();
            Map<String, String> data = remoteMessage.getData();
            try {
                // The title is always the fixed app name. Each missing key becomes an empty string
                // rather than null; for example, a payload without "match_id" gives MatchId "".
                notification.Title = "DrawPath";
                notification.Message = data.containsKey("message") ? data.get("message") : "";
                notification.EventType = data.containsKey("type") ? data.get("type") : "";
                notification.MatchId= data.containsKey("match_id") ? data.get("match_id") : "";
                notification.ChallengeId= data.containsKey("challenge_id") ? data.get("challenge_id") : "";
                notification.UserId= data.containsKey("user_id") ? data.get("user_id") :"";
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Passes 0, which is used as the PendingIntent request code.
            this.sendNotification(notification, 0);
        } else {
            Statics.log("DrawPath FCM", "Notification empty. ");
        }
    }

    private void sendNotification(NotificationItem notificationItem, int id){
        // Without message text nothing is shown, even when other fields are set; for example, a
        // payload with only "type" ends here.
        if(notificationItem == null || notificationItem.Message == null || notificationItem.Message.equals("")) {
            Log.w("DrawPath FCM", "Notification message empty.");
            return;
        }

        Intent notificationIntent = new Intent(MyFirebaseMessagingService.this, Splash.class);
        // The whole item travels to Splash under the "NOTIF" extra key, so it must be a type that
        // putExtra accepts, such as Serializable or Parcelable.
        notificationIntent.putExtra("NOTIF", notificationItem);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent contentIntent;
        // FLAG_IMMUTABLE exists only from API 23 onward, so older devices take the branch without
        // it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            contentIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, id, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        else
            contentIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, id, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Channel id "0" must match the channel created below for Android 8.0 and later.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this , "0")
                .setSmallIcon(R.drawable.vlx_ic_push_notification)
                .setContentText(notificationItem.Message)
                .setContentTitle(notificationItem.Title)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_dp))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager == null)
            return;
        // From Android 8.0, a notification posted to a channel that does not exist is not shown.
        // Creating a channel that already exists keeps the user's settings for it.
        if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel("0", "DrawPath", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(serviceChannel);
        }
        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0 /* ID of notification */, notification.build());
    }
}
