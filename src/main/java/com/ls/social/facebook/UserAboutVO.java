/*
 * Holds a user's profile as fourteen fields and converts it to and from a flat JSON object whose
 * keys are the field names. A text written by toJson and read by fromJson gives back the same
 * values, including nulls for unset strings. Getters and setters only read and write the fields.
 */
package com.ls.social.facebook;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Facebook user's public profile. toJson/fromJson keep it in local storage.
 */
public class UserAboutVO {
    /**
     * A value of 0 stands for an id that was never set or could not be read.
     */
    private long id;
    private String name;
    private String firstName;
    private String lastName;
    private String email;
    private String link;
    private String gender;
    /**
     * A value of 0 when unset or unreadable.
     */
    private int timezone;
    private String locale;
    private String updateTime;
    private String ageRange;
    private String city;
    private String state;
    private String avatarUrl;

    public long getId() {
        return id;
    }

    public void setId(long theId) {
        id = theId;
    }

    public String getName() {
        return name;
    }

    public void setName(String theName) {
        name = theName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String theFirstName) {
        firstName = theFirstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String theLastName) {
        lastName = theLastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String theEmail) {
        email = theEmail;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String theLink) {
        link = theLink;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String theGender) {
        gender = theGender;
    }

    public int getTimezone() {
        return timezone;
    }

    public void setTimezone(int theTimezone) {
        timezone = theTimezone;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String theLocale) {
        locale = theLocale;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String theUpdateTime) {
        updateTime = theUpdateTime;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public void setAgeRange(String theAgeRange) {
        ageRange = theAgeRange;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String theCity) {
        city = theCity;
    }

    public String getState() {
        return state;
    }

    public void setState(String theState) {
        state = theState;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String theAvatarUrl) {
        avatarUrl = theAvatarUrl;
    }

    public String toJson() {
        JSONObject object = new JSONObject();
        // In org.json, putting a null value removes the key, so unset string fields are left out
        // of the output rather than written as JSON null.
        try {
            object.put("id", id);
            object.put("name", name);
            object.put("firstName", firstName);
            object.put("lastName", lastName);
            object.put("email", email);
            object.put("link", link);
            object.put("gender", gender);
            object.put("timezone", timezone);
            object.put("locale", locale);
            object.put("updateTime", updateTime);
            object.put("ageRange", ageRange);
            object.put("city", city);
            object.put("state", state);
            object.put("avatarUrl", avatarUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Malformed input gives a user with every field unset.
     */
    public static UserAboutVO fromJson(String theJson) {
        // The result is created first so the malformed-input path can return it with every field
        // unset.
        UserAboutVO result = new UserAboutVO();
        JSONObject object;
        try {
            object = new JSONObject(theJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return result;
        }
        // optLong gives 0 when the key is missing or not a number.
        result.id = object.optLong("id");
        // isNull is true for both a missing key and JSON null, so either case gives null. Without
        // the check, a missing key would read as an empty string.
        result.name = object.isNull("name") ? null : object.optString("name");
        result.firstName = object.isNull("firstName") ? null : object.optString("firstName");
        result.lastName = object.isNull("lastName") ? null : object.optString("lastName");
        result.email = object.isNull("email") ? null : object.optString("email");
        result.link = object.isNull("link") ? null : object.optString("link");
        result.gender = object.isNull("gender") ? null : object.optString("gender");
        // optInt gives 0 when the key is missing or not a number.
        result.timezone = object.optInt("timezone");
        result.locale = object.isNull("locale") ? null : object.optString("locale");
        result.updateTime = object.isNull("updateTime") ? null : object.optString("updateTime");
        result.ageRange = object.isNull("ageRange") ? null : object.optString("ageRange");
        result.city = object.isNull("city") ? null : object.optString("city");
        result.state = object.isNull("state") ? null : object.optString("state");
        result.avatarUrl = object.isNull("avatarUrl") ? null : object.optString("avatarUrl");
        return result;
    }
}
