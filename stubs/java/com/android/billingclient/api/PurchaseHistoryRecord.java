// Stand-in for Play Billing's PurchaseHistoryRecord (not served here): the record of a purchase
// that the billing stand-in delivered.
package com.android.billingclient.api;

import java.util.ArrayList;

public class PurchaseHistoryRecord {

    private final Purchase purchase;

    PurchaseHistoryRecord(Purchase purchase) {
        this.purchase = purchase;
    }

    public ArrayList<String> getSkus() {
        return purchase.getSkus();
    }

    public String getPurchaseToken() {
        return purchase.getPurchaseToken();
    }
}
