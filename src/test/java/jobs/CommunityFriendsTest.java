package jobs;

import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;
import com.ixvivex.drawpath.R;
import content.community.Community;
import content.community.CommunityFilterViewController;
import org.junit.Test;

/**
 * The Facebook-friends filter: a user signed in through the Facebook stand-in picks
 * "Facebook" in the community filter and sees only the players whom the Graph stand-in names as
 * friends.
 */
public class CommunityFriendsTest extends PlayersTest {
    @Test
    public void theFilterLeavesTheFacebookFriends() throws Exception {
        server.player(Player.guest("Ann").id).fbId = "fbAnn";
        Player.guest("Ben");
        signInWithFacebook("Ann");
        device.click(R.id.imageButton2);
        device.waitFor(Community.class, 10000);
        device.until(() -> device.texts().contains("Ben"), 10000);

        device.click(R.id.communityFilter);
        device.waitFor(CommunityFilterViewController.class, 10000);
        inRow(R.id.listView1, 8, R.id.button1).performClick();
        ((ViewGroup) device.top().findViewById(R.id.listView1).getParent()).getChildAt(1).performClick();
        device.waitFor(Community.class, 10000);
        device.until(() -> device.texts().contains("Ann"), 10000);
        assertFalse(device.texts().contains("Ben"));
    }
}
