package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import DataModel.DPPlayerInfo;
import android.widget.AdapterView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.ixvivex.drawpath.R;
import content.community.Community;
import java.lang.reflect.Field;
import org.junit.Test;

/**
 * More pages and pull to refresh: the community shows a first page of players; scrolling to
 * its end brings the next page; a pull from the top reloads the first page with a player who has
 * joined since.
 */
public class CommunityPagesTest extends PlayersTest {
    @Test
    public void theCommunityPagesAndRefreshes() throws Exception {
        for (int i = 0; i < 52; i++) register("P" + i);
        signUp("Me");
        device.click(R.id.imageButton2);
        Community community = device.waitFor(Community.class, 10000);
        AdapterView<?> grid = community.findViewById(R.id.gridView);
        device.until(() -> players(grid) == 49, 10000); // a page of 50, less the user
        device.run(1000);
        assertEquals(49, players(grid));
        scrollDown(grid, () -> players(grid) == 52);
        assertEquals(52, players(grid));

        register("Zed");
        for (int i = 0; i < 20 && grid.canScrollVertically(-1); i++) drag(grid, grid.getHeight() / 2);
        assertFalse(device.texts().contains("Zed"));
        SwipeRefreshLayout swipe = community.findViewById(R.id.swipe_container);
        drag(swipe, 400);
        assertTrue(swipe.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener"); // called as its spinner's animation ends, which Robolectric does not run
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        device.until(() -> device.texts().contains("Zed"), 10000);
        assertEquals(49, players(grid));
        assertFalse(swipe.isRefreshing());
    }

    private static int players(AdapterView<?> grid) {
        return rows(grid, DPPlayerInfo.class);
    }

    /** A new guest who signs up through the server's HTTP API and does not connect. */
    private static void register(String name) throws Exception {
        String server = System.getProperty("drawpath.server");
        String token = Player.post(server, "pre_guest_register", "").getString("id");
        Player.post(server, "guest_register/", "token=" + token + "&id=" + token + "&name=" + name + "&country=US");
    }
}
