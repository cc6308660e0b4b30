/*
 * One entry with an id and a crsName string, bound by Jackson from keys of the same names; unknown
 * keys are ignored.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFGeolocationMember {
	private String id;
	private String crsName;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getCrsName() { return crsName; }
	public void setCrsName(String crsName) { this.crsName = crsName; }
}
