package content.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;

import com.ixvivex.drawpath.R;
import com.plattysoft.leonids.ParticleSystem;

import drawpath.GameAnalyticsManager;
import drawpath.Layout;

/**
 * Shows the third tutorial screen with a falling-coin particle effect and, on the button tap,
 * starts OnboardingGameViewController with MATCH_ID "0" and FLAG_ACTIVITY_CLEAR_TOP before
 * finishing. The effect starts on the first global layout and is cancelled in onPause.
 */
public class OnboardingViewController3 extends Layout {
	/**
	 * Stays null until the first layout pass, so onPause checks for null before cancelling.
	 */
	ParticleSystem particle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onboarding3);

		final Button btn = (Button) findViewById(R.id.btn1);

		GameAnalyticsManager.TrackDesignEventForCategory("tutorial", "step03", "start");
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendEvent(R.string.event_onboarding_coins_screen_next_button_clicked);
				GameAnalyticsManager.TrackDesignEventForCategory("tutorial", "step03", "complete");
				Intent intent = new Intent(OnboardingViewController3.this, OnboardingGameViewController.class);
				intent.putExtra("MATCH_ID", "0");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				OnboardingViewController3.this.startActivity(intent);
				finish();
			}
		});

		ViewTreeObserver vto = btn.getViewTreeObserver();
		if(vto.isAlive()) {
			// Emitting from topLyt needs its laid-out position, so the particles start on the
			// first global layout instead of in onCreate.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Removing the listener first makes the setup run once; without it every later
					// layout pass would start another particle system.
					btn.getViewTreeObserver().removeGlobalOnLayoutListener(this);

					particle = new ParticleSystem(OnboardingViewController3.this, 80, R.drawable.random_game_coin3, 1200);
					particle.setAcceleration(0.000013f, 90);
					particle.setScaleRange(0.8f, 1.0f);
					particle.setSpeedByComponentsRange(0f, 0f, 0.05f, 0.1f);
					particle.setFadeOut(200, new AccelerateInterpolator());
					particle.emitWithGravity(OnboardingViewController3.this.findViewById(R.id.topLyt), Gravity.BOTTOM, 30);
				}
			});
		}

	}

	@Override
	public void onBackPressed() {
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the emission when the screen goes to the background or is left for the game
		// screen.
		if(particle != null)
			particle.cancel();
	}
}
