/*
 * Jackson bean for one object in a checkin structure: a cadid written as an XML attribute, a
 * relationship, and an optional nested object of the same type.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFCheckinStructCadObject {
	@JacksonXmlProperty(isAttribute = true)
	private String cadid;
	private GeoCEFStructureRelationship relationship;
	/**
	 * The self-reference allows a chain of nested cadobject elements; writing recurses down the
	 * chain until a null child, which NON_NULL leaves out.
	 */
	private GeoCEFCheckinStructCadObject cadobject;

	public String getCadid() { return cadid; }
	public void setCadid(String cadid) { this.cadid = cadid; }
	public GeoCEFStructureRelationship getRelationship() { return relationship; }
	public void setRelationship(GeoCEFStructureRelationship relationship) { this.relationship = relationship; }
	public GeoCEFCheckinStructCadObject getCadobject() { return cadobject; }
	public void setCadobject(GeoCEFCheckinStructCadObject cadobject) { this.cadobject = cadobject; }
}
