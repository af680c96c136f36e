package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.ixvivex.drawpath.R;
import drawpath.DPUser;
import game.SoloGameViewController;
import org.json.JSONObject;
import org.junit.Test;

/**
 * 64 mode from the home screen: on the game left after 3 moves, one path through all 64
 * bricks wins at once, with the moves used as the record sent to the server.
 */
public class Solo64Test extends AppTest {
    @Test
    public void aPathThroughAllSixtyFourBricksWins() throws Exception {
        Solo.signUp(device, true);
        Solo.leaveGame(device, 3, "1111111111111111111111111111111111111111111111111111111111111111", -50, 1, 0, 0);
        device.click(R.id.soloBtn);
        device.click(R.id.solo64Btn);
        SoloGameViewController game = device.waitFor(SoloGameViewController.class, 5000);
        Solo.tap(device, R.id.pop_button_1);
        int[] snake = new int[64];
        for (int k = 0; k < 64; k++) snake[k] = k / 8 * 8 + (k / 8 % 2 == 0 ? k % 8 : 7 - k % 8);
        Solo.draw(device, game, snake);
        assertEquals("64", ((TextView) game.findViewById(R.id.brick_txt)).getText().toString());
        device.click(R.id.sendMoveBtn);
        device.until(() -> device.popupTexts().contains("Incredible!"), 5000);
        assertTrue(device.popupTexts().contains("4"));
        JSONObject solo = server.player(DPUser.getInstance().FbId).solo;
        device.until(() -> solo.optLong("solo_64_best_path_length") == 64, 10000);
        assertEquals(4, solo.optLong("solo_64_best_move_count"));
    }
}
