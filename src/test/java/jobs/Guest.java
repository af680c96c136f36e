package jobs;

import com.ixvivex.drawpath.R;
import content.MyMatches;
import content.settings.SelectAvatarViewController;
import drawpath.DPUser;
import drawpath.Statics;
import gameserver.GameServer;

/** A job that starts with a new guest on MyMatches with the profile loaded. */
public abstract class Guest extends AppTest {
    protected GameServer.Player me;

    protected void signUp() {
        // This device's user has seen the tips that follow a sign-up: they come at times that vary
        // and cover the screens' own popups.
        Steps.tipsSeen();
        Steps.playAsGuest(device, "Ada", 120000);
        device.until(() -> device.startedOf(SelectAvatarViewController.class) != null, 120000);
        device.step();
        // The avatar screen has been seen to close by itself at once when a coin reward is answered
        // at the same login.
        if (device.top() instanceof SelectAvatarViewController) device.click(R.id.skipThisStep);
        device.waitFor(MyMatches.class, 120000);
        device.until(() -> Statics.MyProfileViewModel.mDPPlayerInfo != null, 120000);
        me = server.player(DPUser.getInstance().FbId);
    }
}
