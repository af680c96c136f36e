/*
 * Callbacks an InterstitialView sends its host across loading, display, click and dismissal; none
 * has a default, so implementers must supply all six.
 */
package com.lanrador.mobile.Views;

public interface InterstitialViewDelegate {
    void didClickAd(InterstitialView interstitialView);
    void didDismissAd(InterstitialView interstitialView);
    void didFailToReceiveAdWithError(InterstitialView interstitialView, Exception error);
    void didReceiveAd(InterstitialView interstitialView);
    void willLeaveApplication(InterstitialView interstitialView);
    void willPresentAd(InterstitialView interstitialView);
}
