/*
 * Holds additional info for XML binding: a nested server-details element and a rule-list text kept
 * as CDATA. Null fields are dropped on write and unknown elements are ignored on read.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlCData;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@SuppressWarnings("unused")
class AddInfo {
	
	private ServerDetail serverdetails;
	
	/**
	 * CDATA wrapping lets the rule list carry characters such as < or & without escaping them when
	 * written.
	 */
	@JacksonXmlProperty(localName = "dorulelist")
	@JacksonXmlCData
	private String dorulelist;

	public ServerDetail getServerdetails() {
		return serverdetails;
	}

	public void setServerdetails(ServerDetail serverdetails) {
		this.serverdetails = serverdetails;
	}

	public String getDORuleList() {
		return dorulelist;
	}

	public void setDORuleList(String doRuleList) {
		this.dorulelist = doRuleList;
	}

	public AddInfo(ServerDetail serverdetails, String doRuleList) {
		super();
		this.serverdetails = serverdetails;
		this.dorulelist = doRuleList;
	}	
	
	public AddInfo() {
		super();
	}

	
	
}
