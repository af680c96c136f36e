// Stand-in for the 'PrineRel' ad SDK's PrineRelVirtualCurrencyListener (not served here): the
// outcome of spending earned virtual currency. A class, as the app calls super.onError.
package prinerel.sdk.listener;

import android.util.Log;

public abstract class PrineRelVirtualCurrencyListener {

    public abstract void onSuccess(String name, String currencyId, double amount);

    public void onError(String name, String message) {
        Log.w("PrineRel", name + ": " + message);
    }
}
