// Stand-in for AppLovin MAX's MaxAd (not served here): a loaded ad. The MAX stand-ins never load
// one.
package com.applovin.mediation;

public interface MaxAd {

    String getNetworkName();

    double getRevenue();
}
