/*
 * Wraps the result list of a response body, bound to the JSON key result, and ignores unknown
 * keys.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@SuppressWarnings("unused")
class Body {

	/**
	 * The list starts as null, so with NON_NULL it is left out of output until a result is set.
	 */
	@JsonProperty("result")
	private List<ProductProxyResult> result = null;

	public List<ProductProxyResult> getResult() {
		return result;
	}

	public void setResult(List<ProductProxyResult> result) {
		this.result = result;
	}

	public Body() {
		super();
	}

}
