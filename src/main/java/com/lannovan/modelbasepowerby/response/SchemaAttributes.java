/*
 * Maps one XML schema attribute element. Name and value come from attributes on the element, and
 * defaultvalue and range come from child elements whose text is written inside CDATA sections.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlCData;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@  JsonIgnoreProperties(ignoreUnknown = true)
class SchemaAttributes {

	// Value and name have no getter or setter. Jackson still binds them through the fields,
	// because the annotation marks each field as a property.
	@JacksonXmlProperty(isAttribute = true,localName="value")
	private String value;
	
	@JacksonXmlProperty(isAttribute = true,localName="name")
	private String name;
	
	@JacksonXmlProperty( localName="defaultvalue")
	@JacksonXmlCData
	private String defaultvalue;
	
	@JacksonXmlProperty( localName="range")
	@JacksonXmlCData
	private String range;

	public String getDefaultvalue() {
		return defaultvalue;
	}

	public void setDefaultvalue(String defaultvalue) {
		this.defaultvalue = defaultvalue;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public SchemaAttributes(String value, String name, String defaultvalue, String range) {
		super();
		this.value = value;
		this.name = name;
		this.defaultvalue = defaultvalue;
		this.range = range;
	}

	public SchemaAttributes() {
		super();
	}
	
	
	
}
