/*
 * Starts the AppLovin SDK with sound muted and banner auto-refresh set to zero seconds, then
 * reports initialization complete to listeners after a fixed delay.
 */
package prinerel.sdk.adnetwork;

import prinerel.sdk.interfaces.PrineRelAdNetworkInitInterface;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;

public class PrineRelApplovinInitAdapter extends PrineRelAdNetworkInitInterface {

	public PrineRelApplovinInitAdapter() {
		super(true, 1, 15, true);
	}

	@Override
	public void initialize(Activity activity, String[] initArray) {
		// Marked as initialized before any SDK call is made.
		setAsInitialized();
		AppLovinSdk.initializeSdk(activity);
		AppLovinSdk.getInstance(activity).getSettings().setMuted(true);
		AppLovinSdk.getInstance(activity).getSettings().setBannerAdRefreshSeconds(0L);
		// Completion is signalled on the main thread 1500 ms later, not from an SDK callback.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				isInitCompleted = true;
				sendSuccessToInitListeners();
			}
		}, 1500);
	}

	@Override
	public String getVersion() {
		return "7.8.5";
	}

}
