package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.ixvivex.drawpath.R;
import content.Friends.InviteFriendsViewController;
import content.MyMatches;
import content.MyMenuViewController;
import content.PurchaseCoinsViewController;
import content.community.Community;
import game.SoloGameViewController;
import java.util.List;
import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The home screen's offerwall, a solo game's interstitial and play-button ad, the community
 * list's ad and the shop's free-coins offerwall ask the ad server; MAX has no fill and each screen
 * goes on without the ad: no offerwall button, the game ready to play, the players listed, the shop
 * kept (its loader stays until the user comes back to it). The shop's invite button opens the
 * invitations.
 */
@Config(qualifiers = "h1200dp")
public class AdsTest extends Guest {
    @Test
    public void theScreensGoOnWithoutAds() throws Exception {
        Player.guest("Bob");
        Player.guest("Cy");
        signUp();
        device.until(() -> server.adZones.contains("55166"), 10000);
        device.run(1000);
        assertEquals(View.GONE, device.top().findViewById(R.id.evterelButton).getVisibility());

        device.click(R.id.soloBtn);
        device.click(R.id.maxBtn);
        device.waitFor(SoloGameViewController.class, 5000);
        device.until(() -> server.adZones.containsAll(List.of("YOUR_PRINEREL_ZONE_ID", "44356")), 10000);
        device.run(1000);
        assertTrue(device.texts().contains("Play"));
        device.top().finish();
        device.waitFor(MyMatches.class, 5000);
        device.click(R.id.imageButton2);
        device.waitFor(Community.class, 5000);
        device.until(() -> server.adZones.contains("44294"), 20000);
        device.until(() -> device.texts().containsAll(List.of("Bob", "Cy")), 5000);

        device.click(R.id.imageButton5);
        device.waitFor(MyMenuViewController.class, 5000);
        device.click(R.id.purchaseBtn);
        PurchaseCoinsViewController shop = device.waitFor(PurchaseCoinsViewController.class, 5000);
        device.until(() -> device.texts().contains("Invite friends"), 10000);
        device.tap(shop.getString(R.string.early_hints_free_coins_header));
        device.until(() -> server.adZones.contains("YOUR_OFFERWALL_ZONE_ID"), 10000);
        device.run(1000);
        assertEquals(shop, device.top());
        device.toBackground();
        device.toForeground();
        device.until(() -> device.texts().contains("Invite friends"), 5000);
        device.tap("Invite friends");
        device.until(() -> device.startedOf(InviteFriendsViewController.class) != null, 5000);
    }
}
