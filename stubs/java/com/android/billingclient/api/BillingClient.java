// Stand-in for Play Billing's BillingClient (the SkuDetails-era API; not served here). There is no
// Play store: the client connects, knows only the products a test has set (setTestSkuDetails),
// and answers unpaid: a billing flow ends USER_CANCELED with no purchase unless a test has set
// the purchase that the flow for that product delivers (setTestPurchase, used once). Delivered
// purchases make up the history until they are consumed. Answers are posted on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    private static final List<SkuDetails> testSkuDetails = new ArrayList<>();
    private static Purchase testPurchase;
    private static final List<Purchase> owned = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test setter: the products (with their prices) that the store knows. */
    public static synchronized void setTestSkuDetails(List<SkuDetails> skuDetails) {
        testSkuDetails.clear();
        testSkuDetails.addAll(skuDetails);
    }

    /** Test setter: the purchase that the next billing flow for its product delivers. */
    public static synchronized void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        if (!ready) {
            answer(responseListener, BillingResponseCode.SERVICE_DISCONNECTED, null);
            return;
        }
        final List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (SkuDetails details : testSkuDetails)
                if (params.skus.contains(details.getSku()) && details.getType().equals(params.type))
                    found.add(details);
        }
        answer(responseListener, BillingResponseCode.OK, found);
    }

    private void answer(final SkuDetailsResponseListener responseListener, final int code, final List<SkuDetails> list) {
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(new BillingResult(code), list);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready)
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        Purchase purchase = null;
        synchronized (BillingClient.class) {
            if (testPurchase != null && testPurchase.getSkus().contains(params.skuDetails.getSku())) {
                purchase = testPurchase;
                testPurchase = null;
                owned.add(purchase);
            }
        }
        final BillingResult result = purchase != null
                ? new BillingResult(BillingResponseCode.OK)
                : new BillingResult(BillingResponseCode.USER_CANCELED);
        final List<Purchase> purchases = purchase != null ? Collections.singletonList(purchase) : null;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onPurchasesUpdated(result, purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    /**
     * Both the type and readiness are ignored here, and consumed purchases drop out of this
     * history; Play Billing answers per product type and keeps a product's latest purchase even
     * after it is consumed.
     */
    public void queryPurchaseHistoryAsync(final String skuType, final PurchaseHistoryResponseListener historyListener) {
        final List<PurchaseHistoryRecord> records = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned)
                records.add(new PurchaseHistoryRecord(purchase));
        }
        post(new Runnable() {
            @Override
            public void run() {
                historyListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), records);
            }
        });
    }

    /**
     * There is no readiness check: Play Billing answers SERVICE_DISCONNECTED before a connection
     * is set up, while this stub consumes regardless.
     */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        boolean consumed = false;
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    owned.remove(purchase);
                    consumed = true;
                    break;
                }
            }
        }
        final int code = consumed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(new BillingResult(code), params.purchaseToken);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        /** Pending purchases would be allowed; the stand-in's purchases are as the test set them. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds with no checks, whereas the Play Billing builder throws when pending purchases
         * were not enabled or no listener was set.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
