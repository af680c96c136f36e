/*
 * Presents Unity interstitial ads. A fullscreen handler is set up with two Unity activity class
 * names and an MRAID component marked uncacheable. After a load, the web view tracker is pointed
 * at the web view of Unity's current WebViewApp when that class exists. Whenever the ad closes or
 * the delayed callback fires, Unity's ShowModule is told the show completed for the placement, and
 * setupPlayer builds the player from the ad object.
 */
package p.haeg.ads;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.ads.operation.show.ShowModule;
import com.unity3d.services.core.webview.WebView;
import com.unity3d.services.core.webview.WebViewApp;

import kotlin.Unit;

import kotlinx.coroutines.Dispatchers;

public class UnityInterstitialAd extends BaseAdPresenter {

	public UnityInterstitialAd(@NonNull AdPresenterParams config) {
		// The handler is built by a static method because no instance member can be used before
		// super returns.
		super(config, createPresenter(config), false);
		initialize(config.getAd(), config.getAdUnit(),null,null);
	}

	public static FullscreenAdHandler createPresenter(AdPresenterParams config) {
		return new FullscreenAdHandler(new FullscreenAdParams(
				config.getAdHolder(),
				config.getMediation(),
				AdSdk.UNITY,
				CollectionUtils.listOf("com.unity3d.services.ads.adunit.AdUnitActivity",
						"com.unity3d.ads.adplayer.FullScreenWebViewDisplay"),
				AdFormat.INTERSTITIAL,
				config.getAdUnit().getAdUnitId(),
				config.getAdUnit().getExtras(),
				createAdConfig(config),
				null
		));
	}

	public static AdComponent createAdConfig(AdPresenterParams config) {
		AdSdkComponentConfig adSdkComponentConfig = new AdSdkComponentConfig(
				AdSdk.UNITY,
				AdFormat.INTERSTITIAL,
				CreativeType.MRAID,
				config.getMediation(),
				AdCacheType.UNCACHEABLE,
				Dispatchers.getDefault(),
				Dispatchers.getMain(),
				null,
				PlayerConfigOwner.AD,
				null);
		return new MraidAdComponent(adSdkComponentConfig);
	}

	@Override
	public void release() {
		player.release();
	}

	@Override
	public void onAdClosed() {
		// Unity gets the completion before the base close handling runs.
		notifyUnityShowComplete();
		super.onAdClosed();
	}

	@Override
	public void onAdLoaded(Object ad) {
		super.onAdLoaded(ad);
		try {
			// Checking by name first keeps the call to WebViewApp from running when that Unity
			// class is not on the classpath.
			if (ClassUtils.isClassAvailable("com.unity3d.services.core.webview.WebViewApp")) {
				WebViewApp app = WebViewApp.getCurrentApp();
				if(app != null) {
					WebView view = app.getWebView();
					webViewTracker.setWebView(view);
					return;
				}
			}
			// Reached when the class is absent or there is no current app; the cast picks the
			// android.webkit overload for the null argument.
			webViewTracker.setWebView((android.webkit.WebView) null);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void onAdDestroyed() {
		super.onAdDestroyed();
	}

	public final void notifyUnityShowComplete() {
		if (ClassUtils.isClassAvailable("com.unity3d.services.ads.operation.show.ShowModule")) {
			// The state sent is always COMPLETED, for the placement id of this presenter's ad
			// unit.
			ShowModule.getInstance().onUnityAdsShowComplete(getParams().getAdUnit().getPlacementId(), UnityAds.UnityAdsShowCompletionState.COMPLETED);
		}
	}

	@Override
	public void attachActivity(@Nullable Activity activity) {
		super.attachActivity(activity);
		if (activity != null) {
			// A null activity is passed to the base but never posted as player data.
			getEventBus().post(AdEvent.ON_AD_PLAYER_DATA_READY, activity);
		}
	}
	@Override
	public void setupPlayer(Object o, AdInfo adInfo) {
		// If construction throws, the error is logged and player keeps its previous value.
		try {
			player = new UnityAdPlayer(
					o,
					getAdView(),
					adInfo,
					(PlayerListener) getParams().getListener(),
					getEventBus(),
					getConfig().getPlayerConfig()
			);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public Unit onDelayed(Long aLong) {
		// The delayed path also reports completion before the base handling.
		notifyUnityShowComplete();
		return super.onDelayed(aLong);
	}

}
