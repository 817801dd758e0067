// Stand-in for the Facebook SDK's GraphRequest: no network; executeAsync posts to the main looper the
// body a test handed for the path (setResponse), else {} for "/me" and {"data":[]} for any other path.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest {
    private static final Map<String, JSONObject> RESPONSES = new HashMap<>();
    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    /** Test hook: the body every later request for this path answers (null forgets it). */
    public static void setResponse(String graphPath, JSONObject body) {
        RESPONSES.put(graphPath, body);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "/me", r -> callback.onCompleted(r.getJSONObject(), r));
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, "/me/friends", r -> callback.onCompleted(r.getJSONObject().optJSONArray("data"), r));
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Unlike the SDK, whose executeAsync sends the request and returns a GraphRequestAsyncTask,
     * this returns nothing, and the token and parameters never change the answer: only the path
     * picks the body.
     */
    public void executeAsync() {
        JSONObject body = RESPONSES.get(graphPath);
        if (body == null) {
            body = "/me".equals(graphPath) ? new JSONObject() : new JSONObject(Collections.singletonMap("data", new JSONArray()));
        }
        final GraphResponse response = new GraphResponse(this, body);
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
    }

    @Override
    public String toString() {
        return "{Request: path " + graphPath + ", token " + (accessToken == null ? null : accessToken.getToken())
                + ", parameters " + parameters + "}";
    }
}
