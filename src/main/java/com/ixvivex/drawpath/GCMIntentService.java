/*
 * Handles incoming GCM push intents on the service's worker thread. Send-error and deleted-message
 * types are only logged, while a regular message is copied field by field into a NotificationItem
 * and posted as a system notification whose tap opens Splash with that item attached as the
 * "NOTIF" extra. The notification id comes from the message's "id" extra, or is random when that
 * is absent or zero. The GCMBroadcastReceiver wake lock is released at the end of the
 * non-empty-extras branch, after any of the three handlers has run.
 */
package com.ixvivex.drawpath;

import DataModel.NotificationItem;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import drawpath.Splash;
import drawpath.Statics;

import java.util.Random;

public class GCMIntentService extends IntentService
{
    /**
     * Looked up again for each regular message rather than once per service instance.
     */
    private NotificationManager mNotificationManager;
    private String TAG = "GCMIntentService";

    public GCMIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // With no intent there are no extras to read, so nothing is logged or shown.
        if (intent == null) return;
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // An empty bundle skips all handling, including the completeWakefulIntent call below.
        if (!extras.isEmpty())
        {
            // has effect of unparcelling Bundle
            /* Filter messages based on message type; message types that are
             * not recognized are ignored. */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType))
            {
                Statics.log(TAG, "Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType))
            {
                Statics.log(TAG, "Deleted messages on server: " + extras.toString());
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
            {
                Bundle b = intent.getExtras();
                NotificationItem ni = new NotificationItem();
                try
                {
                    ni.Title = "DrawPath";
                    // Missing keys become empty strings, so the isEmpty check on EventType further
                    // down works when "type" is absent.
                    ni.Message = b.containsKey("message") ? b.getString("message") : "";
                    ni.EventType = b.containsKey("type") ? b.getString("type") : "";
                    ni.MatchId = b.containsKey("match_id") ? b.getString("match_id") : "";
                    ni.ChallengeId = b.containsKey("challenge_id") ? b.getString("challenge_id") : "";
                    ni.UserId = b.containsKey("user_id") ? b.getString("user_id") : "";

                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                int id;
                try
                {
                    // An absent or zero "id" is replaced by a random value from 0 to 999999; for
                    // example, no "id" key might give 482113. If reading the value throws, the id
                    // stays 0.
                    id = b.containsKey("id") ? b.getInt("id") : 0;
                    if (id == 0) id = new Random().nextInt(1000000);
                } catch (Exception e)
                {
                    id = 0;
                }

                Intent intnt = new Intent(getApplicationContext(), Splash.class);
                intnt.putExtra("NOTIF", ni);
                intnt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


                // Using the notification id as the request code gives each notification its own
                // PendingIntent. FLAG_CANCEL_CURRENT replaces a pending intent with a matching
                // request code, so the tap delivers the newest NotificationItem.
                PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), id, intnt, PendingIntent.FLAG_CANCEL_CURRENT);
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(getApplicationContext())
                                .setSmallIcon(R.mipmap.notif_icon)
                                .setContentTitle(ni.Title)
                                .setContentText(ni.Message)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(ni.Message))
                                .setAutoCancel(true)
                                .setColor(getResources().getColor(R.color.max_bg));


                mBuilder.setContentIntent(contentIntent);
                // A message without a "type" value is parsed but never shown or logged as
                // received.
                if(!ni.EventType.isEmpty()) {
                    mNotificationManager.notify(id, mBuilder.build());
                    Statics.log(TAG, "Received: " + extras.toString());
                }
            }

            // Release the wake lock provided by the WakefulBroadcastReceiver.

            GCMBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

}
