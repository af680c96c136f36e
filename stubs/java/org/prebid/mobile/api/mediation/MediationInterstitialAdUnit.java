// Stand-in for Prebid Mobile's MediationInterstitialAdUnit (not served here): fetches answer
// NO_BIDS.
package org.prebid.mobile.api.mediation;

import android.content.Context;

import com.applovin.mediation.adapters.prebid.utils.MaxMediationInterstitialUtils;

import org.prebid.mobile.api.data.AdUnitFormat;
import org.prebid.mobile.api.mediation.listeners.OnFetchCompleteListener;

import java.util.EnumSet;

public class MediationInterstitialAdUnit {

    public MediationInterstitialAdUnit(Context context, String configId, EnumSet<AdUnitFormat> adUnitFormats, MaxMediationInterstitialUtils mediationUtils) {
    }

    public void fetchDemand(OnFetchCompleteListener listener) {
        // Always posts NO_BIDS on the main looper; Prebid's class requests bids.
        NoBids.report(listener);
    }
}
