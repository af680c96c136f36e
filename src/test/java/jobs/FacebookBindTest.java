/*
 * Pre-registers an e-mail player over HTTP and opens its verify_email link with the server's
 * access code; the link should mark the player verified and open MoreInfo. The test then sets a
 * Facebook test token and a Graph "me" response and presses the Facebook button. It expects the
 * server to store that Facebook id on the same player.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.ixvivex.drawpath.R;
import content.onboarding.OnboardingLoginViewController;
import content.onboarding.OnboardingViewController;
import content.settings.MoreInfoViewController;
import gameserver.GameServer;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The verification link of a new e-mail account logs it in and opens MoreInfo, where
 * the user binds a Facebook account (add_fb_login) and goes on to MyMatches.
 */
public class FacebookBindTest extends AppTest {
    @Test
    public void theVerificationLinkLogsInAndTheUserBindsFacebook() throws Exception {
        Player.post(System.getProperty("drawpath.server"), "pre_register/", "email=bea@example.com&name=Bea&language=en_US");
        GameServer.Player bea = server.player("bea@example.com");
        device.launch();
        device.waitFor(OnboardingLoginViewController.class, 20000);
        Steps.openLink(device, "drawpath://verify_email?email=bea%40example.com&access_code=" + bea.accessCode);
        device.waitFor(MoreInfoViewController.class, 20000);
        // `bea` is the server's own record, so the flag is read directly without a request.
        assertTrue(bea.verified);

        LoginManager.setTestAccount(new AccessToken("fb-token-4"));
        // The profile carries the id "fb4", and the final assertion expects that id to be bound to
        // the player.
        GraphRequest.setTestResponse("me", new JSONObject().put("id", "fb4").put("first_name", "Bea").put("last_name", "Bee"));
        device.click(R.id.facebookBtn);
        device.waitFor(OnboardingViewController.class, 20000);
        assertEquals("fb4", bea.fbId);
    }
}
