// Stand-in for the Facebook SDK's LoginManager (not served here): there is no Facebook app or web
// login, so a login ends "cancelled" (onCancel of the callback registered last) unless a test has
// set the account it signs in (setTestAccount); then that token becomes the current AccessToken
// and the callback gets onSuccess. Results are posted on the main looper.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();
    private static AccessToken testAccount;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    /** Test setter: the account that the next logins sign in; null makes them cancelled again. */
    public static synchronized void setTestAccount(AccessToken account) {
        testAccount = account;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FacebookCallback<LoginResult> cb = callback;
                AccessToken account;
                synchronized (LoginManager.class) {
                    account = testAccount;
                }
                if (cb == null)
                    return;
                if (account == null) {
                    cb.onCancel();
                    return;
                }
                AccessToken.setCurrentAccessToken(account);
                cb.onSuccess(new LoginResult(account));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
