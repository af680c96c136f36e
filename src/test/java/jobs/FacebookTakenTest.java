package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.ixvivex.drawpath.R;
import drawpath.DPUser;
import drawpath.Statics;
import gameserver.GameServer;
import org.json.JSONObject;
import org.junit.Test;

/**
 * A guest joins with a Facebook account that already has a player: the app offers to log in
 * to it, and on yes drops the guest (flag_guest_unreferenced) and logs in to the Facebook player.
 */
public class FacebookTakenTest extends AppTest {
    @Test
    public void aGuestLogsInToAnExistingFacebookPlayer() throws Exception {
        JSONObject me = new JSONObject().put("id", "fb2").put("first_name", "Old").put("last_name", "Hand");
        Player.post(System.getProperty("drawpath.server"), "register/", "access_token=fb-token-2&method=fb&platform=android&device_id=&profile=" + java.net.URLEncoder.encode(me.toString(), "UTF-8"));
        GameServer.Player guest = Steps.signUp(device, server, "Gil");
        Steps.join(device);
        LoginManager.setTestAccount(new AccessToken("fb-token-2"));
        GraphRequest.setTestResponse("me", me);
        device.click(R.id.facebookBtn);
        Steps.confirmPopup(device, device.top().getString(R.string.join_the_community_transform_error_text));
        // The menu below reopens this screen on the guest's logout, so whether the new one sees the
        // login depends on timing: the login shows in the profile that the app loads.
        device.until(() -> Statics.MyProfileViewModel.ProfileLoaded && "Old Hand".equals(Statics.MyProfileViewModel.mDPPlayerInfo.Name), 20000);
        assertTrue(guest.unreferenced);
        assertEquals("Old Hand", server.player(DPUser.getInstance().UserId).name);
        assertEquals("fb2", server.player(DPUser.getInstance().UserId).fbId);
    }
}
