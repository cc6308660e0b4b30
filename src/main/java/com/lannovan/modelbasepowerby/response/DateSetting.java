/*
 * Holds three date format strings for XML binding: a display format, an input format and an output
 * format, each in its own element. Null formats are not written.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlCData;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@SuppressWarnings("unused")
class DateSetting {

	public String getBpsdisplayformat() {
		return bpsdisplayformat;
	}

	public void setBpsdisplayformat(String bpsdisplayformat) {
		this.bpsdisplayformat = bpsdisplayformat;
	}

	public String getInputdateformat() {
		return inputdateformat;
	}

	public void setInputdateformat(String inputdateformat) {
		this.inputdateformat = inputdateformat;
	}

	public String getOutputdateformat() {
		return outputdateformat;
	}

	public void setOutputdateformat(String outputdateformat) {
		this.outputdateformat = outputdateformat;
	}

	/**
	 * Each format is written inside CDATA, so pattern characters that XML would otherwise escape
	 * pass through unchanged.
	 */
	@JacksonXmlProperty(localName = "bpsdisplayformat")
	@JacksonXmlCData
	private String bpsdisplayformat;

	@JacksonXmlProperty(localName = "inputdateformat")
	@JacksonXmlCData
	private String inputdateformat;

	@JacksonXmlProperty(localName = "outputdateformat")
	@JacksonXmlCData
	private String outputdateformat;

	/**
	 * Arguments go in the order display, input, output. Swapping two of them still compiles
	 * because all three are strings.
	 */
	public DateSetting(String bpsdisplayformat, String inputdateformat, String outputdateformat) {
		super();
		this.bpsdisplayformat = bpsdisplayformat;
		this.inputdateformat = inputdateformat;
		this.outputdateformat = outputdateformat;
	}

	public DateSetting() {
		super();
	}

}
