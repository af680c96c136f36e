package jobs;

import static org.junit.Assert.assertEquals;

import Api.DPWSApi;
import com.ixvivex.drawpath.R;
import content.MyMatches;
import content.gift.SendGiftViewController;
import gameserver.GameServer;
import org.junit.Test;

/**
 * With a gift batch waiting (after a purchase), MyMatches opens the gift screen with the
 * user's friends selected; the user leaves one out, takes them back and sends; the friend gets the
 * gift and the user the reward.
 */
public class SendGiftTest extends InboxAppTest {
    @Test
    public void theUserSendsTheGiftToTheChosenFriends() throws Exception {
        GameServer.Player ada = signUp("Ada");
        GameServer.Player bob = server.player(Player.guest("Bob").id);
        ada.following.add(bob.id);
        ada.pendingBatch = "900";
        DPWSApi api = DPWSApi.getInstance(device.top());
        device.toBackground();
        device.until(() -> !api.isWebSocketOpen(), 20000);
        device.toForeground(); // logs in again and loads the profile with the batch
        device.waitFor(SendGiftViewController.class, 20000);
        device.until(() -> device.texts().contains("Bob"), 10000);
        assertEquals("100", shown(R.id.textCoinGained));
        device.clickItem(R.id.listView1, 0);
        assertEquals("0", shown(R.id.textCoinGained));
        device.clickItem(R.id.listView1, 0);
        assertEquals("100", shown(R.id.textCoinGained));
        device.click(R.id.sendBtn);

        device.waitFor(MyMatches.class, 5000);
        device.until(() -> device.texts().contains("1,100"), 10000); // the balance
        assertEquals(Long.valueOf(100), bob.gifts.get("900"));
        assertEquals(1100, ada.coins);
    }
}
