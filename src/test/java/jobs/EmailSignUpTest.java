package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;
import com.ixvivex.drawpath.R;
import content.login.LoginWithEmailViewController;
import content.login.VerificationEmailViewController;
import content.onboarding.OnboardingLoginViewController;
import content.settings.MoreInfoViewController;
import content.settings.SelectAvatarViewController;
import org.junit.Test;

/**
 * A new user signs up with an e-mail address (one with a plus sign, which every step must send
 * as typed), is told to verify it, has the mail sent again, verifies it and logs in,
 * gives gender and country and goes on to the avatar.
 */
public class EmailSignUpTest extends AppTest {
    @Test
    public void aNewUserSignsUpWithAnEmailAddress() {
        String address = "ada+dp@example.com";
        device.launch();
        device.waitFor(OnboardingLoginViewController.class, 20000);
        device.click(R.id.btnJoinCommunity);
        device.click(R.id.emailBtn);
        LoginWithEmailViewController signUp = device.waitFor(LoginWithEmailViewController.class, 5000);
        EditText name = signUp.findViewById(R.id.editTextName), email = signUp.findViewById(R.id.editTextEmail);
        name.setText("Ada");
        email.requestFocus();
        email.setText(address);
        name.requestFocus();
        device.until(() -> signUp.findViewById(R.id.nextBtn).isEnabled(), 10000);
        device.click(R.id.nextBtn);
        VerificationEmailViewController verify = device.waitFor(VerificationEmailViewController.class, 10000);
        assertTrue(device.texts().contains(verify.getString(R.string.loginflow_verify_email_link_sent, address)));
        assertEquals("Ada", server.player(address).name);

        device.click(R.id.sendAgainBtn);
        device.until(() -> device.texts().contains(verify.getString(R.string.loginflow_verification_email_sent)), 10000);
        device.click(R.id.settingsBtn);
        device.until(() -> device.texts().contains(verify.getString(R.string.loginflow_not_verified)), 10000);
        server.player(address).verified = true; // the user opened the link that the e-mail brought
        device.click(R.id.settingsBtn);
        MoreInfoViewController info = device.waitFor(MoreInfoViewController.class, 10000);
        ((Spinner) info.findViewById(R.id.spinner_gender)).setSelection(1);
        device.until(() -> info.findViewById(R.id.nextBtn).isEnabled(), 10000);
        device.click(R.id.nextBtn);
        device.waitFor(SelectAvatarViewController.class, 10000);
        device.until(() -> "female".equals(server.player(address).gender), 5000);
        assertEquals("US", server.player(address).country);
    }
}
