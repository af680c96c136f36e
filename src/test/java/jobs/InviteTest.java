package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import com.ixvivex.drawpath.R;
import content.MyMatches;
import content.community.CommunityProfileViewController;
import content.newgame.RandomGameViewController;
import drawpath.DPUser;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The user invites a chosen player from their profile, opened from an ended game (invite):
 * a stake out of the player's invitation range is refused on the screen; the invited player hears
 * invitation_received.
 */
public class InviteTest extends DuelTest {
    @Test
    public void aChosenPlayerIsInvitedWithinTheirRange() throws Exception {
        signUp("Ada");
        server.quickTurn = 1;
        Player ada = Player.login(DPUser.getInstance().FbId, server.player(me).accessCode);
        Player bob = Player.guest("Bob"), cal = Player.guest("Cal");
        cal.request("set_invitation_limits", new JSONObject().put("min", 200).put("max", 0));
        for (Player p : new Player[] {cal, bob}) { // quick games that run out: they end and leave no game in play
            p.request("quickmatch", new JSONObject().put("variant", 100));
            ada.request("quickmatch", new JSONObject().put("variant", 100));
        }
        device.run(4000);
        for (String name : new String[] {"Cal", "Bob"}) {
            View row = device.find(name);
            while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
            device.tap(row.findViewById(R.id.imageView1));
            device.waitFor(CommunityProfileViewController.class, 5000);
            device.run(2000);
            device.tap("Play");
            device.waitFor(RandomGameViewController.class, 5000);
            device.tap("200");
            if (name.equals("Cal")) {
                assertTrue(device.texts().contains("This player accepts invitations from 400 coins."));
                device.back();
                device.back();
                device.waitFor(MyMatches.class, 5000);
            }
        }
        device.tap("Play");
        JSONObject invitation = bob.await("invitation_received", 5000).getJSONObject("data");
        assertEquals(me, invitation.getJSONObject("sender_info").getString("id"));
        assertEquals(100, invitation.getInt("variant"));
        device.waitFor(CommunityProfileViewController.class, 5000);
    }
}
