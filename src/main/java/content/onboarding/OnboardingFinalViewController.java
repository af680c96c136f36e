/*
 * Final onboarding screen: onCreate inflates the layout, wires two tap handlers and, after the
 * first layout pass, starts four Leonids particle systems that drop confetti from the bottom edge
 * of topLyt. The button sends its event, calls goToMatchesScreen and finishes. The text sends its
 * event, restarts OnboardingGameViewController with MATCH_ID "0" and finishes. The back key is
 * swallowed.
 */
package content.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.ixvivex.drawpath.R;
import com.plattysoft.leonids.ParticleSystem;

import drawpath.Layout;

public class OnboardingFinalViewController extends Layout {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Show final onboarding screen
        setContentView(R.layout.activity_onboarding_final);
        // Play the real game: go to the matches screen
        Button btn1 = (Button) findViewById(R.id.btn1);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEvent(R.string.event_onboarding_you_won_screen_play_real_game_button_clicked);
                goToMatchesScreen();
                // Finishing after starting the next screen removes this one from the back stack,
                // so pressing back there does not return here.
                finish();
            }
        });
        // Play again
        TextView text2 = (TextView) findViewById(R.id.text2);
        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEvent(R.string.event_onboarding_you_won_screen_play_again_button_clicked);
                Intent intent = new Intent(OnboardingFinalViewController.this, OnboardingGameViewController.class);
                intent.putExtra("MATCH_ID", "0");
                // With CLEAR_TOP, if an OnboardingGameViewController is already in the task, the
                // activities above it are removed rather than a second game screen being stacked
                // on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // Start the confetti once the layout has been measured
        ViewTreeObserver viewTreeObserver = text2.getViewTreeObserver();
        // Adding a listener to a dead observer throws, so it is added only while alive. Otherwise
        // no confetti is shown.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Global layout fires on every layout pass, so unregistering first makes the
                    // confetti start once. The observer is fetched again because the captured one
                    // may no longer be alive.
                    text2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // These are each system's particle time to live in ms, the fourth
                    // ParticleSystem argument, not a start delay.
                    int starParticleDelay = 1500,
                            starParticle2Delay = 1200,
                            moneyParticleDelay = 1500,
                            coinParticleDelay = 1200;
                    // These cap the particles alive at once per system. At 30 per second and 1500
                    // ms life, the first system reaches 15 after about half a second and then
                    // emits only as particles expire.
                    int starParticleCount = 15,
                            starParticle2Count = 15,
                            moneyParticleCount = 15,
                            coinParticleCount = 10;
                    long minAngle = 30, maxAngle = 120;
                    long minAngle2 = 30, maxAngle2 = 100;
                    // This is the acceleration angle in degrees, not a rotation speed. 90 points
                    // straight down on screen, so 0.000013 px/ms² pulls particles downward.
                    int rotationSpeedRange = 90;
                    // Divided by 100 to give scale factors: 70..100 becomes 0.7 to 1.0 of the
                    // drawable size, and 30..100 becomes 0.3 to 1.0.
                    long minSize = 70, maxSize = 100;
                    long minSize2 = 30, maxSize2 = 100;
                    float INITIAL_SPEED = 0.0f;
                    // X speed stays 0 and Y speed is 0.05 to 0.1 px per ms, so particles fall
                    // straight until acceleration adds more.
                    float minSpeed = 0.05f, maxSpeed = 0.1f;
                    // Fade-out length in ms at the end of each particle's life: 300 for the first
                    // system, 200 for the rest.
                    int fadeOutDuration = 300;
                    int fadeOutDuration2 = 200;
                    // This system emits from topLyt's bottom edge at 30 particles per second. The
                    // other three emit 20.
                    new ParticleSystem(OnboardingFinalViewController.this, starParticleCount, R.drawable.confetti_texture_01, starParticleDelay)
                            .setRotationSpeedRange(minAngle, maxAngle)
                            .setAcceleration(0.000013f, rotationSpeedRange)
                            .setScaleRange(minSize/100f, maxSize/100f)
                            .setSpeedByComponentsRange(INITIAL_SPEED, INITIAL_SPEED, minSpeed, maxSpeed)
                            .setFadeOut(fadeOutDuration, new AccelerateInterpolator())
                            .emitWithGravity(findViewById(R.id.topLyt), Gravity.BOTTOM, 30);
                    new ParticleSystem(OnboardingFinalViewController.this, starParticle2Count, R.drawable.confetti_texture_02, starParticle2Delay)
                            .setRotationSpeedRange(minAngle, maxAngle)
                            .setAcceleration(0.000013f, rotationSpeedRange)
                            .setScaleRange(minSize/100f, maxSize/100f)
                            .setSpeedByComponentsRange(INITIAL_SPEED, INITIAL_SPEED, minSpeed, maxSpeed)
                            .setFadeOut(fadeOutDuration2, new AccelerateInterpolator())
                            .emitWithGravity(findViewById(R.id.topLyt), Gravity.BOTTOM, 20);
                    new ParticleSystem(OnboardingFinalViewController.this, moneyParticleCount, R.drawable.confetti_texture_03, moneyParticleDelay)
                            .setRotationSpeedRange(minAngle, maxAngle)
                            .setAcceleration(0.000013f, rotationSpeedRange)
                            .setScaleRange(minSize/100f, maxSize/100f)
                            .setSpeedByComponentsRange(INITIAL_SPEED, INITIAL_SPEED, minSpeed, maxSpeed)
                            .setFadeOut(fadeOutDuration2, new AccelerateInterpolator())
                            .emitWithGravity(findViewById(R.id.topLyt), Gravity.BOTTOM, 20);
                    // This system uses the narrower 30..100 rotation range and the smaller minimum
                    // scale.
                    new ParticleSystem(OnboardingFinalViewController.this, coinParticleCount, R.drawable.confetti_texture_04, coinParticleDelay)
                            .setRotationSpeedRange(minAngle2, maxAngle2)
                            .setAcceleration(0.000013f, rotationSpeedRange)
                            .setScaleRange(minSize2/100f, maxSize2/100f)
                            .setSpeedByComponentsRange(INITIAL_SPEED, INITIAL_SPEED, minSpeed, maxSpeed)
                            .setFadeOut(fadeOutDuration2, new AccelerateInterpolator())
                            .emitWithGravity(findViewById(R.id.topLyt), Gravity.BOTTOM, 20);
                }
            });
        }
    }

    /**
     * This empty override ignores the back key on this screen.
     */
    @Override
    public void onBackPressed() {
        // Do not do anything
    }
}
