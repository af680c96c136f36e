/*
 * Callbacks a banner sends its host; each has an empty default, so implementers override only what
 * they need.
 */
package com.lanrador.mobile.Views;

import android.util.Size;

public interface BannerViewDelegate {
    default void didFailToReceiveAdWith(String error) {}
    default void bannerViewWillLeaveApplication() {}
    default void didClickAd() {}
    default void didReceiveAdWithAdSize(Size adSize){};
}
