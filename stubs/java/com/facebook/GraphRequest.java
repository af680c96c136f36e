// Stand-in for the Facebook SDK's GraphRequest (not served here): no Graph API is reached. A
// request answers (on the main looper) with the body that a test has set for its path
// (setTestResponse), and only while its token is the current one, i.e. an account is signed in;
// otherwise it answers with an error. The body is answered whole: the fields and limit asked for
// are not applied.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private static final Map<String, JSONObject> testResponses = new HashMap<>();

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, "me/friends", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                JSONObject body = response.getJSONObject();
                callback.onCompleted(body == null ? null : body.optJSONArray("data"), response);
            }
        });
    }

    /** Test setter: the body that requests for graphPath ("me", "me/friends", ...) answer; null removes it. */
    public static synchronized void setTestResponse(String graphPath, JSONObject body) {
        if (body == null)
            testResponses.remove(graphPath);
        else
            testResponses.put(graphPath, body);
    }

    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        final GraphResponse response = answer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onCompleted(response);
            }
        });
    }

    private GraphResponse answer() {
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (accessToken == null || current == null || !accessToken.getToken().equals(current.getToken()))
            return new GraphResponse(null, new FacebookRequestError("no signed-in account"));
        JSONObject body;
        synchronized (GraphRequest.class) {
            body = testResponses.get(graphPath);
        }
        if (body == null)
            return new GraphResponse(null, new FacebookRequestError("no data for " + graphPath));
        return new GraphResponse(body, null);
    }
}
