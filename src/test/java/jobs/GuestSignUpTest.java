package jobs;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import com.ixvivex.drawpath.R;
import content.MyMatches;
import content.onboarding.OnboardingLoginViewController;
import content.settings.SelectAvatarViewController;
import drawpath.DPHelper;
import drawpath.DPUser;
import drawpath.Statics;
import org.junit.Test;

/** J3: a new user plays as a guest with a nickname, skips the avatar and sees MyMatches with the profile. */
public class GuestSignUpTest extends AppTest {
    @Test
    public void aGuestSignsUpWithANickname() {
        device.launch();
        device.waitFor(OnboardingLoginViewController.class, 20000);
        device.click(R.id.btnPlayAsGuest);
        ((EditText) device.top().findViewById(R.id.nickNameEdit)).setText(" Ada ");
        device.click(R.id.guestBtn);
        device.waitFor(SelectAvatarViewController.class, 20000);
        assertEquals("Ada", server.player(DPUser.getInstance().FbId).name);
        device.click(R.id.skipThisStep);
        device.waitFor(MyMatches.class, 20000);
        device.until(() -> Statics.MyProfileViewModel.mDPPlayerInfo != null, 20000);
        assertEquals("Ada", Statics.MyProfileViewModel.mDPPlayerInfo.Name);
        String balance = DPHelper.formatNumberWithThousandsSeparator(server.player(DPUser.getInstance().FbId).coins);
        device.until(() -> device.texts().contains(balance), 5000);
    }
}
