package jobs;

import android.widget.EditText;
import com.ixvivex.drawpath.R;
import content.MyMatches;
import content.onboarding.OnboardingLoginViewController;
import content.settings.SelectAvatarViewController;
import drawpath.DPUser;
import drawpath.Statics;
import gameserver.GameServer;

/** A job that starts with a new guest on MyMatches with the profile loaded. */
public abstract class Guest extends AppTest {
    protected GameServer.Player me;

    protected void signUp() {
        device.launch();
        device.waitFor(OnboardingLoginViewController.class, 120000);
        device.click(R.id.btnPlayAsGuest);
        ((EditText) device.top().findViewById(R.id.nickNameEdit)).setText("Ada");
        device.click(R.id.guestBtn);
        device.waitFor(SelectAvatarViewController.class, 120000);
        device.click(R.id.skipThisStep);
        device.waitFor(MyMatches.class, 120000);
        device.until(() -> Statics.MyProfileViewModel.mDPPlayerInfo != null, 120000);
        me = server.player(DPUser.getInstance().FbId);
    }
}
