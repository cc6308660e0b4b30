/*
 * Holds one XML response setting element for Jackson's XML mapper. Action, language, result and
 * securitycontextname are attributes on the element, and reason and the other three strings are
 * child elements. NON_NULL leaves unset fields out of written XML. ignoreUnknown lets a read skip
 * attributes or elements that have no field here.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@  JsonIgnoreProperties(ignoreUnknown = true)
class ResonseSetting {
	
	// Because isAttribute is set, this field is read from and written as an attribute of the
	// element itself rather than as a child element. The next three fields work the same way.
	@JacksonXmlProperty(isAttribute = true)
	private String action;
	
	@JacksonXmlProperty(isAttribute = true)
	private String language;

	@JacksonXmlProperty(isAttribute = true)
	private String result;

	@JacksonXmlProperty(isAttribute = true)
	private String securitycontextname;
	
	// This field and the three below have no XML annotation, so each maps to a child element named
	// exactly like the field, such as reason.
	private String reason;
	
	private String usersecuritycontext;
	
	private String roledisplaynamelist;
	
	private String projectdisplaynamelist;
	
	

	public String getSecuritycontextname() {
		return securitycontextname;
	}

	public void setSecuritycontextname(String securitycontextname) {
		this.securitycontextname = securitycontextname;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getUsersecuritycontext() {
		return usersecuritycontext;
	}

	public void setUsersecuritycontext(String usersecuritycontext) {
		this.usersecuritycontext = usersecuritycontext;
	}

	public String getRoledisplaynamelist() {
		return roledisplaynamelist;
	}

	public void setRoledisplaynamelist(String roledisplaynamelist) {
		this.roledisplaynamelist = roledisplaynamelist;
	}

	public String getProjectdisplaynamelist() {
		return projectdisplaynamelist;
	}

	public void setProjectdisplaynamelist(String projectdisplaynamelist) {
		this.projectdisplaynamelist = projectdisplaynamelist;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	// Leaves usersecuritycontext, roledisplaynamelist and projectdisplaynamelist null, so NON_NULL
	// drops them when the object is written.
	public ResonseSetting(String action, String language, String result, String securitycontextname, String reason) {
		super();
		this.action = action;
		this.language = language;
		this.result = result;
		this.securitycontextname = securitycontextname;
		this.reason = reason;
	}

	// Lets Jackson create an empty instance before it fills the fields during a read.
	public ResonseSetting() {
		super();
	}
	
	

}
