package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvivex.drawpath.R;
import content.PurchaseCoinsViewController;
import content.SpinViewController;
import content.WatchVieoViewController;
import drawpath.Statics;
import org.junit.Test;

/**
 * The free-spin video (WatchVieoViewController) finds no ad, as the ad stand-ins have no
 * fill, and returns "no video"; the spin screen still records the view with `view_banner2` and
 * loads the next rewarded ad; the server gives the video's spin and the button waits out its
 * cooldown. "Buy spins" opens the shop.
 */
public class SpinVideoTest extends Guest {
    @Test
    public void theFreeSpinVideoGivesASpinWithoutAnAd() {
        signUp();
        device.click(R.id.spinView);
        SpinViewController spin = device.waitFor(SpinViewController.class, 5000);
        device.click(R.id.btnVideo);
        device.until(() -> me.spins == 2, 20000);
        assertTrue(device.startedOf(WatchVieoViewController.class) != null);
        device.until(() -> server.adZones.containsAll(java.util.List.of("43322", "43562")), 10000);
        device.waitFor(SpinViewController.class, 5000);
        device.until(() -> device.texts().contains("SPIN(2)"), 10000);
        assertEquals(2, Statics.MyProfileViewModel.mDPPlayerInfo.Spin);
        assertTrue(device.texts().contains("You earned 1 spin!"));
        assertTrue(spin.buttonFree.getText().toString().matches("30:00|29:5\\d"));
        assertFalse(spin.buttonVideo.isEnabled());
        device.click(R.id.buttonMore);
        device.waitFor(PurchaseCoinsViewController.class, 5000);
    }
}
