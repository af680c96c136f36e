/*
 * Checks three outcomes of the e-mail sign-up form on one screen instance, reusing the same name
 * and e-mail fields throughout. Each address is entered the same way: focus the e-mail field, set
 * the text, then focus the name field, and only then does the test wait on the result. The name
 * field is never filled, which decides the second case. The third address is pre-registered over
 * HTTP first, so the server already knows it.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import com.ixvivex.drawpath.R;
import content.login.LoginWithEmailViewController;
import content.login.VerificationEmailViewController;
import content.onboarding.OnboardingLoginViewController;
import org.junit.Test;

/**
 * A malformed address is not sent and leaves Next off; a new address with no name gets the
 * app's message and registers nobody; the address of a pre-registered user goes straight to the
 * verification screen.
 */
public class EmailCheckTest extends AppTest {
    @Test
    public void theAddressDecidesTheNextStep() throws Exception {
        device.launch();
        device.waitFor(OnboardingLoginViewController.class, 20000);
        device.click(R.id.btnJoinCommunity);
        device.click(R.id.emailBtn);
        LoginWithEmailViewController signUp = device.waitFor(LoginWithEmailViewController.class, 5000);
        EditText name = signUp.findViewById(R.id.editTextName), email = signUp.findViewById(R.id.editTextEmail);
        email.requestFocus();
        email.setText("ada@example");
        name.requestFocus();
        // No event turns Next on for an address without a domain ending, so a fixed 2000 ms run
        // passes before the test asserts that Next stays off.
        device.run(2000);
        assertFalse(signUp.findViewById(R.id.nextBtn).isEnabled());

        email.requestFocus();
        email.setText("ada@example.com");
        name.requestFocus();
        device.until(() -> signUp.findViewById(R.id.nextBtn).isEnabled(), 10000);
        // With the name empty, pressing Next must show the name error, keep this screen on top and
        // create no player for the address.
        device.click(R.id.nextBtn);
        device.run(1000);
        assertTrue(device.texts().contains(signUp.getString(R.string.loginflow_name_error)));
        assertEquals(LoginWithEmailViewController.class, device.top().getClass());
        assertNull(server.player("ada@example.com"));

        // The server registers this address before it is typed, so entering it must lead to the
        // verification screen without pressing Next.
        Player.post(System.getProperty("drawpath.server"), "pre_register/", "email=pre@example.com&name=Pre&language=en_US");
        email.requestFocus();
        email.setText("pre@example.com");
        name.requestFocus();
        VerificationEmailViewController verify = device.waitFor(VerificationEmailViewController.class, 10000);
        // The expected message is the string resource formatted with the typed address.
        assertTrue(device.texts().contains(verify.getString(R.string.loginflow_verify_email_link_sent, "pre@example.com")));
    }
}
