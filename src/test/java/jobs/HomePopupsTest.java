/*
 * Runs the home screen's popups in turn for one signed-up user, who also has a second connection
 * of her own account. Two full duels against Bob each end in a win for her: the first opens the
 * replay and the second the rematch. A stake above her balance then brings the buy-coins offer,
 * and backing out of the home screen exits the app.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import DataModel.DPMatchHeader;
import DataModel.DPPlayerInfo;
import content.GameHistory;
import content.MyMatches;
import content.PurchaseCoinsViewController;
import content.newgame.RandomGameViewController;
import drawpath.DPUser;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The home screen's popups act: an ended game's popup, opened from the game-over message,
 * offers its replay and a rematch; an invitation above the balance offers coins; back asks to exit.
 */
public class HomePopupsTest extends DuelTest {
    @Test
    public void thePopupsOfTheHomeScreenAct() throws Exception {
        signUp("Ada");
        Player ada = Player.login(DPUser.getInstance().FbId, server.player(me).accessCode), bob = Player.guest("Bob");
        // Each pass plays a fresh duel, so the game-over popup refers to the match id created in
        // that pass.
        for (String button : new String[] {"See Replay", "Rematch"}) {
            ada.request("invite", new JSONObject().put("player_id", bob.userId).put("variant", 100));
            String match = bob.request("accept", new JSONObject().put("invitation_id", ada.find("invite").getJSONObject("data")
                    .getJSONObject("invitation").getString("id"))).getJSONObject("data").getJSONObject("match").getString("id");
            // k % 20 < 10 gives Ada the first ten moves of every twenty, at 30, and Bob the next
            // ten, at 27. For example, k = 25 is Ada's move and k = 35 is Bob's.
            for (int k = 0; k < 60; k++) // three rounds: Ada plays on her other connection, the app is told of Bob's moves
                (k % 20 < 10 ? ada : bob).play(match, k % 20 < 10 ? 30 : 27);
            device.until(() -> device.texts().contains("You won against Bob and earned 200 coins!"), 30000);
            device.tap("You won against Bob and earned 200 coins!");
            device.waitFor(MyMatches.class, 5000);
            device.until(() -> device.texts().contains(button), 5000);
            device.tap(button);
            // Rematch must open the new-game screen aimed at Bob. See Replay must open the history
            // of the very match just played.
            if (button.equals("Rematch")) {
                device.waitFor(RandomGameViewController.class, 5000);
                assertEquals("Bob", device.startedOf(RandomGameViewController.class).<DPPlayerInfo>getParcelableExtra("PLAYER").Name);
            } else {
                device.waitFor(GameHistory.class, 5000);
                assertEquals(match, device.startedOf(GameHistory.class).<DPMatchHeader>getParcelableExtra("MATCH").Id);
            }
            device.back();
            device.waitFor(MyMatches.class, 5000);
        }

        Player dan = Player.guest("Dan");
        // Dan is given 5000 coins so that he can stake a 5000 invitation. Accepting it is expected
        // to lead to the Buy Coins offer.
        server.player(dan.userId).coins = 5000;
        dan.request("invite", new JSONObject().put("player_id", me).put("variant", 5000));
        device.run(1000);
        device.tap("Dan");
        device.tap("Accept");
        device.tap("Buy Coins");
        device.waitFor(PurchaseCoinsViewController.class, 5000);
        device.back();

        device.waitFor(MyMatches.class, 5000);
        // Back on the home screen asks whether to exit; YES must leave no screens open.
        device.back();
        device.run(500);
        device.tap("YES");
        assertTrue(device.screens().isEmpty());
    }
}
