package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.ixvivex.drawpath.R;
import content.newgame.NewGame;
import drawpath.DPPreferences;
import drawpath.DPUser;
import drawpath.Statics;
import game.SoloGameViewController;
import org.junit.Test;

/**
 * Zero mode from the new-game screen (it opens for players with 20 wins): the game left at
 * move 9 is continued, each path is taken off the score, the game ends after move 10, and the
 * lowest final score is kept as the record and sent to the server.
 */
public class SoloZeroTest extends AppTest {
    @Test
    public void aZeroGameSubtractsEachPathAndKeepsTheLowestScore() throws Exception {
        Solo.signUp(device, true);
        Solo.leaveGame(device, 1, "2345234534523452234523453452345223452345345234522345234511123111", 9, 500, 5000, 0);
        Statics.MyProfileViewModel.mDPPlayerInfo.TotalWon = 20;
        device.start(new Intent(device.top(), NewGame.class).putExtra("GAME_MODE", "solo"));
        device.click(R.id.zeroBtn);
        SoloGameViewController game = device.waitFor(SoloGameViewController.class, 5000);
        Solo.tap(device, R.id.pop_button_1);
        device.until(() -> device.texts().contains("Start: 5,000"), 5000);
        Solo.draw(device, game, 56, 57, 58);
        assertTrue(device.texts().contains("392"));
        device.click(R.id.sendMoveBtn);
        device.run(500);
        Solo.draw(device, game, 61, 62, 63);
        device.click(R.id.sendMoveBtn);
        device.until(() -> device.popupTexts().contains("Watch a video to get 2 more moves."), 5000);
        Solo.tap(device, R.id.pop_button_2);
        device.until(() -> device.popupTexts().contains("284"), 5000);
        assertEquals(284, DPPreferences.getInstance(game).GetSoloZeroHighScores().MinimumMatchScore);
        device.until(() -> server.player(DPUser.getInstance().FbId).solo.optLong("solo_zero_best_match_score") == 284, 10000);
    }
}
