package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import com.ixvivex.drawpath.R;
import content.Me.DPMyChatSessionViewModel.ChatMessageWithFromInfo;
import content.Me.MyChatSessionViewController;
import content.MyChats;
import gameserver.GameServer;
import org.junit.Test;

/**
 * Another player writes; the badges count the unread chat; the user opens it from the inbox,
 * pulls for the older messages, answers, sees the next message arrive, and leaving marks it read
 * on the server.
 */
public class ChatTest extends InboxAppTest {
    @Test
    public void aUserReadsAndAnswersAChat() throws Exception {
        GameServer.Player ada = signUp("Ada");
        Player bob = Player.guest("Bob");
        write(bob, ada.id, "m1");
        Thread.sleep(1100); // a second later (messages are ordered by their time in seconds)
        for (int i = 2; i <= 26; i++) write(bob, ada.id, "m" + i);
        device.until(() -> "2".equals(shown(R.id.textViewChatCount)), 10000); // the chat and the welcome announcement

        device.click(R.id.imageButton3);
        device.waitFor(MyChats.class, 5000);
        device.until(() -> device.texts().contains("m26"), 10000);
        assertEquals("1", shown(R.id.chat_count));
        device.clickItem(R.id.listView1, 0);
        device.waitFor(MyChatSessionViewController.class, 5000);
        device.until(() -> rows() == 25, 10000);
        device.scroll(R.id.listView1, 0);
        device.pullDown(device.top().findViewById(R.id.swipe_container));
        device.until(() -> rows() == 26, 10000);
        assertEquals("m1", ((ChatMessageWithFromInfo) row(0)).message.Body);

        ((EditText) device.top().findViewById(R.id.editText)).setText("Hello Bob");
        device.click(R.id.logoutBtn);
        assertEquals("Hello Bob", bob.await("chat_msg_received", 10000).getJSONObject("data").getString("body"));
        write(bob, ada.id, "Bye");
        device.until(() -> device.texts().contains("Bye"), 10000);

        device.top().onBackPressed();
        device.waitFor(MyChats.class, 5000);
        device.click(R.id.imageButton3); // the inbox again, loaded from the server
        device.run(2000);
        assertNull(shown(R.id.chat_count));
        assertEquals("1", shown(R.id.textViewChatCount));
    }
}
