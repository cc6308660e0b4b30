/*
 * Wraps the items array of a reply as ThreeDDriveFolderContentResponse entries.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFThreeDDriveFolderContentsResponse {
	/**
	 * Stays null, not empty, when the reply has no items key.
	 */
	private List<ThreeDDriveFolderContentResponse> items;

	public List<ThreeDDriveFolderContentResponse> getItems() { return items; }
	public void setItems(List<ThreeDDriveFolderContentResponse> items) { this.items = items; }
}
