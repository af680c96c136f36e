/*
 * Bob writes to Ada, and she opens the chat. Bob then blocks her, so her reply fails with the
 * blocked-by-participant error. Next she blocks and unblocks Bob through the same popup, opens his
 * profile and comes back, and deletes the conversation. Each step is checked against the server's
 * state as well as the screen, and a fresh inbox load shows that the deletion held.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import com.ixvivex.drawpath.R;
import content.Me.MyChatSessionViewController;
import content.MyChats;
import content.community.CommunityProfileViewController;
import gameserver.GameServer;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The chat's other branches: a player who blocked the user can't be written to; the user
 * blocks and unblocks the participant, opens the participant's profile and deletes the conversation.
 */
public class ChatBlockTest extends InboxAppTest {
    @Test
    public void blockedChatsAndDeletedConversations() throws Exception {
        GameServer.Player ada = signUp("Ada");
        Player bob = Player.guest("Bob");
        String bobId = server.player(bob.id).id;
        write(bob, ada.id, "Hi");
        device.until(() -> "2".equals(shown(R.id.textViewChatCount)), 10000);
        device.click(R.id.imageButton3);
        device.waitFor(MyChats.class, 5000);
        device.until(() -> device.texts().contains("Hi"), 10000);
        device.clickItem(R.id.listView1, 0);
        MyChatSessionViewController chat = device.waitFor(MyChatSessionViewController.class, 5000);
        device.until(() -> rows() == 1, 10000);

        // Awaiting Bob's reply makes sure the server has recorded the block before Ada sends.
        bob.send("block", new JSONObject().put("user_id", ada.id));
        bob.await("block", 5000);
        ((EditText) chat.findViewById(R.id.editText)).setText("Hello");
        // In this screen logoutBtn sends the typed text, as it does in the plain chat test.
        device.click(R.id.logoutBtn);
        device.until(() -> device.texts().contains(chat.getString(R.string.chat_error_blocked_by_participant)), 10000);
        assertNull(bob.find("chat_msg_received"));
        device.click(R.id.sldCloseBtn);

        // The same button and the popup's "1" view first block Bob and then unblock him. Each
        // time, ada.blocked is checked against Bob's id on the server.
        device.click(R.id.purchaseBtn);
        device.popup().findViewWithTag("1").performClick();
        device.until(() -> device.texts().contains("Bob is blocked."), 10000);
        assertEquals(java.util.Set.of(bobId), ada.blocked);
        device.click(R.id.sldCloseBtn);
        device.click(R.id.purchaseBtn);
        device.popup().findViewWithTag("1").performClick();
        device.until(() -> device.texts().contains("Bob is unblocked."), 10000);
        assertEquals(java.util.Set.of(), ada.blocked);

        device.click(R.id.imageView1);
        CommunityProfileViewController profile = device.waitFor(CommunityProfileViewController.class, 5000);
        profile.finish();
        device.waitFor(MyChatSessionViewController.class, 5000);
        // The button opens a confirmation popup, and its "1" view deletes the conversation,
        // leaving no rows.
        device.click(R.id.button1);
        device.popup().findViewWithTag("1").performClick();
        device.until(() -> device.texts().contains(chat.getString(R.string.notification_chatsession_deleted)), 10000);
        assertEquals(0, rows());
        chat.onBackPressed();
        device.waitFor(MyChats.class, 5000);
        // Reloading from the server shows the deletion was kept there and not only in the open
        // list.
        device.click(R.id.imageButton3); // the inbox again, loaded from the server
        device.run(2000);
        assertFalse(device.texts().contains("Hi"));
    }
}
