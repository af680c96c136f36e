// Stand-in for the 'PrineRel' ad SDK's PrineRel (not served here; the bundled pieces lack its
// core). No ad server is reached: its initialisation never completes, so it has no configuration,
// no virtual currency to spend and no test suite, and the purchases it would track are only
// logged. It keeps the activity that the app hands it last (setActivity), for the ad code.
package prinerel.sdk.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import prinerel.sdk.listener.PrineRelVirtualCurrencyListener;

public class PrineRel {

    private static final PrineRel instance = new PrineRel();

    private Activity activity;

    public static PrineRel getInstance() {
        return instance;
    }

    public synchronized void setActivity(Activity activity) {
        this.activity = activity;
    }

    public synchronized Activity getActivity() {
        return activity;
    }

    public boolean isInitCompleted() {
        return false;
    }

    /** Null until initialisation completes, which it never does here. */
    public PrineRelConfiguration getConfiguration() {
        return null;
    }

    public void startTestSuite() {
        Log.i("PrineRel", "no test suite: not initialised");
    }

    public void setUserId(String userId) {
        Log.d("PrineRel", "user " + userId);
    }

    public void spendVirtualCurrency(final PrineRelVirtualCurrencyListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError("PrineRel", "no virtual currency: not initialised");
            }
        });
    }

    public void trackIAP(String purchaseData, String signature, double price, String currency, String[] tags, boolean isSubscription) {
        Log.i("PrineRel", "IAP " + price + " " + currency);
    }

    public void trackIAP(String purchaseData, String signature, String skuDetails, String[] tags, boolean isSubscription) {
        Log.i("PrineRel", "IAP " + skuDetails);
    }
}
