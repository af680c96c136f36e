/*
 * Shows the account found for the user's stored register email and opens LoginWithAccessCode when
 * the login button is pressed. It closes itself when DPSignUpLater is broadcast, which reaches it
 * through update.
 */
package content.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import drawpath.DPUser;
import drawpath.Layout;

import observer.DPSubscription;

public class LoginExistingUserViewController extends Layout {

    private Button loginBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_existing_user);

        TextView loginFoundAccount = (TextView) findViewById(R.id.textViewEmail);
        // The found-account text is filled from DPUser's RegisterEmail, which must be set before
        // this screen opens.
        String text = getString(R.string.loginflow_found_account, DPUser.getInstance().RegisterEmail);
        loginFoundAccount.setText(text);

        loginBtn = (Button) findViewById(R.id.loginBtn);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEvent(R.string.event_login_existing_user_screen_enter_clicked);
                Intent intent = new Intent(LoginExistingUserViewController.this, LoginWithAccessCode.class);
                startActivity(intent);
            }
        });

        // Subscribing here lets a sign-up-later choice made on a later screen close this one too.
        DPSubscription.getInstance().addObserver("DPSignUpLater", this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sendEvent(R.string.event_login_existing_user_screen_opened);
    }


    @Override
    public void update(final String action, final Object... args) {
        super.update(action, args);

        // The reaction is posted to getHandler's handler, and unsubscribing before finish stops
        // further deliveries.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (action.equals("DPSignUpLater")) {
                        DPSubscription.getInstance().removeObserver("DPSignUpLater", LoginExistingUserViewController.this);
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
