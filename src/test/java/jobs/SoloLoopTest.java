/*
 * Starts a signed-out app, stores a mode-0 solo game with a set wall and opens it by intent. Eight
 * bricks drawn round index 27 close a ring, and 27 must then carry the ring's colour 1. Drawing on
 * from 26 to 27 must give a 9-brick path showing 729.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.ixvivex.drawpath.R;
import content.onboarding.OnboardingLoginViewController;
import game.SoloGameViewController;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A path that closes a ring recolours the enclosed brick, which then extends the path. */
public class SoloLoopTest extends AppTest {
    @Test
    public void aRingTakesTheEnclosedBrickIntoItsColour() throws Exception {
        device.launch();
        device.waitFor(OnboardingLoginViewController.class, 20000);
        // Rows run eight bricks each, so 18-20, 26, 28 and 34-36 hold 1 and 27 holds 2: the drawn
        // ring is one colour around a brick of another.
        Solo.leaveGame(device, 0, "34534534" + "45345345" + "53111534" + "34121345" + "45111453" + "53453534" + "34534345" + "45345453", 0, 1, 0, 0);
        SoloGameViewController game = (SoloGameViewController) device.start(new Intent(RuntimeEnvironment.getApplication(), SoloGameViewController.class)
                .putExtra("MATCH_ID", "0").putExtra("SOLO_MODE", 0));
        Solo.tap(device, R.id.pop_button_1);
        Solo.draw(device, game, 18, 19, 20, 28, 36, 35, 34, 26);
        assertEquals(1, game.gameState.Wall[27].new_color);
        Solo.draw(device, game, 26, 27);
        assertEquals(9, game.pathBricks.size());
        assertTrue(device.texts().contains("729"));
    }
}
