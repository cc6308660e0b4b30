/*
 * Holds a rule id that XML output writes as an attribute rather than a child element; the
 * no-argument constructor lets Jackson create it when reading, and the other one sets the id
 * directly.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class DerivedOutput {
	@JacksonXmlProperty(isAttribute = true)
	private String ruleid;

	public String getRuleid() { return ruleid; }
	public void setRuleid(String ruleid) { this.ruleid = ruleid; }
	 public DerivedOutput() {
	 }
	 public DerivedOutput(String ruleid) {
	 	this.ruleid = ruleid;
	 }
}
