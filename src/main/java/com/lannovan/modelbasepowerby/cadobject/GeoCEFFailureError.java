/*
 * Holds an error as a code and a detailmsg. Only code carries the attribute flag, so detailmsg is
 * read and written as a child element, and either one may be null.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFFailureError {
	@JacksonXmlProperty(isAttribute = true)
	private String code;
	private String detailmsg;

	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getDetailmsg() { return detailmsg; }
	public void setDetailmsg(String detailmsg) { this.detailmsg = detailmsg; }
}
