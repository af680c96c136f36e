package jobs;

import static org.junit.Assert.assertEquals;

import drawpath.DPPreferences;
import drawpath.Statics;
import org.junit.Test;
import prinerel.sdk.base.PrineRel;

/**
 * Coins that the user earned in the offerwall are spent when the home screen starts, kept
 * until the server answers and sent with `reward_tj_offer`; the server credits them and the home
 * screen shows the new balance.
 */
public class OfferwallCoinsTest extends Guest {
    @Test
    public void offerwallCoinsAreCredited() {
        PrineRel.setTestVirtualCurrency(250);
        signUp();
        device.until(() -> device.texts().contains("1,250"), 20000);
        assertEquals(1250, me.coins);
        assertEquals(1250, Statics.MyProfileViewModel.mDPPlayerInfo.Balance);
        assertEquals(0, DPPreferences.getInstance(device.top()).GetWaitingCoinReward().length());
    }
}
