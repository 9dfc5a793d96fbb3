/*
 * Keeps the current User and two Demande lists in static fields shared by all callers in the
 * process. The getters return null until the matching setter runs, and they hand back the same
 * list objects, so changes made by one caller are seen by all.
 */
package com.galnenia.app.pub.slidemenu.utils;

import com.galnenia.app.pub.slidemenu.model.Demande;
import com.galnenia.app.pub.slidemenu.model.User;

import java.util.ArrayList;

public class SessionObj {
	/**
	 * This field is public, so it can be read or replaced without the accessors.
	 */
	public static User newuser;
	private static ArrayList<Demande> ListDemande;
	private static ArrayList<Demande> ListDemandePending;

	public static ArrayList<Demande> getLisDemendeEncours() {
		return ListDemandePending;
	}

	public static void setListDemandeEncours(ArrayList<Demande> listDemande) {
		ListDemandePending = listDemande;
	}
	
	public static ArrayList<Demande> getLisDemende() {
		return ListDemande;
	}

	public static void setListDemande(ArrayList<Demande> listDemande) {
		ListDemande = listDemande;
	}



	public static User getUser(){
			return newuser;
	}

	public static void setUser(User usr){
			newuser=usr;
	}

}
