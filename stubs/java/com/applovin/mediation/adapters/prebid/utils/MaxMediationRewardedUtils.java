// Stand-in for Prebid's AppLovin MAX adapter MaxMediationRewardedUtils (not served here): ties a MAX ad
// to a Prebid ad unit. The Prebid stand-ins fetch no bids, so there is nothing to hand over.
package com.applovin.mediation.adapters.prebid.utils;

import com.applovin.mediation.ads.MaxRewardedAd;

public class MaxMediationRewardedUtils {

    public MaxMediationRewardedUtils(MaxRewardedAd ad) {
    }
}
