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
	 * Null when the element was absent; throws NumberFormatException when it is not an integer,
	 * e.g. "12a".
	 */
	public Integer getMetaCount() {
		return metaCount == null ? null : Integer.valueOf(metaCount);
	}

	/**
	 * The lower-case 'c' means this setter name does not match the getter.
	 */
	public void setMetacount(String value) {
		this.metaCount = value;
	}

	/**
	 * Same parsing rule as getMetaCount: null when absent, a non-numeric value throws.
	 */
	public Integer getFileCount() {
		return fileCount == null ? null : Integer.valueOf(fileCount);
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
