/*
 * Holds only a resourceid string for Jackson binding. Unknown properties around it are skipped,
 * and a null resourceid is omitted on output.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Path {
	private String resourceid;

	public String getResourceid() { return resourceid; }
	public void setResourceid(String resourceid) { this.resourceid = resourceid; }
}
