package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Api.DPWSApi;
import content.SpinViewController;
import drawpath.Statics;
import org.junit.Test;

/**
 * A day after the last claim, the next login claims the daily bonus (`claim_daily_bonus`):
 * the server adds the spin, the home screen offers it in a popup and "Spin Now" opens the spin
 * screen with the new count.
 */
public class DailyBonusTest extends Guest {
    @Test
    public void theDailyBonusIsClaimedAtTheNextLogin() {
        signUp();
        me.dailyBonusAt = java.time.Instant.now().getEpochSecond() - 2 * 86400;
        device.toBackground();
        device.until(() -> !DPWSApi.getInstance(device.top()).isWebSocketOpen(), 20000);
        device.toForeground();
        device.until(() -> device.popupTexts().contains("Your daily bonus: 1 free spins!"), 20000);
        assertEquals(2, me.spins);
        assertEquals(2, Statics.MyProfileViewModel.mDPPlayerInfo.Spin);
        device.tap("Spin Now");
        device.waitFor(SpinViewController.class, 5000);
        assertTrue(device.texts().contains("SPIN(2)"));
    }
}
