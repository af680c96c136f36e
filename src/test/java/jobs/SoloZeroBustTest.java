/*
 * Opens a stored zero-mode game straight by intent (mode 1, matching SOLO_MODE 1) and sends a
 * three-brick path. It confirms the below-zero warning with the first button, then checks that the
 * game ended as a bust with the score at -8 and that a negative lowest score was kept on the
 * phone.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.ixvivex.drawpath.R;
import content.onboarding.OnboardingLoginViewController;
import drawpath.DPPreferences;
import game.SoloGameViewController;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Zero mode: a path worth more than the score left is played only after a warning, and ends the game as a loss. */
public class SoloZeroBustTest extends AppTest {
    @Test
    public void aPathBelowZeroIsWarnedOfAndLosesTheGame() throws Exception {
        device.launch();
        device.waitFor(OnboardingLoginViewController.class, 20000);
        // The last row starts 1,1,1 at indexes 56 to 58, the three bricks drawn below.
        Solo.leaveGame(device, 1, "2345234534523452234523453452345223452345345234522345234511123111", 5, 100, 5000, 0);
        SoloGameViewController game = (SoloGameViewController) device.start(new Intent(RuntimeEnvironment.getApplication(), SoloGameViewController.class)
                .putExtra("MATCH_ID", "0").putExtra("SOLO_MODE", 1));
        Solo.tap(device, R.id.pop_button_1);
        Solo.draw(device, game, 56, 57, 58);
        device.click(R.id.sendMoveBtn);
        // This is checked right after the send, with no wait, so the warning must already be up
        // before the move goes through.
        assertTrue(device.popupTexts().contains("This path takes your score below zero and ends the game. Play it anyway?"));
        Solo.tap(device, R.id.pop_button_1);
        device.until(() -> device.popupTexts().contains("You Bust!"), 5000);
        assertEquals("ended", game.gameState.Status);
        assertEquals(-8, game.gameState.P1Score);
        assertTrue(DPPreferences.getInstance(game).GetSoloZeroHighScores().MinimumMatchScore < 0);
    }
}
