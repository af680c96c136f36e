package jobs;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.google.firebase.messaging.RemoteMessage;
import com.ixvivex.drawpath.GCMIntentService;
import com.ixvivex.drawpath.MyFirebaseMessagingService;
import content.MyChats;
import content.community.Community;
import drawpath.DPPreferences;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The push token reaches the server (register_device, then register_gcm once the user is
 * logged in); a Firebase message and an older GCM message each post a notification whose tap
 * opens, through Splash and MyMatches, the screen of its item (a Firebase message that replaces
 * an untapped one opens its own screen, not the earlier one's).
 */
public class PushTest extends AppTest {
    @Test
    public void pushMessagesOpenTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();
        MyFirebaseMessagingService fcm = Robolectric.setupService(MyFirebaseMessagingService.class);
        fcm.onNewToken("fcm-token-123456");
        device.until(() -> DPPreferences.getInstance(app).getString("KEY_PROPERTY_SERVER_DEVICE_ID") != null, 10000);
        gameserver.GameServer.Player me = Steps.signUp(device, server, "Pia");
        device.until(() -> "fcm-token-123456".equals(me.regId), 10000);

        Bundle waiting = new Bundle();
        waiting.putString("message", "New players are waiting");
        waiting.putString("type", "community");
        fcm.onMessageReceived(new RemoteMessage(waiting));
        Bundle data = new Bundle();
        data.putString("message", "Bob wrote to you");
        data.putString("type", "chat");
        fcm.onMessageReceived(new RemoteMessage(data));
        tapNotification("Bob wrote to you");
        device.waitFor(MyChats.class, 20000);

        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("message", "Players are waiting").putExtra("type", "community"));
        device.step();
        Intent gcm = shadowOf(app).getNextStartedService();
        assertNotNull(gcm);
        Robolectric.buildIntentService(GCMIntentService.class, gcm).create().handleIntent();
        tapNotification("Players are waiting");
        device.waitFor(Community.class, 20000);
    }

    /** The user taps the posted notification that shows this text. */
    private void tapNotification(String text) {
        for (Notification n : shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (text.equals(n.extras.getString(Notification.EXTRA_TEXT))) {
                device.start(shadowOf(n.contentIntent).getSavedIntent());
                return;
            }
        }
        throw new AssertionError("no notification " + text);
    }
}
