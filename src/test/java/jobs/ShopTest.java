package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Api.DPWSApi;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.ixvivex.drawpath.R;
import content.MyMenuViewController;
import content.PurchaseCoinsViewController;
import DataModel.DPPlayerInfo;
import drawpath.Statics;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/**
 * The shop lists the server's packs with the store's prices, badges and no-ads texts; a paid
 * pack is sent with its receipt at the next login and the server's credit shows in the app.
 */
public class ShopTest extends Guest {
    @Test
    public void aPaidPackIsCreditedByTheServer() throws Exception {
        List<SkuDetails> skus = new ArrayList<>();
        int[] coins = {5000, 15000, 50000, 150000, 500000};
        for (int i = 1; i <= 5; i++)
            skus.add(new SkuDetails("{\"productId\":\"coins_" + i + "\",\"type\":\"inapp\",\"price\":\"$" + i + ".99\","
                    + "\"price_amount_micros\":" + i + "990000,\"price_currency_code\":\"USD\",\"description\":\"" + coins[i - 1] + " Coins\"}"));
        BillingClient.setTestSkuDetails(skus);
        signUp();
        device.click(R.id.imageButton5);
        device.waitFor(MyMenuViewController.class, 5000);
        device.click(R.id.purchaseBtn);
        device.waitFor(PurchaseCoinsViewController.class, 5000);
        device.until(() -> device.texts().contains("$2.99"), 10000);
        assertTrue(device.texts().containsAll(List.of("15,000", "3 Spins", "No ads for 1 week", "Most Popular", "No ads for a month")));

        BillingClient.setTestPurchase(new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"coins_2\",\"purchaseToken\":\"tok1\"}", "sig"));
        device.tap("$2.99");
        device.until(() -> device.popupTexts().contains("Do you want to buy 15000 coins?"), 5000);
        device.tap(device.top().getString(R.string.alert_button_buy));
        device.waitFor(MyMenuViewController.class, 5000);
        device.toBackground();
        device.until(() -> !DPWSApi.getInstance(device.top()).isWebSocketOpen(), 20000);
        device.toForeground();
        device.until(() -> me.coins == 16000, 20000);
        assertEquals(4, me.spins);
        device.until(() -> Statics.MyProfileViewModel.mDPPlayerInfo.Balance == 16000, 5000); // a profile that the app loads again replaces the object
        DPPlayerInfo info = Statics.MyProfileViewModel.mDPPlayerInfo;
        assertEquals(4, info.Spin);
        assertEquals(me.adsUntil, info.AdTimeStamp);
        device.until(() -> device.texts().contains("Purchase complete: 15.0K coins and 3 spins added."), 10000);
        // The app loads the profile again, with the gift batch that the purchase brings, with no new login.
        device.until(() -> me.pendingBatch.equals(Statics.MyProfileViewModel.mDPPlayerInfo.PendingBatchId), 10000);
    }
}
