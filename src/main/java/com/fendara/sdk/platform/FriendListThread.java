/*
 * Posts a friend request on a background thread and fills in server user ids for the friends
 * already collected in the caller's map, which is keyed by openid. Only the 100000 section of
 * friendList is read. Whatever the server returns, the map is passed to Friend.mapCheck and its
 * values are serialized with Gson into an errorCode 0 result. That result goes to the callback's
 * onSuccess whenever run reaches its end.
 */
package com.fendara.sdk.platform;

import com.google.gson.Gson;
import com.fendara.sdk.bean.Friend;
import com.fendara.sdk.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

final class FriendListThread extends Thread {
    private final Map friendMap;
    private final FendaRaPlatform.IRequestResult resultCallback;
    private final String requestData;

    /**
     * map must hold Friend values keyed by openid. This thread writes uids into those Friend
     * objects in place.
     */
    FriendListThread(String requestData, Map map, FendaRaPlatform.IRequestResult resultCallback) {
        super();
        this.requestData = requestData;
        this.friendMap = map;
        this.resultCallback = resultCallback;
    }

    public final void run() {
        // postJsonRequest runs on this thread. A null result skips the id mapping but still
        // reports success with the friends unchanged.
        JSONObject resultObj = FendaRaApi.postJsonRequest(this.requestData, Constants.URL_FRIEND);
        System.out.println(resultObj);
        if (resultObj != null) {
            try {
                JSONObject friendListObj = resultObj.getJSONObject("friendList");
                Iterator<String> iter = friendListObj.keys();
                while (iter.hasNext()) {
                    String channelId = iter.next();
                    if (channelId.equals("100000")) {
                        // The channel value is read as a string and parsed again, so it must be a
                        // JSON object from openid to uid. For example, {"abc":"42"} sets uid 42 on
                        // the friend stored under abc.
                        JSONObject channelFriendList = new JSONObject(friendListObj.getString(channelId));
                        Iterator<String> iter2 = channelFriendList.keys();
                        while (iter2.hasNext()) {
                            String openid = iter2.next();
                            Friend f = (Friend) this.friendMap.get(openid);
                            String uid = channelFriendList.getString(openid);
                            f.setUid(uid);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Friend.mapCheck(this.friendMap);
        List<Friend> friendList = new ArrayList<Friend>();
        // The map's iteration order decides the list order. The list is wrapped as {errorCode:0,
        // errorMessage:"", friendList:{100000:[...]}} before serialization.
        for (Map.Entry<?, ?> objectEntry : (Set<Map.Entry<?, ?>>) this.friendMap.entrySet()) {
            friendList.add((Friend) objectEntry.getValue());
        }
        Map<String, Object> friendListMap = new HashMap<String, Object>();
        friendListMap.put("100000", friendList);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("errorCode", 0);
        resultMap.put("errorMessage", "");
        resultMap.put("friendList", friendListMap);
        Gson gson = new Gson();
        this.resultCallback.onSuccess(gson.toJson(resultMap));
    }
}
