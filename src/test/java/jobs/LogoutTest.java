/*
 * Takes a guest to a Facebook account and then logs out. The test account and graph response are
 * set before facebookBtn is clicked, so that login uses them. The server's player record and
 * DPUser are checked before logout, and DPUser and DPPreferences after it.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.ixvivex.drawpath.R;
import content.MyMenuViewController;
import content.onboarding.OnboardingLoginViewController;
import drawpath.DPPreferences;
import drawpath.DPUser;
import gameserver.GameServer;
import org.json.JSONObject;
import org.junit.Test;

/**
 * A guest who joined with Facebook (transform_guest_fb) logs out from the menu: the stored
 * account is cleared and the app is back at its first screen.
 */
public class LogoutTest extends AppTest {
    @Test
    public void aFacebookUserLogsOut() throws Exception {
        GameServer.Player guest = Steps.signUp(device, server, "Flo");
        Steps.join(device);
        // These stand in for the Facebook SDK, so the "me" request returns this id and name.
        LoginManager.setTestAccount(new AccessToken("fb-token-3"));
        GraphRequest.setTestResponse("me", new JSONObject().put("id", "fb3").put("first_name", "Flo").put("last_name", "Fox"));
        device.click(R.id.facebookBtn);
        device.waitFor(MyMenuViewController.class, 10000);
        // The server-side guest record now carries the Facebook id, and its guest id is cleared.
        assertEquals("fb3", guest.fbId);
        assertNull(guest.guestId);
        // DPUser's login type is set some time after the menu opens, so the test polls for it.
        device.until(() -> "fb".equals(DPUser.getInstance().LoginType), 10000);

        device.click(R.id.logoutBtn);
        // Logout asks for confirmation first, and the popup is found by its text.
        Steps.confirmPopup(device, device.top().getString(R.string.alert_desc_logout));
        device.waitFor(OnboardingLoginViewController.class, 10000);
        assertFalse(DPUser.getInstance().IsRegistered());
        // After logout, the stored user info comes back as an empty string.
        assertEquals("", DPPreferences.getInstance(device.top()).RestoreUserInfo());
    }
}
