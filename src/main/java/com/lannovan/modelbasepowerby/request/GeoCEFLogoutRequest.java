/*
 * Holds the five attributes of a command serialized as an XML command element whose fields are all
 * attributes. Those still null are omitted, so a command with only cse set writes just that one
 * attribute.
 */
package com.lannovan.modelbasepowerby.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonXmlRootElement(localName = "command")
public class GeoCEFLogoutRequest {
	/**
	 * Unlike the login and lock requests, the accessors here are spelled getCse and setCse,
	 * matching the field directly.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private String cse;
	@JacksonXmlProperty(isAttribute = true)
	private String iid;
	@JacksonXmlProperty(isAttribute = true)
	private String cname;
	@JacksonXmlProperty(isAttribute = true)
	private String csever;
	@JacksonXmlProperty(isAttribute = true)
	private String ver;

	public String getCse() { return cse; }
	public void setCse(String cse) { this.cse = cse; }
	public String getIid() { return iid; }
	public void setIid(String iid) { this.iid = iid; }
	public String getCname() { return cname; }
	public void setCname(String cname) { this.cname = cname; }
	public String getCsever() { return csever; }
	public void setCsever(String csever) { this.csever = csever; }
	public String getVer() { return ver; }
	public void setVer(String ver) { this.ver = ver; }
}
