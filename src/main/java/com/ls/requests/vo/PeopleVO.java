/*
 * Person record for social listings, holding names, image links, a social id, a check-in count,
 * statistics and a friend flag. Two comparators, obtained from the static factory methods, order
 * people by check-ins or by name.
 */
package com.ls.requests.vo;

import com.ls.requests.challenge.UserStatVO;

import java.util.Comparator;

public class PeopleVO {

	public static class SortByDays implements Comparator<PeopleVO> {

		private SortByDays() {

		}

		@Override
		public int compare(PeopleVO people1, PeopleVO people2) {
			// A null person counts as zero check-ins.
			int intP1 = people1 == null ? 0 : people1.getCheckins();
			int intP2 = people2 == null ? 0 : people2.getCheckins();

			// Descending order: 3 and 7 check-ins give 7 - 3 = 4, so the person with 7 comes
			// first.
			return (intP2 - intP1);
		}
	}

	public static class SortByName implements Comparator<PeopleVO> {

		private SortByName() {

		}

		@Override
		public int compare(PeopleVO people1, PeopleVO people2) {

			int result = 0;

			// If either person is null, the pair is treated as equal.
			if ((people1 != null) && (people2 != null)) {

				if (people1.getName() == null && people2.getName() == null) {
					result = 0;
				} else if (people1.getName() == null) {
					result = 1;
				} else if (people2.getName() == null) {
					result = -1;
				} else {
					// Ascending by name, with null names placed after all others.
					result = people1.getName().compareTo(people2.getName());
				}

			}

			return result;
		}
	}

	private long facebookId;

	private String name;
	private String avatarUrl;
	private String lastName;
	private String imageUrl;

	private int checkins;
	private UserStatVO userStat;

	private boolean isFirend;

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public int getCheckins() {
		return checkins;
	}

	public long getFacebookId() {
		return facebookId;
	}

	public String createPhotoUrl() {
		// Builds a large-size profile picture URL from the social id.
		return "http://graph.facebook.com/" + facebookId + "/picture?type=large";
	}

	public String getFullUserName() {
		String namePoints = (name == null) ? "" : name;
		String lastNamePoints = (lastName == null) ? "" : lastName;

		String result;

		// Null parts count as empty, and the space is added only when both parts are present: name
		// "Ann" with a null last name gives "Ann".
		if (namePoints.equals("") && lastNamePoints.equals("")) {
			result = "";
		} else if (namePoints.equals("")) {
			result = lastNamePoints;
		} else if (lastNamePoints.equals("")) {
			result = namePoints;
		} else {
			result = namePoints + " " + lastNamePoints;
		}

		return result;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLastName() {
		return lastName;
	}

	public String getName() {
		return name;
	}

	public UserStatVO getUserStat() {
		// When no statistics are set, a new empty object is returned on each call, so changes made
		// to it are not kept.
		return userStat == null ? new UserStatVO() : userStat;
	}

	public boolean isFirend() {
		return isFirend;
	}

	public void setAvatarUrl(String theAvatarUrl) {
		this.avatarUrl = theAvatarUrl;
	}

	public void setCheckins(int checkins) {
		this.checkins = checkins;
	}

	public void setFacebookId(long theFacebookId) {
		this.facebookId = theFacebookId;
	}

	public void setFirend(boolean isFirend) {
		this.isFirend = isFirend;
	}

	public void setImageUrl(String theImageUrl) {
		this.imageUrl = theImageUrl;
	}

	public void setLastName(String theLastName) {
		this.lastName = theLastName;
	}

	public void setName(String theName) {
		this.name = theName;
	}

	public void setUserStat(UserStatVO theUserStat) {
		this.userStat = theUserStat;
	}

	/**
	 * Resets the id, names, image link, check-ins and statistics; the avatar link and the friend
	 * flag keep their values.
	 */
	public void clear() {
		facebookId = 0;

		name = null;
		lastName = null;
		imageUrl = null;

		checkins = 0;
		userStat = null;
	}

	public static SortByName getSortByNameComparator() {
		return new SortByName();
	}

	public static SortByDays getSortByDaysComparator() {
		return new SortByDays();
	}
}
