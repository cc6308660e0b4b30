/*
 * A response bean read from XML with the root element response; it adds one reason value to the
 * inherited members.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonXmlRootElement(localName = "response")
public class GeoCEFProgressCancelResponse extends GeoCEFResponseParent {
	/**
	 * Not marked as an attribute, so it is read from a reason child element and stays null when
	 * absent.
	 */
	private String reason;

	public String getReason() { return reason; }
	public void setReason(String reason) { this.reason = reason; }
}
