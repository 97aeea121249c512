/*
 * Holds a username and password as strings, with a readable last-login value; nothing is validated
 * or transformed when a field is set.
 */
package com.app.opal.models;

/**
 * Login user stored in the Login table.
 */
public class User {

	private String username;
	private String password;
	private String lastLoggedIn;
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getLastLoggedIn() {
		return lastLoggedIn;
	}
}
