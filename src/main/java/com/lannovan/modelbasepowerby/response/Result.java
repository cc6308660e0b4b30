/*
 * Response binding that keeps only the server token from the reply; every other property is
 * ignored and a null token is not written back.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Result {
	private String serverToken;

	public String getServerToken() { return serverToken; }
	public void setServerToken(String serverToken) { this.serverToken = serverToken; }
}
