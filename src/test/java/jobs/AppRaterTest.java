package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import com.ixvivex.drawpath.R;
import content.MyMatches;
import drawpath.DPPreferences;
import drawpath.DPUser;
import game.EndOfGame;
import host.Device;
import org.json.JSONObject;
import org.junit.Test;

/**
 * After ten won duels (quick matches that Bob lets time out, played on another connection of
 * the app's account; Cy takes the random duel that the home screen asks for a new player),
 * the end of a won game asks for a rating; five stars open the store page and the app does not
 * ask again.
 */
public class AppRaterTest extends GuestAppTest {
    @Test
    public void aWinnerIsAskedToRateTheApp() throws Exception {
        MyMatches matches = home("Ada");
        DPUser u = DPUser.getInstance();
        Player me = Player.login(u.FbId, u.AccessCode), bob = Player.guest("Bob");
        server.quickTurn = 0;
        JSONObject bet = new JSONObject().put("variant", 100);
        Player cy = Player.guest("Cy");
        cy.send("automatch", bet);
        cy.await("automatch_result", 5000);
        for (int i = 0; i < 10; i++) {
            bob.send("quickmatch", bet);
            bob.await("automatch_result", 5000);
            bob.received.clear();
            me.send("quickmatch", bet);
            me.await("game_over", 10000);
            me.received.clear();
        }
        ListView list = matches.findViewById(R.id.listView1);
        device.until(() -> endedRow(list) >= 0, 10000);
        list.performItemClick(null, endedRow(list), 0);
        device.waitFor(EndOfGame.class, 10000);
        device.until(() -> Device.texts(device.popup()).contains(matches.getString(R.string.continue_btn)), 10000);
        device.click(R.id.imageView4);
        device.click(R.id.pop_button_1);
        assertEquals("market://details?id=com.ixvivex.drawpath", device.outside.get(0).getDataString());
        assertTrue(device.popup() == null);
        assertEquals(1, DPPreferences.getInstance(matches).getInt("KEY_APPLICATION_RATE"));
    }

    /** The first row of an ended duel in the home list, or -1. */
    private static int endedRow(ListView list) {
        for (int i = 0; i < list.getCount(); i++)
            if (list.getAdapter().getItemViewType(i) == 2) return i;
        return -1;
    }
}
