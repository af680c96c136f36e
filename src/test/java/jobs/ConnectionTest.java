package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Api.DPWSApi;
import com.ixvivex.drawpath.R;
import content.MyMatches;
import content.settings.SelectAvatarViewController;
import java.util.concurrent.atomic.AtomicInteger;
import observer.DPSubscription;
import org.junit.Test;

/**
 * The websocket connects and logs in with the stored account, closes while the app is in the
 * background and connects and logs in again when it comes back.
 */
public class ConnectionTest extends AppTest {
    @Test
    public void theAppLogsInAgainAfterComingBackFromTheBackground() {
        AtomicInteger logins = new AtomicInteger();
        DPSubscription.getInstance().addObserver("DPLoggedInNotification", (name, params) -> logins.incrementAndGet());
        Steps.playAsGuest(device, "Bob", 20000);
        device.waitFor(SelectAvatarViewController.class, 20000);
        device.click(R.id.skipThisStep);
        device.waitFor(MyMatches.class, 20000);
        DPWSApi api = DPWSApi.getInstance(device.top());
        assertTrue(api.isWebSocketOpen());
        assertEquals(1, logins.get());

        device.toBackground();
        device.until(() -> !api.isWebSocketOpen(), 20000);
        device.toForeground();
        device.until(() -> logins.get() == 2, 20000);
        assertTrue(api.isWebSocketOpen());
    }
}
