/*
 * Shows the first tutorial screen, marks KEY_HOW_TO as set in DPPreferences on open, and leads on
 * to OnboardingViewController2 through the Got It button, finishing itself. Users who are not
 * registered also get a text link that marks the same key and goes to
 * JoinTheCommunityViewController instead.
 */
package content.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import content.login.JoinTheCommunityViewController;

import drawpath.DPPreferences;
import drawpath.DPUser;
import drawpath.GameAnalyticsManager;
import drawpath.Layout;

public class OnboardingViewController extends Layout {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onboarding1);

		ImageView ig = (ImageView) findViewById(R.id.img1);
		ig.setBackgroundResource(R.drawable.onboard_logo);

		ig = (ImageView) findViewById(R.id.img2);
		ig.setBackgroundResource(R.drawable.onboard_brick);

		Button btn = (Button) findViewById(R.id.btnGotIt);
		GameAnalyticsManager.TrackDesignEventForCategory("tutorial", "step01", "start");
		// Stored as soon as the screen opens, before the user taps anything.
		DPPreferences.getInstance(this).set("KEY_HOW_TO", 1);

		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendEvent(R.string.event_onboarding_welcome_screen_next_button_clicked);
				GameAnalyticsManager.TrackDesignEventForCategory("tutorial", "step01", "complete");
				Intent intent = new Intent(OnboardingViewController.this, OnboardingViewController2.class);
				OnboardingViewController.this.startActivity(intent);

				finish();
			}
		});

		TextView txt = (TextView) findViewById(R.id.text2);

		// For a registered user the login link and text3 are made invisible, which keeps their
		// layout space, and no listener is attached.
		if(DPUser.getInstance().IsRegistered()) {
			findViewById(R.id.text3).setVisibility(View.INVISIBLE);
			txt.setVisibility(View.INVISIBLE);
		} else {
			txt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					sendEvent(R.string.event_onboarding_welcome_screen_login_button_clicked);
					GameAnalyticsManager.TrackDesignEventForCategory("tutorial", "step01", "login");
					// The key is set again here too, so it is stored on either route out of the
					// screen.
					DPPreferences.getInstance(OnboardingViewController.this).set("KEY_HOW_TO", 1);
					Intent intent = new Intent(OnboardingViewController.this, JoinTheCommunityViewController.class);
					OnboardingViewController.this.startActivity(intent);

					finish();
				}
			});
		}

		sendEvent(R.string.event_onboarding_welcome_screen_opened);
	}

	@Override
	public void onBackPressed() {
		
	}
}
