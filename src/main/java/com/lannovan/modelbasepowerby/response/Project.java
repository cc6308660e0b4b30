/*
 * Holds a project's internal name and display name, read from XML attributes of the element rather
 * than child elements; any other property is ignored and null fields are not written.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Project {
	/**
	 * isAttribute matters only to the XML mapper, which reads and writes this field as an
	 * attribute of the project element.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private String projectname;
	@JacksonXmlProperty(isAttribute = true)
	private String displayname;

	public String getProjectname() { return projectname; }
	public void setProjectname(String projectname) { this.projectname = projectname; }
	public String getDisplayname() { return displayname; }
	public void setDisplayname(String displayname) { this.displayname = displayname; }
}
