/*
 * Exercises answers to invitations and their expiry against the server's state. A second
 * connection of Ada's account sends her invitation to Eve. The list and her coin balance are
 * checked before and after the pending entries run out.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ixvivex.drawpath.R;
import content.MyMatches;
import content.newgame.RandomGameViewController;
import drawpath.DPUser;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The user accepts one invitation and declines another (accept, decline), and the inviters
 * hear it; received and sent invitations and a quick match request that run out leave the list.
 */
public class InvitationsTest extends DuelTest {
    @Test
    public void invitationsAreAnsweredOrRunOut() throws Exception {
        signUp("Ada");
        Player bob = Player.guest("Bob"), cal = Player.guest("Cal"), dan = Player.guest("Dan"), eve = Player.guest("Eve");
        bob.request("invite", new JSONObject().put("player_id", me).put("variant", 100));
        cal.request("invite", new JSONObject().put("player_id", me).put("variant", 100));
        device.run(1000);
        // Bob's row takes Accept and Cal's takes Decline. The one-second run lets each answer
        // reach the server before the next tap.
        for (String answer : new String[] {"Accept", "Decline"}) {
            device.tap(answer.equals("Accept") ? "Bob" : "Cal");
            device.tap(answer);
            device.run(1000);
        }
        assertEquals(me, bob.await("invitation_accepted", 5000).getJSONObject("data").getJSONObject("p2_info").getString("id"));
        assertNotNull(cal.await("invitation_declined", 5000));
        // Cal is at 1000 coins after his invitation was declined. The list has lost its
        // Invitations section and gained Their Turn.
        assertEquals(1000, server.player(cal.userId).coins);
        assertNotNull(device.find("Their Turn"));
        assertNull(device.find("Invitations"));

        Player ada = Player.login(DPUser.getInstance().FbId, server.player(me).accessCode);
        dan.request("invite", new JSONObject().put("player_id", me).put("variant", 100));
        ada.request("invite", new JSONObject().put("player_id", eve.userId).put("variant", 100));
        device.pullDown(device.top().findViewById(R.id.swipe_container));
        // The Quick entry may sit behind the Duel button, so Duel is tapped only when Quick is not
        // already on screen.
        if (!device.texts().contains("Quick")) device.tap("Duel");
        device.tap("Quick");
        device.waitFor(RandomGameViewController.class, 5000);
        device.tap("200");
        device.tap("Play");
        device.waitFor(MyMatches.class, 5000);
        device.run(1000);
        for (String text : new String[] {"Dan", "Eve", "Quick Game"}) assertNotNull(text, device.find(text));
        assertEquals(700, server.player(me).coins);

        // Setting invitationTimeout and quickmatchWait to 1 lets the server expire Dan's and Eve's
        // invitations and the quick match request within the three-second run. Their rows must
        // leave the list and the balance must move from 700 to 900.
        server.invitationTimeout = 1;
        server.quickmatchWait = 1;
        device.run(3000);
        for (String text : new String[] {"Dan", "Eve", "Quick Game"}) assertNull(text, device.find(text));
        assertEquals(900, server.player(me).coins);
    }
}
