/*
 * Shows the second tutorial screen, tracks its start and completion with GameAnalyticsManager, and
 * on the button tap opens OnboardingViewController3 and finishes itself; the back key is ignored.
 */
package content.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixvivex.drawpath.R;

import drawpath.GameAnalyticsManager;
import drawpath.Layout;

public class OnboardingViewController2 extends Layout {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onboarding2);

		Button btn = (Button) findViewById(R.id.btn1);
		GameAnalyticsManager.TrackDesignEventForCategory("tutorial", "step02", "start");
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendEvent(R.string.event_onboarding_social_screen_next_button_clicked);
				GameAnalyticsManager.TrackDesignEventForCategory("tutorial", "step02", "complete");
				Intent intent = new Intent(OnboardingViewController2.this, OnboardingViewController3.class);
				OnboardingViewController2.this.startActivity(intent);

				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		
	}
}
