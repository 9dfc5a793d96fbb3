/*
 * Holds one history entry as five strings given to the constructor and exposed through getters and
 * setters; quantities and prices stay text, so no arithmetic or formatting happens here.
 */
package com.galnenia.app.pub.slidemenu.model;

public class Historique {

	String quantite;String prixunitaire;String prixtotal;String dateoperation;String reference;

	/**
	 * Argument order is quantity, unit price, total price, operation date, reference; the total is
	 * stored as given and never computed from the quantity and unit price.
	 */
	public Historique(String quantite,String prixunitaire,String prixtotal,String dateOper,String ref){
		this.quantite=quantite;
		this.prixunitaire=prixunitaire;
		this.prixtotal=prixtotal;
		this.dateoperation=dateOper;
		this.reference=ref;
	}

	public String getQuantite() {
		return quantite;
	}

	public void setQuantite(String quantite) {
		this.quantite = quantite;
	}

	public String getPrixunitaire() {
		return prixunitaire;
	}

	public void setPrixunitaire(String prixunitaire) {
		this.prixunitaire = prixunitaire;
	}

	public String getPrixtotal() {
		return prixtotal;
	}

	public void setPrixtotal(String prixtotal) {
		this.prixtotal = prixtotal;
	}

	public String getDateoperation() {
		return dateoperation;
	}

	public void setDateoperation(String dateoperation) {
		this.dateoperation = dateoperation;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

}
