/*
 * Holds a single rid value, mapped as an XML attribute, so the element written from it carries
 * that attribute and no child content.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFStructureRelationship {
	@JacksonXmlProperty(isAttribute = true)
	private String rid;

	public String getRid() { return rid; }
	public void setRid(String rid) { this.rid = rid; }
}
