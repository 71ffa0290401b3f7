package com.elvator.stock.bean;

/**
 * Holds an auth value and an auth code.
 */
public class Author {

	private String auth;
	private String authcode;
	public String getAuth() {
		return auth;
	}
	public String getAuthcode() {
		return authcode;
	}
	public void setAuth(String auth) {
		this.auth = auth;
	}
	public void setAuthcode(String authcode) {
		this.authcode = authcode;
	}
	// the research report's detail speaks each author by name
	@Override
	public String toString() {
		return auth;
	}
}
