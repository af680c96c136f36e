/*
 * Signs Ada up and has Bob follow her, which makes a profile announcement, while the server
 * announces the other actions straight to her. The test makes nine announcements itself, yet
 * expects the inbox badge and the list to hold ten. Each row's action decides the check: an action
 * in the opens map must bring up that screen, and any other must add one intent to device.outside.
 * After each click, screens are finished until the inbox is back on top. The test then waits for
 * the server to record every announcement as acted, and both badges must be empty.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import DataModel.DPAnnouncement;
import com.ixvivex.drawpath.R;
import content.LeaderboardViewController;
import content.MyChats;
import content.MyMatches;
import content.PurchaseCoinsViewController;
import content.SpinViewController;
import content.community.CommunityProfileViewController;
import content.login.JoinTheCommunityViewController;
import content.newgame.RandomGameViewController;
import content.settings.SettingsThemeViewController;
import gameserver.GameServer;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The announcements in the inbox; each opens its place (a link and the video open outside
 * the app) and is marked acted on the server; the badges then count none.
 */
public class AnnouncementsTest extends InboxAppTest {
    @Test
    public void eachAnnouncementOpensItsPlaceAndIsMarkedActed() throws Exception {
        GameServer.Player ada = signUp("Ada");
        Player bob = Player.guest("Bob");
        bob.send("follow", new JSONObject().put("user_id", ada.id)); // a "profile" announcement
        bob.await("follow", 5000);
        server.announce(ada, "rematch", "avatar", new JSONObject().put("id", server.player(bob.id).id).put("username", "Bob"), "Bob", "Rematch?");
        server.announce(ada, "settings", "info", new JSONObject().put("type", "theme"), "Themes", "New themes");
        server.announce(ada, "link", "", new JSONObject().put("link", "https://example.com/"), "News", "Read");
        for (String action : new String[]{"store", "leaderboard", "spin", "guest", "video"})
            server.announce(ada, action, action, null, action, action);
        // Actions missing from this map, such as link and video, are expected to leave the app.
        // Rematch and new_game both lead to the random-game screen.
        Map<String, Class<? extends android.app.Activity>> opens = Map.of("profile", CommunityProfileViewController.class, "rematch", RandomGameViewController.class,
                "settings", SettingsThemeViewController.class, "new_game", RandomGameViewController.class, "store", PurchaseCoinsViewController.class,
                "leaderboard", LeaderboardViewController.class, "spin", SpinViewController.class, "guest", JoinTheCommunityViewController.class);

        device.click(R.id.imageButton3);
        device.waitFor(MyChats.class, 5000);
        device.until(() -> rows() == 11, 10000); // ten and the list's end
        assertEquals("10", shown(R.id.textViewChatCount));
        for (int i = 0; i < 10; i++) {
            // The action is read from the clicked row itself, because the list's order need not
            // follow the order of the announce calls.
            String action = ((DPAnnouncement) row(i)).Action;
            // The count before the click lets the else branch require exactly one more outside
            // intent.
            int outside = device.outside.size();
            device.clickItem(R.id.listView1, i);
            if (opens.containsKey(action)) device.waitFor(opens.get(action), 10000);
            else assertEquals(action, outside + 1, device.outside.size());
            // Finishing one screen at a time, with a short run after each, returns to the inbox
            // however many screens the place stacked on top of it.
            while (!(device.top() instanceof MyChats)) {
                device.top().finish();
                device.run(200);
            }
        }
        // optBoolean reads false when is_acted is absent, so the wait ends only once the server
        // holds the flag on every announcement.
        device.until(() -> ada.announcements.stream().allMatch(a -> a.optBoolean("is_acted")), 10000);
        device.run(1000);
        assertNull(shown(R.id.textViewChatCount));
        device.top().finish();
        // The home screen's badge must be empty too, not only the inbox's.
        device.waitFor(MyMatches.class, 5000);
        assertNull(shown(R.id.textViewChatCount));
    }
}
