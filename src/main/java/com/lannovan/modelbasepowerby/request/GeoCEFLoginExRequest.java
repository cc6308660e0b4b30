/*
 * Builds the login command sent as XML: a command root element carrying the login settings and
 * credentials as attributes, plus a userdetaillist child element. All values are strings set by
 * the caller. Any value left null is left out of the output, so the command carries only the flags
 * that were set.
 */
package com.lannovan.modelbasepowerby.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFUserdetaillist;

/**
 * ignoreUnknown means that reading a command back with attributes not listed here does not fail.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonXmlRootElement(localName = "command")
public class GeoCEFLoginExRequest {
	@JacksonXmlProperty(isAttribute = true)
	private String iid;
	@JacksonXmlProperty(isAttribute = true)
	private String cname;
	@JacksonXmlProperty(isAttribute = true)
	private String csever;
	@JacksonXmlProperty(isAttribute = true)
	private String ver;
	@JacksonXmlProperty(isAttribute = true)
	private String language;
	@JacksonXmlProperty(isAttribute = true)
	private String username;
	/**
	 * Written into the attribute exactly as set; this class does no encoding, and the separate
	 * encrypted attribute is just another string the caller supplies.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private String password;
	@JacksonXmlProperty(isAttribute = true)
	private String encrypted;
	@JacksonXmlProperty(isAttribute = true)
	private String supportsecuritycontext;
	@JacksonXmlProperty(isAttribute = true)
	private String unifiedlogin;
	@JacksonXmlProperty(isAttribute = true)
	private String ssologin;
	/**
	 * A separate attribute from ver above; both may appear in one command.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private String version;
	@JacksonXmlProperty(isAttribute = true)
	private String dorulelist;
	/**
	 * The getter getGetsupportedprotocol keeps the doubled get, so the bean property and the
	 * attribute name stay getsupportedprotocol.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private String getsupportedprotocol;
	/**
	 * Not marked as an attribute, so it is written as a nested userdetaillist element holding
	 * whatever that object serializes to.
	 */
	private GeoCEFUserdetaillist userdetaillist;

	public String getIid() { return iid; }
	public void setIid(String iid) { this.iid = iid; }
	public String getCname() { return cname; }
	public void setCname(String cname) { this.cname = cname; }
	public String getCsever() { return csever; }
	public void setCsever(String csever) { this.csever = csever; }
	public String getVer() { return ver; }
	public void setVer(String ver) { this.ver = ver; }
	public String getLanguage() { return language; }
	public void setLanguage(String language) { this.language = language; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getEncrypted() { return encrypted; }
	public void setEncrypted(String encrypted) { this.encrypted = encrypted; }
	public String getSupportsecuritycontext() { return supportsecuritycontext; }
	public void setSupportsecuritycontext(String supportsecuritycontext) { this.supportsecuritycontext = supportsecuritycontext; }
	public String getUnifiedlogin() { return unifiedlogin; }
	public void setUnifiedlogin(String unifiedlogin) { this.unifiedlogin = unifiedlogin; }
	public String getSsologin() { return ssologin; }
	public void setSsologin(String ssologin) { this.ssologin = ssologin; }
	public String getVersion() { return version; }
	public void setVersion(String version) { this.version = version; }
	public String getDorulelist() { return dorulelist; }
	public void setDorulelist(String dorulelist) { this.dorulelist = dorulelist; }
	public String getGetsupportedprotocol() { return getsupportedprotocol; }
	public void setGetsupportedprotocol(String getsupportedprotocol) { this.getsupportedprotocol = getsupportedprotocol; }
	public GeoCEFUserdetaillist getUserdetaillist() { return userdetaillist; }
	public void setUserdetaillist(GeoCEFUserdetaillist userdetaillist) { this.userdetaillist = userdetaillist; }
	 /**
	  * Accessors getCSE and setCSE bind to this field because Jackson's default naming lowercases
	  * their leading capitals, so the value still goes out as the cse attribute.
	  */
	 @JacksonXmlProperty(isAttribute = true)
	 private String cse;
	 public String getCSE() { return cse; }
	 public void setCSE(String cse) { this.cse = cse; }
}
