/*
 * A plain holder of four values, an id, casual and customerid strings plus an int platform, that
 * are set either through the constructor or through the setters.
 */
package com.lannovan.modelbasepowerby.response;

class UserRole {
	
	
	

	/**
	 * Stores the four arguments as given, with no checks, so null strings are kept as null.
	 */
	public UserRole(String id, String casual, String customerid, int platform) {
		super();
		this.id = id;
		this.casual = casual;
		this.customerid = customerid;
		this.platform = platform;
	}

	private String id;
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCasual() {
		return casual;
	}

	public void setCasual(String casual) {
		this.casual = casual;
	}

	public String getCustomerid() {
		return customerid;
	}

	public void setCustomerid(String customerid) {
		this.customerid = customerid;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	private String casual;
	private String customerid;
	/**
	 * Being a primitive int, platform cannot be null; the no-argument constructor leaves it at 0.
	 */
	private int platform;

	public UserRole() {
		
	}
}
