/*
 * Builds a duel in which most moves are played from outside the app. The signed-up user also logs
 * in on a second connection as Ada, Bob invites her, and Ada accepts. A loop plays 50 moves on the
 * server, alternating between Bob and Ada, and then the app plays the final ten through
 * `playMove`, which ends the match. The test checks EndOfGame and its rematch and replay buttons,
 * then reopens the ended match from MyMatches and expects the same texts, this time loaded from
 * the server's report.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import DataModel.DPMatchHeader;
import DataModel.DPPlayerInfo;
import content.GameHistory;
import content.MyMatches;
import content.newgame.RandomGameViewController;
import drawpath.DPHelper;
import drawpath.DPUser;
import game.EndOfGame;
import game.GameViewController;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The user's last move of the last round ends the duel (game_over): EndOfGame shows the
 * result, the stake, both players and the scores, and offers a rematch and the replay; the ended
 * game on the home list opens the same from the server's report (matches/{id}/report).
 */
public class EndOfGameTest extends DuelTest {
    @Test
    public void theLastMoveEndsTheDuel() throws Exception {
        signUp("Ada");
        // Ada logs in with the app user's FbId and server access code, so her connection plays as
        // the same player as the app.
        Player ada = Player.login(DPUser.getInstance().FbId, server.player(me).accessCode), bob = Player.guest("Bob");
        bob.request("invite", new JSONObject().put("player_id", me).put("variant", 100));
        // The invitation id is read from the invite message Bob received, and the match id from
        // Ada's accept reply.
        String match = ada.request("accept", new JSONObject().put("invitation_id", bob.find("invite").getJSONObject("data")
                .getJSONObject("invitation").getString("id"))).getJSONObject("data").getJSONObject("match").getString("id");
        // A worked split: k from 0 to 9, 20 to 29 and 40 to 49 goes to Bob, and k from 10 to 19
        // and 30 to 39 goes to Ada, so turns change every ten moves.
        for (int k = 0; k < 50; k++) // Ada's first two turns on her other connection; Bob's three
            (k % 20 < 10 ? bob : ada).play(match, k % 20 < 10 ? 27 : 30);
        // Pulling down refreshes the home list so the match with Bob can be tapped.
        device.pullDown(device.top().findViewById(com.ixvivex.drawpath.R.id.swipe_container));
        device.tap("Bob");
        GameViewController game = device.waitFor(GameViewController.class, 5000);
        device.until(() -> game.gameState != null, 5000);
        // These ten moves, made in the app, are the last turn and end the match.
        for (int m = 1; m <= 10; m++) playMove(game);

        device.waitFor(EndOfGame.class, 5000);
        JSONObject over = bob.await("game_over", 5000).getJSONObject("data").getJSONObject("match");
        assertEquals("2", over.getString("result"));
        // Bob's score is taken from the game_over message and formatted with thousands separators,
        // so the check holds whatever he scored.
        String[] shown = {"You Won", "200", "Bob", "Ada", "810", DPHelper.formatNumberWithThousandsSeparator(over.getLong("p2_score"))};
        for (String text : shown) assertNotNull(text, device.find(text));
        device.tap("Rematch");
        device.waitFor(RandomGameViewController.class, 5000);
        assertEquals("Bob", device.startedOf(RandomGameViewController.class).<DPPlayerInfo>getParcelableExtra("PLAYER").Name);
        // Going back from the rematch screen must return to EndOfGame.
        device.back();
        device.waitFor(EndOfGame.class, 5000);
        device.tap("See Replay");
        device.waitFor(GameHistory.class, 5000);
        assertEquals(match, device.startedOf(GameHistory.class).<DPMatchHeader>getParcelableExtra("MATCH").Id);

        // Three back presses must lead to MyMatches, where the ended match is tapped again.
        device.back();
        device.back();
        device.back();
        device.waitFor(MyMatches.class, 5000);
        device.tap("Bob");
        device.waitFor(EndOfGame.class, 5000);
        assertEquals(match, device.startedOf(EndOfGame.class).getStringExtra("MATCH_ID"));
        // The 2000 ms run lets the server's report load before the same texts are checked again.
        device.run(2000);
        for (String text : shown) assertNotNull(text, device.find(text));
    }
}
