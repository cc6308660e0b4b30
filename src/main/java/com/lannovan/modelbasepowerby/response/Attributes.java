/*
 * Maps a named attribute together with its list of value entries for Jackson binding. Null fields
 * are not written, and unknown properties are ignored on read.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@SuppressWarnings("unused")
class Attributes {

	private List<ValueAttributes> value;

	public List<ValueAttributes> getValue() {
		return value;
	}

	public void setValue(List<ValueAttributes> value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@JacksonXmlProperty(localName = "name")
	private String name;

	public Attributes(List<ValueAttributes> value, String name) {
		super();
		this.value = value;
		this.name = name;
	}

	/**
	 * The no-argument constructor lets Jackson create an instance before setting value and name.
	 */
	public Attributes() {
		super();
	}
	
}
