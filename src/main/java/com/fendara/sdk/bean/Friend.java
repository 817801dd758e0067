package com.fendara.sdk.bean;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/** A Facebook friend (thid = Facebook id) and the platform uid the server matched to it. */
public class Friend {
    private String thid;
    private String name;
    private String uid;

    public Friend(JSONObject graphUser) {
        thid = graphUser.optString("id");
        name = graphUser.optString("name");
    }

    public String getThid() {
        return thid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /** The Facebook ids as JSON array elements: "id1","id2". */
    public static String listToString(List<Friend> friends) {
        StringBuilder sb = new StringBuilder();
        for (Friend f : friends) {
            if (sb.length() > 0) sb.append(',');
            sb.append('"').append(f.getThid()).append('"');
        }
        return sb.toString();
    }

    /** Drops the friends the server gave no uid. */
    public static void mapCheck(Map<?, ?> friends) {
        friends.values().removeIf(f -> TextUtils.isEmpty(((Friend) f).getUid()));
    }
}
