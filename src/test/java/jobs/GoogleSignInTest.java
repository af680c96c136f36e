/*
 * Walks a first-time user from launch through onboarding to a Google registration. The sign-in
 * result is fed to the join screen through Robolectric's shadow, as for a real activity result.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.ixvivex.drawpath.R;
import content.onboarding.OnboardingLoginViewController;
import content.onboarding.OnboardingViewController;
import drawpath.DPUser;
import org.junit.Test;

/**
 * A cancelled Google sign-in leaves the user on the join screen; with a Google account the
 * user registers (register/ googlep), logs in and reaches MyMatches, where the tutorial opens.
 */
public class GoogleSignInTest extends AppTest {
    @Test
    public void aNewUserSignsInWithGoogle() {
        device.launch();
        OnboardingLoginViewController join = device.waitFor(OnboardingLoginViewController.class, 20000);
        device.click(R.id.btnJoinCommunity);
        device.click(R.id.googleBtn);
        // A cancelled result must keep the join screen on top and leave LoginType empty, so no
        // login was stored.
        shadowOf(join).receiveResult(device.outside.get(device.outside.size() - 1), Activity.RESULT_CANCELED, null);
        device.run(1000);
        assertEquals(join, device.top());
        assertEquals("", DPUser.getInstance().LoginType);

        Auth.setTestAccount(new GoogleSignInAccount("g5", "g-token-5", "gia@example.com", "Gia Lu", null));
        device.click(R.id.googleBtn);
        shadowOf(join).receiveResult(device.outside.get(device.outside.size() - 1), Activity.RESULT_OK, new Intent());
        device.waitFor(OnboardingViewController.class, 20000);
        // The server player found by the app's UserId carries the test account's id and display
        // name. That proves registration used the Google account's data.
        assertEquals("g5", server.player(DPUser.getInstance().UserId).googleId);
        assertEquals("Gia Lu", server.player(DPUser.getInstance().UserId).name);
    }
}
