/*
 * Carries server formatting settings in XML as child elements: a list of SchemaAttributes entries
 * under a schema wrapper, a date format, a currency, and number separator and sign strings. Null
 * fields are left out when written, and unknown elements are skipped when read.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlCData;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@  JsonIgnoreProperties(ignoreUnknown = true)
class ServerDetail {
	
	// Only a wrapper name is given, so each item element takes the property name. The XML is
	// therefore a schema element holding one attribute element per SchemaAttributes entry.
	@JacksonXmlElementWrapper(localName="schema")
	private List<SchemaAttributes> attribute;
	
	// Written inside a CDATA section, so characters in the pattern need no XML escaping.
	@JacksonXmlProperty(localName="dateformat")
	@JacksonXmlCData
	private String dateformat;
	
	
	// This field and the three below have no XML annotation, so each maps to a child element named
	// like the field, such as thousandseparator. The values stay raw strings.
	private String currency;
	
	
	private String thousandseparator;
	
	
	private String decimalseparator;
	
	private String negativesign;

	public List<SchemaAttributes> getAttribute() {
		return attribute;
	}

	public void setAttribute(List<SchemaAttributes> attribute) {
		this.attribute = attribute;
	}

	public String getDateformat() {
		return dateformat;
	}

	public void setDateformat(String dateformat) {
		this.dateformat = dateformat;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getThousandseparator() {
		return thousandseparator;
	}

	public void setThousandseparator(String thousandseparator) {
		this.thousandseparator = thousandseparator;
	}

	public String getDecimalseparator() {
		return decimalseparator;
	}

	public void setDecimalseparator(String decimalseparator) {
		this.decimalseparator = decimalseparator;
	}

	public String getNegativesign() {
		return negativesign;
	}

	public void setNegativesign(String negativesign) {
		this.negativesign = negativesign;
	}

	public ServerDetail() {
		super();
	}

	public ServerDetail(List<SchemaAttributes> attribute, String dateformat, String currency,
			String thousandseparator, String decimalseparator, String negativesign) {
		super();
		this.attribute = attribute;
		this.dateformat = dateformat;
		this.currency = currency;
		this.thousandseparator = thousandseparator;
		this.decimalseparator = decimalseparator;
		this.negativesign = negativesign;
	}
	
	

}
