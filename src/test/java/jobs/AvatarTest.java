package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.etsy.android.grid.StaggeredGridView;
import com.ixvivex.drawpath.R;
import content.MyMatches;
import drawpath.DPUser;
import drawpath.Statics;
import org.junit.Test;

/** A new guest picks a stock avatar from the server's list; the server sets it and the app goes on. */
public class AvatarTest extends GuestAppTest {
    @Test
    public void aGuestPicksAStockAvatar() {
        signUp("Ada");
        StaggeredGridView grid = device.top().findViewById(R.id.gridView);
        device.until(() -> grid.getCount() == 12, 10000);
        device.run(300);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        device.click(R.id.rightBtn);
        device.waitFor(MyMatches.class, 10000);
        String url = server.player(DPUser.getInstance().UserId).avatarUrl;
        assertTrue(url, url.endsWith("/avatar/4/a3.png"));
        assertEquals(url, Statics.MyProfileViewModel.mDPPlayerInfo.AvatarUrl);
    }
}
