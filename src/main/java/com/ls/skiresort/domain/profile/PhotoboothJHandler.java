/*
 * Reads a JSON object holding a settings object and a photobooths array into one
 * PhotoboothGeneral. parse resets the booth list and fills photoboothSettings through
 * handleSettings. It then sends each non-empty array object to handlePhotobooth, which either
 * removes a deleted booth from the database at once or collects it. getResult attaches the current
 * settings and list to the same PhotoboothGeneral instance on every call.
 */
package com.ls.skiresort.domain.profile;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.photo.PhotoboothEntity;
import com.ls.skiresort.domain.photo.PhotoboothGeneral;
import com.ls.skiresort.domain.photo.PhotoboothProxy;
import com.ls.skiresort.domain.photo.PhotoboothSettings;
import com.ls.skiresort.model.util.JsonHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoboothJHandler extends JsonHandler<PhotoboothGeneral> {

    /**
     * One instance serves the handler's whole life, and getResult updates and returns it rather
     * than building a new one.
     */
    private PhotoboothGeneral mPhotoboothGeneral = new PhotoboothGeneral();
    private PhotoboothSettings photoboothSettings = new PhotoboothSettings();
    private List<PhotoboothEntity> mPhotobooths = new ArrayList<>();


    @Override
    public void parse(String theJson) {
        try {
            JSONObject jRoot = new JSONObject(theJson);
            // Malformed root JSON throws in the constructor above first, so the list and settings
            // from an earlier parse stay in place.
            mPhotobooths = new ArrayList<>();
            // optJSONObject returns null when "settings" is absent or not an object, and that null
            // is passed straight to handleSettings.
            handleSettings(jRoot.optJSONObject("settings"));
            JSONArray photobooths = jRoot.optJSONArray("photobooths");
            handleArray(photobooths);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public PhotoboothGeneral getResult() {
        mPhotoboothGeneral.setPhotoboothSettings(photoboothSettings);
        mPhotoboothGeneral.setPhotoboothEntities(mPhotobooths);
        return mPhotoboothGeneral;
    }

    private void handleSettings(JSONObject jRun) {
        photoboothSettings = new PhotoboothSettings();
        photoboothSettings.setBackgroundColor(optString("background_color", jRun));
        photoboothSettings.setFindMeImage(optString("find_me_image", jRun));
    }

    private void handleArray(JSONArray jRoot) {
        // the "photobooths" array may be missing from the response
        if (jRoot == null) {
            return;
        }
        for (int i = 0; i < jRoot.length(); i++) {
            JSONObject item = jRoot.optJSONObject(i);
            if (item != null && item.length() != 0) {
                handlePhotobooth(item);
            }
        }
    }

    private void handlePhotobooth(JSONObject jRun) {
        // Deletion happens as a side effect of parsing: a record with is_deleted true removes the
        // stored booth by id and is left out of the result, even if getResult is never called.
        boolean isDelete = jRun.optBoolean("is_deleted");

        if (isDelete) {
            // remove deleted Photobooth from DB
            deletePhotoboothFromDB(jRun.optLong("id"));


        } else {
            PhotoboothEntity photoboothEntity = new PhotoboothEntity();
            // Here the id is read with optInt, while deletion reads it with optLong; a missing key
            // gives 0, and missing flags give false.
            photoboothEntity.setId(jRun.optInt("id"));
            photoboothEntity.setIsActive(jRun.optBoolean("is_active"));
            photoboothEntity.setLocation(optString("location", jRun));
            photoboothEntity.setMajor(jRun.optInt("major"));
            photoboothEntity.setMinor(jRun.optInt("minor"));
            mPhotobooths.add(photoboothEntity);
        }
    }

    private void deletePhotoboothFromDB(long currentPhotoboothId) {
        PhotoboothProxy photoboothProxy = Model.INSTANCE.getPhotoboothProxy();
        photoboothProxy.removePhotobooth(currentPhotoboothId);
    }
}
