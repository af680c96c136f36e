/*
 * Callbacks for ad events: a failure with a message string, then receipt, display, close and
 * click.
 */
package com.json.custom.util.sub.loader.loaderInterface;

public interface AdViewInstlListener {
	public void onAdFailedReceived(String string);
	
	public void onAdReceived();
	
	public void onAdDisplayed();
	
	public void onAdClosed();
	
	public void onAdClicked();
}
