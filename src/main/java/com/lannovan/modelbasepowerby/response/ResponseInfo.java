package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

/**
 * Holds the current counts as text, under the element names MetaCurrentCount and FileCurrentCount.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
class ResponseInfo {

	@JacksonXmlProperty( localName="MetaCurrentCount")
	private String metaCount =null;
	
	@JacksonXmlProperty( localName="FileCurrentCount")
	private String fileCount=null;

	/**
	 * Throws NumberFormatException when the element was absent (null) or is not an integer, e.g.
	 * "12a".
	 */
	public int getMetaCount() {
		return Integer.parseInt(metaCount);
	}

	/**
	 * The lower-case 'c' means this setter name does not match the getter.
	 */
	public void setMetacount(String value) {
		this.metaCount = value;
	}

	/**
	 * Same parsing rule as getMetaCount: a null or non-numeric value throws.
	 */
	public int getFileCount() {
		return Integer.parseInt(fileCount);
	}

	public void setFilecount(String value) {
		this.fileCount = value;
	}

	public ResponseInfo() {

	}
	
	public ResponseInfo(String metaCount, String fileCount) {
		this.metaCount = metaCount;
		this.fileCount = fileCount;
	}
	
}
