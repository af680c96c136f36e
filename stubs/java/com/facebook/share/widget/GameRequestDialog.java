// Stand-in for the Facebook SDK's GameRequestDialog (not served here): no dialog is shown. With no
// signed-in account (no current AccessToken) a request ends "cancelled"; with one, the request is
// taken as sent to the recipients it names, under a new request id. Results are posted on the
// main looper.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.List;
import java.util.UUID;

public class GameRequestDialog {

    public static final class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(final GameRequestContent content) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FacebookCallback<Result> cb = callback;
                if (cb == null)
                    return;
                if (AccessToken.getCurrentAccessToken() == null)
                    cb.onCancel();
                else
                    cb.onSuccess(new Result(UUID.randomUUID().toString(), content.getRecipients()));
            }
        });
    }
}
