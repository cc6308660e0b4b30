/*
 * Carries one element's name, type, nlsname and iconurl. All four are mapped as XML attributes
 * rather than child elements, so an element is written as a single tag with no content.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFElement {
	/**
	 * isAttribute makes the XML mapper read and write the field as an attribute on the tag, for
	 * example name="..." on the element. JSON binding is unaffected.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private String name;
	@JacksonXmlProperty(isAttribute = true)
	private String type;
	@JacksonXmlProperty(isAttribute = true)
	private String nlsname;
	@JacksonXmlProperty(isAttribute = true)
	private String iconurl;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getNlsname() { return nlsname; }
	public void setNlsname(String nlsname) { this.nlsname = nlsname; }
	public String getIconurl() { return iconurl; }
	public void setIconurl(String iconurl) { this.iconurl = iconurl; }
}
