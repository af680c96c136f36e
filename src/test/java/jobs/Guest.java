package jobs;

import android.widget.EditText;
import com.ixvivex.drawpath.R;
import content.MyMatches;
import content.onboarding.OnboardingLoginViewController;
import content.settings.SelectAvatarViewController;
import drawpath.DPUser;
import drawpath.Statics;
import gameserver.GameServer;

/**
 * A job that starts with a new guest on MyMatches, the profile loaded and the two tips that follow
 * the sign-up tapped away; the app then bets 100 coins on an automatch.
 */
public abstract class Guest extends AppTest {
    protected GameServer.Player me;

    protected void signUp() {
        device.launch();
        device.waitFor(OnboardingLoginViewController.class, 120000);
        device.click(R.id.btnPlayAsGuest);
        ((EditText) device.top().findViewById(R.id.nickNameEdit)).setText("Ada");
        device.click(R.id.guestBtn);
        device.until(() -> device.startedOf(SelectAvatarViewController.class) != null, 120000);
        device.step();
        // The avatar screen has been seen to close by itself at once when a coin reward is answered
        // at the same login.
        if (device.top() instanceof SelectAvatarViewController) device.click(R.id.skipThisStep);
        device.waitFor(MyMatches.class, 120000);
        device.until(() -> Statics.MyProfileViewModel.mDPPlayerInfo != null, 120000);
        me = server.player(DPUser.getInstance().FbId);
        device.until(() -> device.popupTexts().contains("Your games are listed here."), 60000);
        device.popup().performClick();
        device.until(() -> device.popupTexts().contains("Start a new game here."), 20000);
        long coins = me.coins;
        device.popup().performClick();
        device.until(() -> me.coins == coins - 100, 20000);
    }
}
