package jobs;

import static org.junit.Assert.assertEquals;

import content.MyMatches;
import drawpath.Splash;
import org.junit.Test;

/** The app starts at Splash, checks its version with the server and opens MyMatches. */
public class StartTest extends AppTest {
    @Test
    public void splashChecksTheVersionAndOpensMyMatches() {
        device.launch();
        assertEquals(Splash.class, device.top().getClass());
        device.until(() -> device.startedOf(MyMatches.class) != null, 20000);
        assertEquals(0, device.startedOf(MyMatches.class).getIntExtra("FROM_FAILURE", -1));
    }
}
