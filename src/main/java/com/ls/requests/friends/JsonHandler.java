/*
 * Parses a JSON array of friend objects into FriendVO entries, one per element and in array order.
 * It reads the id, name and sport keys named in FriendElements.
 */
package com.ls.requests.friends;

import com.ls.json.JsonHelper;
import com.ls.utils.TextParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHandler {

    /**
     * Throws JSONException if the text is not an array or an element is not an object. An empty
     * array gives an empty list.
     */
    public List<FriendVO> getAllFriendsAtResortToday(final String jString) throws JSONException {
	List<FriendVO> friendsList = new ArrayList<FriendVO>();
	final JSONArray jArray = new JSONArray(jString);
	int frendsListSize = jArray.length();
	for (int i = 0; i < frendsListSize; i++) {
	    FriendVO friend = new FriendVO();
	    final JSONObject jArrayObject = jArray.getJSONObject(i);
	    final long facebookId = TextParser.getLong(JsonHelper.getValue(
		    jArrayObject, FriendElements.NUMBER_FACEBOOK_ID));
	    final String name = JsonHelper.getValue(jArrayObject,
		    FriendElements.STRING_NAME);
	    final String sport = JsonHelper.getValue(jArrayObject,
		    FriendElements.STRING_SPORT);
	    friend.setFacebook_id(facebookId);
	    friend.setName(name);
	    friend.setSport(sport);
	    friendsList.add(friend);
	}
	return friendsList;
    }
}
