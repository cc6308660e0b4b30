/*
 * Carries the outcome of a check-in as XML: a reason text, the CAD objects grouped under
 * cadobjectlist, and the relationships grouped under relationshiplist. Null parts are skipped on
 * write, and unknown elements are skipped on read.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobjectRelationship;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@SuppressWarnings("unused")
class CheckInInfo {

	private String reason;

	/**
	 * Only the wrapper name is set here, so each item keeps the default element name taken from
	 * the field, cadobject.
	 */
	@JacksonXmlElementWrapper(localName = "cadobjectlist")
	private List<GeoCEFCadobject> cadobject;

	/**
	 * Each relationship entry is written as a relationship element inside a single
	 * relationshiplist wrapper.
	 */
	@JacksonXmlElementWrapper(useWrapping = true, localName = "relationshiplist")
	@JacksonXmlProperty(localName = "relationship")
	private List<GeoCEFCadobjectRelationship> relationship;

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public List<GeoCEFCadobject> getCadobject() {
		return cadobject;
	}

	public void setCadobject(List<GeoCEFCadobject> cadobject) {
		this.cadobject = cadobject;
	}

	public List<GeoCEFCadobjectRelationship> getRelationship() {
		return relationship;
	}

	public void setRelationship(List<GeoCEFCadobjectRelationship> relationship) {
		this.relationship = relationship;
	}

	public CheckInInfo(String reason, List<GeoCEFCadobject> cadobject,
			List<GeoCEFCadobjectRelationship> relationship) {
		super();
		this.reason = reason;
		this.cadobject = cadobject;
		this.relationship = relationship;
	}

	/**
	 * Used by Jackson when reading.
	 */
	public CheckInInfo() {
		super();
	}

}
