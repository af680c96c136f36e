package jobs;

import static org.junit.Assert.assertEquals;

import DataModel.DPPlayerInfo;
import android.view.View;
import com.ixvivex.drawpath.R;
import content.Friends.FriendsViewController;
import content.newgame.RandomGameViewController;
import drawpath.DPUser;
import org.junit.Test;

/**
 * The friends screen lists the players the user follows; the user invites one to a duel of the
 * lowest bet, the player gets the invitation and the user is back on the friends screen.
 */
public class FriendsTest extends PlayersTest {
    @Test
    public void aFollowedPlayerIsInvitedFromTheFriends() throws Exception {
        Player a = Player.guest("Ann");
        String ann = server.player(a.id).id;
        Player.guest("Ben");
        signUp("Me");
        server.player(DPUser.getInstance().FbId).following.add(ann);
        ((View) device.top().findViewById(R.id.friendsBtn)).performClick();
        device.waitFor(FriendsViewController.class, 10000);
        device.until(() -> device.texts().contains("Ann"), 10000);
        assertEquals(false, device.texts().contains("Ben"));
        tapRow(R.id.listView1, 1);
        device.waitFor(RandomGameViewController.class, 10000);
        assertEquals(ann, ((DPPlayerInfo) device.startedOf(RandomGameViewController.class).getParcelableExtra("PLAYER")).Id);
        tapRow(R.id.listView1, 1);
        popupClick(R.id.pop_button_1);
        assertEquals(100, a.await("invitation_received", 10000).getJSONObject("data").getLong("variant"));
        popupClick(R.id.pop_button_1); // the first time's hint
        FriendsViewController friends = device.waitFor(FriendsViewController.class, 10000);
        device.until(() -> device.texts().contains(friends.getString(R.string.notifications_invitation_sent)), 10000);
    }
}
