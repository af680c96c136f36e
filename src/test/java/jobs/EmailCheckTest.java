package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import com.ixvivex.drawpath.R;
import content.login.LoginWithEmailViewController;
import content.onboarding.OnboardingLoginViewController;
import org.junit.Test;

/**
 * J4: a malformed address is not sent and leaves Next off; a new address with no name gets the
 * app's message and registers nobody.
 */
public class EmailCheckTest extends AppTest {
    @Test
    public void aMalformedAddressOrAnEmptyNameGoesNoFurther() {
        device.launch();
        device.waitFor(OnboardingLoginViewController.class, 20000);
        device.click(R.id.btnJoinCommunity);
        device.click(R.id.emailBtn);
        LoginWithEmailViewController signUp = device.waitFor(LoginWithEmailViewController.class, 5000);
        EditText name = signUp.findViewById(R.id.editTextName), email = signUp.findViewById(R.id.editTextEmail);
        email.requestFocus();
        email.setText("ada@example");
        name.requestFocus();
        device.run(2000);
        assertFalse(signUp.findViewById(R.id.nextBtn).isEnabled());

        email.requestFocus();
        email.setText("ada@example.com");
        name.requestFocus();
        device.until(() -> signUp.findViewById(R.id.nextBtn).isEnabled(), 10000);
        device.click(R.id.nextBtn);
        device.run(1000);
        assertTrue(device.texts().contains(signUp.getString(R.string.loginflow_name_error)));
        assertEquals(LoginWithEmailViewController.class, device.top().getClass());
        assertNull(server.player("ada@example.com"));
    }
}
