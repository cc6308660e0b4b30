/*
 * Wraps a single dataelements object from JSON. Any other top-level keys are kept in an ordered
 * map, so they survive a read and are written back after dataelements.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.LinkedHashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({ "dataelements" })

@SuppressWarnings("unused")
class DataElementsList {

	@JsonProperty("dataelements")
	private Dataelements dataelements;
	// This map is excluded as a normal property. The any-getter and any-setter below move its
	// entries in and out, and LinkedHashMap keeps them in arrival order.
	@JsonIgnore
	private Map<String, Object> additionalProperties = new LinkedHashMap<String, Object>();

	@JsonProperty("dataelements")
	public Dataelements getDataelements() {
		return dataelements;
	}

	@JsonProperty("dataelements")
	public void setDataelements(Dataelements dataelements) {
		this.dataelements = dataelements;
	}

	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	@JsonAnySetter
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}
	
}
