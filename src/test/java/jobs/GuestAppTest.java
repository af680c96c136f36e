package jobs;

import com.ixvivex.drawpath.R;
import content.MyMatches;
import content.MyMenuViewController;
import content.settings.SelectAvatarViewController;
import drawpath.Statics;

/** A job that starts with a new guest: the app from its start, the guest sign-up, then the avatar choice. */
public abstract class GuestAppTest extends AppTest {
    /** Signs up as a guest with this nickname; ends on the avatar choice. */
    protected void signUp(String name) {
        Steps.playAsGuest(device, name, 40000);
        device.waitFor(SelectAvatarViewController.class, 20000);
    }

    /** Signs up, skips the avatar and taps away the hints that the home screen shows a new player. */
    protected MyMatches home(String name) {
        signUp(name);
        device.click(R.id.skipThisStep);
        MyMatches home = device.waitFor(MyMatches.class, 20000);
        device.until(() -> Statics.MyProfileViewModel.ProfileLoaded && Statics.MyMatchesViewModel.Loaded, 20000);
        for (device.run(1500); device.popup() != null; device.run(1500))
            device.popup().performClick();
        return home;
    }

    /** A new guest's menu tab. */
    protected MyMenuViewController menu(String name) {
        home(name);
        device.click(R.id.imageButton5);
        return device.waitFor(MyMenuViewController.class, 20000);
    }
}
