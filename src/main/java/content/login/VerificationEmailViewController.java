/*
 * Drives the email-verification step of sign-up. It shows the address the link was sent to and
 * lets the user resend that email, confirm they have verified it, or put sign-up off. When started
 * with both EMAIL and ACCESS_CODE extras, it copies those credentials into the shared DPUser
 * singleton and calls makeLoginRequestWithEmail at once. Login results arrive in update as
 * DPLoggedInNotification or DPLoggedInErrorNotification. The screen subscribes to these only
 * between onResume and onPause, so a notification sent while it is paused is not handled here.
 */
package content.login;

import Api.DPHTTPApi;
import Api.HTTPApiListener;

import DataModel.Message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import content.settings.MoreInfoViewController;

import drawpath.DPPreferences;
import drawpath.DPUser;
import drawpath.GameAnalyticsManager;
import drawpath.Layout;
import drawpath.MessageUtility;
import drawpath.Statics;

import observer.DPSubscription;

/**
 * TitleText, showLoading, showErrorMessage, sendEvent, getHandler and the update hook are used but
 * not declared in this class, so they come through Layout.
 */
public class VerificationEmailViewController extends Layout {

    private Button sendAgain, settingsBtn;
    private TextView signUpLater, activateAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);

        TitleText.setText(getString(R.string.loginflow_verify_email));

        sendAgain = (Button) findViewById(R.id.sendAgainBtn);
        settingsBtn = (Button) findViewById(R.id.settingsBtn);

        activateAccount = (TextView) findViewById(R.id.text1);

        GameAnalyticsManager.TrackDesignEventForCategory("email_reg", "02-email-verification", "start");

        // Both extras must be present; a launch carrying only one of them falls to the else branch
        // and shows whatever address DPUser already holds.
        if (getIntent().hasExtra("EMAIL") && getIntent().hasExtra("ACCESS_CODE")) {
            sendEvent(R.string.event_email_verification_screen_deep_linked);
            String email = getIntent().getStringExtra("EMAIL");
            String accessCode = getIntent().getStringExtra("ACCESS_CODE");

            // Starts true and is cleared only when both the email and the access code equal the
            // values already in DPUser; the same email with a new code still counts as changed.
            boolean accountChnaged = true;

            if (email.equals(DPUser.getInstance().RegisterEmail) && accessCode.equals(DPUser.getInstance().AccessCode)) {
                accountChnaged = false;
            }

            // DPUser is overwritten whether or not the account changed, so the text below and
            // makeLoginRequestWithEmail read the deep-linked credentials.
            DPUser.getInstance().RegisterEmail = email;
            DPUser.getInstance().AccessCode = accessCode;
            DPUser.getInstance().RegistrationState = 2;

            // Only persist the login when the deep link brings a different account
            if (accountChnaged) {
                DPPreferences.getInstance(this).setEmailLogin(DPUser.getInstance());
            }

            DPUser.getInstance().LoginType = "email";

            // RegisterEmail now holds the deep-linked address, so the message names that address.
            activateAccount.setText(getString(R.string.loginflow_verify_email_link_sent, DPUser.getInstance().RegisterEmail));

            makeLoginRequestWithEmail();
        } else {
            activateAccount.setText(getString(R.string.loginflow_verify_email_link_sent, DPUser.getInstance().RegisterEmail));
        }

        settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showLoading(true);
                sendEvent(R.string.event_email_verification_I_verified_my_email_button_clicked);
                // A request is sent only when an address is stored; with a null or empty
                // RegisterEmail nothing is sent from this listener.
                if (DPUser.getInstance().RegisterEmail != null && !DPUser.getInstance().RegisterEmail.equals("")) {
                    // On success the email login is started with the stored credentials; its
                    // result is not handled in this listener but in update, through the login
                    // notifications.
                    DPHTTPApi.getInstance().checkEmailVerified(DPUser.getInstance().RegisterEmail, new HTTPApiListener() {
                        @Override
                        public void success(Object object) {
                            DPUser.getInstance().LoginType = "email";
                            makeLoginRequestWithEmail();
                        }

                        @Override
                        public void failure(final String message) {
                            // Failures are posted to the handler before showing a dialog; the
                            // reply text picks the wording, so text containing not_verified gets
                            // the specific prompt and anything else gets the generic error.
                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    Statics.log("EMAIL", message);
                                    if (message.contains("not_verified")) {
                                        showErrorMessage(getString(R.string.loginflow_not_verified));
                                    } else {
                                        showErrorMessage(getString(R.string.error_occurred));
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });

        sendAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEvent(R.string.event_email_verification_send_again_button_clicked);
                GameAnalyticsManager.TrackDesignEventForCategory("email_reg", "02-email-verification", "resend");
                // The same non-empty address rule applies, and the loading indicator is shown only
                // once a request will actually be sent.
                if (DPUser.getInstance() != null && DPUser.getInstance().RegisterEmail != null
                        && !DPUser.getInstance().RegisterEmail.equals("")) {

                    showLoading(true);
                    DPHTTPApi.getInstance().resendVerificationEmail(DPUser.getInstance().RegisterEmail, new HTTPApiListener() {
                        @Override
                        public void success(Object object) {
                            // The success path hides the indicator and shows a sliding
                            // confirmation; in the failure path, text containing existing_user
                            // means the address is already verified.
                            showLoading(false);
                            Message msg = new Message();
                            msg.Text = getString(R.string.loginflow_verification_email_sent);
                            msg.Color = 1;
                            msg.Type = 1;
                            MessageUtility.getInstance().ShowSlidingMessage(msg);
                        }

                        @Override
                        public void failure(final String message) {
                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (message.contains("existing_user")) {
                                        showErrorMessage(getString(R.string.loginflow_already_verified));
                                    } else {
                                        showErrorMessage(getString(R.string.error_occurred));
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });

        signUpLater = (TextView) findViewById(R.id.signUpLater);
        signUpLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sendEvent(R.string.event_email_verification_screen_sign_up_later_clicked);
                GameAnalyticsManager.TrackDesignEventForCategory("email_reg", "02-email-verification", "later");
                // Observers of DPSignUpLater are notified and the screen then closes without
                // sending any request.
                DPSubscription.getInstance().notifyObservers("DPSignUpLater");
                finish();
            }
        });

    }

    @Override
    public void update(final String action, final Object... data) {
        // super.update runs first, so Layout still sees every action before this screen's own
        // handling.
        super.update(action, data);

        getHandler().post(new Runnable() {
            public void run() {
                try {
                    if (action.equals("DPLoggedInNotification")) {
                        DPPreferences.getInstance(VerificationEmailViewController.this).setEmailLogin(null);
                        GameAnalyticsManager.TrackDesignEventForCategory("email_reg", "02-email-verification", "complete");
                        goToMoreInfo();
                    } else if (action.equals("DPLoggedInErrorNotification")) {
                        DPPreferences.getInstance(VerificationEmailViewController.this).getEmailLoginParams();
                        showErrorMessage(getString(R.string.error_occurred));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These subscriptions are paired with the removals in onPause, so this screen observes
        // login results only while it is in the foreground.
        DPSubscription.getInstance().addObserver("DPLoggedInNotification", this);
        DPSubscription.getInstance().addObserver("DPLoggedInErrorNotification", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DPSubscription.getInstance().removeObserver("DPLoggedInNotification", this);
        DPSubscription.getInstance().removeObserver("DPLoggedInErrorNotification", this);
    }

    /**
     * Opens MoreInfoViewController without calling finish, so this screen stays on the back stack
     * beneath it.
     */
    private void goToMoreInfo() {
        Intent intent = new Intent(this, MoreInfoViewController.class);
        startActivity(intent);
    }
}
