/*
 * Keeps a single attribute of a product response, the iteration id, ignoring every other property
 * and leaving a null id out when written.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductProxyResult {
	/**
	 * The key is the whole bracketed attribute name, dots included, matched as one property name
	 * and not as a path.
	 */
	@JsonProperty("attribute[GEOGeoscienceDatasetReferrer.GDSIterationID]")
	private String iterationId;

	public String getIterationId() { return iterationId; }
	public void setIterationId(String iterationId) { this.iterationId = iterationId; }
}
