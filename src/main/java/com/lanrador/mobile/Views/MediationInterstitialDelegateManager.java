/*
 * Keeps one MediationInterstitialViewDelegate in a static field shared across the process,
 * readable without a reference to its setter; clearDelegate resets it to null.
 */
package com.lanrador.mobile.Views;

public class MediationInterstitialDelegateManager {

    private static MediationInterstitialViewDelegate delegate;

    public static MediationInterstitialViewDelegate getDelegate() {
        return delegate;
    }

    public static void setDelegate(MediationInterstitialViewDelegate delegate) {
        MediationInterstitialDelegateManager.delegate = delegate;
    }

    public static void clearDelegate() {
        MediationInterstitialDelegateManager.delegate = null;
    }
}
