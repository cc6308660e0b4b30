/*
 * Wraps a single GeoCEFCadObjectAttribute for Jackson as the property attribute, omitted when
 * null; the empty constructor allows deserialization and the other sets the value directly.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFNonmappedattributes {
	private GeoCEFCadObjectAttribute attribute;
	
	public GeoCEFCadObjectAttribute getAttribute() {
		return attribute;
	}
	public void setAttribute(GeoCEFCadObjectAttribute value) {
		this.attribute = value;
	}
	public GeoCEFNonmappedattributes(GeoCEFCadObjectAttribute attribute) {
		this.attribute = attribute;
	}
	
	public GeoCEFNonmappedattributes() {
	}
}
