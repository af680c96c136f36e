/*
 * Sets up two server players who finish one duel, signs the user up and opens the first player's
 * profile, then works through its buttons in turn: follow and unfollow, the opponents list, the
 * report popup, the duel button and chat. Each step waits on the server's record of the user (its
 * following and reported sets) or on the screen's texts. The last two steps check the player id
 * that is passed in the extras of the screen each one starts.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import DataModel.DPPlayerInfo;
import android.view.View;
import android.widget.PopupWindow;
import com.ixvivex.drawpath.R;
import content.Me.MyChatSessionViewController;
import content.community.CommunityProfileViewController;
import content.newgame.RandomGameViewController;
import drawpath.DPUser;
import gameserver.GameServer;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Another player's profile shows their record and their opponents; the user follows and
 * unfollows them, reports them through the popup, opens the duel invitation for them (sent in
 * FriendsTest) and opens a chat with them.
 */
public class ProfileTest extends PlayersTest {
    @Test
    public void theUserFollowsReportsAndChatsFromAProfile() throws Exception {
        Player ann = Player.guest("Ann"), ben = Player.guest("Ben");
        // The duel gives Ann a record with Ben as her opponent, which the profile's list shows
        // later.
        duel(ann, ben, 100);
        signUp("Me");
        GameServer.Player me = server.player(DPUser.getInstance().FbId), a = server.player(ann.id);
        openProfile("Ann");

        device.click(R.id.textLyt1);
        // The same button toggles. The first tap adds Ann to the user's following set and relabels
        // the button Unfollow, and the second tap empties the set.
        device.until(() -> me.following.contains(a.id) && device.texts().contains("Unfollow"), 10000);
        device.click(R.id.textLyt1);
        device.until(() -> me.following.isEmpty(), 10000);

        device.click(R.id.button5);
        device.until(() -> device.texts().contains("Ben") && device.texts().contains("Head to head"), 10000);

        device.click(R.id.textLyt2);
        // The popup is the application's latest popup window, so it has to be read right after the
        // tap that shows it.
        PopupWindow report = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        report.getContentView().findViewById(R.id.sendReportBtn).performClick();
        device.until(() -> me.reported.contains(a.id), 10000);

        ((View) device.top().findViewById(R.id.chatBtn).getParent()).findViewById(R.id.button1).performClick();
        device.waitFor(RandomGameViewController.class, 10000).finish();
        assertEquals(a.id, ((DPPlayerInfo) device.startedOf(RandomGameViewController.class).getParcelableExtra("PLAYER")).Id);
        device.waitFor(CommunityProfileViewController.class, 10000);
        device.click(R.id.chatBtn);
        device.waitFor(MyChatSessionViewController.class, 10000);
        assertEquals(a.id, ((DPPlayerInfo) device.startedOf(MyChatSessionViewController.class).getParcelableExtra("P")).Id);
        assertTrue(device.screens().contains("CommunityProfileViewController"));
    }
}
