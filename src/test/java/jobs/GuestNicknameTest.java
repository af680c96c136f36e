package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import com.ixvivex.drawpath.R;
import content.onboarding.OnboardingLoginViewController;
import drawpath.DPUser;
import org.junit.Test;

/** J3: a nickname shorter than two letters gets the app's message and registers nobody. */
public class GuestNicknameTest extends AppTest {
    @Test
    public void aOneLetterNicknameIsRefused() {
        device.launch();
        OnboardingLoginViewController login = device.waitFor(OnboardingLoginViewController.class, 20000);
        device.click(R.id.btnPlayAsGuest);
        ((EditText) login.findViewById(R.id.nickNameEdit)).setText(" A ");
        device.click(R.id.guestBtn);
        device.run(2000);
        assertTrue(device.texts().contains(login.getString(R.string.guest_nickname_error)));
        assertEquals(OnboardingLoginViewController.class, device.top().getClass());
        assertTrue(!DPUser.getInstance().IsRegistered());
    }
}
