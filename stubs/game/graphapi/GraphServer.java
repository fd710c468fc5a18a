package graphapi;

import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for Facebook's Graph API server, which is not reachable here: a Robolectric shadow of
 * the SDK's GraphRequest (listed in robolectric.properties) that answers each request at once, on
 * the thread that runs it, from a small in-memory graph that the runner fills. A GET gives the JSON
 * stored at its path; a POST adds its parameters, with a new id, to the "data" list at its path
 * and answers that id with the path's "reply", if the runner set one. A path under "me" without an
 * access token, or a GET of an unknown path, answers an error.
 */
@Implements(GraphRequest.class)
public class GraphServer {

    /** The graph: the JSON object at each path, such as "me" or "me/friends". */
    public static final Map<String, JSONObject> GRAPH = new ConcurrentHashMap<>();
    /** Failures the runner queues for a path: each answers the next request to it as an error with that cause. */
    public static final Map<String, Deque<Exception>> FAILURES = new ConcurrentHashMap<>();
    /** The paths requested, in order. */
    public static final List<String> requested = Collections.synchronizedList(new ArrayList<String>());
    private static int lastId;

    public static void fail(String path, Exception cause) {
        FAILURES.computeIfAbsent(path, key -> new ArrayDeque<>()).add(cause);
    }

    @Implementation
    protected static List<GraphResponse> executeBatchAndWait(GraphRequestBatch requests) {
        List<GraphResponse> responses = new ArrayList<>();
        for (GraphRequest request : requests) {
            responses.add(answer(request));
        }
        ReflectionHelpers.callStaticMethod(GraphRequest.class, "runCallbacks",
                ClassParameter.from(GraphRequestBatch.class, requests), ClassParameter.from(List.class, responses));
        return responses;
    }

    @Implementation
    protected static GraphRequestAsyncTask executeBatchAsync(GraphRequestBatch requests) {
        executeBatchAndWait(requests);
        return null;
    }

    private static GraphResponse answer(GraphRequest request) {
        String path = request.getGraphPath();
        requested.add(path);
        try {
            JSONObject json = answer(path, request);
            return ReflectionHelpers.callConstructor(GraphResponse.class, ClassParameter.from(GraphRequest.class, request),
                    ClassParameter.from(HttpURLConnection.class, null), ClassParameter.from(String.class, json.toString()),
                    ClassParameter.from(JSONObject.class, json));
        } catch (Exception cause) {
            FacebookRequestError error = ReflectionHelpers.callConstructor(FacebookRequestError.class,
                    ClassParameter.from(HttpURLConnection.class, null), ClassParameter.from(Exception.class, cause));
            return ReflectionHelpers.callConstructor(GraphResponse.class, ClassParameter.from(GraphRequest.class, request),
                    ClassParameter.from(HttpURLConnection.class, null), ClassParameter.from(FacebookRequestError.class, error));
        }
    }

    private static synchronized JSONObject answer(String path, GraphRequest request) throws Exception {
        Deque<Exception> failures = FAILURES.get(path);
        if (failures != null && !failures.isEmpty()) {
            throw failures.poll();
        }
        if (path.startsWith("me") && request.getAccessToken() == null) {
            throw new IllegalStateException("no access token");
        }
        JSONObject node = GRAPH.get(path);
        if (request.getHttpMethod() != HttpMethod.POST) {
            if (node == null) {
                throw new FileNotFoundException("unknown path " + path);
            }
            return node;
        }
        JSONObject entry = new JSONObject().put("id", String.valueOf(++lastId));
        for (String key : request.getParameters().keySet()) {
            entry.put(key, String.valueOf(request.getParameters().get(key)));
        }
        if (node == null) {
            node = new JSONObject();
            GRAPH.put(path, node);
        }
        if (!node.has("data")) {
            node.put("data", new JSONArray());
        }
        node.getJSONArray("data").put(entry);
        JSONObject reply = node.has("reply") ? new JSONObject(node.getJSONObject("reply").toString()) : new JSONObject();
        return reply.put("id", entry.getString("id"));
    }
}
