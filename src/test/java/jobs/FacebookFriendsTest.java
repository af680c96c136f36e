package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.facebook.GraphRequest;
import com.ixvivex.drawpath.R;
import content.Friends.FriendsViewController;
import content.Friends.InviteFriendsViewController;
import drawpath.DPUser;
import drawpath.Statics;
import gameserver.GameServer;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * A user signed in through the Facebook stand-in sees, in the friends screen,
 * the player whom the Graph stand-in names as a Facebook friend; then picks a friend who does not
 * play yet on the invite screen, sends the game request and earns the invite reward.
 */
public class FacebookFriendsTest extends PlayersTest {
    @Test
    public void aFacebookFriendIsListedAndAnotherInvited() throws Exception {
        server.player(Player.guest("Ann").id).fbId = "fbAnn";
        signInWithFacebook("Ann");
        ((View) device.top().findViewById(R.id.friendsBtn)).performClick();
        device.waitFor(FriendsViewController.class, 10000);
        device.until(() -> device.texts().contains("Ann"), 10000);
        assertTrue(device.texts().contains("Facebook friends"));

        GraphRequest.setTestResponse("me/invitable_friends", new JSONObject().put("data", new JSONArray().put(new JSONObject().put("id", "fbGus").put("name", "Gus"))));
        GameServer.Player me = server.player(DPUser.getInstance().UserId);
        long coins = me.coins;
        device.click(R.id.inviteBtn);
        device.waitFor(InviteFriendsViewController.class, 10000);
        device.until(() -> device.texts().contains("Gus"), 10000);
        tapRow(R.id.listView1, 1);
        device.click(R.id.inviteBtn);
        device.until(() -> me.coins == coins + 500 && Statics.MyProfileViewModel.mDPPlayerInfo.Balance == me.coins, 10000);
        assertEquals(Set.of("fbGus"), me.fbInvited);
    }
}
