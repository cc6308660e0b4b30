/*
 * A security context entry with its name and default flag, both bound from XML attributes; unknown
 * properties are ignored and nulls omitted.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SecContext {
	@JacksonXmlProperty(isAttribute = true)
	private String name;
	/**
	 * Kept as the raw attribute text; no boolean conversion happens here, so callers compare the
	 * string themselves.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private String isdefault;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getIsdefault() { return isdefault; }
	public void setIsdefault(String isdefault) { this.isdefault = isdefault; }
}
