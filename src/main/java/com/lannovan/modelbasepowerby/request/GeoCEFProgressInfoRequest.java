/*
 * Models an XML <command> whose five String fields csever, cname, ver, iid and cse are written as
 * attributes of the root element, with nulls omitted under NON_NULL. It has the same attributes as
 * the cancel request except canceloperation, so the two differ in the written XML only by that
 * attribute.
 */
package com.lannovan.modelbasepowerby.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "command")
public class GeoCEFProgressInfoRequest {
	
	@JacksonXmlProperty(isAttribute = true)
    private String csever;

	@JacksonXmlProperty(isAttribute = true)
    private String cname;

	@JacksonXmlProperty(isAttribute = true)
    private String ver;

	@JacksonXmlProperty(isAttribute = true)
    private String iid;

	@JacksonXmlProperty(isAttribute = true)
    private String cse;

	public String getCsever() {
		return csever;
	}

	public void setCsever(String value) {
		this.csever = value;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String value) {
		this.cname = value;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String value) {
		this.ver = value;
	}

	public String getIid() {
		return iid;
	}

	public void setIid(String value) {
		this.iid = value;
	}

	public String getCse() {
		return cse;
	}

	public void setCse(String value) {
		this.cse = value;
	}

	/**
	 * Copies the five values in as given; a null argument drops that attribute from the XML rather
	 * than writing an empty one.
	 */
	public GeoCEFProgressInfoRequest(String csever, String cname, String ver, String iid, String cse) {
		super();
		this.csever = csever;
		this.cname = cname;
		this.ver = ver;
		this.iid = iid;
		this.cse = cse;
	}

	public GeoCEFProgressInfoRequest() {
		super();
	}
}
