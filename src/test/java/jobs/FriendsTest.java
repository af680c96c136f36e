package jobs;

import static org.junit.Assert.assertEquals;

import DataModel.DPPlayerInfo;
import android.view.View;
import com.ixvivex.drawpath.R;
import content.Friends.FriendsViewController;
import content.newgame.RandomGameViewController;
import drawpath.DPUser;
import org.junit.Test;

/** J26: the friends screen lists the players the user follows; one opens the duel invitation. */
public class FriendsTest extends PlayersTest {
    @Test
    public void aFollowedPlayerIsInvitedFromTheFriends() throws Exception {
        String ann = server.player(Player.guest("Ann").id).id;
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
    }
}
