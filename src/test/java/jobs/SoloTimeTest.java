package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.stream.Collectors;
import com.ixvivex.drawpath.R;
import drawpath.DPUser;
import game.SoloGameViewController;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Time mode from the home screen: the game left earlier is continued, its clock stands still
 * while the app is in the background, a path of 10 bricks adds 10 seconds, the game is restored
 * after the app was in the background, the time runs out and the records go to the server.
 */
public class SoloTimeTest extends AppTest {
    @Test
    public void aLongPathAddsSecondsAndTheRecordsAreSentWhenTimeRunsOut() throws Exception {
        Solo.signUp(device, true);
        Solo.leaveGame(device, 2, "2345234534523452234523453452345223452345345234523452341111111111", 11, 1, 0, 5);
        device.click(R.id.soloBtn);
        device.click(R.id.timeBtn);
        SoloGameViewController game = device.waitFor(SoloGameViewController.class, 5000);
        Solo.tap(device, R.id.pop_button_1);
        device.toBackground();
        device.run(14000); // more than the 5 seconds left pass on the real clock that the game's timer counts
        device.toForeground();
        assertEquals("inplay", game.gameState.Status);
        assertEquals(5, game.gameState.TimeLeft);
        device.run(500);
        Solo.draw(device, game, 56, 57, 58, 59, 60, 61, 62, 63, 55, 54);
        assertTrue(device.texts().contains("6,000"));
        int left = game.gameState.TimeLeft;
        device.click(R.id.sendMoveBtn);
        assertTrue(device.texts().contains("+10"));
        assertTrue(game.gameState.TimeLeft >= left + 9);
        String wall = colours(game);
        device.toBackground();
        device.toForeground();
        device.run(500);
        assertEquals(wall, colours(game));
        assertTrue(device.texts().contains("6,001"));
        device.until(() -> device.popupTexts().contains("Watch a video to get 30 more seconds."), 60000);
        Solo.tap(device, R.id.pop_button_2);
        device.until(() -> device.popupTexts().contains("6,001"), 5000);
        JSONObject solo = server.player(DPUser.getInstance().FbId).solo;
        device.until(() -> solo.optLong("solo_time_best_match_score") == 6001, 10000);
        assertEquals(6000, solo.optLong("solo_time_best_path_score"));
        assertEquals(10, solo.optLong("solo_time_best_path_length"));
    }

    private static String colours(SoloGameViewController game) {
        return Arrays.stream(game.gameState.Wall).map(b -> String.valueOf(b.color)).collect(Collectors.joining());
    }
}
