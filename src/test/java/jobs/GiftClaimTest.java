/*
 * Drives an end-to-end inbox scenario. A second player on his own connection follows the signed-up
 * user and buys coins twice, and he sends each resulting gift batch to her. The test then works
 * the chat list's popups and checks her server-side record, the opened duel screen and the home
 * balance.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.ixvivex.drawpath.R;
import content.MyChats;
import content.MyMatches;
import content.newgame.RandomGameViewController;
import gameserver.GameServer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * A friend sends two gifts; the user taps the message, rejects one gift in the inbox and
 * accepts the other, which adds its coins, and is offered a duel with the sender.
 */
public class GiftClaimTest extends InboxAppTest {
    @Test
    public void theUserRejectsOneGiftAndClaimsTheOther() throws Exception {
        GameServer.Player ada = signUp("Ada");
        Player bob = Player.guest("Bob");
        bob.send("follow", new JSONObject().put("user_id", ada.id));
        GameServer.Player b = server.player(bob.id);
        // Each receipt also serves as the corr_id. Waiting for b.pendingBatch to be set before
        // send_gift, and cleared after it, keeps the two batches apart, since the server player
        // holds a single pendingBatch field.
        for (String receipt : new String[]{"r1", "r2"}) { // each purchase gives a gift batch
            bob.send("purchase", new JSONObject().put("product_id", "coins_1").put("receipt", receipt).put("corr_id", receipt));
            device.until(() -> b.pendingBatch != null, 5000);
            bob.send("send_gift", new JSONObject().put("id", b.pendingBatch).put("receivers", new JSONArray().put(ada.id)));
            device.until(() -> b.pendingBatch == null, 5000);
        }
        device.until(() -> device.texts().contains("Bob sent you 100 coins as a gift!"), 10000);
        device.click(R.id.messagePane);
        device.waitFor(MyChats.class, 5000);
        device.until(() -> rows() == 5, 10000); // two gifts, the follow, the welcome and the list's end

        device.clickItem(R.id.listView1, 0);
        assertEquals("Bob sent you 100 coins as a gift!", ((TextView) device.popup().findViewById(R.id.pop_text_txt)).getText().toString());
        device.popup().findViewWithTag("2").performClick(); // reject
        // Rejecting removes one gift from Ada's server record. The one-second run lets the screen
        // settle before checking that viewLoader is no longer shown.
        device.until(() -> ada.gifts.size() == 1, 5000);
        device.run(1000);
        assertFalse(device.top().findViewById(R.id.viewLoader).isShown());
        device.clickItem(R.id.listView1, 1);
        device.popup().findViewWithTag("1").performClick(); // accept
        device.until(() -> ada.gifts.isEmpty(), 5000);
        device.until(() -> device.popup() != null && device.popup().findViewById(R.id.winCount) != null, 5000); // the duel offer
        // Tag 1 in the duel offer accepts it. That must start RandomGameViewController with Bob as
        // its PLAYER extra.
        device.popup().findViewWithTag("1").performClick();
        device.waitFor(RandomGameViewController.class, 5000);
        assertEquals("Bob", ((DataModel.DPPlayerInfo) device.top().getIntent().getParcelableExtra("PLAYER")).Name);

        // 1100 means exactly one 100-coin gift was credited on top of the starting balance; the
        // rejected gift adds nothing.
        assertEquals(1100, ada.coins);
        // Every gift announcement must be marked is_acted, whether it was rejected or accepted;
        // announcements with any other action pass as they are.
        assertTrue(ada.announcements.stream().allMatch(a -> !a.optString("action").equals("gift") || a.optBoolean("is_acted")));
        // Closing the game screen and then the chat list walks back to MyMatches. Its balance text
        // must show the grouped form 1,100.
        device.top().finish();
        device.waitFor(MyChats.class, 5000);
        device.top().finish();
        device.waitFor(MyMatches.class, 5000);
        device.until(() -> device.texts().contains("1,100"), 5000);
    }
}
