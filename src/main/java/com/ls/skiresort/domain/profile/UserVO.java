/*
 * A user record that pairs a Facebook id, kept in the inherited id field, with a sport type id. It
 * converts to and from JSON and to and from a database row. JSON keys and column names share the
 * same two constants, so a row, a JSON object and the DAO's facebook_id key all use the same
 * names.
 */
package com.ls.skiresort.domain.profile;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;
import com.ls.logger.L;

import org.json.JSONException;
import org.json.JSONObject;

public class UserVO extends AbstractEntity<Long> {

    final static private String FACEBOOK_ID = "facebook_id";
    final static private String SPORT_TYPE_ID = "sport_type_id";

    private int sportTypeId;

    @Override
    public void setId(Long theId) {
        super.setId(theId);
    }

    @Override
    public Long getId() {
        return super.getId();
    }

    public void setSportTypeId(int type) {
        this.sportTypeId = type;
    }

    public int getSportTypeId() {
        return this.sportTypeId;
    }

    public UserVO() {
    }

    /**
     * Writes the inherited id field directly instead of going through setId.
     */
    public UserVO(long facebookId, int sportTypeId) {
        this.id = facebookId;
        this.sportTypeId = sportTypeId;
    }

    /**
     * A JSONException from put is only logged, and the object built so far is still returned.
     */
    public JSONObject toJson() {
        JSONObject res = new JSONObject();

        try {
            res.put(FACEBOOK_ID, this.id);
            res.put(SPORT_TYPE_ID, this.sportTypeId);
        } catch (JSONException e) {
            L.e(e.toString());
        }

        return res;
    }

    public static UserVO fromJson(String jsonData) {
        UserVO res = new UserVO();

        // Null input gives a fresh UserVO with sportTypeId 0.
        if (jsonData == null)
            return res;

        try {
            // Malformed JSON is logged and leaves the fresh object as is; missing keys read as 0
            // through optLong and optInt.
            JSONObject jsonObject = new JSONObject(jsonData);
            res.setId(jsonObject.optLong(FACEBOOK_ID));
            res.setSportTypeId(jsonObject.optInt(SPORT_TYPE_ID));
        } catch (JSONException e) {
            L.e(e.toString());
        }

        return res;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues result = new ContentValues();
        result.put(UserVO.FACEBOOK_ID, id);
        result.put(UserVO.SPORT_TYPE_ID, sportTypeId);
        return result;
    }

    @Override
    public void initialize(Cursor theCursor) {
        // getColumnIndex returns -1 for a column missing from the cursor, so the query must select
        // both columns.
        int idIdx = theCursor.getColumnIndex(UserVO.FACEBOOK_ID);
        int typeIdx = theCursor.getColumnIndex(UserVO.SPORT_TYPE_ID);

        setId(theCursor.getLong(idIdx));
        setSportTypeId(theCursor.getInt(typeIdx));
    }
}
