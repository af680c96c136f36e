/*
 * Feeds a nickname that is a single letter once its surrounding spaces are trimmed, and checks
 * that the app stays where it is.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvivex.drawpath.R;
import content.onboarding.OnboardingLoginViewController;
import drawpath.DPUser;
import org.junit.Test;

/** A nickname shorter than two letters gets the app's message and registers nobody. */
public class GuestNicknameTest extends AppTest {
    @Test
    public void aOneLetterNicknameIsRefused() {
        Steps.playAsGuest(device, " A ", 20000);
        // The two-second run gives a registration time to happen before the checks for the error
        // text, the login screen and an unregistered user.
        device.run(2000);
        assertTrue(device.texts().contains(device.top().getString(R.string.guest_nickname_error)));
        assertEquals(OnboardingLoginViewController.class, device.top().getClass());
        assertTrue(!DPUser.getInstance().IsRegistered());
    }
}
