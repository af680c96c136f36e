/*
 * Runs the coin shop screen: it loads a product list from the server, asks the Play Billing client
 * for store details of those products, shows them in a list, and starts a purchase when the user
 * confirms one. The chain runs onCreate, then getInApBillingItems, setupInAppBilling,
 * queryInAppSkuDetails, querySubsSkuDetails and fillShopItems, each step starting the next from
 * its asynchronous callback. The fields SKU, SKU_IDS and EXTRAS are filled by the server step and
 * read by every later step, and the billing client and the product map live in Statics. A
 * confirmed purchase stores the chosen item in purchaseItem, which onPurchasesUpdated matches
 * against the store result before recording it and closing the screen.
 */
package content;

import Api.DPHTTPApi;
import Api.HTTPApiListener;

import DataModel.DPApiProducts;
import DataModel.DPProductsExtras;
import DataModel.Message;
import DataModel.PurchaseItem;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.listener.PrineRelAdListener;

import ads.AdManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ixvivex.drawpath.R;

import content.Friends.InviteFriendsViewController;

import drawpath.DPPreferences;
import drawpath.DPUser;
import drawpath.GameAnalyticsManager;
import drawpath.Layout;
import drawpath.ListBaseAdapter;
import drawpath.ListBaseAdapterListener;
import drawpath.MessageUtility;
import drawpath.Statics;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import observer.DPSubscription;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseCoinsViewController extends Layout implements PurchasesUpdatedListener {

    /**
     * Product ids in server order, filled in step with SKU; both store queries send this whole
     * list.
     */
    private String[] SKU_IDS;
    /**
     * Server product records; the store queries walk this array so map entries follow server
     * products that the store also knows.
     */
    private DPApiProducts[] SKU;
    /**
     * Extra server data passed to every coin row when it binds.
     */
    private DPProductsExtras EXTRAS;

    private ListBaseAdapter adapter;
    private ListView listView1;
    /**
     * Holds this activity for use inside the purchase callback.
     */
    private Activity activity = null;

    /**
     * Purchase item which send to play store to purchase
     */
    private PurchaseItem purchaseItem = null;

    //region life circle
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only a successful update is handled, and only after the user has confirmed an item,
        // because purchaseItem stays null until the buy button in the approval popup sets it.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && purchaseItem != null) {
            for (Purchase purchase : purchases) {
                // Only the first product id of each purchase is compared with the confirmed item;
                // other purchases in the list are skipped.
                if (purchase.getSkus().size() > 0 && purchase.getSkus().get(0).equals(purchaseItem.DETAIL.getSku())) {
                    // Subscriptions are reported to PrineRel and not stored; one-time items are
                    // stored locally.
                    if (purchaseItem.CoinItem.IsSubscription) {
                        // subscription
                        PrineRel.getInstance().trackIAP(purchase.getOriginalJson(), purchase.getSignature(), purchaseItem.DETAIL.toString().replace("SkuDetails:", ""), new String[]{"Shoop"}, false);
                    } // item
                    else {
                        int purchaseState = purchase.getPurchaseState();
                        // A purchase in any state other than PURCHASED, such as a pending one
                        // allowed by enablePendingPurchases, is not stored.
                        if (purchaseState == Purchase.PurchaseState.PURCHASED) {
                            // save purchase order to local storage
                            DPPreferences.getInstance(getApplicationContext()).StorePurchase(purchase.getOrderId(), purchase.getSkus().size() > 0 ? purchase.getSkus().get(0) : "", purchase.getPurchaseToken(), purchaseItem.DETAIL.getPriceCurrencyCode(), purchaseItem.DETAIL.getPriceAmountMicros() + "", purchaseItem.DETAIL.toString().replace("SkuDetails:", ""), purchase.getOriginalJson(), purchase.getSignature());
                        }
                    }
                    // The screen closes after the first matching purchase, whether or not it was
                    // stored, and the loop stops there.
                    activity.finish();
                    break;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hides the loader on return from another screen so the list shows again.
        showLoader(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always closes the screen, and returning false leaves the key unhandled by this
            // method.
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears any loader left on while the billing screen or offerwall was in front.
        showLoader(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created before the profile check so it exists even when the screen closes
        // at once.
        setContentView(R.layout.activity_purchase_coins_view_controller);
        activity = this;
        listView1 = (ListView) findViewById(R.id.listView1);
        createAdapter();

        // Without a loaded player profile the shop cannot run, so the screen closes before any
        // network or billing call.
        if (Statics.MyProfileViewModel == null || Statics.MyProfileViewModel.mDPPlayerInfo == null) {
            finish();
            return;
        }

        showLoader(true);

        // A new billing client replaces the shared one on each creation, with this screen as its
        // purchase listener.
        Statics.mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        getInApBillingItems();


        // Registers this screen for purchase-approval and existing-transaction notices.
        DPSubscription.getInstance().addObserver("DPPurchaseApproved", this);
        DPSubscription.getInstance().addObserver("DPPurchaseExistingTxn", this);
    }
    //endregion

    //region read shop items
    private void getInApBillingItems() {
        // Fetches the product list from the server; the JSON must hold a "products" array and an
        // "extra" object.
        DPHTTPApi.getInstance().getInAppBillingItems(this, new HTTPApiListener() {
            @Override
            public void success(Object response) {
                try {
                    String.valueOf(response);

                    // Each array element becomes one DPApiProducts entry at the same index in SKU
                    // and SKU_IDS, so three products give both arrays a length of 3.
                    JSONObject obj = (JSONObject) response;
                    JSONArray arr = obj.getJSONArray("products");

                    EXTRAS = new DPProductsExtras(obj.getJSONObject("extra"));
                    SKU = new DPApiProducts[arr.length()];
                    SKU_IDS = new String[arr.length()];

                    for (int i = 0; i < arr.length(); i++) {
                        DPApiProducts pr = new DPApiProducts(arr.getJSONObject(i));
                        SKU[i] = pr;
                        SKU_IDS[i] = pr.Id;
                    }

                    // Billing setup begins only after both arrays are filled, because the store
                    // queries read them.
                    setupInAppBilling();
                } catch (Exception ex) {
                    // On a parse error the stack trace is printed and billing setup never starts.
                    ex.printStackTrace();
                }
            }

            @Override
            public void failure(String reason) {
                // A failed server call closes the screen.
                finish();
            }
        });
    }

    /**
     * check is the play store ready to connect or not
     */
    private void setupInAppBilling() {
        // The client reuses a ready connection; otherwise it connects first and queries only if
        // setup reports OK.
        if (!Statics.mBillingClient.isReady()) {
            Statics.mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        queryInAppSkuDetails();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });

        }//is connected
        else {
            queryInAppSkuDetails();
        }
    }
    //endregion

    //region items to shop
    private void queryInAppSkuDetails() {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // The same id list is queried first as one-time products; querySubsSkuDetails repeats it
        // as subscriptions.
        params.setSkusList(Arrays.asList(SKU_IDS)).setType(BillingClient.SkuType.INAPP);
        Statics.mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            Log.e("Billing", "onSkuDetailsResponse billingResult.getResponseCode() : " + billingResult.getResponseCode());
                            return;
                        }
                        // The shared map is cleared only in this first query, so the subscription
                        // step adds to what this step puts in.
                        Statics.shoppingMap.clear();
                        for (int i = 0; i < SKU.length; i++) {
                            DPApiProducts apiItem = SKU[i];
                            // For each server product the first store entry with the same id is
                            // paired with it; server products the store does not return get no
                            // entry.
                            for (int j = 0; j < skuDetailsList.size(); j++) {
                                if (skuDetailsList.get(j).getSku().equals(apiItem.Id)) {
                                    SkuDetails item = skuDetailsList.get(j);
                                    Statics.shoppingMap.put(apiItem.Id, new PurchaseItem(item, apiItem));
                                    break;
                                }
                            }
                        }
                        // Subscriptions are queried only after the one-time results are in the
                        // map.
                        querySubsSkuDetails();
                    }
                });
    }

    private void querySubsSkuDetails() {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(Arrays.asList(SKU_IDS)).setType(BillingClient.SkuType.SUBS);
        Statics.mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            Log.e("Billing", "billingResult.getResponseCode() : " + billingResult.getResponseCode());
                            return;
                        }
                        // A store entry whose id is already in the map from the one-time query
                        // overwrites that entry.
                        for (int i = 0; i < SKU.length; i++) {
                            DPApiProducts apiItem = SKU[i];
                            for (int j = 0; j < skuDetailsList.size(); j++) {
                                if (skuDetailsList.get(j).getSku().equals(apiItem.Id)) {
                                    SkuDetails item = skuDetailsList.get(j);
                                    Statics.shoppingMap.put(apiItem.Id, new PurchaseItem(item, apiItem));
                                    break;
                                }
                            }
                        }
                        // The list is built only after both queries succeed.
                        fillShopItems();
                    }
                });
    }
    //endregion

    private void fillShopItems() {
        showLoader(false);
        // Rows are added in order: one header (type 1, no data), one coin row (type 3) per map
        // entry, then one buttons row (type 2, no data).
        adapter.addItem(null, 1);
        Set<String> keys = Statics.shoppingMap.keySet();

        for (String key : keys) {
            adapter.addItem(Statics.shoppingMap.get(key), 3);
        }

        adapter.addItem(null, 2);

        // Setting the adapter is posted to the handler because this code runs inside a billing
        // callback.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                listView1.setAdapter(adapter);
            }
        });

    }

    //region buy
    private void showApproveScreen(final PurchaseItem coin) {
        if (!coin.CoinItem.IsSubscription) {
            // Non-subscription items are consumed before the popup so the same item can be bought
            // again.
            Statics.consumeOrder(coin.DETAIL.getSku());
        }
        // Takes the description text before its first space, so "500 Coins pack" gives "500"; a
        // description with no space makes indexOf return -1 and substring throw.
        String text = coin.DETAIL.getDescription().substring(0, coin.DETAIL.getDescription().indexOf(" "));

        Message msg = new Message();
        msg.Type = 3;
        msg.Text = String.format(getString(R.string.purchase_text), text);
        msg.DisableClose = false;
        msg.Button1Text = getString(R.string.alert_button_buy);
        msg.Header = getString(R.string.alert_header_confirm_purchase);
        // Closing the popup in any way hides the loader that the buy button turned on.
        msg.OnDismissListener = new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showLoader(false);
            }
        };
        MessageUtility.getInstance().ShowPopupMessage(msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button closes the popup, logs an IAP start event, and records the
                // item so onPurchasesUpdated can match the result.
                MessageUtility.getInstance().ClosePopupMessagePane();
                GameAnalyticsManager.TrackDesignEventForCategory("IAP", coin.DETAIL.getSku(), "start");

                purchaseItem = coin;

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(coin.DETAIL)
                        .setObfuscatedAccountId(DPUser.getInstance().UserId)
                        .build();
                Statics.mBillingClient.launchBillingFlow(PurchaseCoinsViewController.this, billingFlowParams);
            }
        });
    }
    //endregion

    //region adapter
    private void createAdapter() {
        adapter = new ListBaseAdapter(new ListBaseAdapterListener() {
            @Override
            public View onListGetView(final int position, View view, ViewGroup viewGroup) {
                // The view type chosen in fillShopItems picks the layout: 1 profile header, 2
                // invite and free-coin buttons, 3 a coin pack.
                final int type = adapter.getItemViewType(position);
                Object item = adapter.getItem(position);
                View convertView = view;

                // A new row view is inflated and tagged with its holder only when no recycled view
                // is passed in.
                if (convertView == null) {
                    switch (type) {
                        case 1:
                            convertView = getLayoutInflater().inflate(R.layout.row_shop_profile, null);
                            PurchaseHolder.Header header = new PurchaseHolder.Header(convertView);
                            convertView.setTag(header);
                            break;
                        case 2:
                            convertView = getLayoutInflater().inflate(R.layout.row_purchase_buttons, null);
                            PurchaseHolder.Buttons holder = new PurchaseHolder.Buttons(convertView);
                            convertView.setTag(holder);
                            break;
                        case 3:
                            convertView = getLayoutInflater().inflate(R.layout.row_purchase_buy_coin, null);
                            PurchaseHolder.BuyCoin coin = new PurchaseHolder.BuyCoin(convertView);
                            convertView.setTag(coin);
                            break;
                    }
                }

                // The instanceof checks skip binding when a recycled view carries a holder of
                // another type.
                switch (type) {
                    case 1:
                        if (convertView.getTag() instanceof PurchaseHolder.Header) {
                            PurchaseHolder.Header header = (PurchaseHolder.Header) convertView.getTag();
                            header.setData();
                        }
                        break;
                    case 2:
                        if (convertView.getTag() instanceof PurchaseHolder.Buttons) {
                            PurchaseHolder.Buttons btns = (PurchaseHolder.Buttons) convertView.getTag();
                            // Listeners are set again on each bind, so a recycled buttons row
                            // always has current handlers.
                            btns.InviteBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sendEvent(R.string.event_invite_fb_friends_button_clicked_from_shop);
                                    Intent nextActivity = new Intent(PurchaseCoinsViewController.this, InviteFriendsViewController.class);
                                    PurchaseCoinsViewController.this.startActivity(nextActivity);
                                }
                            });
                            //free coin
                            btns.FreeCoinsBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    //Free coins clicked
                                    showLoader(true);
                                    // The free-coins button shows the loader and creates an
                                    // offerwall ad stored in Statics; of its callbacks, only
                                    // onShown has a body, and it clears DoNotCallOfferwall.
                                    Statics.AD_OFFERWALL = AdManager.getInstance().createOfferwallAd("YOUR_OFFERWALL_ZONE_ID", new PrineRelAdListener() {
                                        @Override
                                        public void onShown(String network) {
                                            Statics.DoNotCallOfferwall = false;
                                        }

                                        @Override
                                        public void onFail(int i) {

                                        }

                                        @Override
                                        public void onComplete(String s) {

                                        }

                                        @Override
                                        public void onDismiss(String network) {
                                        }

                                        @Override
                                        public void onReady(String s, int i) {
                                        }

                                        @Override
                                        public void onClicked(String network) {

                                        }

                                        @Override
                                        public void onStatusChanged(final int code) {

                                        }
                                    }, "offerWall");

                                    // Loading starts right after the ad object is created.
                                    Statics.AD_OFFERWALL.loadAdv("", true);
                                }
                            });
                        }
                        break;
                    case 3:
                        if (convertView.getTag() instanceof PurchaseHolder.BuyCoin) {
                            PurchaseHolder.BuyCoin holder = (PurchaseHolder.BuyCoin) convertView.getTag();
                            // Binds the coin row with its item, position and the server extras.
                            holder.setData((PurchaseItem) item, position, EXTRAS);
                            holder.button1.setOnClickListener(new View.OnClickListener() { // select buy buttons
                                @Override
                                public void onClick(View view) {
                                    showLoader(true);
                                    // The item is read again from the adapter at the captured
                                    // position when tapped, not taken from the earlier bind.
                                    PurchaseItem coin = (PurchaseItem) adapter.getItem(position);
                                    // The package prefix is stripped for the event name, e.g.
                                    // "com.ixvivex.dp.coins1" becomes "coins1".
                                    sendEvent(getString(R.string.event_coin_pack_clicked, coin.DETAIL.getSku().replace("com.ixvivex.dp.", "")));
                                    showApproveScreen(coin);
                                }
                            });
                        }
                        break;
                }
                return convertView;
            }
        });
    }
    //endregion

    //region loader
    private void showLoader(final boolean value) {
        // The loader is toggled on the UI thread because callers include billing and network
        // callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoading(value);
                // The list is hidden while loading and shown again when loading ends.
                listView1.setVisibility(value ? View.GONE : View.VISIBLE);
            }
        });
    }
    //endregion
}
