package jobs;

import static org.junit.Assert.assertEquals;

import com.ixvivex.drawpath.R;
import content.MyMatches;
import content.onboarding.OnboardingFinalViewController;
import content.onboarding.OnboardingGameViewController;
import content.onboarding.OnboardingViewController;
import content.onboarding.OnboardingViewController2;
import content.onboarding.OnboardingViewController3;
import drawpath.DPPreferences;
import org.junit.Test;

/**
 * A new player is taken through the tutorial pages to the scripted game, where only the
 * shown bricks can be drawn, in order; after its two moves the final screen offers the tutorial
 * again, which the player then skips to the home screen.
 */
public class OnboardingTest extends AppTest {
    @Test
    public void aNewPlayerPlaysTheTutorialAndSkipsItsReplay() {
        Solo.signUp(device, false);
        device.waitFor(OnboardingViewController.class, 20000);
        device.click(R.id.btnGotIt);
        device.waitFor(OnboardingViewController2.class, 5000);
        device.click(R.id.btn1);
        device.waitFor(OnboardingViewController3.class, 5000);
        device.click(R.id.btn1);
        OnboardingGameViewController game = device.waitFor(OnboardingGameViewController.class, 5000);
        device.run(500);
        Solo.draw(device, game, 44, 38);
        assertEquals(0, game.pathBricks.size());
        Solo.draw(device, game, 43, 44, 38, 37, 46);
        assertEquals(4, game.pathBricks.size());
        device.click(R.id.sendMoveBtn);
        device.run(1000);
        Solo.draw(device, game, 16, 25, 32, 33, 42, 43, 44);
        assertEquals(7, game.pathBricks.size());
        device.click(R.id.sendMoveBtn);
        device.waitFor(OnboardingFinalViewController.class, 5000);
        device.click(R.id.text2);
        device.waitFor(OnboardingGameViewController.class, 5000);
        device.click(R.id.skipTutorial);
        device.waitFor(MyMatches.class, 5000);
        assertEquals(1, DPPreferences.getInstance(device.top()).getInt("KEY_HOW_TO"));
    }
}
