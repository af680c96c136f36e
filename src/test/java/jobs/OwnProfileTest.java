/*
 * Ann, on her own socket, follows the user. The test then goes from MyMatches to the user's
 * profile and on to its followers list. It waits on view text each time, because the screens fill
 * after loading.
 */
package jobs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;
import com.ixvivex.drawpath.R;
import content.community.CommunityProfileViewController;
import content.community.FollowersViewController;
import drawpath.DPUser;
import org.json.JSONObject;
import org.junit.Test;

/** The user's own profile (from MyMatches) counts a new follower and lists them. */
public class OwnProfileTest extends PlayersTest {
    @Test
    public void theOwnProfileShowsTheFollowers() throws Exception {
        Player ann = Player.guest("Ann");
        signUp("Me");
        // The user's server id is looked up through the Facebook id that DPUser holds.
        ann.send("follow", new JSONObject().put("user_id", server.player(DPUser.getInstance().FbId).id));
        // Waiting for the reply makes sure the follow is stored before the profile loads its
        // count.
        ann.await("follow", 10000);
        device.until(() -> device.top().findViewById(R.id.imageView1) != null, 10000); // the profile row, once the list is laid out
        ((View) device.top().findViewById(R.id.imageView1)).performClick();
        device.waitFor(CommunityProfileViewController.class, 10000);
        // The profile's own text is a sign that it has loaded its data.
        device.until(() -> device.texts().contains("Change photo"), 10000);
        TextView followers = device.top().findViewById(R.id.textViewFollowersCount);
        assertEquals("1", followers.getText().toString());
        ((View) followers.getParent()).performClick();
        device.waitFor(FollowersViewController.class, 10000);
        device.until(() -> device.texts().contains("Ann"), 10000);
    }
}
