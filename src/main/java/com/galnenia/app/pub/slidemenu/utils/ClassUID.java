package com.galnenia.app.pub.slidemenu.utils;

import java.util.UUID;

public class ClassUID {
	 private UUID locationID;
	 
	 /**
	  * Returns a fresh random UUID on each call and also keeps it in locationID.
	  */
	 public String genererUUD(String deviceId){
		 String uuID=null;
		    locationID = UUID.randomUUID();
		    uuID=locationID.toString();
		    
		    return uuID;
	 }
}
