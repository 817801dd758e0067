/*
 * Turns a Facebook Graph friends array into Friend objects and forwards them to
 * FendaRaApi.friendList. They go both as a string from Friend.listToString and as a map keyed by
 * getThid. When the array is null or empty, the caller is answered directly with a JSON result
 * that holds an empty friend list.
 */
package com.fendara.sdk.platform;

import android.content.Context;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.gson.Gson;
import com.fendara.sdk.bean.Friend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class FriendListCallback implements GraphRequest.GraphJSONArrayCallback {
    final FendaRaPlatform platform;
    private final Context context;
    private final FendaRaPlatform.IRequestResult requestResult;

    FriendListCallback(FendaRaPlatform platform, Context activity, FendaRaPlatform.IRequestResult requestResult) {
        this.platform = platform;
        this.context = activity;
        this.requestResult = requestResult;
    }

    @Override
    public final void onCompleted(JSONArray jsonArray, GraphResponse graphResponse) {
        System.out.println(graphResponse.toString());
        ArrayList<Friend> friends = new ArrayList<>();
        Map<String, Friend> map = new HashMap<>();
        // Null and empty arrays both take the direct reply below, and they differ only in
        // errorCode: 1 for null, 0 for an empty array.
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject returns null for an entry that is not a JSON object, and that null
                // is passed into the Friend constructor.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                Friend friend = new Friend(jsonObject);
                friends.add(friend);
                // Entries with the same getThid value overwrite each other in the map, while the
                // list keeps every entry.
                map.put(friend.getThid(), friend);
            }
            String list = Friend.listToString(friends);
            FendaRaApi.friendList(context, list, map, requestResult);
            // Returning here leaves the reply to FendaRaApi.friendList, so requestResult is not
            // called a second time below.
            return;
        }
        Map<String, Object> returnData = new HashMap<>();
        returnData.put("errorCode", jsonArray == null ? 1 : 0);
        returnData.put("errorMessage", "");
        returnData.put("friendList", "");
        Gson gson = new Gson();
        // The reply goes through onSuccess even for a null array, so callers must read errorCode
        // to tell the cases apart.
        requestResult.onSuccess(gson.toJson(returnData));
    }
}
