package jobs;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;
import com.ixvivex.drawpath.R;
import content.MyMatches;
import content.settings.SelectAvatarViewController;
import drawpath.DPUser;
import drawpath.Statics;
import gameserver.GameServer;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** The inbox jobs: a user who signed up as a guest, and the other players. */
public abstract class InboxAppTest extends AppTest {
    /** Signs up as a guest with this nickname, skips the avatar and waits for MyMatches. */
    protected GameServer.Player signUp(String nickname) {
        // The network is up before the app starts: the onboarding screen closes when its check has
        // not yet found the server (a race that a loaded machine loses).
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        device.until(() -> Statics.IsReachable, 20000);
        // This device's user has seen the tips that follow a sign-up: they cover the home screen
        // and, dismissed by another popup, show their next tip in its place.
        Steps.tipsSeen();
        Steps.playAsGuest(device, nickname, 60000);
        device.waitFor(SelectAvatarViewController.class, 60000);
        device.click(R.id.skipThisStep);
        device.waitFor(MyMatches.class, 60000);
        return server.player(DPUser.getInstance().UserId);
    }

    protected static void write(Player from, String toId, String body) throws Exception {
        from.send("send_chat_msg", new JSONObject().put("participant_id", toId).put("body", body).put("corr_id", 1));
    }

    /** The text of a view of the top screen, or null while it is hidden. */
    protected String shown(int id) {
        TextView v = device.top().findViewById(id);
        return v.isShown() ? v.getText().toString() : null;
    }

    protected int rows() {
        return ((ListView) device.top().findViewById(R.id.listView1)).getCount();
    }

    protected Object row(int position) {
        return ((ListView) device.top().findViewById(R.id.listView1)).getItemAtPosition(position);
    }
}
