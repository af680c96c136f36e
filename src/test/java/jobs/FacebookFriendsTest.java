package jobs;

import static org.junit.Assert.assertTrue;

import android.view.View;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.ixvivex.drawpath.R;
import content.Friends.FriendsViewController;
import content.MyMatches;
import content.onboarding.OnboardingLoginViewController;
import drawpath.DPUser;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * J26 with Facebook: a user signed in through the Facebook stand-in sees, in the friends screen,
 * the player whom the Graph stand-in names as a Facebook friend.
 */
public class FacebookFriendsTest extends PlayersTest {
    @Test
    public void aFacebookFriendIsListed() throws Exception {
        server.player(Player.guest("Ann").id).fbId = "fbAnn";
        LoginManager.setTestAccount(new AccessToken("tokFay"));
        GraphRequest.setTestResponse("me", new JSONObject().put("id", "fbFay").put("name", "Fay"));
        GraphRequest.setTestResponse("me/friends", new JSONObject().put("data", new JSONArray().put(new JSONObject().put("id", "fbAnn").put("name", "Ann"))));
        device.launch();
        device.waitFor(OnboardingLoginViewController.class, 20000);
        device.click(R.id.btnJoinCommunity);
        device.click(R.id.facebookBtn);
        device.until(() -> "fb".equals(DPUser.getInstance().LoginType) && device.screens().contains("MyMatches"), 20000);
        device.top().finish(); // past the onboarding pages
        device.waitFor(MyMatches.class, 20000);
        ((View) device.top().findViewById(R.id.friendsBtn)).performClick();
        device.waitFor(FriendsViewController.class, 10000);
        device.until(() -> device.texts().contains("Ann"), 10000);
        assertTrue(device.texts().contains("Facebook friends"));
    }
}
