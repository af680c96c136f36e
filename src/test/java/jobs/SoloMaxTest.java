package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import DataModel.DPBrick;
import android.widget.TextView;
import com.ixvivex.drawpath.R;
import drawpath.DPHelper;
import drawpath.DPPreferences;
import drawpath.DPUser;
import game.SoloGameViewController;
import org.junit.Test;

/**
 * Max mode from the home screen: 15 moves on a new board, each path scored, its bricks taken,
 * the bricks above falling and new ones spawned; at the end the video offer, then the record
 * kept on the phone and sent to the server.
 */
public class SoloMaxTest extends AppTest {
    @Test
    public void aMaxGameScoresFifteenPathsAndKeepsTheRecord() {
        Solo.signUp(device, true);
        device.click(R.id.soloBtn);
        device.click(R.id.maxBtn);
        SoloGameViewController game = device.waitFor(SoloGameViewController.class, 5000);
        Solo.tap(device, R.id.buttonText);
        long total = 0;
        for (int move = 0; move < 15; move++) {
            assertEquals(String.valueOf(15 - move), ((TextView) game.findViewById(R.id.moveCountTxt)).getText().toString());
            int[] path = Solo.path(game, 3);
            DPBrick above = path[0] >= 8 ? game.gameState.Wall[path[0] - 8] : null;
            Solo.draw(device, game, path);
            String score = ((TextView) game.findViewById(R.id.pathScore_txt)).getText().toString();
            total += Long.parseLong(score.replace(",", ""));
            device.click(R.id.sendMoveBtn);
            device.run(300);
            for (int k = 0; k < 64; k++) assertEquals(k, game.gameState.Wall[k].index.RowIndex());
            if (above != null && !above.inPath) assertTrue(above.i > path[0] / 8 - 1);
        }
        String shown = DPHelper.formatNumberWithThousandsSeparator(total);
        assertTrue(device.texts().contains(shown));
        device.until(() -> device.popupTexts().contains("Watch a video to get 2 more moves."), 5000);
        Solo.tap(device, R.id.pop_button_2);
        device.until(() -> device.popupTexts().contains(shown), 5000);
        assertEquals(total, DPPreferences.getInstance(game).GetSoloMaxHighScores().BestMatchScore);
        final long record = total;
        device.until(() -> server.player(DPUser.getInstance().FbId).solo.optLong("solo_max_best_match_score") == record, 10000);
    }
}
