// Stand-in for the Facebook SDK's GraphResponse: the JSON body GraphRequest answers with; its
// "error" object, when there is one, is the request error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final GraphRequest request;
    private final JSONObject body;

    GraphResponse(GraphRequest request, JSONObject body) {
        this.request = request;
        this.body = body;
    }

    public FacebookRequestError getError() {
        JSONObject error = body.optJSONObject("error");
        return error == null ? null : new FacebookRequestError(error);
    }

    public JSONObject getJSONObject() {
        return body;
    }

    @Override
    public String toString() {
        return "{Response: " + request + ", body " + body + "}";
    }
}
