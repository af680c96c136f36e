package jobs;

import static org.junit.Assert.assertEquals;

import com.ixvivex.drawpath.R;
import content.MyChats;
import gameserver.GameServer;
import org.junit.Test;

/**
 * The inbox shows the newest page of 25 chats; scrolling to the end loads the older page,
 * every chat with an unread message counts in the badge, and pulling down loads the newest page
 * again.
 */
public class ChatSessionPagesTest extends InboxAppTest {
    @Test
    public void scrollingToTheEndLoadsTheOlderChats() throws Exception {
        GameServer.Player ada = signUp("Ada");
        for (int i = 0; i <= 25; i++) {
            Player p = Player.guest("P" + i);
            write(p, ada.id, "hi" + i);
            p.await("send_chat_msg", 5000);
            if (i == 0) Thread.sleep(1100); // an older chat: pages go by the second of the last message
        }
        device.run(3000); // each new chat reloads the list in the background
        device.click(R.id.imageButton3);
        device.waitFor(MyChats.class, 5000);
        device.until(() -> "25".equals(shown(R.id.chat_count)) && rows() > 25, 10000); // the badge may show before the page is listed
        device.scroll(R.id.listView1, rows() - 1);
        device.until(() -> "26".equals(shown(R.id.chat_count)), 10000);
        device.scroll(R.id.listView1, 0);
        device.pullDown(device.top().findViewById(R.id.swipe_container));
        device.until(() -> "25".equals(shown(R.id.chat_count)), 10000);
    }
}
