/*
 * Launch screen that decides when to move on to MyMatches. onCreate first copies a NOTIF extra
 * into Statics.ClickedNotificationItem. It then either proceeds after a one-second delay or asks
 * the server for a version check, showing an update panel instead of proceeding when the answer is
 * update. onPause records when the app went to the background and makes sure the application's
 * background checker exists.
 */
package drawpath;

import Api.DPHTTPApi;
import Api.HTTPApiListener;

import DataModel.NotificationItem;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixvivex.drawpath.R;

import content.MyMatches;

import org.json.JSONObject;

public class Splash extends Activity{
	
	private LinearLayout updateView;
	private Button updateBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		updateView = (LinearLayout) findViewById(R.id.updateLayout);
		updateBtn = (Button) findViewById(R.id.updateBtn);
		writeFbHashKey();
		
		NotificationItem notification = getIntent().getParcelableExtra("NOTIF");		
		// A notification extra replaces any target already stored, for example one set by
		// ParseDeepLink; without the extra, the stored target is kept.
		if (notification != null){
			Statics.ClickedNotificationItem = notification;
		}
		
		
		if (Statics.InitializeDrawpath(this) && !Statics.UpdateNeeded){
			
			goMyMatches(false);
			
		}
		else{
			
			// When offline, the version check is skipped and MyMatches opens with FROM_FAILURE set
			// to 1.
			if (!Statics.IsReachable){
				goMyMatches(true);
				return;
			}
			
			Statics.lastVersionControlCalled = System.currentTimeMillis();
			
			DPHTTPApi.getInstance().checkVersion(getApplicationContext(), new HTTPApiListener() {
				
				@Override
				public void success(Object response) {
					JSONObject data = (JSONObject)response;
					String status = data.optString("status","");
					if (status.equals("update")){
						Statics.UpdateNeeded = true ;
						// The url falls back to a built-in address when the response has none;
						// Splash is not finished here, so the panel still shows when the user
						// comes back.
						final String url = data.optString("url","https://play.google.com/store/apps/details?id=com.ixvivex.drawpath");
						updateView.setVisibility(View.VISIBLE);
						updateBtn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								update(url);
							}
						});
					}
					else{
						goMyMatches(false);
					}
					
				}
				
				@Override
				public void failure(String message) {
					goMyMatches(true);
				}
			});
			
		}
		
		
		DPPreferences.getInstance(getApplicationContext()).getString("KEY_REGISTER_REFERRER"); // get the app referrer tracker value
	}
	
	
	

	
	private void writeFbHashKey(){
	}
	
	private void goMyMatches(final boolean fromFailure){
		// The one-second delay runs on this thread's looper; CLEAR_TOP removes activities above an
		// existing MyMatches instance.
		new Handler(Looper.myLooper()).postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent(Splash.this, MyMatches.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("FROM_FAILURE", fromFailure ? 1 : 0);
				Splash.this.startActivity(intent);
				finish();
			}
		}, 1000);
	}
	
	private void update(String url){
		
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
		
	}
	
	
	
	
	
	@Override
	protected void onPause() {
		super.onPause();
		Statics.AppTakenToBackgroundAt = System.currentTimeMillis();
		
		try{
			if (((ApplicationStart)getApplication()).backgroundChecker == null)
				((ApplicationStart)getApplication()).initBackgroundChecker();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		Statics.AppTakenToBackgroundAt = 99;
	}

}
