/*
 * Registers for the spin notification before signing up, then opens the spin screen once its table
 * shows and holds SPIN for 300 ms. After the win overlay appears, it checks the drawn hand against
 * the configured reward table: the reward must match, the coins must rise by it and no spins may
 * be left. The won and balance texts must show the reward with thousands separators.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import DataModel.DPSpinItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.ixvivex.drawpath.R;
import content.SpinViewController;
import drawpath.DPHelper;
import drawpath.Statics;
import observer.DPSubscription;
import org.junit.Test;

/**
 * The spin screen shows the reward table; holding and releasing SPIN sends `spin`, the server
 * draws the five reels, and the reward that the table gives the drawn hand is paid and shown.
 */
public class SpinTest extends Guest {
    @Test
    public void aSpinPaysTheTablesRewardForTheDrawnHand() {
        // A one-element array lets the observer lambda store the drawn item; it must be registered
        // before the spin to catch its notification.
        DPSpinItem[] drawn = new DPSpinItem[1];
        DPSubscription.getInstance().addObserver("DPSpinNotification", (name, params) -> drawn[0] = (DPSpinItem) params[0]);
        signUp();
        long start = me.coins;
        device.display();
        device.click(R.id.spinView);
        SpinViewController spin = device.waitFor(SpinViewController.class, 5000);
        device.until(() -> device.texts().containsAll(java.util.List.of("SPIN(1)", "Five of a Kind", "10,000", "Four of a Kind")), 5000);
        View button = spin.findViewById(R.id.button1);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        device.run(300);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        device.until(() -> spin.findViewById(R.id.overlayWon).getVisibility() == View.VISIBLE, 60000);
        long reward = 0;
        // Takes the reward of the last table row whose hand equals the drawn one; with no match it
        // stays 0, and the asserts below then need a drawn reward of 0.
        for (DPSpinItem row : Statics.ConfigParams.Configs.SpinRewards)
            if (row.Hand.equals(drawn[0].Hand)) reward = row.Reward.Value;
        assertEquals(reward, drawn[0].Reward.Value);
        assertEquals(start + reward, me.coins);
        assertEquals(0, me.spins);
        String shown = DPHelper.formatNumberWithThousandsSeparator(reward);
        assertEquals(shown, ((TextView) spin.findViewById(R.id.wonCoin)).getText().toString());
        device.until(() -> spin.spinBalance.getText().toString().equals(DPHelper.formatNumberWithThousandsSeparator(start + drawn[0].Reward.Value)), 10000);
        assertTrue(device.texts().contains("SPIN(0)"));
    }
}
