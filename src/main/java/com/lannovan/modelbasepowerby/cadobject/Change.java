/*
 * Jackson bean carrying one id, which is omitted from output when null; unknown input fields are
 * ignored.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Change {
	private String id;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
}
