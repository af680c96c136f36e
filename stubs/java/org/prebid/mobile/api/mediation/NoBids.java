// Part of the Prebid Mobile stand-ins (not served here): no bidder is reached, so every demand
// fetch completes with NO_BIDS, posted on the main looper.
package org.prebid.mobile.api.mediation;

import android.os.Handler;
import android.os.Looper;

import org.prebid.mobile.api.data.FetchDemandResult;
import org.prebid.mobile.api.mediation.listeners.OnFetchCompleteListener;

final class NoBids {

    private NoBids() {
    }

    static void report(final OnFetchCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(FetchDemandResult.NO_BIDS);
            }
        });
    }
}
