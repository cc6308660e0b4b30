/*
 * Models an XML <command> carrying the same five identifying attributes as the progress-info
 * request plus canceloperation, which the argument constructor always sets to "true". Under
 * NON_NULL, any field still null is omitted from the output.
 */
package com.lannovan.modelbasepowerby.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "command")
public class GeoCEFProgressCancelRequest {
	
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
	
	@JacksonXmlProperty(isAttribute = true)
    private String canceloperation;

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

	public String getCanceloperation() {
		return canceloperation;
	}

	public void setCanceloperation(String value) {
		this.canceloperation = value;
	}

	/**
	 * Sets canceloperation to "true" unconditionally, so every request built this way carries
	 * canceloperation="true"; only setCanceloperation can change or clear it.
	 */
	public GeoCEFProgressCancelRequest(String csever, String cname, String ver, String iid, String cse) {
		super();
		this.csever = csever;
		this.cname = cname;
		this.ver = ver;
		this.iid = iid;
		this.cse = cse;
		this.canceloperation = "true";
	}

	/**
	 * Leaves canceloperation null as well, so an instance built this way omits that attribute
	 * until the setter is called.
	 */
	public GeoCEFProgressCancelRequest() {
		super();
	}
}
