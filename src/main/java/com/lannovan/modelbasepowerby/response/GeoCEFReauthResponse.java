/*
 * An XML response bean adding one string, casTransient, to the inherited members of
 * GeoCEFResponseParent.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonXmlRootElement(localName = "response")
public class GeoCEFReauthResponse extends GeoCEFResponseParent {
	/**
	 * JsonProperty maps the all-lowercase castransient name to this camel-case field; without it
	 * Jackson would look for casTransient.
	 */
	@JsonProperty("castransient")
	private String casTransient;

	public String getCasTransient() { return casTransient; }
	public void setCasTransient(String casTransient) { this.casTransient = casTransient; }
}
