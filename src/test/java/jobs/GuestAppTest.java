package jobs;

import android.widget.EditText;
import com.ixvivex.drawpath.R;
import content.MyMatches;
import content.MyMenuViewController;
import content.onboarding.OnboardingLoginViewController;
import content.settings.SelectAvatarViewController;
import drawpath.Statics;

/** A job that starts with a new guest: the app from its start, the guest sign-up, then the avatar choice. */
public abstract class GuestAppTest extends AppTest {
    /** Signs up as a guest with this nickname; ends on the avatar choice. */
    protected void signUp(String name) {
        device.launch();
        device.waitFor(OnboardingLoginViewController.class, 40000);
        device.click(R.id.btnPlayAsGuest);
        ((EditText) device.top().findViewById(R.id.nickNameEdit)).setText(name);
        device.click(R.id.guestBtn);
        device.waitFor(SelectAvatarViewController.class, 20000);
    }

    /** Signs up, skips the avatar and opens the menu tab once the profile has loaded. */
    protected MyMenuViewController menu(String name) {
        signUp(name);
        device.click(R.id.skipThisStep);
        device.waitFor(MyMatches.class, 20000);
        device.until(() -> Statics.MyProfileViewModel.ProfileLoaded, 20000);
        device.click(R.id.imageButton5);
        return device.waitFor(MyMenuViewController.class, 20000);
    }
}
