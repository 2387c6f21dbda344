/*
 * Holds one media item. Scalar fields and nested objects are replaced through setters, while the
 * tags, comments and likes lists are created once per item and filled by callers through their
 * getters, which hand out the live lists rather than copies. The comment and like counts are
 * separate fields and are never derived from the lists, so they can differ from the lists' sizes,
 * for example a count of 10 with 4 comments loaded.
 */
package com.ls.instagram.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * An Instagram media item with its images, comments and likes.
 */
public class MediaItem {
    private String id;
    private String type;
    private String attribution;
    private String filter;
    private String link;
    private long createdTime;
    /**
     * Set on its own; setCommentsCount leaves the comments list alone, and adding to that list
     * doesn't change this count. likesCount works the same way with likes.
     */
    private int commentsCount;
    private int likesCount;
    private Location location;
    private Caption caption;
    /**
     * The poster, as the User subclass of BaseUser; null until set.
     */
    private User user;
    /**
     * Each of the three image sizes is its own ImageInfo and is null until set.
     */
    private ImageInfo lowResolution;
    private ImageInfo thumbnail;
    private ImageInfo standardResolution;
    /**
     * Final and created with the item, so getTags never returns null; the list is empty until
     * callers add to it.
     */
    private final List<String> tags = new ArrayList<String>();
    private final List<Comment> comments = new ArrayList<Comment>();
    private final List<Like> likes = new ArrayList<Like>();

    /**
     * Returns the stored list itself, so adding to or clearing it changes this item; the same
     * holds for getComments and getLikes.
     */
    public List<String> getTags() {
        return tags;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public List<Like> getLikes() {
        return likes;
    }

    public String getId() {
        return id;
    }

    public void setId(String theId) {
        id = theId;
    }

    public String getType() {
        return type;
    }

    public void setType(String theType) {
        type = theType;
    }

    public String getAttribution() {
        return attribution;
    }

    public void setAttribution(String theAttribution) {
        attribution = theAttribution;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String theFilter) {
        filter = theFilter;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String theLink) {
        link = theLink;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long theCreatedTime) {
        createdTime = theCreatedTime;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int theCommentsCount) {
        commentsCount = theCommentsCount;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int theLikesCount) {
        likesCount = theLikesCount;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location theLocation) {
        location = theLocation;
    }

    public Caption getCaption() {
        return caption;
    }

    public void setCaption(Caption theCaption) {
        caption = theCaption;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User theUser) {
        user = theUser;
    }

    public ImageInfo getLowResolution() {
        return lowResolution;
    }

    public void setLowResolution(ImageInfo theLowResolution) {
        lowResolution = theLowResolution;
    }

    public ImageInfo getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(ImageInfo theThumbnail) {
        thumbnail = theThumbnail;
    }

    public ImageInfo getStandardResolution() {
        return standardResolution;
    }

    public void setStandardResolution(ImageInfo theStandardResolution) {
        standardResolution = theStandardResolution;
    }
}
