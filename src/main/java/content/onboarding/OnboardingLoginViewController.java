/*
 * Runs the login screen for users who are not yet registered, offering Facebook, Google, email and
 * guest sign-up, and finishes at once when the user is already registered or Statics.IsReachable
 * is false. The guest and Google routes end in an HTTP registration whose DPUser is stored through
 * DPPreferences, then either logged in over the DPWSApi web socket if it is open or followed by a
 * socket connect. The screen moves on only when DPSubscription delivers DPLoggedInNotification to
 * update, and it is subscribed only between onResume and onPause. Google results come back through
 * onActivityResult and every other request code goes to the Facebook CallbackManager.
 */
package content.onboarding;

import Api.DPHTTPApi;
import Api.DPWSApi;
import Api.HTTPApiListener;

import DataModel.Message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.ixvivex.drawpath.R;

import content.DPConfig;
import content.login.LoginUtility;
import content.login.LoginWithEmailViewController;
import content.settings.SelectAvatarViewController;

import drawpath.DPPreferences;
import drawpath.DPUser;
import drawpath.GameAnalyticsManager;
import drawpath.Layout;
import drawpath.MessageUtility;
import drawpath.Statics;

import java.util.Locale;

import observer.DPSubscription;

import org.json.JSONObject;

public class OnboardingLoginViewController extends Layout {
    private RelativeLayout joinCommunityLyt, playAsAGuestLyt;
    private EditText nickText;
    private Button btnPlayAsGuest, btnJoinCommunity;

    private ImageView facebookBtn, emailBtn, guestBtn, googleSignInButton;
    /**
     * Created only on the setup branch of onCreate, so it stays null when the activity finishes
     * immediately; onActivityResult checks for null before forwarding.
     */
    CallbackManager callbackManager;
    private GoogleApiClient mGoogleApiClient;
    boolean flag = false;
    /**
     * Set while a guest registration is in flight so repeated taps on guestBtn start one request;
     * both failure callbacks clear it, while success leaves it set.
     */
    boolean questRequestStarted = false;
    /**
     * Becomes true only when the total-user request fails.
     */
    boolean setBackEnabled = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_join_community);

        // Only an unregistered user with the network reachable gets the login UI; otherwise the
        // else branch finishes the activity before any view, listener or Google client is set up.
        if(!DPUser.getInstance().IsRegistered() && Statics.IsReachable){
            // With stored email-login params the email screen is started straight away with a
            // PRE_USER extra, but this activity still completes its own setup below and stays
            // underneath it.
            if(!flag && DPPreferences.getInstance(this).getEmailLoginParams()){
                sendEvent(R.string.event_login_pages_skipped_to_pre_user_pages);
                Intent intent = new Intent(this, LoginWithEmailViewController.class);
                intent.putExtra("PRE_USER", "");
                flag = true;
                startActivity(intent);
            }
            facebookBtn = findViewById(R.id.facebookBtn);
            emailBtn = findViewById(R.id.emailBtn);
            guestBtn = findViewById(R.id.guestBtn);
            googleSignInButton = findViewById(R.id.googleBtn);

            btnPlayAsGuest = findViewById(R.id.btnPlayAsGuest);
            playAsAGuestLyt = findViewById(R.id.playAsAGuestLyt);
            btnJoinCommunity = findViewById(R.id.btnJoinCommunity);
            joinCommunityLyt = findViewById(R.id.loginListLyt);
            nickText = findViewById(R.id.nickNameEdit);
            
            nickText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, final boolean hasFocus) {
                    // Posting defers the keyboard request until the focus change has been handled,
                    // and the keyboard is only shown on gaining focus, never hidden here.
                    nickText.post(new Runnable() {
                        @Override
                        public void run() {
                            if(hasFocus) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(nickText, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }
                    });
                }
            });

            // Treats the two panels as an accordion: tapping a button closes its panel if open,
            // otherwise opens it and closes the other, so at most one of joinCommunityLyt and
            // playAsAGuestLyt is ever visible. Opening the guest panel focuses nickText, which
            // fires the focus listener above to show the keyboard.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any open keyboard is dismissed before the panels change, including when a
                    // panel is being opened.
                    hideKeyboard(v);
                    if(v == btnJoinCommunity){
                        if(joinCommunityLyt.getVisibility() == View.VISIBLE) {
                            playAsAGuestLyt.setVisibility(View.GONE);
                            joinCommunityLyt.setVisibility(View.GONE);
                        } else {
                            playAsAGuestLyt.setVisibility(View.GONE);
                            joinCommunityLyt.setVisibility(View.VISIBLE);
                        }
                    } else if(v == btnPlayAsGuest){
                        if(playAsAGuestLyt.getVisibility() == View.VISIBLE) {
                            playAsAGuestLyt.setVisibility(View.GONE);
                            joinCommunityLyt.setVisibility(View.GONE);
                        } else {
                            playAsAGuestLyt.setVisibility(View.VISIBLE);
                            joinCommunityLyt.setVisibility(View.GONE);
                            nickText.requestFocus();
                        }
                    }
                }
            };
            btnPlayAsGuest.setOnClickListener(onClickListener);
            btnJoinCommunity.setOnClickListener(onClickListener);

            View.OnClickListener loginClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    if (v == facebookBtn) {
                        sendEvent(R.string.event_login_screen_facebook_login_clicked);
                        GameAnalyticsManager.TrackDesignEventForCategory("registration", "step01", "fb");
                        // The Facebook result arrives in onActivityResult and reaches the handler
                        // registered with callbackManager by FacebookCustomLoginManager further
                        // down.
                        LoginManager.getInstance().logInWithReadPermissions(OnboardingLoginViewController.this, LoginUtility.getInstance(OnboardingLoginViewController.this).PermissionList);
                    } else if (v == emailBtn) {
                        sendEvent(R.string.event_login_screen_email_login_clicked);
                        GameAnalyticsManager.TrackDesignEventForCategory("registration", "step01", "email");
                        OnboardingLoginViewController context = OnboardingLoginViewController.this;
                        Intent intent = new Intent(OnboardingLoginViewController.this, LoginWithEmailViewController.class);
                        // The email screen is started on top without finishing this one, so this
                        // screen is still there when the user comes back.
                        OnboardingLoginViewController.this.startActivity(intent);
                    } else if (v == googleSignInButton) {
                        sendEvent(R.string.event_login_screen_google_login_clicked);
                        GameAnalyticsManager.TrackDesignEventForCategory("registration", "step01", "google");
                        // mGoogleApiClient is assigned later in onCreate, but this runs only on a
                        // tap, after onCreate has returned.
                        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                        LoginUtility.getInstance(OnboardingLoginViewController.this);
                        // 9001 is the Google sign-in request code checked in onActivityResult
                        OnboardingLoginViewController.this.startActivityForResult(signInIntent, 9001);
                    } else if (v == guestBtn) {
                        final String nickName = nickText.getText().toString();
                        // The trimmed nickname must be 2 to 50 characters; for example " a " trims
                        // to "a" of length 1 and shows the sliding error message, while " Al "
                        // passes as "Al".
                        if (nickName == null || nickName.trim().equals("") || nickName.trim().length() < 2 || nickName.trim().length() > 50) {
                            Message msg = new Message();
                            msg.Text = OnboardingLoginViewController.this.getString(R.string.guest_nickname_error);
                            msg.Color = 0;
                            msg.Type = 2;
                            MessageUtility.getInstance().ShowSlidingMessage(msg);
                        } else if(!questRequestStarted) {
                            questRequestStarted = true;
                            DPHTTPApi.getInstance().preGuestRegister(new HTTPApiListener() {
                                @Override
                                public void success(Object output) {
                                    // The pre-registration output is a token string, passed to
                                    // guestRegister as both its first and third argument along
                                    // with the trimmed nickname and the default locale's country
                                    // and full locale string.
                                    String accessToken = (String) output;
                                    DPHTTPApi.getInstance().guestRegister(accessToken, Statics.RegId, accessToken, nickName.trim(), Locale.getDefault().getCountry(), Locale.getDefault().toString(), new HTTPApiListener() {
                                        @Override
                                        public void success(Object output) {
                                            DPUser result =(DPUser)output;
                                            // Vibrate, mute and image-quality settings are copied
                                            // from the current singleton user into the new user
                                            // before it is stored, so choices made before
                                            // registering carry over.
                                            result.Settings.DisableVibrate = DPUser.getInstance().Settings.DisableVibrate;
                                            result.Settings.MuteGame = DPUser.getInstance().Settings.MuteGame;
                                            result.Settings.FacebookImageQuality = DPUser.getInstance().Settings.FacebookImageQuality;
                                            DPUser.getInstance().LoginType = "guest";
                                            DPPreferences.getInstance(OnboardingLoginViewController.this).StoreUserInfo(result);
                                            // FbId and AccessCode are read from the DPUser
                                            // singleton after StoreUserInfo; with no open socket,
                                            // a connect is started instead of a guest login.
                                            if (DPWSApi.getInstance(OnboardingLoginViewController.this).isWebSocketOpen())
                                                DPWSApi.getInstance(OnboardingLoginViewController.this).loginAsGuest(DPUser.getInstance().FbId, DPUser.getInstance().AccessCode);
                                            else
                                                DPWSApi.getInstance(OnboardingLoginViewController.this).ConnectWebSocket(false);
                                        }

                                        @Override
                                        public void failure(String result) {
                                            // Clearing the guard lets the user tap guestBtn again
                                            // after either request fails.
                                            questRequestStarted = false;
                                        }
                                    });

                                }

                                @Override
                                public void failure(String message) {
                                    questRequestStarted = false;
                                }
                            });
                        }
                    }
                }
            };
            emailBtn.setOnClickListener(loginClickListener);
            guestBtn.setOnClickListener(loginClickListener);
            facebookBtn.setOnClickListener(loginClickListener);
            googleSignInButton.setOnClickListener(loginClickListener);

            // Started once per setup; the result fills the registered-user counter via
            // repaintUserCount.
            getTotalUsers();

            prepareHideKeyboardViews();

            // Login with facebook
            callbackManager = CallbackManager.Factory.create();
            // Passing this callbackManager lets results forwarded from onActivityResult reach the
            // Facebook login handler.
            LoginUtility.getInstance(OnboardingLoginViewController.this).FacebookCustomLoginManager(this, callbackManager, -1, false);

            // Login with google
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(getString(R.string.google_server_client_id)).build();

            // enableAutoManage ties the client's connection to this activity's lifecycle;
            // connection failures reach an empty listener.
            mGoogleApiClient = new GoogleApiClient.Builder(OnboardingLoginViewController.this)
                    .enableAutoManage(OnboardingLoginViewController.this, new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {

                        }
                    })
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

            // When the configuration or its XpRanges is missing a new DPConfig is created, and the
            // Google button keeps its layout visibility; only a loaded config can hide it through
            // DisableGoogleLogin.
            if(Statics.ConfigParams.Configs == null || Statics.ConfigParams.Configs.XpRanges == null){
                Statics.ConfigParams = new DPConfig(this);
            } else {
                googleSignInButton.setVisibility(Statics.ConfigParams.Configs.DisableGoogleLogin ? View.GONE : View.VISIBLE);
            }
        } else {
            finish();
        }
    }

    private void prepareHideKeyboardViews() {
        findViewById(R.id.topImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
            }
        });

        findViewById(R.id.text1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               hideKeyboard(v);
            }
        });
    }

    /**
     * Uses the window token of the tapped view, so any view in this window works to close the
     * keyboard.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 9001 is handled as Google sign-in; every other code is forwarded to the
        // Facebook CallbackManager when it exists.
        super.onActivityResult(requestCode, resultCode,data);

        LoginUtility.getInstance(this);
        if(requestCode == 9001) {
            GoogleSignInResult googleSignInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A null or unsuccessful result is only logged with its status, and no registration is
            // attempted.
            if (googleSignInResult != null && googleSignInResult.isSuccess()) {
                handleGoogleSignInResult(googleSignInResult.getSignInAccount());
            } else {
                Log.w("Drawpath", "Drawpath Google Login error : " + (googleSignInResult != null ? googleSignInResult.getStatus().toString() : "result null"));
            }
        } else if(callbackManager != null){
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void update(final String action, Object... obj) {
        super.update(action, obj);
        // The work is posted to getHandler() instead of run inline, and any exception inside is
        // caught and printed so it does not escape the notification.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (action.equals("DPLoggedInNotification")) {
                        // A new guest goes to avatar selection with FROM set to guest, and any
                        // non-guest user goes to the matches screen; a guest who is not new
                        // matches neither branch and stays here.
                        if (DPUser.getInstance().IsNewUser && DPUser.getInstance().IsRegisteredAsGuest()) {
                            Intent intent = new Intent(OnboardingLoginViewController.this, SelectAvatarViewController.class);
                            intent.putExtra("FROM", "guest");
                            startActivity(intent);
                            finish();
                        }

                        if (!DPUser.getInstance().IsRegisteredAsGuest()) {
                            goToMatchesScreen();
                            finish();
                        }

                    } else if (action.equals("DPLoggedInErrorNotification")) {
                        showErrorMessage(getString(R.string.error_occurred));
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribing here and unsubscribing in onPause means login notifications reach this
        // screen only while it is in the foreground.
        DPSubscription.getInstance().addObserver("DPLoggedInNotification", this);
        DPSubscription.getInstance().addObserver("DPLoggedInErrorNotification", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DPSubscription.getInstance().removeObserver("DPLoggedInNotification", this);
        DPSubscription.getInstance().removeObserver("DPLoggedInErrorNotification", this);
    }

    @Override
    public void onBackPressed() {

    }

    private void handleGoogleSignInResult(GoogleSignInAccount acc) {
        try {
            Statics.log("GOOGLE", acc.toString());
            // A missing or empty display name ends the method silently, with no registration
            // request sent.
            String name = acc.getDisplayName();
            if (name == null || name.length()<=0)
                return;
            // The name is split on spaces and the first and last pieces are used, so "Ada Mae
            // Lovelace" gives Ada and Lovelace, and a single-word name such as "Ada" fills both
            // fields with Ada.
            String[] values = name.split("\\ ");
            JSONObject obj = new JSONObject();
            obj.put("id", acc.getId());
            obj.put("first_name", values[0]);
            obj.put("last_name", values[values.length - 1]);
            obj.put("email", acc.getEmail());
            obj.put("avatar_url", acc.getPhotoUrl());
            String params = obj.toString();
            // Registers with the Google ID token, the provider string "googlep", Statics.RegId and
            // the JSON profile built above.
            DPHTTPApi.getInstance().registerUserWithAccessToken(acc.getIdToken(), "googlep", Statics.RegId, obj, new HTTPApiListener() {
                @Override
                public void success(Object Output) {
                    DPUser result =(DPUser)Output;
                    // The singleton is initialised from the returned user and its LoginType set
                    // before storing, so the socket login below reads the new FbId and
                    // AccessToken.
                    DPUser.getInstance().InitWithUser(result);
                    DPUser.getInstance().LoginType = "googlep";
                    DPPreferences.getInstance(OnboardingLoginViewController.this).StoreUserInfo(result);
                    if (DPWSApi.getInstance(OnboardingLoginViewController.this).isWebSocketOpen()) {
                        DPWSApi.getInstance(OnboardingLoginViewController.this).loginWithGoogle(DPUser.getInstance().FbId, DPUser.getInstance().AccessToken);
                    }
                    else
                        DPWSApi.getInstance(OnboardingLoginViewController.this).ConnectWebSocket(false);
                }

                @Override
                public void failure(String message) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getTotalUsers() {
        DPHTTPApi.getInstance().getTotalUsers(new HTTPApiListener() {
            @Override
            public void success(Object Output) {
                repaintUserCount("" + (Integer) Output);
            }

            @Override
            public void failure(String message) {
                // A failed count leaves the alreadyRegistered block in its layout state, since
                // only success makes it visible.
                setBackEnabled = true;
            }
        });
    }

    /**
     * Writes one digit of the count per TextView; for example "1234" fills totalUserCount1 to
     * totalUserCount4 with 1, 2, 3 and 4, and views beyond the length keep their layout state.
     */
    private void repaintUserCount(String s) {

        findViewById(R.id.alreadyRegistered).setVisibility(View.VISIBLE);
        for(int i = 0; i < s.length(); i++){
            // Indices 7 and above all map to totalUserCount8, so for a count longer than eight
            // digits each further digit is written into that same view and the final digit is what
            // it shows.
            TextView txt = findViewById(i == 0 ? R.id.totalUserCount1 : i == 1 ? R.id.totalUserCount2 :
                                        i == 2 ? R.id.totalUserCount3 : i == 3 ? R.id.totalUserCount4 :
                                        i == 4 ? R.id.totalUserCount5 : i == 5 ? R.id.totalUserCount6 :
                                        i == 6 ? R.id.totalUserCount7 : i == 7 ? R.id.totalUserCount8 :
                                        R.id.totalUserCount8);

            txt.setVisibility(View.VISIBLE);
            txt.setText(s.substring(i, i+1));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Statics.log("DESTROY", "OnboardingFinal");
    }
}
