package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.ixvivex.drawpath.R;
import content.onboarding.OnboardingLoginViewController;
import content.onboarding.OnboardingViewController;
import drawpath.DPUser;
import org.json.JSONObject;
import org.junit.Test;

/**
 * A cancelled Facebook login leaves the user on the join screen, and a registration that the
 * server rejects shows an error and logs Facebook out; with a Facebook account the user registers
 * (register/ fb), logs in and reaches MyMatches, where the tutorial opens for them.
 */
public class FacebookSignInTest extends AppTest {
    @Test
    public void aNewUserSignsInWithFacebook() throws Exception {
        device.launch();
        device.waitFor(OnboardingLoginViewController.class, 20000);
        device.click(R.id.btnJoinCommunity);
        device.click(R.id.facebookBtn);
        device.run(1000);
        assertEquals(OnboardingLoginViewController.class, device.top().getClass());
        assertEquals("", DPUser.getInstance().LoginType);

        LoginManager.setTestAccount(new AccessToken("fb-token-1"));
        GraphRequest.setTestResponse("me", new JSONObject().put("first_name", "Fay").put("last_name", "Bee"));
        device.click(R.id.facebookBtn); // the server rejects a profile without its id
        device.until(() -> device.texts().contains(device.top().getString(R.string.error_occurred)), 10000);
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("", DPUser.getInstance().LoginType);

        GraphRequest.setTestResponse("me", new JSONObject().put("id", "fb1").put("first_name", "Fay").put("last_name", "Bee"));
        device.click(R.id.facebookBtn);
        device.waitFor(OnboardingViewController.class, 20000);
        assertEquals("MyMatches", device.screens().get(0));
        assertEquals("fb1", server.player(DPUser.getInstance().UserId).fbId);
        assertEquals("Fay Bee", server.player(DPUser.getInstance().UserId).name);
    }
}
