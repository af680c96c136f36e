// Stand-in for Prebid's AppLovin MAX adapter MaxMediationInterstitialUtils (not served here): ties a MAX ad
// to a Prebid ad unit. The Prebid stand-ins fetch no bids, so there is nothing to hand over.
package com.applovin.mediation.adapters.prebid.utils;

import com.applovin.mediation.ads.MaxInterstitialAd;

public class MaxMediationInterstitialUtils {

    public MaxMediationInterstitialUtils(MaxInterstitialAd ad) {
    }
}
