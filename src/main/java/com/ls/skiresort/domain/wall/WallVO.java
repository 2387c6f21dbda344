/*
 * One wall post from Facebook or Twitter, stored as a database row and ordered newest first.
 * getContentValues and initialize use the same underscore-prefixed columns. A missing date is
 * written as 0 and read back from 0 as null, so a saved post reloads with the same fields.
 * Equality, hash code and ordering all look only at the date.
 */
package com.ls.skiresort.domain.wall;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

import java.util.Date;

public class WallVO extends AbstractEntity<Long> implements Comparable<WallVO>{

	/**
	 * Text fields start empty so a freshly built post holds no null strings, but initialize
	 * replaces them with whatever the cursor holds.
	 */
	private String name = "";
	private String message = "";
	private Date date;
	private String social = "";
    private long userId;
    private String imageUrl = "";

	public static final String FACEBOOK = "Facebook";
	public static final String TWITTER = "Twitter";
	
    @Override
    public ContentValues getContentValues() {
        ContentValues result = new ContentValues();
        result.put("_id", this.id);
        result.put("_user_id", this.userId);
        result.put("_name", this.name);
        result.put("_message", this.message);
        result.put("_social", this.social);
        result.put("_image_url", this.imageUrl);
        result.put("_date", this.date == null ? 0L : this.date.getTime());
        return result;
    }

    @Override
    public void initialize(Cursor theCursor) {
        final int idIndex = theCursor.getColumnIndex("_id");
        final int userIdIndex = theCursor.getColumnIndex("_user_id");
        final int nameIndex = theCursor.getColumnIndex("_name");
        final int messageIndex = theCursor.getColumnIndex("_message");
        final int socialIndex = theCursor.getColumnIndex("_social");
        final int imgUrlIndex = theCursor.getColumnIndex("_image_url");
        final int dateIndex = theCursor.getColumnIndex("_date");
        setId(theCursor.getLong(idIndex));
        this.userId = theCursor.getLong(userIdIndex);
        this.name = theCursor.getString(nameIndex);
        this.message = theCursor.getString(messageIndex);
        this.social = theCursor.getString(socialIndex);
        this.imageUrl = theCursor.getString(imgUrlIndex);
        // Because 0 maps back to null, a post dated exactly at the epoch reloads without a date.
        this.date = theCursor.getLong(dateIndex) == 0 ? null : new Date(theCursor.getLong(dateIndex));
    }
    
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public String getSocial() {
		return social;
	}
	public void setSocial(String social) {
		this.social = social;
	}

	@Override
	public boolean equals(Object another) {
		if(another instanceof WallVO) {
			return ((WallVO)another).getDate().equals(getDate());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return date == null ? 0 : date.hashCode();
	}
	
	@Override
	public int compareTo(WallVO another) {
		return another.getDate().compareTo(date);
	}

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
