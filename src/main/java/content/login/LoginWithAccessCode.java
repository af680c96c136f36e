/*
 * Signs a user in by email and access code, either straight from a link that carries EMAIL and
 * ACCESS_CODE extras or by having the user type the code that was sent to the address stored in
 * DPUser.RegisterEmail. Both paths fill DPUser's AccessCode and LoginType, then call
 * subscribeAndConnect. That method registers this screen for the login success and error
 * notifications and starts the email login request. The result comes back through update, which
 * opens the matches screen on success or shows an error. onPause removes the two observers again.
 */
package content.login;

import Api.DPHTTPApi;
import Api.HTTPApiListener;

import DataModel.Message;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import drawpath.DPUser;
import drawpath.Layout;
import drawpath.MessageUtility;

import observer.DPSubscription;

public class LoginWithAccessCode extends Layout {

    private Button sendAgain,nextBtn;
    private TextView signInLater;
    private EditText editAccessCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_access_code);

        // A link supplies both EMAIL and ACCESS_CODE, so the code-entry views are never looked up
        // on this path and their fields stay null.
        if(getIntent().hasExtra("EMAIL") && getIntent().hasExtra("ACCESS_CODE")) {
            sendEvent(R.string.event_access_code_deep_linked);
            // A user who is already registered skips the login request and goes straight to the
            // matches screen.
            if(DPUser.getInstance().IsRegistered()){
                goToMatchesScreen();
                finish();
            }
            else {
                // The link values replace whatever email and code DPUser held, so the login
                // request uses the address from the link.
                DPUser.getInstance().RegisterEmail = getIntent().getStringExtra("EMAIL");
                DPUser.getInstance().AccessCode = getIntent().getStringExtra("ACCESS_CODE");
                DPUser.getInstance().LoginType = "email";
                showLoading(false);
                subscribeAndConnect();
            }

        }
        else {
            // Manual path: a code is requested for the stored email as soon as the screen opens,
            // with the loading indicator shown until the request answers.
            showLoading(true);
            sendAccesCode();
            sendAgain = (Button) findViewById(R.id.sendAgainBtn);
            signInLater = (TextView) findViewById(R.id.signInLater);

            sendAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading(true);
                    sendAccesCode();
                }
            });

            signInLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Another screen observing DPSignUpLater can react to the user postponing
                    // sign-in, and then this screen closes.
                    DPSubscription.getInstance().notifyObservers("DPSignUpLater");
                    finish();

                }
            });



            editAccessCode = (EditText) findViewById(R.id.editAccessCode);
            nextBtn = (Button) findViewById(R.id.nextBtn);
            nextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // An empty field does nothing. Text made only of spaces passes this check and
                    // is stored as an empty code after trim.
                    if(!editAccessCode.getText().toString().equals("")) {
                        sendEvent(R.string.event_access_code_user_typed);
                        DPUser.getInstance().AccessCode = editAccessCode.getText().toString().trim();
                        DPUser.getInstance().LoginType = "email";
                        subscribeAndConnect();
                    }


                }
            });
        }

    }
    private void sendAccesCode()
    {
        // The request is only sent when a non-empty registration email exists. Otherwise nothing
        // is sent and no message appears.
        if(DPUser.getInstance()!=null && DPUser.getInstance().RegisterEmail!=null && !DPUser.getInstance().RegisterEmail.equals("")) {
            DPHTTPApi.getInstance().sendAccessCode(DPUser.getInstance().RegisterEmail, new HTTPApiListener() {
                @Override
                public void success(Object object) {
                    showLoading(false);
                    Message message = new Message();
                    message.Text = getString(R.string.loginflow_access_code_sent);
                    message.Color = 1;
                    message.Type = 1;
                    MessageUtility.getInstance().ShowSlidingMessage(message);
                }

                @Override
                public void failure(String message) {

                    // The error is posted to the handler so the message is shown from the
                    // handler's thread rather than from inside the HTTP callback.
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            showErrorMessage(getString(R.string.error_occurred));
                        }
                    });
                }

            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        sendEvent(R.string.event_login_with_access_code_screen_opened);
    }

    /**
     * Subscribes to the login notifications and sends the email login request.
     */

    private void subscribeAndConnect(){

        // Observers are added before the request is made, so a notification raised as soon as the
        // request completes still reaches update.
        DPSubscription.getInstance().addObserver("DPLoggedInNotification", this);
        DPSubscription.getInstance().addObserver("DPLoggedInErrorNotification", this);
        makeLoginRequestWithEmail();

    }


    @Override
    public void update(final String action, Object... data) {
        super.update(action, data);
        // Notifications can arrive from any thread, so the UI work is posted to the handler. Any
        // exception there is printed and not rethrown.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (action.equals("DPLoggedInNotification")) {
                        goToMatchesScreen();
                        finish();
                    } else if (action.equals("DPLoggedInErrorNotification")) {
                        showErrorMessage(getString(R.string.loginflow_incorrect_login_credentials));
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Once paused, this screen stops receiving login results. A login that finishes while the
        // screen is in the background is not handled here.
        DPSubscription.getInstance().removeObserver("DPLoggedInErrorNotification", this);
        DPSubscription.getInstance().removeObserver("DPLoggedInNotification", this);
    }
}
