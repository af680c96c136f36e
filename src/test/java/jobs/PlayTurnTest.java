package jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import drawpath.DPUser;
import game.GameViewController;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The user watches the opponent's turn replayed on the board, then plays a turn by touch
 * (play): each move is stored, the spawned bricks (next_move) fill the wall as the server has it,
 * and the last move passes the turn (next_turn).
 */
public class PlayTurnTest extends DuelTest {
    @Test
    public void theUserWatchesTheOpponentThenPlaysATurn() throws Exception {
        signUp("Ada");
        Player bob = Player.guest("Bob");
        bob.request("invite", new JSONObject().put("player_id", me).put("variant", 100));
        device.run(1000);
        device.tap("Bob");
        device.tap("Accept");
        String match = bob.await("invitation_accepted", 5000).getJSONObject("data").getString("id");
        device.run(1000);
        device.tap("Bob");
        GameViewController game = device.waitFor(GameViewController.class, 5000);
        device.until(() -> game.gameState != null, 5000);

        opponentPlays(bob, match, 10);
        device.until(() -> game.gameState.Turn == 2 && !drawpath.Statics.AnimationStarted, 30000);
        assertArrayEquals(bob.wall(match), wall(game));
        assertTrue(device.texts().contains("270"));

        int[] cells = null;
        bob.received.clear(); // his own last move's reply was a next_turn too
        for (int m = 1; m <= 10; m++) {
            cells = playMove(game);
            if (m < 10) assertArrayEquals(bob.wall(match), wall(game));
        }
        JSONObject turn = bob.await("next_turn", 5000).getJSONObject("data");
        JSONArray bricks = turn.getJSONObject("data").getJSONObject("draw_path").getJSONArray("bricks");
        for (int k = 0; k < 3; k++) assertEquals(cells[k], bricks.getJSONObject(k).getInt("i") * 8 + bricks.getJSONObject(k).getInt("j"));
        assertEquals(1, turn.getJSONObject("match").getInt("turn"));
        device.until(() -> device.texts().contains("Opponent's turn"), 10000);
    }

    private static int[] wall(GameViewController game) {
        int[] c = new int[64];
        for (int k = 0; k < 64; k++) c[k] = game.gameState.Wall[k].color;
        return c;
    }
}
