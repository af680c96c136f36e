package jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ixvivex.drawpath.R;
import drawpath.DPUser;
import org.json.JSONObject;
import org.junit.Test;

/**
 * A pull to refresh reloads the home list (load_my_games, hot_matches), which shows each
 * section. The games are made on the server through another connection of the same account.
 */
public class HomeListsTest extends DuelTest {
    @Test
    public void pullToRefreshShowsEverySection() throws Exception {
        signUp("Ada");
        server.quickTurn = 1;
        Player ada = Player.login(DPUser.getInstance().FbId, server.player(me).accessCode);
        Player bob = Player.guest("Bob"), cal = Player.guest("Cal"), dan = Player.guest("Dan"), eve = Player.guest("Eve"), fay = Player.guest("Fay");
        for (int k = 0; k < 5; k++) { // five quick games that Fay lets run out: Ada has five ended games, the hot games' threshold
            fay.request("quickmatch", new JSONObject().put("variant", 100));
            ada.request("quickmatch", new JSONObject().put("variant", 100));
        }
        device.until(() -> device.texts().contains("You won against Fay and earned 200 coins!"), 10000); // a game-over message
        device.until(() -> server.player(me).coins == 1500, 10000);
        bob.request("invite", new JSONObject().put("player_id", me).put("variant", 100));
        ada.request("accept", new JSONObject().put("invitation_id", bob.find("invite").getJSONObject("data").getJSONObject("invitation").getString("id")));
        ada.request("invite", new JSONObject().put("player_id", cal.userId).put("variant", 200));
        cal.request("accept", new JSONObject().put("invitation_id", ada.find("invite").getJSONObject("data").getJSONObject("invitation").getString("id")));
        dan.request("invite", new JSONObject().put("player_id", me).put("variant", 100));
        ada.request("join_challenge", new JSONObject().put("game_type", "max").put("room_type", "b"));
        device.run(2000);
        ada.request("invite", new JSONObject().put("player_id", eve.userId).put("variant", 500)); // no word of these reaches the app
        ada.request("automatch", new JSONObject().put("variant", 500));
        assertNull(device.find("Eve"));

        device.pullDown(device.top().findViewById(R.id.swipe_container));
        device.run(3000);
        for (String text : new String[] {"My Turn", "Cal", "Their Turn", "Bob", "Invitations", "Dan", "Sent Invitations", "Eve",
                "Random Game", "Ended Games", "Fay", "Challenges", "Hot Games"})
            assertNotNull(text, device.find(text));
    }
}
