/*
 * Reads the filecount and metacount attributes of an XML response root element into ints, on top
 * of the inherited members.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonXmlRootElement(localName = "response")
public class GeoCEFProgressInfoResponse extends GeoCEFResponseParent {
	/**
	 * Both counts are primitive ints, so a missing attribute leaves 0 rather than null.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private int filecount;
	@JacksonXmlProperty(isAttribute = true)
	private int metacount;

	public int getFilecount() { return filecount; }
	public void setFilecount(int filecount) { this.filecount = filecount; }
	public int getMetacount() { return metacount; }
	public void setMetacount(int metacount) { this.metacount = metacount; }
	 /**
	  * Camel-case aliases returning the same fields as getFilecount and getMetacount.
	  */
	 public int getFileCount() { return filecount; }
	 public int getMetaCount() { return metacount; }
}
