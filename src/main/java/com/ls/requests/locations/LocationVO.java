package com.ls.requests.locations;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One user's position point. lat and longt are doubles but are filled from float values when
 * parsed from JSON.
 */
public class LocationVO {  

  private float altitude;
  private String createdAt;
  private long facebookId;
  private String userId;
  private double lat;
  private double longt;
  
  
	/**
	 * 
	 * @return - altitude
	 */  
  public float getAltitude() {  
    return altitude;  
  }

	/**
	 * 
	 * @return - created_at in milliseconds, or 0 if it cannot be parsed
	 */  
  public long getDate(){
	  //To convert created_at to milliseconds
	  	long createdAtFloat = 0;
	  	// A new formatter is built on every call because SimpleDateFormat must not be shared
	  	// between threads. The text must be yyyy-MM-dd'T'HH:mm:ss followed by a zone offset.
	  	SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
	    Date date;
		try {
			date = formatter.parse(createdAt);
			createdAtFloat = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	  
	  
	  return createdAtFloat;
	    
	  }
  
	/**
	 * 
	 * @return - facebookId
	 */  
  public long getFacebookId() {  
    return facebookId;  
  } 

	/**
	 * 
	 * @return - userId
	 */  
  public String getUserId() {  
	  return userId;  
  }  
  
  /**
	 * 
	 * @return - lat
	 */  
  public double getLat() {  
	  return lat;  
  }
  
  /**
	 * 
	 * @return - longt
	 */  
  public double getLongt() {  
	  return longt;  
  }
  
  
public void setAltitude(float altitude) {
	this.altitude = altitude;
}  

public void setCreatedAt(String createdAt){
	this.createdAt = createdAt; 
	
}  

/**
 * 
 * @param facebookId - set facebookId
 */  
public void setFacebookId(long facebookId) {  
this.facebookId = facebookId;  
}  

/**
 * 
 * @param userId - set userId
 */  
public void setUserId(String userId) {  
this.userId = userId;  
}  

/**
 * 
 * @param lat - set lat
 */  
public void setLat(double lat) {  
this.lat = lat;  
}  

/**
 * 
 * @param longt - set longt
 */  
public void setLongt(double longt) {  
this.longt = longt;  
}  
}
