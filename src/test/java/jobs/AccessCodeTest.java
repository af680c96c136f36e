/*
 * Drives the app on the test device against the game server: pre-registers an e-mail account and
 * marks it verified, follows onboarding to the e-mail sign-up, is recognised as an existing user,
 * then enters a wrong access code before the one the server issued.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import com.ixvivex.drawpath.R;
import content.MyMatches;
import content.login.LoginExistingUserViewController;
import content.login.LoginWithAccessCode;
import content.login.LoginWithEmailViewController;
import content.onboarding.OnboardingLoginViewController;
import drawpath.DPUser;
import org.junit.Test;

/**
 * A user whose e-mail account exists (an address with a plus sign) is sent the access code, is
 * refused with a wrong code and logs in with the code that the server issued.
 */
public class AccessCodeTest extends AppTest {
    @Test
    public void anExistingUserLogsInWithTheAccessCode() throws Exception {
        String address = "eve+dp@example.com";
        // The plus sign is sent as %2B, since a bare plus in a form body decodes as a space.
        Player.post(System.getProperty("drawpath.server"), "pre_register/", "email=eve%2Bdp@example.com&name=Eve&language=en_GB");
        // Set on the server's record of the player before the app launches.
        server.player(address).verified = true;
        device.launch();
        device.waitFor(OnboardingLoginViewController.class, 20000);
        device.click(R.id.btnJoinCommunity);
        device.click(R.id.emailBtn);
        LoginWithEmailViewController signUp = device.waitFor(LoginWithEmailViewController.class, 5000);
        EditText email = signUp.findViewById(R.id.editTextEmail);
        // The address is typed with the e-mail field focused, then focus moves to the name field
        // before the wait for the existing-user screen.
        email.requestFocus();
        email.setText(address);
        signUp.findViewById(R.id.editTextName).requestFocus();
        LoginExistingUserViewController existing = device.waitFor(LoginExistingUserViewController.class, 10000);
        assertTrue(device.texts().contains(existing.getString(R.string.loginflow_found_account, address)));
        device.click(R.id.loginBtn);
        LoginWithAccessCode code = device.waitFor(LoginWithAccessCode.class, 5000);
        device.until(() -> device.texts().contains(code.getString(R.string.loginflow_access_code_sent)), 10000);

        ((EditText) code.findViewById(R.id.editAccessCode)).setText("000000".equals(server.player(address).accessCode) ? "111111" : "000000");
        device.click(R.id.nextBtn);
        device.until(() -> device.texts().contains(code.getString(R.string.loginflow_incorrect_login_credentials)), 10000);
        // The wrong code leaves the user on the access-code screen.
        assertEquals(LoginWithAccessCode.class, device.top().getClass());

        ((EditText) code.findViewById(R.id.editAccessCode)).setText(server.player(address).accessCode);
        device.click(R.id.nextBtn);
        device.waitFor(MyMatches.class, 10000);
        // The login is as the pre-registered player: the app's user id equals the server's id for
        // that address.
        assertEquals(server.player(address).id, DPUser.getInstance().UserId);
    }
}
