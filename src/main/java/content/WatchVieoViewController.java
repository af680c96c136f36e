/*
 * Plays one ad video and reports the outcome to the calling screen through the result code.
 * onCreate reads the VIDEOTAG extra, starts loading the ad and logs analytics. After that the ad
 * listener drives the flow: a failure sets result 2 and closes, completion sets result 1, and
 * dismissal closes the screen.
 */
package content;

import prinerel.sdk.listener.PrineRelAdListener;

import ads.AdManager;
import ads.DPInterstitialAd;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.ixvivex.drawpath.R;

import drawpath.GameAnalyticsManager;
import drawpath.Layout;

public class WatchVieoViewController extends Layout {
	
	private DPInterstitialAd VIDEO_REWARD_AD;
	private String tag;
	private PrineRelAdListener videoListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_watch_video);
		
		TitleText.setText(getString(R.string.watch_video));
		setTopBacground(R.color.duel_color);
		
		tag = getIntent().getStringExtra("VIDEOTAG");
		
		watchVideoAndGain();
		
		GameAnalyticsManager.TrackDesignEventForCategory("Video","spin", "start");
		
		sendEvent(R.string.event_spin_video_pressed);
		
	}
	
	private void watchVideoAndGain(){
		
		showLoading(true);
		
		videoListener = new PrineRelAdListener() {
			
			@Override
			public void onStatusChanged(int status) {
			}
			
			@Override
			public void onShown(String network) {
				
			}
			
			@Override
			public void onReady(String network, int status) {
				
			}
			
			@Override
			public void onFail(int status) {
				// A failed ad leaves result 2 and closes the screen without playing anything.
				videoNotFound();
			}
			
			@Override
			public void onDismiss(String network) {
				closeScreen();
			}
			
			@Override
			public void onComplete(String network) {
				// Completion only records result 1; the screen stays open until the ad is
				// dismissed, and onDismiss then finishes it with that result.
				videoWatched();
			}
			
			@Override
			public void onClicked(String network) {
				
			}
		};
		VIDEO_REWARD_AD = AdManager.getInstance().createInterstitialAd("43322",videoListener,"rewarded");
		VIDEO_REWARD_AD.loadAdv(tag,true);
	}

	private void closeScreen() {
		// Posted through getHandler so that hiding the loader and finishing run there and not
		// inside the ad callback.
		getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				showLoading(false);
				finish();
			}
		});	
	}

	private void videoWatched(){
		
		setResult(1);
		
		GameAnalyticsManager.TrackDesignEventForCategory("Video","spin", "complete");
		
		sendEvent(R.string.event_spin_video_watched);
		
	}

	private void videoNotFound(){
		setResult(2);
		closeScreen();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Releases the ad and drops the references to it and to its listener.
		if (VIDEO_REWARD_AD != null)
			VIDEO_REWARD_AD.destroy();
		VIDEO_REWARD_AD = null;
		videoListener = null;
		
	}
	
}
