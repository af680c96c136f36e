package jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixvivex.drawpath.R;
import content.GameHistory;
import content.MyMatches;
import drawpath.DPUser;
import game.GameViewController;
import game.WatchScreen;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The game's history shows the round scores (load_match_history); a round opens WatchScreen,
 * which replays that turn's moves onto the wall as it was. A hot game opens its history from the
 * server (matches/{id}) and watches its best turn, also when the home list showed the game before
 * its first turn.
 */
public class HistoryTest extends DuelTest {
    @Test
    public void aRoundOfTheHistoryIsReplayed() throws Exception {
        signUp("Ada");
        server.quickTurn = 1;
        Player ada = Player.login(DPUser.getInstance().FbId, server.player(me).accessCode);
        Player bob = Player.guest("Bob"), cal = Player.guest("Cal"), dan = Player.guest("Dan");
        for (int k = 0; k < 5; k++) { // five quick games that Dan lets run out: the hot games show after five
            dan.request("quickmatch", new JSONObject().put("variant", 100));
            ada.request("quickmatch", new JSONObject().put("variant", 100));
        }
        String duel = duel(bob, ada, 30), hot = duel(cal, dan, 0);
        device.run(2000);
        device.pullDown(device.top().findViewById(R.id.swipe_container));
        device.run(2000);

        device.tap("Bob");
        device.waitFor(GameViewController.class, 5000);
        device.run(2000);
        device.click(R.id.history_image);
        device.waitFor(GameHistory.class, 5000);
        for (String round : new String[] {"270", "300"}) assertNotNull(round, device.find(round));
        // 300 first: a turn watched before from this screen leaves the next one's wall as it was
        device.tap(device.top().getWindow().getDecorView().findViewWithTag(1));
        WatchScreen before = device.waitFor(WatchScreen.class, 5000);
        device.until(() -> before.gameState.P2Score == 300, 40000);
        device.back();
        device.waitFor(GameHistory.class, 5000);
        device.tap("330");
        WatchScreen watch = device.waitFor(WatchScreen.class, 5000);
        assertEquals(2, device.startedOf(WatchScreen.class).getIntExtra("ROUND", -1));
        device.until(() -> watch.gameState.P1Score == 600, 40000);
        device.run(1000);
        assertArrayEquals(bob.wall(duel), wall(watch));
        assertTrue(device.texts().contains("600"));

        device.back();
        device.back();
        device.back();
        device.waitFor(MyMatches.class, 5000);
        play(cal, dan, hot, 0, 30); // the home list still shows the hot game with no turn played
        device.tap("Cal");
        device.waitFor(WatchScreen.class, 5000);
        assertEquals(hot, device.startedOf(GameHistory.class).<DataModel.DPMatchHeader>getParcelableExtra("MATCH").Id);
        assertEquals(2, device.startedOf(WatchScreen.class).getIntExtra("ROUND", -1));
    }

    /** A duel that the first player leads, played to this move: its turns score 270, 300, then 330. */
    private static String duel(Player first, Player second, int moves) throws Exception {
        first.request("invite", new JSONObject().put("player_id", second.userId).put("variant", 100));
        String match = second.request("accept", new JSONObject().put("invitation_id", first.find("invite").getJSONObject("data")
                .getJSONObject("invitation").getString("id"))).getJSONObject("data").getJSONObject("match").getString("id");
        play(first, second, match, 0, moves);
        return match;
    }

    /** The duel's moves from one to the other, ten a turn. */
    private static void play(Player first, Player second, String match, int from, int to) throws Exception {
        for (int k = from; k < to; k++) (k / 10 == 1 ? second : first).play(match, new int[] {27, 30, 33}[k / 10]);
    }

    private static int[] wall(WatchScreen watch) {
        int[] c = new int[64];
        for (int k = 0; k < 64; k++) c[k] = watch.gameState.Wall[k].color;
        return c;
    }
}
