/*
 * Callbacks for native ads: the received ads as a raw List, a failure message, and download
 * progress as an int size.
 */
package com.json.custom.util.sub.loader.loaderInterface;

import java.util.List;

public interface AdViewNativeListener {
	public void onNativeAdReceived(List nativeAds);
	
	public void onNativeAdReceiveFailed(String string);
	
	public void onDownloadStatusChange(int downloadedSize);
	
}
