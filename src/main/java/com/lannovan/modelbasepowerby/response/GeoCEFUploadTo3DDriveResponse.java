/*
 * Reads only the id key of a reply; Jackson ignores every other key.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFUploadTo3DDriveResponse {
	private String id;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
}
