/*
 * Holds the check-in settings as strings: Facebook page and app ids, check-in credentials and a
 * snow-country id. They are set once through the constructor and have no setters.
 */
package com.ls.checkin;

public class ModelCheckInVO {

    private String checkInPassword;
    private String checkInUsername;
    private String fbPageId;
    private String fbAppId;
    private String snowCountryId;

    /**
     * The parameter order differs from the field order: page id, app id, username, password,
     * snow-country id.
     */
    public ModelCheckInVO(String fbPageId,String fbAppId, String checkInUsername, String checkInPassword, String snowCountryId) {
        this.fbPageId = fbPageId;
        this.fbAppId = fbAppId;
        this.checkInUsername = checkInUsername;
        this.checkInPassword = checkInPassword;
        this.snowCountryId = snowCountryId;
    }

    public String getFbPageId() {
        return fbPageId;
    }

    public String getFbAppId() {
        return fbAppId;
    }

    public String getCheckInUsername() {
        return checkInUsername;
    }

    public String getCheckInPassword() {
        return checkInPassword;
    }

    public String getSnowCountryId() {
        return snowCountryId;
    }

}
