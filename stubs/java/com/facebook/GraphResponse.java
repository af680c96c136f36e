// Stand-in for the Facebook SDK's GraphResponse (not served here): the body or the error that a
// GraphRequest stand-in answered.
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {

    private final JSONObject body;
    private final FacebookRequestError error;

    GraphResponse(JSONObject body, FacebookRequestError error) {
        this.body = body;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return body;
    }

    public FacebookRequestError getError() {
        return error;
    }

    @Override
    public String toString() {
        return "{Response: " + (error != null ? error : body) + "}";
    }
}
