/*
 * Two string identifiers, attributeId and methodologyId, read from JSON by Jackson. Either stays
 * null if absent and is then omitted when written, and unknown keys are skipped.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFGetAvailableBoreholeDataResponse {
	private String attributeId;
	private String methodologyId;

	public String getAttributeId() { return attributeId; }
	public void setAttributeId(String attributeId) { this.attributeId = attributeId; }
	public String getMethodologyId() { return methodologyId; }
	public void setMethodologyId(String methodologyId) { this.methodologyId = methodologyId; }
}
