/*
 * Models an XML <command> that lists CAD objects: seven String fields are written as attributes of
 * the root element, and the cadobject list becomes a <cadobjectlist> wrapper of <cadobject>
 * children, each shaped by GeoCEFCadobject. Under NON_NULL, any unset field is omitted. It is
 * filled either through the eight-argument constructor or through the no-argument constructor and
 * setters.
 */
package com.lannovan.modelbasepowerby.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;

import java.util.List;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "command")
public class GeoCEFSendCadDetailsRequest {

	@JacksonXmlProperty(isAttribute = true)
	private String csever;
	@JacksonXmlProperty(isAttribute = true)
	private String cse;
	@JacksonXmlProperty(isAttribute = true)
	private String ver;
	@JacksonXmlProperty(isAttribute = true)
	private String cname;
	@JacksonXmlProperty(isAttribute = true)
	private String iid;
	/**
	 * The attribute name follows the Java property name, so it is written in mixed case as
	 * xsStamp, unlike the all-lowercase attributes beside it.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private String xsStamp;
	@JacksonXmlProperty(isAttribute = true)
	private String getfolderinfo;
	/**
	 * An empty list still writes the wrapper element, since NON_NULL drops only null values.
	 */
	@JacksonXmlElementWrapper(localName = "cadobjectlist")
	@JacksonXmlProperty(localName = "cadobject")
	private List<GeoCEFCadobject> cadobject;

	public GeoCEFSendCadDetailsRequest() {

	}

	/**
	 * Argument order differs from the expand-download request: cse comes second and iid fifth, and
	 * all seven leading arguments are Strings, so a swap compiles and silently moves values
	 * between attributes.
	 */
	public GeoCEFSendCadDetailsRequest(String csever, String cse, String ver, String cname, String iid, String xsStamp,
			String getfolderinfo, List<GeoCEFCadobject> cadobject) {
		super();
		this.csever = csever;
		this.cse = cse;
		this.ver = ver;
		this.cname = cname;
		this.iid = iid;
		this.xsStamp = xsStamp;
		this.getfolderinfo = getfolderinfo;
		this.cadobject = cadobject;
	}

	public String getCsever() {
		return csever;
	}

	public void setCsever(String csever) {
		this.csever = csever;
	}

	public String getCse() {
		return cse;
	}

	public void setCse(String cse) {
		this.cse = cse;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getIid() {
		return iid;
	}

	public void setIid(String iid) {
		this.iid = iid;
	}

	public String getXsStamp() {
		return xsStamp;
	}

	public void setXsStamp(String xsStamp) {
		this.xsStamp = xsStamp;
	}

	public String getGetfolderinfo() {
		return getfolderinfo;
	}

	public void setGetfolderinfo(String getfolderinfo) {
		this.getfolderinfo = getfolderinfo;
	}

	/**
	 * Returns the stored list itself rather than a copy, so edits to it change what gets
	 * serialized.
	 */
	public List<GeoCEFCadobject> getCadobject() {
		return cadobject;
	}

	public void setCadobject(List<GeoCEFCadobject> cadobject) {
		this.cadobject = cadobject;
	}

}
