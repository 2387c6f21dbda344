/*
 * Plain holder for the park report filled by ParkHandler; each field stays null until its element
 * is parsed.
 */
package com.ls.skiresort.model.xml.park;

/**
 * The park report: its short title, description and photo.
 */
public class ParkVO {
    private String title;
    private String decription;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String theTitle) {
        title = theTitle;
    }

    public String getDecription() {
        return decription;
    }

    public void setDecription(String theDecription) {
        decription = theDecription;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String theImageUrl) {
        imageUrl = theImageUrl;
    }
}
