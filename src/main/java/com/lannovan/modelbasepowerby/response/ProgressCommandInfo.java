/*
 * Jackson binding for a progress command's reason text; other properties are ignored and a null
 * reason is omitted on output.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProgressCommandInfo {
	private String reason;

	public String getReason() { return reason; }
	public void setReason(String reason) { this.reason = reason; }
}
