/*
 * Binds the single value string of an attribute entry; other properties are ignored and a null
 * value is not written.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ValueAttributes {
	private String value;

	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
}
