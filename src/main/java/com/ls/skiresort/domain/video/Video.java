/*
 * Holds one video record of a map (its position x and y, hosting service, time, video URL and
 * thumbnail URL) and converts it to and from a database row. getContentValues writes every field
 * under a column name, and initialize reads the same names back from a Cursor positioned on a row.
 * The two column lists must therefore stay identical for a saved video to load unchanged. The
 * SERVICE_ constants hold hosting service identifiers, the YouTube host, and the URL query keys
 * that carry a video id and a playlist id.
 */
package com.ls.skiresort.domain.video;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

public class Video extends AbstractEntity<Long> {
    /**
     * Service identifiers kept as plain strings, followed by the YouTube host and the query keys
     * holding a video id (v) and a playlist id (list).
     */
    public static final String SERVICE_VIMEO = "vimeo";
    public static final String SERVICE_YOUTUBE = "youtube";
    public static final String SERVICE_RESORT_INTERACTIVE = "resort-interactive";
    public static final String SERVICE_YOUTUBE_URL = "www.youtube.com";
    public static final String SERVICE_YOUTUBE_VIDEO_ID_PARAMETER = "v";
    public static final String SERVICE_YOUTUBE_PLAYLIST_ID_PARAMETER = "list";


    private String title;
    private String videoID;
    /**
     * Boxed, so an unset coordinate stays null, and ContentValues.put then stores a null value
     * rather than a number.
     */
    private Integer x;
    private Integer y;
    private String service;
    private Long time;
    private String mapId;

    /**
     * These two are stored under columns with a leading underscore (_video_url, _thumbnail_url),
     * unlike the other fields.
     */
    private String videoUrl;
    private String thumbnailUrl;

    @Override
    public ContentValues getContentValues() {
        ContentValues result = new ContentValues();
        result.put("map_id", mapId);
        result.put("_id", getId());
        result.put("title", title);
        result.put("video_id", videoID);
        result.put("x", x);
        result.put("y", y);
        result.put("service", service);
        result.put("time", time);
        result.put("_video_url", videoUrl);
        result.put("_thumbnail_url", thumbnailUrl);
        return result;
    }

    @Override
    public void initialize(Cursor theCursor) {
        final int mapIdIndex = theCursor.getColumnIndex("map_id");
        final int idIndex = theCursor.getColumnIndex("_id");
        final int titleIndex = theCursor.getColumnIndex("title");
        final int videoIdIndex = theCursor.getColumnIndex("video_id");
        final int xIndex = theCursor.getColumnIndex("x");
        final int yIndex = theCursor.getColumnIndex("y");
        final int serviceIndex = theCursor.getColumnIndex("service");
        final int timeIndex = theCursor.getColumnIndex("time");
        final int videoUrlIndex = theCursor.getColumnIndex("_video_url");
        final int thumbnailUrlIndex = theCursor.getColumnIndex("_thumbnail_url");
        final long id = theCursor.getLong(idIndex);
        final String name = theCursor.getString(titleIndex);
        final String service = theCursor.getString(serviceIndex);
        final String photoId = theCursor.getString(videoIdIndex);
        // x, y and time are read as primitives and then boxed by the setters, so a loaded video
        // always has non-null numbers here even though the fields allow null.
        final int x = theCursor.getInt(xIndex);
        final int y = theCursor.getInt(yIndex);
        final long time = theCursor.getLong(timeIndex);
        final String videoUrl = theCursor.getString(videoUrlIndex);
        final String thumbnailUrl = theCursor.getString(thumbnailUrlIndex);
        final String mapId = theCursor.getString(mapIdIndex);

        setId(id);
        setTitle(name);
        setVideoID(photoId);
        setX(x);
        setY(y);
        setService(service);
        setTime(time);
        setVideoUrl(videoUrl);
        setThumbnailUrl(thumbnailUrl);
        // Assigned directly instead of through setMapId, with the same effect.
        this.mapId = mapId;
    }

    /**
     * Reads and writes the id field inherited from AbstractEntity.
     */
    @Override
    public Long getId() {
        return this.id;
    }


    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public Integer getX() {
        return x;
    }

    public void setX(Integer x) {
        this.x = x;
    }

    public Integer getY() {
        return y;
    }

    public void setY(Integer y) {
        this.y = y;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
