package com.lanrador.mobile.Views;

/**
 * MediationInterstitialView sends the first three callbacks. LanradorInterstitialActivity sends
 * dismiss, click and leave-application, using the delegate it takes from
 * MediationInterstitialDelegateManager.
 */
public interface MediationInterstitialViewDelegate {

    // Sent when an interstitial ad is received
    void didReceiveAd(MediationInterstitialView mediationInterstitialView);

    // Sent when an interstitial view fails to receive an ad
    void didFailToReceiveAdWithError(MediationInterstitialView mediationInterstitialView, Exception error);

    // Sent just before the interstitial view is to be presented
    void willPresentAd(MediationInterstitialView mediationInterstitialView);

    // Sent when an interstitial view is dismissed
    void didDismissAd(MediationInterstitialView mediationInterstitialView);

    // Sent when an ad view has captured a click action
    void didClickAd(MediationInterstitialView mediationInterstitialView);

    // Sent when an ad click has opened a link outside the app
    void willLeaveApplication(MediationInterstitialView mediationInterstitialView);
}
