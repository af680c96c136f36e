// Stand-in for the 'PrineRel' ad SDK's PrineRel (not served here; the bundled pieces lack its
// core). No ad server is reached: its initialisation never completes, so it has no configuration,
// no test suite and no virtual currency to spend unless a test sets what an offer earned
// (setTestVirtualCurrency, spent once), and the purchases it would track are only logged. It keeps the activity that the app hands it last (setActivity), for the ad code.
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

    private static double testCurrency;

    /** Test setter: the virtual currency that the user earned in the offerwall, spent by the next call. */
    public static synchronized void setTestVirtualCurrency(double amount) {
        testCurrency = amount;
    }

    public void spendVirtualCurrency(final PrineRelVirtualCurrencyListener listener) {
        final double amount;
        synchronized (PrineRel.class) {
            amount = testCurrency;
            testCurrency = 0;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (amount > 0)
                    listener.onSuccess("PrineRel", "coins", amount);
                else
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
