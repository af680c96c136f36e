package jobs;

import static org.junit.Assert.assertEquals;

import com.ixvivex.drawpath.R;
import drawpath.DPPreferences;
import drawpath.DPUser;
import game.GameViewController;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The user's first duel, with its in-game hints: while she plays her turn with Bob, Cy plays
 * his whole turn in her other game. His moves carry the same turn number as hers, and none brings
 * this game's hint again nor its end-of-first-game prompt.
 */
public class PlayTurnOtherMatchTest extends DuelTest {
    @Test
    public void anotherGamesTurnLeavesTheOpenGameAlone() throws Exception {
        signUp("Ada");
        DPPreferences.getInstance(RuntimeEnvironment.getApplication()).set("KEY_ONBOARD_CHALLENGE_STARTED", 0); // her first duel
        Player ada = Player.login(DPUser.getInstance().FbId, server.player(me).accessCode), bob = Player.guest("Bob"), cy = Player.guest("Cy");
        String invitation = ada.request("invite", new JSONObject().put("player_id", bob.userId).put("variant", 100))
                .getJSONObject("data").getJSONObject("invitation").getString("id");
        bob.request("accept", new JSONObject().put("invitation_id", invitation)); // Ada plays first with Bob
        invitation = cy.request("invite", new JSONObject().put("player_id", me).put("variant", 100))
                .getJSONObject("data").getJSONObject("invitation").getString("id");
        String other = ada.request("accept", new JSONObject().put("invitation_id", invitation))
                .getJSONObject("data").getJSONObject("match").getString("id"); // and Cy with her
        device.pullDown(device.top().findViewById(R.id.swipe_container));
        device.tap("Bob");
        GameViewController game = device.waitFor(GameViewController.class, 5000);
        device.until(() -> device.popup() != null, 5000);
        device.tap("Tap to dismiss");
        for (int m = 1; m <= 3; m++) playMove(game);
        device.until(() -> device.popup() != null, 5000); // the long-path hint, after her third move
        device.click(R.id.pop_button_1);

        for (int k = 0; k < 10; k++) cy.play(other, 27);
        device.run(3000);
        assertEquals(List.of(), device.popupTexts());
    }
}
