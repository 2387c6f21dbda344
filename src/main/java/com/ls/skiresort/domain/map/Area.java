/*
 * Named, mutable group of DetailVO items held in public fields. The name defaults to empty and the
 * item list starts empty.
 */
package com.ls.skiresort.domain.map;

import com.ls.requests.vo.DetailVO;

import java.util.LinkedList;

public class Area<Item extends DetailVO> {
	public String name = "";
	public LinkedList<Item> items = new LinkedList<>();

	public Area(String theName) {
		name = theName;
	}

}
