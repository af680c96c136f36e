/*
 * Shows the sign-up screen that offers Facebook, email and Google login and turns the current
 * guest into a registered account. The field waitingResponse records which provider flow is in
 * progress ("fb", "email", "googlep" or empty) and blocks further button presses. LoginUtility's
 * shared FacebookResponseMe and GoogleRegisterMe carry the provider profile between steps. A
 * provider login first calls guestCanTransform on the socket API, and the answer arrives through
 * update: DPGuestCanTransform converts the guest via guestTransformTo, while
 * DPGuestCanTransformError offers registerFromScratch in a popup. Success notifications finish the
 * activity and error notifications clear waitingResponse.
 */
package content.login;

import Api.DPHTTPApi;
import Api.DPWSApi;
import Api.HTTPApiListener;

import DataModel.Message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixvivex.drawpath.R;

import content.DPConfig;
import content.onboarding.OnboardingLoginViewController;

import drawpath.DPHelper;
import drawpath.DPPreferences;
import drawpath.DPUser;
import drawpath.GameAnalyticsManager;
import drawpath.Layout;
import drawpath.MessageUtility;
import drawpath.Statics;

import java.util.Locale;

import observer.DPSubscription;

import org.json.JSONObject;

/**
 * Registers itself with DPSubscription in onCreate, so the notifications it subscribes to reach
 * update below.
 */
public class JoinTheCommunityViewController extends Layout {
    /**
     * Created in onCreate and handed to LoginUtility's Facebook callback; onActivityResult
     * forwards every non-Google result to it, so it must exist before a Facebook login returns.
     */
    CallbackManager callbackManager;
    /**
     * Empty means idle; any other value makes the click listener ignore presses. Clicks set it,
     * registerFromScratch and guestTransformTo read it to pick a provider, and failure paths reset
     * it to empty.
     */
    private String waitingResponse = "";

    /**
     * Set only when onCreate forwards to email login with the PRE_USER extra, and read only in
     * that same check.
     */
    boolean flag;
    private ImageView googleSignInButton;
    private GoogleApiClient mGoogleApiClient;

    /**
     * The email flow runs in its own activity and sends nothing back here, so returning clears the
     * "email" state and lets the user pick again; "fb" and "googlep" states are left for their
     * callbacks to clear.
     */
    protected void onResume() {
        super.onResume();
        if (waitingResponse.equals("email")) {
            waitingResponse = "";
        }
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from the provider screens, so the opened event
        // can be sent more than once per instance.
        sendEvent(R.string.event_login_screen_opened);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Creates the shared LoginUtility instance if it is not there yet; the returned object is
        // not used.
        LoginUtility.getInstance(this);

        if (requestCode == 9001) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null && result.isSuccess()) {
                // Signed in successfully.
                GoogleSignInAccount acct = result.getSignInAccount();
                handleGoogleSignInResult(acct);
            } else {
                // A failed or null result is recorded in Crashlytics as a non-fatal exception
                // naming which case occurred, then a toast is shown and the state is cleared so
                // the buttons respond again.
                FirebaseCrashlytics.getInstance().recordException(new Exception("Google login failed : " + (result != null ? "failed result" : "null result")));
                Toast.makeText(JoinTheCommunityViewController.this, R.string.google_login_error, Toast.LENGTH_LONG).show();
                waitingResponse = "";
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With stored email login params and no earlier forward, jumps straight to email login
        // marked PRE_USER; otherwise an unregistered user is sent to onboarding and this activity
        // finishes. In both cases the rest of onCreate still runs and builds this screen.
        if (!flag && DPPreferences.getInstance(this).getEmailLoginParams()) {
            sendEvent(R.string.event_login_pages_skipped_to_pre_user_pages);
            Intent intent = new Intent(this, LoginWithEmailViewController.class);
            intent.putExtra("PRE_USER", "");
            flag = true;
            startActivity(intent);
        } else if (!DPUser.getInstance().IsRegistered()) {
            startActivity(new Intent(this, OnboardingLoginViewController.class));
            finish();
        }

        setContentView(R.layout.activity_login);

        TitleText.setText(getString(R.string.join_the_community));

        final ImageView facebookBtn = (ImageView) findViewById(R.id.facebookBtn);
        final ImageView emailBtn = (ImageView) findViewById(R.id.emailBtn);

        {
            TextView facebookCoins = (TextView) findViewById(R.id.facebookCoin);
            TextView emailCoins = (TextView) findViewById(R.id.emailCoin);
            TextView googleCoins = (TextView) findViewById(R.id.googleCoin);
            // The reward labels show "+" followed by the formatted configured coin amount; without
            // loaded config they keep the layout's text.
            if (Statics.ConfigParams != null && Statics.ConfigParams.Configs != null) {
                facebookCoins.setText("+" + DPHelper.formatNumberWithThousandsSeparator(Statics.ConfigParams.Configs.FacebookLogin));
                emailCoins.setText("+" + DPHelper.formatNumberWithThousandsSeparator(Statics.ConfigParams.Configs.EmailLogin));
                googleCoins.setText("+" + DPHelper.formatNumberWithThousandsSeparator(Statics.ConfigParams.Configs.GoogleLogin));
            }
        }

        TextView text0 = (TextView) findViewById(R.id.text0);
        TextView text1 = (TextView) findViewById(R.id.text1);
        TextView text2 = (TextView) findViewById(R.id.text2);
        TextView text3 = (TextView) findViewById(R.id.text3);

        text0.setText(getString(R.string.join_the_community_login_1).toUpperCase());
        // The FROM extra reorders the three lines so the text that matches the entry point comes
        // first, upper-cased: CHAT keeps login_1 first, INVITE puts login_3 first, and FEATURE
        // puts login_4 first. With no extra or any other value, text1 and text2 keep their layout
        // text.
        if (getIntent().hasExtra("FROM")) {
            String from = getIntent().getStringExtra("FROM");
            if (from.equals("CHAT")) {
                text0.setText(getString(R.string.join_the_community_login_1).toUpperCase());
                text1.setText(getString(R.string.join_the_community_login_4));
                text2.setText(getString(R.string.join_the_community_login_3));
            } else if (from.equals("INVITE")) {
                text0.setText(getString(R.string.join_the_community_login_3).toUpperCase());
                text1.setText(getString(R.string.join_the_community_login_4));
                text2.setText(getString(R.string.join_the_community_login_1));
            } else if (from.equals("FEATURE")) {
                text0.setText(getString(R.string.join_the_community_login_4).toUpperCase());
                text1.setText(getString(R.string.join_the_community_login_3));
                text2.setText(getString(R.string.join_the_community_login_1));
            }
        }

        GameAnalyticsManager.TrackDesignEventForCategory("registration", "step01", "start");

        // The manager must exist before the callback is registered. bindType -1 and
        // guestConversion true make a Facebook login here store the profile and call
        // guestCanTransform instead of registering directly.
        callbackManager = CallbackManager.Factory.create();
        LoginUtility.getInstance(this).FacebookCustomLoginManager(this, callbackManager, -1, true);

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.google_server_client_id))
                .build();

        // enableAutoManage ties the client's connection to this activity's lifecycle; connection
        // failures are ignored by the empty listener.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {

                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();


        googleSignInButton = (ImageView) findViewById(R.id.googleBtn);
        // Without config or XpRanges, a new DPConfig is built and onCreate returns before the
        // click listeners and observers are attached, so on this instance the buttons do nothing
        // and no notifications arrive.
        if (Statics.ConfigParams == null || Statics.ConfigParams.Configs == null || Statics.ConfigParams.Configs.XpRanges == null) {
            Statics.ConfigParams = new DPConfig(this);
            return;
        }

        googleSignInButton.setVisibility(Statics.ConfigParams.Configs.DisableGoogleLogin ? View.GONE : View.VISIBLE);


        // A single listener serves all three buttons and tells them apart by view reference.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores presses while any flow is pending, so two logins cannot run at once.
                if (!(waitingResponse.equals(""))) {
                    return;
                }

                if (v == facebookBtn) {
                    waitingResponse = "fb";
                    sendEvent(R.string.event_login_screen_facebook_login_clicked);
                    GameAnalyticsManager.TrackDesignEventForCategory("registration", "step01", "fb");
                    // The result comes back through onActivityResult, then callbackManager, then
                    // the callback registered in LoginUtility.
                    LoginManager.getInstance().logInWithReadPermissions(JoinTheCommunityViewController.this, LoginUtility.getInstance(JoinTheCommunityViewController.this).PermissionList);
                } else if (v == emailBtn) {
                    waitingResponse = "email";
                    sendEvent(R.string.event_login_screen_email_login_clicked);
                    GameAnalyticsManager.TrackDesignEventForCategory("registration", "step01", "email");

                    JoinTheCommunityViewController loginViewController = JoinTheCommunityViewController.this;
                    Intent intent = new Intent(JoinTheCommunityViewController.this, LoginWithEmailViewController.class);
                    loginViewController.startActivity(intent);
                } else if (v == googleSignInButton) {
                    // The result returns to onActivityResult under request code 9001, where
                    // handleGoogleSignInResult builds the profile.
                    waitingResponse = "googlep";
                    GameAnalyticsManager.TrackDesignEventForCategory("registration", "step01", "google");
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    LoginUtility.getInstance(JoinTheCommunityViewController.this);
                    // Request code handled in onActivityResult
                    startActivityForResult(signInIntent, 9001);
                }
            }
        };

        facebookBtn.setOnClickListener(onClickListener);
        emailBtn.setOnClickListener(onClickListener);
        googleSignInButton.setOnClickListener(onClickListener);


        // Login results, sign-up-later, and each step of the guest transformation are delivered to
        // update.
        DPSubscription.getInstance().addObserver("DPLoggedInNotification", this);
        DPSubscription.getInstance().addObserver("DPLoggedInErrorNotification", this);
        DPSubscription.getInstance().addObserver("DPSignUpLater", this);

        DPSubscription.getInstance().addObserver("DPGuestCanTransform", this);
        DPSubscription.getInstance().addObserver("DPGuestCanTransformError", this);
        DPSubscription.getInstance().addObserver("DPGuestTransformedToFacebook", this);
        DPSubscription.getInstance().addObserver("DPGuestTransformedToFacebookError", this);
        DPSubscription.getInstance().addObserver("DPGuestTransformedToGoogle", this);
        DPSubscription.getInstance().addObserver("DPGuestTransformedToGoogleError", this);


    }

    /**
     * Called only when the user accepts the popup after DPGuestCanTransformError. Registers a new
     * account over HTTP with the stored provider token and profile for the current
     * waitingResponse; any other value does nothing. On success it flags the guest as unreferenced
     * and runs LogoutAndClearAllData before installing and storing the returned user. It then logs
     * in on the socket if it is open, or otherwise opens it.
     */
    private void registerFromScratch() {
        try {
            if (waitingResponse.equals("googlep")) {
                // The "token" field is the Google ID token that handleGoogleSignInResult stored.
                DPHTTPApi.getInstance().registerUserWithAccessToken(LoginUtility.getInstance(JoinTheCommunityViewController.this).GoogleRegisterMe.getString("token"), "googlep", Statics.RegId, LoginUtility.getInstance(JoinTheCommunityViewController.this).GoogleRegisterMe, new HTTPApiListener() {
                    @Override
                    public void success(Object response) {
                        (DPWSApi.getInstance(JoinTheCommunityViewController.this)).flagGuestUnreferenced();
                        LogoutAndClearAllData();

                        DPUser u = (DPUser) response;
                        DPUser.getInstance().InitWithUser(u);
                        DPUser.getInstance().LoginType = "googlep";

                        DPPreferences.getInstance(JoinTheCommunityViewController.this).StoreUserInfo(u);


                        if (DPWSApi.getInstance(JoinTheCommunityViewController.this).isWebSocketOpen()) {
                            DPWSApi.getInstance(JoinTheCommunityViewController.this).loginWithGoogle(DPUser.getInstance().FbId, DPUser.getInstance().AccessToken);
                        } else {
                            DPWSApi.getInstance(JoinTheCommunityViewController.this).ConnectWebSocket(false);
                        }

                        waitingResponse = "";
                    }

                    @Override
                    public void failure(String message) {
                        waitingResponse = "";
                    }
                });
            } else if (waitingResponse.equals("fb")) {
                // FacebookResponseMe carries the Graph profile with the "token" key added in
                // LoginUtility's callback.
                JSONObject data = (JSONObject) LoginUtility.getInstance(JoinTheCommunityViewController.this).FacebookResponseMe;
                DPHTTPApi.getInstance().registerUserWithAccessToken(data.getString("token"), "fb", Statics.RegId, data, new HTTPApiListener() {
                    @Override
                    public void success(Object response) {
                        (DPWSApi.getInstance(JoinTheCommunityViewController.this)).flagGuestUnreferenced();
                        LogoutAndClearAllData();

                        DPUser u = (DPUser) response;
                        DPUser.getInstance().InitWithUser(u);
                        DPUser.getInstance().LoginType = "fb";

                        DPPreferences.getInstance(JoinTheCommunityViewController.this).StoreUserInfo(u);


                        if (DPWSApi.getInstance(JoinTheCommunityViewController.this).isWebSocketOpen()) {
                            DPWSApi.getInstance(JoinTheCommunityViewController.this).loginWithFbId(DPUser.getInstance().FbId, DPUser.getInstance().AccessToken);
                        } else {
                            DPWSApi.getInstance(JoinTheCommunityViewController.this).ConnectWebSocket(false);
                        }

                        waitingResponse = "";
                    }

                    @Override
                    public void failure(String message) {
                        waitingResponse = "";
                    }
                });
            }
        } catch (Exception e) {
            waitingResponse = "";
            e.printStackTrace();
        }

    }

    /**
     * Called on DPGuestCanTransform to convert the current guest to the chosen provider over the
     * socket; the outcome arrives in update as a DPGuestTransformedTo notification. Exceptions are
     * only printed.
     */
    private void guestTransformTo() {
        Statics.log("LOGIN_NEW", "guestTransformTo : " + waitingResponse);
        try {
            if (waitingResponse.equals("fb")) {
                JSONObject data = (JSONObject) LoginUtility.getInstance(JoinTheCommunityViewController.this).FacebookResponseMe;
                // Facebook sends the token, the id and the whole profile as a JSON string; Google
                // sends the token and the JSON object.
                DPWSApi.getInstance(JoinTheCommunityViewController.this).guestTransformToFb(data.getString("token"), data.getString("id"), data.toString());
            } else if (waitingResponse.equals("googlep")) {
                JSONObject data = (JSONObject) LoginUtility.getInstance(JoinTheCommunityViewController.this).GoogleRegisterMe;
                DPWSApi.getInstance(JoinTheCommunityViewController.this).guestTransformToGoogle(data.getString("token"), data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds GoogleRegisterMe from the account, then asks guestCanTransform with "googlep" and the
     * account id; a missing display name stops with a toast and clears the state.
     */
    private void handleGoogleSignInResult(GoogleSignInAccount acct) {
        try {
            Statics.log("GOOGLE", acct.toString());

            String name = acct.getDisplayName();
            if (name == null || name.length() <= 0) {
                Toast.makeText(JoinTheCommunityViewController.this, R.string.google_login_error, Toast.LENGTH_LONG).show();
                waitingResponse = "";
                return;
            }
            // Splits on single spaces: the first piece is the first name and the last piece is the
            // last name. For example, "Ana Maria Lopez" gives "Ana" and "Lopez", and "Ana" alone
            // fills both fields.
            String[] names = name.split("\\ ");
            LoginUtility.getInstance(this).GoogleRegisterMe = new JSONObject();
            LoginUtility.getInstance(this).GoogleRegisterMe.put("id", acct.getId());
            LoginUtility.getInstance(this).GoogleRegisterMe.put("first_name", names[0]);
            LoginUtility.getInstance(this).GoogleRegisterMe.put("last_name", names[names.length - 1]);
            LoginUtility.getInstance(this).GoogleRegisterMe.put("email", acct.getEmail());
            // The country comes from the device locale, not from the account.
            LoginUtility.getInstance(this).GoogleRegisterMe.put("country", Locale.getDefault().getCountry());
            // The avatar is added only for a non-empty photo URL, so the key may be absent.
            if (acct.getPhotoUrl() != null && !acct.getPhotoUrl().toString().equals("")) {
                LoginUtility.getInstance(this).GoogleRegisterMe.put("avatar_url", acct.getPhotoUrl().toString());
            }
            // Present because onCreate requested an ID token; registerFromScratch and
            // guestTransformTo later read it as "token".
            LoginUtility.getInstance(this).GoogleRegisterMe.put("token", acct.getIdToken());
            LoginUtility.getInstance(this).GoogleRegisterMe.toString();
            DPWSApi.getInstance(this).guestCanTransform("googlep", acct.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reaction is posted to getHandler's handler, so it runs there rather than on the
     * notifying thread.
     */
    public void update(final String action, final Object... args) {
        super.update(action, args);

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {

                    Statics.log("LOGIN_NEW", "update action : " + action);
                    if (action.equals("DPLoggedInNotification")) {
                        // A new user gets KEY_ONBOARD_REDIRECTED set to 1. Guests stay on this
                        // screen; any other login type goes to matches and finishes.
                        if (DPUser.getInstance().IsNewUser) {
                            DPPreferences.getInstance(JoinTheCommunityViewController.this).set("KEY_ONBOARD_REDIRECTED", 1);
                        }

                        if (!DPUser.getInstance().LoginType.equals("guest")) {

                            goToMatchesScreen();
                            finish();

                        }
                    } else if (action.equals("DPSignUpLater")) {
                        // Unsubscribes before finishing, so a later broadcast does not reach the
                        // closed screen.
                        DPSubscription.getInstance().removeObserver("DPSignUpLater", JoinTheCommunityViewController.this);
                        finish();

                    } else if (action.equals("DPLoggedInErrorNotification")) {
                        showErrorMessage(getString(R.string.error_occurred));

                    } else if (action.equals("DPGuestCanTransform")) {
                        guestTransformTo();
                    } else if (action.equals("DPGuestCanTransformError")) {
                        // After a one-second delay, shows a popup that cannot be dismissed by
                        // closing. A button tagged "1" registers from scratch, any other button
                        // clears the state, and the popup is closed either way.
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.Type = 3;
                                message.Button1Text = getString(R.string.join_the_community_transform_error_button);
                                message.Button2Text = getString(R.string.alert_button_cancel);
                                message.Text = getString(R.string.join_the_community_transform_error_text);
                                message.Header = getString(R.string.join_the_community_transform_error_header);
                                message.DisableClose = true;
                                MessageUtility.getInstance().ShowPopupMessage(message, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (v.getTag().equals("1")) {
                                            registerFromScratch();
                                        } else {
                                            waitingResponse = "";
                                        }
                                        MessageUtility.getInstance().ClosePopupMessagePane();
                                    }
                                });
                            }
                        }, 1000);

                    } else if (action.equals("DPGuestTransformedToFacebookError")) {
                        // The transformation failed, so the state is cleared and another provider
                        // can be tried.
                        waitingResponse = "";
                    } else if (action.equals("DPGuestTransformedToGoogleError")) {
                        waitingResponse = "";
                    } else if (action.equals("DPGuestTransformedToFacebook")) {
                        // The guest now has the provider account, so the screen closes.
                        finish();
                    } else if (action.equals("DPGuestTransformedToGoogle")) {
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
