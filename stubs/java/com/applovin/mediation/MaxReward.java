// Stand-in for AppLovin MAX's MaxReward (not served here): the reward of a watched rewarded ad.
package com.applovin.mediation;

public interface MaxReward {
}
