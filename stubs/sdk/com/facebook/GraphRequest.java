package com.facebook;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's graph request. The Graph server is not reachable here, so a small
 * in-memory graph that the runner fills answers: a GET gives the JSON stored at its path, a POST
 * adds its parameters, with a new id, to the "data" list at its path. No token, or a GET of an
 * unknown path, answers an error.
 */
public class GraphRequest {

    public interface b {
        void onCompleted(q response);
    }

    /** The graph: the JSON object at each path, such as "me" or "me/friends". */
    public static final Map<String, JSONObject> GRAPH = new HashMap<>();
    /** Failures the runner queues: each answers the next request as an error with that cause. */
    public static final Deque<Exception> FAILURES = new ArrayDeque<>();
    /** How many requests were run. */
    public static int requests;
    private static int lastId;

    private final AccessToken token;
    private final String path;
    private final Bundle params;
    private final r method;
    private final b callback;

    public GraphRequest(AccessToken token, String path, Bundle params, r method, b callback) {
        this.token = token;
        this.path = path;
        this.params = params;
        this.method = method;
        this.callback = callback;
    }

    /** Runs the request and hands the response to the callback. */
    public q j() {
        requests++;
        q response;
        try {
            response = new q(null, answer());
        } catch (Exception cause) {
            response = new q(new FacebookRequestError(cause.getMessage(), new i(cause.getMessage(), cause)), null);
        }
        callback.onCompleted(response);
        return response;
    }

    private JSONObject answer() throws Exception {
        if (!FAILURES.isEmpty()) {
            throw FAILURES.poll();
        }
        if (token == null) {
            throw new IllegalStateException("no access token");
        }
        JSONObject node = GRAPH.get(path);
        if (method == r.GET) {
            if (node == null) {
                throw new FileNotFoundException("unknown path " + path);
            }
            return node;
        }
        JSONObject entry = new JSONObject().put("id", String.valueOf(++lastId));
        if (params != null) {
            for (String key : params.keySet()) {
                entry.put(key, params.getString(key));
            }
        }
        if (node == null) {
            node = new JSONObject().put("data", new JSONArray());
            GRAPH.put(path, node);
        }
        node.getJSONArray("data").put(entry);
        return new JSONObject().put("id", entry.getString("id"));
    }
}
