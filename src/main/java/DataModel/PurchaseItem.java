/*
 * Pairs a Play Billing SkuDetails with its DPApiProducts entry, keeping both as given.
 */
package DataModel;

import com.android.billingclient.api.SkuDetails;

public class PurchaseItem {

    public DPApiProducts CoinItem;
    public SkuDetails DETAIL;

    public PurchaseItem(SkuDetails pDetail, DPApiProducts pItem){
        DETAIL = pDetail;
        CoinItem = pItem;
    }
}
