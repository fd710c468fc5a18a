package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's graph response (shrunk name q): an error or a JSON answer.
 */
public class q {

    private final FacebookRequestError error;
    private final JSONObject json;

    q(FacebookRequestError error, JSONObject json) {
        this.error = error;
        this.json = json;
    }

    public FacebookRequestError a() {
        return error;
    }

    public JSONObject b() {
        return json;
    }

    @Override
    public String toString() {
        return "{Response: " + (error != null ? "error: " + error.e() : json) + "}";
    }
}
