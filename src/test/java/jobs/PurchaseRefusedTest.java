/*
 * Offers one coin pack through the test billing client and buys it twice. On the first tap no
 * purchase is set, so the shop stays on top and no waiting purchase is stored. Next, another guest
 * spends receipt tok1 on the server. The same token, now returned by the billing client, is stored
 * as waiting and sent once the app reconnects. The server refuses it, so the waiting list empties
 * while coins, spins and the shown balance keep their starting values.
 */
package jobs;

import static org.junit.Assert.assertEquals;

import Api.DPWSApi;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.ixvivex.drawpath.R;
import content.MyMenuViewController;
import content.PurchaseCoinsViewController;
import drawpath.DPPreferences;
import drawpath.Statics;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;

/**
 * A pack that the store does not charge for (the user cancels) stays unbought: nothing is kept
 * or sent. A receipt that another account already used is refused (`existing_txn`): the app drops
 * it and nothing is credited.
 */
public class PurchaseRefusedTest extends Guest {
    @Test
    public void unpaidOrUsedPurchasesGrantNothing() throws Exception {
        BillingClient.setTestSkuDetails(List.of(new SkuDetails("{\"productId\":\"coins_1\",\"type\":\"inapp\",\"price\":\"$0.99\","
                + "\"price_amount_micros\":990000,\"price_currency_code\":\"USD\",\"description\":\"5000 Coins\"}")));
        signUp();
        device.click(R.id.imageButton5);
        device.waitFor(MyMenuViewController.class, 5000);
        device.click(R.id.purchaseBtn);
        PurchaseCoinsViewController shop = device.waitFor(PurchaseCoinsViewController.class, 5000);
        device.until(() -> device.texts().contains("$0.99"), 10000);
        device.tap("$0.99");
        device.until(() -> device.popupTexts().contains("Do you want to buy 5000 coins?"), 5000);
        device.tap(shop.getString(R.string.alert_button_buy));
        // With no test purchase set, the buy tap must leave the shop on top and store nothing.
        device.run(1000);
        assertEquals(shop, device.top());
        assertEquals(0, DPPreferences.getInstance(shop).GetWaitingPurchases().length());

        Player bob = Player.guest("Bob");
        bob.send("purchase", new JSONObject().put("corr_id", "c1").put("product_id", "coins_1").put("store", "android").put("receipt", "tok1"));
        // Waiting for Bob's reply makes sure that tok1 is used on the server before the app sends
        // it.
        bob.await("purchase", 10000);
        BillingClient.setTestPurchase(new Purchase("{\"orderId\":\"GPA.2\",\"productId\":\"coins_1\",\"purchaseToken\":\"tok1\"}", "sig"));
        device.tap("$0.99");
        device.until(() -> device.popupTexts().contains("Do you want to buy 5000 coins?"), 5000);
        device.tap(shop.getString(R.string.alert_button_buy));
        device.waitFor(MyMenuViewController.class, 5000);
        assertEquals(1, DPPreferences.getInstance(shop).GetWaitingPurchases().length());
        // Going to the background until the socket closes, then back to the foreground, forces a
        // new login, which is when the waiting purchase is sent.
        device.toBackground();
        device.until(() -> !DPWSApi.getInstance(device.top()).isWebSocketOpen(), 20000);
        device.toForeground();
        device.until(() -> DPPreferences.getInstance(device.top()).GetWaitingPurchases().length() == 0, 20000);
        // 1000 coins and 1 spin are a new guest's values, so the refused receipt added nothing.
        assertEquals(1000, me.coins);
        assertEquals(1, me.spins);
        assertEquals(1000, Statics.MyProfileViewModel.mDPPlayerInfo.Balance);
    }
}
