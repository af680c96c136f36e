/*
 * Reports the outcome of SDK initialisation, either success or failure with a message, plus status
 * updates as an int code.
 */
package com.json.custom.util.sub.loader.loaderInterface;

public interface InitSDKInterface {
	public void initSuccessed();
	
	public void initFailed(String string);
	
	public void updateStatus(int status);
}
