/*
 * Groups people under one type label.
 */
package com.ls.requests.vo;

import java.util.ArrayList;
import java.util.List;

public class PeopleTypeVO {

	private String peopleType;

	private final List<PeopleVO> peopleList = new ArrayList<PeopleVO>();

	public void addPeople(PeopleVO thePeople) {
		peopleList.add(thePeople);
	}

	public List<PeopleVO> getAllPeople() {
		// Returns the live list, so changes made through it alter this group.
		return peopleList;
	}

	public String getPeopleType() {
		return peopleType;
	}

	public void setPeopleType(String thePeopleType) {
		peopleType = thePeopleType;
	}
}
