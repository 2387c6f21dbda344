/*
 * Wraps an int id with its decimal text, which is built once in the constructor and returned by
 * getIdAsString and toString.
 */
package com.ls.skiresort.config;

public class Id {
	
	private String strId;
	private int id;
	public Id(int mapId) {
		this.id = mapId;
		strId = Integer.toString(mapId);
	}
	public int getId() {
		return id;
	}

    public String getIdAsString(){
        return strId;
    }

    @Override
    public String toString() {
    	return strId;
    }
	
}
