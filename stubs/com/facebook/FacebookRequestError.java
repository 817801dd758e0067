// Stand-in for the Facebook SDK's FacebookRequestError: wraps the "error" object of a Graph reply.
package com.facebook;

import org.json.JSONObject;

public final class FacebookRequestError {
    private final JSONObject error;

    FacebookRequestError(JSONObject error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "{FacebookRequestError: " + error + "}";
    }
}
