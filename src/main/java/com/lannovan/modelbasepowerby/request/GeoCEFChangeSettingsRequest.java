/*
 * Describes a command root element with four attributes and one nested setting. The setting has no
 * attribute flag, so it is written as a child element whose content comes from the settings type.
 */
package com.lannovan.modelbasepowerby.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFRequestSettingsElement;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonXmlRootElement(localName = "command")
public class GeoCEFChangeSettingsRequest {
	@JacksonXmlProperty(isAttribute = true)
	private String cse;
	@JacksonXmlProperty(isAttribute = true)
	private String ver;
	@JacksonXmlProperty(isAttribute = true)
	private String cname;
	@JacksonXmlProperty(isAttribute = true)
	private String csever;
	/**
	 * When left null, the setting child is dropped entirely under the NON_NULL rule, leaving a
	 * command element with only its attributes. Callers that need the setting sent must set it
	 * before serialising.
	 */
	private GeoCEFRequestSettingsElement setting;

	public String getCse() { return cse; }
	public void setCse(String cse) { this.cse = cse; }
	public String getVer() { return ver; }
	public void setVer(String ver) { this.ver = ver; }
	public String getCname() { return cname; }
	public void setCname(String cname) { this.cname = cname; }
	public String getCsever() { return csever; }
	public void setCsever(String csever) { this.csever = csever; }
	public GeoCEFRequestSettingsElement getSetting() { return setting; }
	public void setSetting(GeoCEFRequestSettingsElement setting) { this.setting = setting; }
}
