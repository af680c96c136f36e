/*
 * Starts NewGame directly with the duel mode extra and checks that both duel buttons open the same
 * game-setup screen. Each screen is titled after its duel. A random duel started from there
 * charges the same as one started from the menu.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import content.MyMatches;
import content.newgame.NewGame;
import content.newgame.RandomGameViewController;
import org.junit.Test;

/** NewGame, which no screen starts, opens when started directly and offers the random and quick duels. */
public class NewGameTest extends DuelTest {
    @Test
    public void newGameOffersTheDuels() {
        signUp("Ada");
        device.start(new Intent(device.top(), NewGame.class).putExtra("GAME_MODE", "duel"));
        for (String duel : new String[] {"Random", "Quick"}) {
            device.tap(duel);
            device.waitFor(RandomGameViewController.class, 5000);
            // The setup screen's title is the tapped label followed by " Game".
            assertTrue(device.texts().contains(duel + " Game"));
            device.back();
            device.waitFor(NewGame.class, 5000);
        }
        device.tap("Random");
        device.tap("200");
        device.tap("Play");
        device.waitFor(MyMatches.class, 5000);
        // This is the same balance that NewDuelTest sees after a 200 stake.
        assertEquals(900, server.player(me).coins);
    }
}
