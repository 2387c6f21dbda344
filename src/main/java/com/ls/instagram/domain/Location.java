/*
 * Holds the id, name, street address and coordinates of a place, each set by its own setter with
 * no checks.
 */
package com.ls.instagram.domain;

/**
 * Where a media item was taken.
 */
public class Location {
    private long id;
    private String name;
    private String streetAddress;
    /**
     * Both coordinates start at 0.0 when never set, which reads the same as a real position at
     * 0,0; these fields alone can't tell the two apart.
     */
    private double latitude;
    private double longitude;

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

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String theStreetAddress) {
        streetAddress = theStreetAddress;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double theLatitude) {
        latitude = theLatitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double theLongitude) {
        longitude = theLongitude;
    }
}
