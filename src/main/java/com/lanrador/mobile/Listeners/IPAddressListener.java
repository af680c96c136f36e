/*
 * Callback for an IP address lookup, delivering the address string or an error.
 */
package com.lanrador.mobile.Listeners;

public interface IPAddressListener {
    void onIPAddressReceived(String ipAddress);
    void onIPAddressError(Exception e);
}
