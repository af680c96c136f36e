// Stand-in for Prebid Mobile's MediationBannerAdUnit (not served here): fetches answer NO_BIDS, so
// there is no demand to refresh.
package org.prebid.mobile.api.mediation;

import android.content.Context;

import com.applovin.mediation.adapters.prebid.utils.MaxMediationBannerUtils;

import org.prebid.mobile.AdSize;
import org.prebid.mobile.api.mediation.listeners.OnFetchCompleteListener;

public class MediationBannerAdUnit {

    public MediationBannerAdUnit(Context context, String configId, AdSize size, MaxMediationBannerUtils mediationUtils) {
    }

    public void setRefreshInterval(int seconds) {
    }

    public void fetchDemand(OnFetchCompleteListener listener) {
        NoBids.report(listener);
    }

    public void destroy() {
    }
}
