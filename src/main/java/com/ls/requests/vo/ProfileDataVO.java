/*
 * Holds the current user together with three resort people lists: all, friends and pro.
 */
package com.ls.requests.vo;

import java.util.ArrayList;
import java.util.List;

public class ProfileDataVO {

	private final PeopleVO currentUser;

	private final List<PeopleVO> resortAllList = new ArrayList<PeopleVO>();
	private final List<PeopleVO> resortFriendList = new ArrayList<PeopleVO>();
	private final List<PeopleVO> resortProList = new ArrayList<PeopleVO>();

	public ProfileDataVO() {
		currentUser = new PeopleVO();
	}

	public PeopleVO getCurrentUser() {
		return currentUser;
	}

	public List<PeopleVO> getResortAllList() {
		return resortAllList;
	}

	public List<PeopleVO> getResortFriendList() {
		return resortFriendList;
	}

	public List<PeopleVO> getResortProList() {
		return resortProList;
	}

	public void clear() {
		// Everything is cleared in place rather than replaced, so references handed out by the
		// getters stay attached to this object.
		currentUser.clear();
		resortAllList.clear();
		resortFriendList.clear();
		resortProList.clear();
	}
}
