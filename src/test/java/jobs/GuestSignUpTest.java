/*
 * Checks that a guest sign-up trims the nickname and that the home screen shows the server's
 * balance.
 */
package jobs;

import static org.junit.Assert.assertEquals;

import com.ixvivex.drawpath.R;
import content.MyMatches;
import content.settings.SelectAvatarViewController;
import drawpath.DPHelper;
import drawpath.DPUser;
import drawpath.Statics;
import org.junit.Test;

/** A new user plays as a guest with a nickname, skips the avatar and sees MyMatches with the profile. */
public class GuestSignUpTest extends AppTest {
    @Test
    public void aGuestSignsUpWithANickname() {
        Steps.playAsGuest(device, " Ada ", 20000);
        device.waitFor(SelectAvatarViewController.class, 20000);
        // The spaces around " Ada " are gone by the time the server stores the name.
        assertEquals("Ada", server.player(DPUser.getInstance().FbId).name);
        device.click(R.id.skipThisStep);
        device.waitFor(MyMatches.class, 20000);
        device.until(() -> Statics.MyProfileViewModel.mDPPlayerInfo != null, 20000);
        assertEquals("Ada", Statics.MyProfileViewModel.mDPPlayerInfo.Name);
        // The expected text is built with the app's own formatter, so the balance is matched in
        // its on-screen grouped form, such as 1,100.
        String balance = DPHelper.formatNumberWithThousandsSeparator(server.player(DPUser.getInstance().FbId).coins);
        device.until(() -> device.texts().contains(balance), 5000);
    }
}
