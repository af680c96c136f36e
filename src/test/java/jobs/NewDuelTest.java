/*
 * Runs two duel starts in a row from the Duel menu. The test checks the server's coin balance
 * after each stake is paid. It uses Bob and Cal, who are separate socket players, to make the
 * waiting and the instant match happen.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import content.MyMatches;
import content.newgame.RandomGameViewController;
import org.json.JSONObject;
import org.junit.Test;

/**
 * A random match waits for an opponent (automatch) and starts when one comes
 * (automatch_matched); a quick match starts at once with a waiting player (quickmatch); stakes
 * above the user's wins are locked.
 */
public class NewDuelTest extends DuelTest {
    @Test
    public void aRandomMatchWaitsAndAQuickMatchStarts() throws Exception {
        signUp("Ada");
        device.tap("Duel");
        device.tap("Random");
        device.waitFor(RandomGameViewController.class, 5000);
        // Tapping a locked stake only shows how many more wins are needed; the stake chosen next
        // is 200.
        device.tap("1,000");
        assertTrue(device.texts().contains("Win 4 more games to play for 1,000 coins."));
        device.tap("200");
        device.tap("Play");
        device.waitFor(MyMatches.class, 5000);
        device.run(1000);
        // With no opponent waiting, MyMatches shows a placeholder row named "Random Game".
        assertTrue(device.texts().contains("Looking for an opponent. You will be told when a game is found."));
        assertNotNull(device.find("Random Game"));
        // The server balance has dropped as soon as the request waits, before any opponent is
        // found.
        assertEquals(900, server.player(me).coins);

        Player bob = Player.guest("Bob");
        // Bob's automatch pairs with the user's waiting request, so the placeholder row turns into
        // Bob's match.
        bob.request("automatch", new JSONObject().put("variant", 100));
        device.run(1000);
        assertNull(device.find("Random Game"));
        assertNotNull(device.find("Bob"));

        Player cal = Player.guest("Cal");
        // Cal waits first, so the user's quick match finds an opponent at once.
        cal.request("quickmatch", new JSONObject().put("variant", 100));
        // The Duel menu may be closed by now, so it is reopened only when "Quick" is not visible.
        if (!device.texts().contains("Quick")) device.tap("Duel");
        device.tap("Quick");
        device.waitFor(RandomGameViewController.class, 5000);
        device.tap("200");
        device.tap("Play");
        device.run(1000);
        device.back();
        device.waitFor(MyMatches.class, 5000);
        assertNotNull(device.find("Cal"));
        // The second stake is taken too, lowering the balance again to 800.
        assertEquals(800, server.player(me).coins);
    }
}
