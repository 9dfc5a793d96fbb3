/*
 * Holds one account's ten text fields, all given at once to the constructor and read back through
 * one getter each; the class has no setters.
 */
package com.galnenia.app.pub.slidemenu.model;

/**
 * The account being registered, kept in SessionObj between the two registration steps.
 */
public class User {
	/**
	 * Package-private and not final, so code in this package can read or assign them directly,
	 * past the getters.
	 */
	String id;String first_name;String last_name;String fixe;String mobile;String fonction;String service;String site;String email;String password;

	/**
	 * All ten parameters are Strings, so the compiler cannot catch two swapped arguments; callers
	 * must pass them in exactly this order.
	 */
	public User(String id,String first_name,String last_name,String fixe,String mobile,String fonction,String service,String site,String email,String password){
		this.id=id;
		this.first_name=first_name;
		this.last_name=last_name;
		this.fixe=fixe;
		this.mobile=mobile;
		this.fonction=fonction;
		this.service=service;
		this.site=site;
		this.email=email;
		this.password=password;
	}

	public String get_id() {
		return id;
	}

	public String get_first_name() {
		return first_name;
	}

	public String get_last_name() {
		return last_name;
	}

	public String get_fixe() {
		return fixe;
	}

	public String get_mobile() {
		return mobile;
	}

	public String get_fonction() {
		return fonction;
	}

	public String get_service() {
		return service;
	}

	public String get_site() {
		return site;
	}

	public String get_email() {
		return email;
	}

	public String get_password() {
		return password;
	}
}
