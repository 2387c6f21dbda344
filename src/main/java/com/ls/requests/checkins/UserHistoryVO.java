package com.ls.requests.checkins;

import java.util.Date;

/**
 * Holder for one history entry: resort id, facebook_id and creation time. The fields stay 0 or
 * null until set.
 */
public class UserHistoryVO {
	
	private long resortId;
	private long facebookId;
	private Date createdAt;
	/**
	 * @return the resortId
	 */
	public long getResortId() {
	    return resortId;
	}
	/**
	 * @return the facebookId
	 */
	public long getFacebookId() {
	    return facebookId;
	}
	/**
	 * @return the createdAt
	 */
	public Date getCreatedAt() {
	    return createdAt;
	}
	/**
	 * @param createdAt the createdAt to set
	 */
	public void setCreatedAt(Date createdAt) {
	    this.createdAt = createdAt;
	}
	/**
	 * @param facebookId the facebookId to set
	 */
	public void setFacebookId(long facebookId) {
	    this.facebookId = facebookId;
	}
	/**
	 * @param resortId the resortId to set
	 */
	public void setResortId(long resortId) {
	    this.resortId = resortId;
	}

}
