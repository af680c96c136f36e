/*
 * Creates three guests, and Ann follows Cat before the user signs up, so Cat's followers list
 * holds Ann. From Cat's profile the user follows Ann, then opens Ann's profile and her followings
 * list.
 */
package jobs;

import static org.junit.Assert.assertTrue;

import com.ixvivex.drawpath.R;
import content.community.FollowersViewController;
import content.community.FollowingsViewController;
import drawpath.DPUser;
import gameserver.GameServer;
import org.json.JSONObject;
import org.junit.Test;

/**
 * A profile's followers and followings screens list the players who follow it and whom it
 * follows; the user follows a follower from the list.
 */
public class FollowsTest extends PlayersTest {
    @Test
    public void theUserSeesFollowersAndFollowingsAndFollowsOne() throws Exception {
        Player ann = Player.guest("Ann");
        Player.guest("Ben");
        // `a` and `b` are the server's records for Ann and Cat. Ben is created but followed by no
        // one and follows no one, so he must be absent from the followings list.
        GameServer.Player a = server.player(ann.id), b = server.player(Player.guest("Cat").id);
        ann.send("follow", new JSONObject().put("user_id", b.id));
        signUp("Me");
        openProfile("Cat");

        device.click(R.id.followers);
        device.waitFor(FollowersViewController.class, 10000);
        device.until(() -> device.texts().contains("Ann"), 10000);
        // Pressing the follow button in row 0, Ann's row, must add Ann's id to the user's
        // following set on the server.
        inRow(R.id.listView1, 0, R.id.followBtn).performClick();
        device.until(() -> server.player(DPUser.getInstance().FbId).following.contains(a.id), 10000);

        tapRow(R.id.listView1, 0);
        // Ann's profile counts as open when the screen stack reaches six and "Duel XP" is shown.
        device.until(() -> device.screens().size() == 6 && device.texts().contains("Duel XP"), 10000);
        device.click(R.id.followering);
        device.waitFor(FollowingsViewController.class, 10000);
        device.until(() -> device.texts().contains("Cat"), 10000);
        // Ann follows only Cat, so Ben must not be listed.
        assertTrue(!device.texts().contains("Ben"));
    }
}
