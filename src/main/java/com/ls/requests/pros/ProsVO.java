/*
 * Holds a pro's id, name, sport, biography, birth date and profile image, each set by its own
 * setter with no checks; the id is 0 and every text is null until set.
 */
package com.ls.requests.pros;

/**
 * A resort pro who is checked in, with the profile the pros listing gives.
 */
public class ProsVO {
    private long id;
    private String name;
    private String sport;
    private String bio;
    /**
     * Kept as the text it was set to, with no date parsing.
     */
    private String dob;
    /**
     * The profile image as text; null until set.
     */
    private String profileImage;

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

    public String getSport() {
        return sport;
    }

    public void setSport(String theSport) {
        sport = theSport;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String theBio) {
        bio = theBio;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String theDob) {
        dob = theDob;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String theProfileImage) {
        profileImage = theProfileImage;
    }
}
