/*
 * Handles the Graph reply for invitable friends. It turns each entry of the "data" array into a
 * Friend and passes a Gson JSON string to the IRequestResult. A reply that carries an error is
 * logged and does not call the result.
 */
package com.fendara.sdk.platform;

import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.gson.Gson;
import com.fendara.sdk.bean.Friend;
import com.fendara.sdk.log.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class InvitableFriendsCallback implements GraphRequest.Callback {
	private final FendaRaPlatform.IRequestResult result;
	final FendaRaPlatform platform;

	InvitableFriendsCallback(FendaRaPlatform instance, FendaRaPlatform.IRequestResult requestResult) {
		result = requestResult;
		platform = instance;
	}

	@Override
	public final void onCompleted(GraphResponse response) {
		// Prints the whole response to standard output.
		System.out.println(response.toString());
		FacebookRequestError error = response.getError();
		if (error != null && response != null) {
			Log.e("FendaRaPlatform", error.toString());
			// Returns without calling result, so the caller gets no answer for a failed request.
			return;
		} else {
			List<Friend> friendList = new ArrayList<Friend>();
			JSONObject object = response.getJSONObject();
			JSONArray array = null;
			try {
				// If "data" is missing, the exception is swallowed and array stays null.
				array = object.getJSONArray("data");
			} catch (Exception e) {

			}
			// Friends go under the key "100000" inside friendList. With no entries, friendList is
			// an empty string, and errorCode is 0 unless the reply held no data array.
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					// optJSONObject returns null for an element that is not an object, and that
					// null is passed to Friend.
					JSONObject jObject = array.optJSONObject(i);
					friendList.add(new Friend(jObject));
				}
				Map<String,Object> mapList = new HashMap<String, Object>();
				mapList.put("100000", friendList);
				Map<String,Object> finalList = new HashMap<String, Object>();
				finalList.put("errorCode", 0);
				finalList.put("errorMessage", "");
				finalList.put("friendList", mapList);
				String friendsString = new Gson().toJson(finalList);
				result.onSuccess(friendsString);
			}else {
				Map<String, Object> finalList = new HashMap<String, Object>();
				finalList.put("errorCode", array == null ? 1 : 0);
				finalList.put("errorMessage", "");
				finalList.put("friendList", "");
				String friendsString = new Gson().toJson(finalList);
				result.onSuccess(friendsString);
			}
		}
	}
}
