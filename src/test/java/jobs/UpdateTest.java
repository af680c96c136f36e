package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import com.ixvivex.drawpath.R;
import content.MyMatches;
import drawpath.Splash;
import org.junit.Test;

/** When the server asks for an update, Splash shows the update panel and goes no further. */
public class UpdateTest extends AppTest {
    @Test
    public void anUpdateKeepsTheUserOnTheUpdatePanel() {
        server.versionStatus = "update";
        device.launch();
        device.until(() -> device.top().findViewById(R.id.updateLayout).getVisibility() == View.VISIBLE, 20000);
        device.run(2000);
        assertEquals(Splash.class, device.top().getClass());
        assertNull(device.startedOf(MyMatches.class));
    }
}
