/*
 * Extends MediaItem with one flag saying whether the requesting user liked the item.
 */
package com.ls.instagram.domain;

public class MediaItemFull extends MediaItem {
	
	private boolean userHasLiked;
	
	public boolean isUserHasLiked() {
		return userHasLiked;
	}
	public void setUserHasLiked(boolean userHasLiked) {
		this.userHasLiked = userHasLiked;
	}


}
