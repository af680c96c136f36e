/*
 * Shows an onboarding screen whose text shows the configured opening coin reward; its button
 * records an analytics event and opens the onboarding game. The back button is overridden to do
 * nothing, so the button is the only way forward.
 */
package content.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import drawpath.Layout;
import drawpath.Statics;

public class OnboardingViewController4 extends Layout {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding4);

        Button btn1 = (Button) findViewById(R.id.btn1);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View arg0) {
                sendEvent(R.string.event_onboarding_challange_screen_next_button_clicked);
                // Match id "0" is passed as a string extra. CLEAR_TOP plus finish() keeps this
                // screen off the back stack once the game starts.
                Intent i = new Intent(OnboardingViewController4.this , OnboardingGameViewController.class);
                i.putExtra("MATCH_ID" , "0");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });

        TextView text3 = (TextView) findViewById(R.id.text3);
        // The reward value is the format argument of the onboarding_amount string resource.
        text3.setText(getString(R.string.onboarding_amount, Statics.ConfigParams.Configs.OpeningCoinReward));


    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }
}
