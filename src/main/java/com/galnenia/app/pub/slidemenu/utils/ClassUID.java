/*
 * Returns a fresh random UUID string on each call; deviceId is not used.
 */
package com.galnenia.app.pub.slidemenu.utils;

import java.util.UUID;

public class ClassUID {
	 private UUID locationID;
	 
	 public String genererUUD(String deviceId){
		    locationID = UUID.randomUUID();
		    return locationID.toString();
	 }
}
