/*
 * Runs the first step of email sign-up and also offers Facebook login. When the email field loses
 * focus with a valid address, the server classifies it: a new user unlocks the Next button, a
 * pre-registered user goes to the verification screen, and an existing user goes to the
 * existing-user login screen. Next preregisters the entered name with the stored email and then
 * opens verification. Progress is stored in DPUser and saved through DPPreferences. update reacts
 * to login and sign-up-later notifications, which are registered in onResume.
 */
package content.login;

import Api.DPHTTPApi;
import Api.HTTPApiListener;

import DataModel.DPEmail;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.ixvivex.drawpath.R;

import drawpath.DPHelper;
import drawpath.DPPreferences;
import drawpath.DPUser;
import drawpath.GameAnalyticsManager;
import drawpath.Layout;
import drawpath.Statics;

import observer.DPSubscription;

public class LoginWithEmailViewController extends Layout {

    /**
     * Set while a checkEmailAddress call is pending, so repeated focus changes do not start a
     * second check. It is cleared on both success and failure.
     */
    private  boolean isRequesting;
    private ViewGroup facebookBtn;
    private TextView facebookText;
    private EditText nameText,emailText;
    private CallbackManager callbackManager;
    private Button nextBtn;
    /**
     * Keeps the PRE_USER jump to verification from being started more than once by this instance.
     */
    boolean startedVerification;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A PRE_USER extra sends the user straight to verification. This screen is still built
        // behind it, so coming back lands on the email form.
        if(!startedVerification && getIntent().hasExtra("PRE_USER")){
            startVerificationActivity();
            startedVerification=true;
        }
        setContentView(R.layout.activity_login_with_email);
        TitleText.setText(getString(R.string.loginflow_sign_up_email_upper));

        facebookBtn =  (ViewGroup) findViewById(R.id.facebookBtn);
        facebookText = (TextView) findViewById(R.id.fbSignUp);
        facebookText.setText(Html.fromHtml(getString(R.string.loginflow_sign_up_facebook_upper_colored)));
        nextBtn = (Button)findViewById(R.id.nextBtn);
        nameText = (EditText)findViewById(R.id.editTextName);

        isRequesting = false;


        emailText = (EditText)findViewById(R.id.editTextEmail);
        // Records the start of the email-name step. The Facebook click and preregistration success
        // record "fb" and "complete" in the same category.
        GameAnalyticsManager.TrackDesignEventForCategory("email_reg", "01-email-name", "start");
        emailText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                // The check runs only when focus leaves the field, and only for a non-empty
                // address that DPHelper.IsEmailValid accepts.
                if (!hasFocus) {

                    final String emailTxt = emailText.getText().toString();
                    if(!emailTxt.equals("") && DPHelper.IsEmailValid(emailTxt)){

                        // The loading indicator is shown even when a request is already pending.
                        // It is cleared when that pending request answers.
                        showLoading(true);

                        if(!isRequesting){
                            isRequesting = true;
                            DPHTTPApi.getInstance().checkEmailAddress(emailTxt, new HTTPApiListener() {
                                @Override
                                public void success(Object object) {

                                    // The email is stored before the state is looked at, so every
                                    // branch, including preregistration from enableNextStep, uses
                                    // this address.
                                    DPUser.getInstance().RegisterEmail = emailTxt;
                                    final DPEmail email = (DPEmail)object;
                                    getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {

                                            // A state other than the three handled ones changes no
                                            // screen and only clears the loading indicator below.
                                            switch(email.State)
                                            {
                                                case "new_user":
                                                {

                                                    sendEvent(R.string.event_email_address_verified_as_new_user);
                                                    // RegistrationState 1 marks a new address that has
                                                    // no name yet. Only this branch wires up the Next
                                                    // button.
                                                    DPUser.getInstance().RegistrationState = 1;
                                                    enableNextStep();

                                                }
                                                break;
                                                case "pre_user":
                                                {
                                                    sendEvent(R.string.event_email_address_verified_as_pre_user);
                                                    // A pre-registered address already has an access
                                                    // code, which is saved together with the user before
                                                    // verification opens.
                                                    DPUser.getInstance().AccessCode = email.AccessCode;
                                                    DPUser.getInstance().RegistrationState = 2;
                                                    DPPreferences.getInstance(LoginWithEmailViewController.this).setEmailLogin(DPUser.getInstance());
                                                    startVerificationActivity();

                                                }
                                                break;
                                                case "existing_user":
                                                {
                                                    sendEvent(R.string.event_email_address_verified_as_existing_user);
                                                    // Clears any saved email-login progress, because an
                                                    // existing account signs in on the existing-user
                                                    // screen instead.
                                                    DPPreferences.getInstance(LoginWithEmailViewController.this).setEmailLogin(null);
                                                    startActivity(new Intent(LoginWithEmailViewController.this,LoginExistingUserViewController.class));

                                                }
                                                break;
                                            }



                                            // Reached after every branch, so a later focus change
                                            // can start a new check.
                                            isRequesting = false;
                                            showLoading(isRequesting);

                                        }
                                    });



                                }

                                @Override
                                public void failure(String message) {
                                    getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {

                                            // A failed check shows no error. It only clears the
                                            // flag and the indicator, so the user can leave the
                                            // field again to retry.
                                            isRequesting = false;
                                            showLoading(isRequesting);
                                        }
                                    });

                                }
                            });
                        }

                    }



                }
            }
        });

        // The callback manager is registered with LoginUtility before any click. onActivityResult
        // forwards results to it, which is how the Facebook login result gets back into that login
        // flow.
        callbackManager = CallbackManager.Factory.create();
        LoginUtility.getInstance(this).FacebookCustomLoginManager(this,callbackManager,-1,false);

        facebookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendEvent(R.string.event_email_verification_screen_facebook_login_clicked);
                GameAnalyticsManager.TrackDesignEventForCategory("email_reg", "01-email-name", "fb");
                LoginManager.getInstance().logInWithReadPermissions(LoginWithEmailViewController.this,LoginUtility.getInstance(LoginWithEmailViewController.this).PermissionList);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void enableNextStep()
    {
        // The Next button only gets its listener here, after the address has been confirmed as a
        // new user.
        nextBtn.setEnabled(true);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendEvent(R.string.event_email_verification_screen_next_button_clicked);

                final String name = nameText.getText().toString();
                // Only an empty name is rejected. A name of only spaces is sent as it is.
                if(name.equals("")){
                    showErrorMessage(getString(R.string.loginflow_name_error));
                    return;
                }
                showLoading(true);
                DPHTTPApi.getInstance().preregisterUser(DPUser.getInstance().RegisterEmail, name.toString(), new HTTPApiListener() {
                    @Override
                    public void success(Object object) {

                        showLoading(false);
                        GameAnalyticsManager.TrackDesignEventForCategory("email_reg", "01-email-name", "complete");
                        DPEmail email = (DPEmail)object;
                        // The server's reply supplies the access code. IsNewUser is true only when
                        // the returned state is "pre_user". The saved login lets a later launch
                        // resume at verification.
                        DPUser.getInstance().AccessCode = email.AccessCode;
                        DPUser.getInstance().RegistrationState = 2;
                        DPUser.getInstance().IsNewUser = email.State.equals("pre_user");
                        DPPreferences.getInstance(LoginWithEmailViewController.this).setEmailLogin(DPUser.getInstance());

                        startVerificationActivity();

                    }

                    @Override
                    public void failure(String message) {
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The server's failure text is only logged. The user sees the
                                // generic error.
                                Statics.log("EMAIL", message);
                                showErrorMessage(getString(R.string.error_occurred));

                            }
                        });
                    }
                });
            }
        });
    }



    @Override
    public void update(final String action, Object... data) {
        super.update(action, data);
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (action.equals("DPLoggedInNotification")) {
                        goToMatchesScreen();
                        finish();
                    } else if (action.equals("DPSignUpLater")) {
                        DPSubscription.getInstance().removeObserver("DPSignUpLater",LoginWithEmailViewController.this);
                        finish();
                    } else if (action.equals("DPLoggedInErrorNotification")) {
                        showErrorMessage(getString(R.string.error_occurred));
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
    private void startVerificationActivity()
    {
        sendEvent(R.string.event_email_verification_screen_opened);
        startActivity(new Intent(LoginWithEmailViewController.this, VerificationEmailViewController.class));

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering on every resume pairs with the removals in onPause. DPSignUpLater is only
        // removed when that notification arrives.
        DPSubscription.getInstance().addObserver("DPLoggedInNotification", this);
        DPSubscription.getInstance().addObserver("DPLoggedInErrorNotification", this);
        DPSubscription.getInstance().addObserver("DPSignUpLater", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DPSubscription.getInstance().removeObserver("DPLoggedInErrorNotification", this);
        DPSubscription.getInstance().removeObserver("DPLoggedInNotification", this);
    }
}
