/*
 * Holds a role's name and display name, both taken from XML attributes of the role element; other
 * properties are ignored and nulls are left out on output.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Role {
	/**
	 * isAttribute applies only to the XML mapper: the value is read and written as an attribute of
	 * the element.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private String rolename;
	@JacksonXmlProperty(isAttribute = true)
	private String displayname;

	public String getRolename() { return rolename; }
	public void setRolename(String rolename) { this.rolename = rolename; }
	public String getDisplayname() { return displayname; }
	public void setDisplayname(String displayname) { this.displayname = displayname; }
}
