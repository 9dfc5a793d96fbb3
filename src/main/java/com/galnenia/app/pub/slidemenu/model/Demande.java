/*
 * Holds one request as four strings filled by the constructor and read or replaced through getters
 * and setters; no value is parsed or checked.
 */
package com.galnenia.app.pub.slidemenu.model;

public class Demande {
	/**
	 * The fields are package-private, so code in the same package can change them without the
	 * setters.
	 */
	String Date_demande;String Status_demande;String Bidons_remplis;String Description;

	/**
	 * Arguments map in order to Date_demande, Status_demande, Bidons_remplis and Description.
	 */
	public Demande(String date,String status,String bidon,String descri){
		this.Date_demande=date;
		this.Status_demande=status;
		this.Bidons_remplis=bidon;
		this.Description=descri;
	}

	public String getDate_demande() {
		return Date_demande;
	}

	public void setDate_demande(String date_demande) {
		Date_demande = date_demande;
	}

	public String getStatus_demande() {
		return Status_demande;
	}

	public void setStatus_demande(String status_demande) {
		Status_demande = status_demande;
	}

	public String getBidons_remplis() {
		return Bidons_remplis;
	}

	public void setBidons_remplis(String bidons_remplis) {
		Bidons_remplis = bidons_remplis;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}
	
}
