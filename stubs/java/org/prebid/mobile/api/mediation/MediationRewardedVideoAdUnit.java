// Stand-in for Prebid Mobile's MediationRewardedVideoAdUnit (not served here): fetches answer
// NO_BIDS.
package org.prebid.mobile.api.mediation;

import android.content.Context;

import com.applovin.mediation.adapters.prebid.utils.MaxMediationRewardedUtils;

import org.prebid.mobile.api.mediation.listeners.OnFetchCompleteListener;

public class MediationRewardedVideoAdUnit {

    public MediationRewardedVideoAdUnit(Context context, String configId, MaxMediationRewardedUtils mediationUtils) {
    }

    public void fetchDemand(OnFetchCompleteListener listener) {
        // Always posts NO_BIDS; Prebid's class requests bids first.
        NoBids.report(listener);
    }
}
