/*
 * Holds shared login state in a lazily created singleton: the Facebook permission list and the
 * last Facebook and Google profile JSON. FacebookCustomLoginManager registers a callback on a
 * CallbackManager. On success, it fetches the Graph "me" profile and then, depending on its flags,
 * hands it to guest conversion, binds it to a profile over the socket, or registers a new user
 * over HTTP. JoinTheCommunityViewController later reads the profiles stored here.
 */
package content.login;

import Api.DPHTTPApi;
import Api.DPWSApi;
import Api.HTTPApiListener;

import DataModel.Message;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ixvivex.drawpath.R;

import drawpath.DPPreferences;
import drawpath.DPUser;
import drawpath.MessageUtility;
import drawpath.Statics;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class LoginUtility {

    public static LoginUtility instance;


    /**
     * These read permissions are passed to logInWithReadPermissions when the Facebook button is
     * pressed.
     */
    public List PermissionList = Arrays.asList("public_profile", "email", "user_friends");
    /**
     * FacebookResponseMe is set by the callback below during guest conversion, and
     * GoogleRegisterMe by JoinTheCommunityViewController; each holds a profile plus a "token" key.
     */
    public JSONObject FacebookResponseMe, GoogleRegisterMe;

    /**
     * The context is not used; the first call creates the instance and later calls return the same
     * one.
     */
    public static LoginUtility getInstance(Context context) {
        if (instance == null) {
            instance = new LoginUtility();
        }
        return instance;
    }


    /**
     * Returns without registering when the Facebook SDK is not initialised, so a later login
     * result reaches no callback. guestConversion true takes priority; otherwise a bindType above
     * -1 binds the profile with addFbProfile, and -1 registers a new user.
     */
    public void FacebookCustomLoginManager(final Activity activity, CallbackManager callbackManager, final int bindType, final boolean guestConversion) {
        if (!FacebookSdk.isInitialized()) {
            return;
        }
        LoginManager.getInstance().registerCallback(
                callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken accessToken = loginResult.getAccessToken();


                        Statics.log("FACEBOOK", "Login manager on success");
                        // A null or empty token skips the profile request, so nothing follows.
                        if (accessToken != null && !accessToken.getToken().isEmpty()) {
                            accessToken.getToken();

                            Profile.fetchProfileForCurrentAccessToken();
                            // The "me" request asks for id, first_name, last_name, locale and
                            // email through the parameters set below before executeAsync.
                            final GraphRequest request = GraphRequest.newMeRequest(accessToken,
                                    new GraphRequest.GraphJSONObjectCallback() {
                                        @Override
                                        public void onCompleted(JSONObject object, GraphResponse response) {
                                            Statics.log("FACEBOOK", object + "  " + response);
                                            // A null profile ends the flow with no message.
                                            if (object == null) {
                                                return;
                                            }
                                            if (guestConversion) {
                                                // The stored object is the same one that receives
                                                // "token" next, so guestTransformTo and
                                                // registerFromScratch find the token in it.
                                                FacebookResponseMe = object;

                                                try {
                                                    object.put("token", AccessToken.getCurrentAccessToken().getToken());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                try {
                                                    // The answer arrives as a DPGuestCanTransform or
                                                    // DPGuestCanTransformError notification.
                                                    DPWSApi.getInstance(activity).guestCanTransform("fb", object.getString("id"));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                if (bindType > -1) {
                                                    DPWSApi.getInstance(activity).addFbProfile(bindType, AccessToken.getCurrentAccessToken().getToken(), object);
                                                } else {
                                                    if (AccessToken.getCurrentAccessToken() != null) {
                                                        // On success it installs and stores the returned
                                                        // user, then logs in on the socket if it is open or
                                                        // opens it; unlike registerFromScratch, no prior
                                                        // data is cleared.
                                                        DPHTTPApi.getInstance().registerUserWithAccessToken(AccessToken.getCurrentAccessToken().getToken(), "fb", Statics.RegId, object, new HTTPApiListener() {
                                                            @Override
                                                            public void success(Object response) {
                                                                DPUser u = (DPUser) response;
                                                                DPUser.getInstance().InitWithUser(u);
                                                                DPUser.getInstance().LoginType = "fb";

                                                                DPPreferences.getInstance(activity).StoreUserInfo(u);


                                                                if (DPWSApi.getInstance(activity).isWebSocketOpen()) {
                                                                    DPWSApi.getInstance(activity).loginWithFbId(DPUser.getInstance().FbId, DPUser.getInstance().AccessToken);
                                                                } else {
                                                                    DPWSApi.getInstance(activity).ConnectWebSocket(false);
                                                                }
                                                            }

                                                            @Override
                                                            public void failure(String message) {
                                                                // The Facebook session is logged out, so the next attempt
                                                                // starts from no token, and the error is shown.
                                                                LoginManager.getInstance().logOut();
                                                                Message error = new Message();
                                                                error.Text = activity.getString(R.string.error_occurred);
                                                                error.Color = 0;
                                                                // Shown as a sliding message with the generic error
                                                                // text.
                                                                error.Type = 2;
                                                                MessageUtility.getInstance().ShowSlidingMessage(error);
                                                            }
                                                        });
                                                    } else {
                                                        Log.e("FACEBOOK", "Access token is null - DP errror message");
                                                    }
                                                }
                                            }
                                        }
                                    });
                            Bundle parameters = new Bundle();
                            parameters.putString("fields", "id,first_name,last_name, locale, email");
                            request.setParameters(parameters);
                            request.executeAsync();
                        }


                    }

                    @Override
                    public void onCancel() {
                        Statics.log("FACEBOOK", "canceled");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Statics.log("FACEBOOK", error.toString());
                        // On an authorization error the current session is logged out, so the next
                        // attempt starts without a stale token.
                        if (error instanceof FacebookAuthorizationException) {
                            if (AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut();
                            }
                        }
                    }
                });
    }

}
