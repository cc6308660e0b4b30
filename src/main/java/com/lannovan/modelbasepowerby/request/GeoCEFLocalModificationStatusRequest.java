/*
 * Carries a command root element with five attributes and a list of cad objects wrapped in
 * cadobjectlist. It is built either empty through the no-argument constructor or filled in one
 * step through the six-argument one.
 */
package com.lannovan.modelbasepowerby.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonXmlRootElement(localName = "command")
public class GeoCEFLocalModificationStatusRequest {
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

	public String getCsever() { return csever; }
	public void setCsever(String csever) { this.csever = csever; }
	public String getCname() { return cname; }
	public void setCname(String cname) { this.cname = cname; }
	public String getVer() { return ver; }
	public void setVer(String ver) { this.ver = ver; }
	public String getIid() { return iid; }
	public void setIid(String iid) { this.iid = iid; }
	public String getCse() { return cse; }
	public void setCse(String cse) { this.cse = cse; }
	 @JacksonXmlElementWrapper(localName = "cadobjectlist")
	 private List<GeoCEFCadobject> cadobject;
	 /**
	  * The no-argument constructor lets Jackson create the object before setting its fields.
	  * Without it, the six-argument constructor would leave the mapper unable to build the class
	  * without further annotations.
	  */
	 public GeoCEFLocalModificationStatusRequest() {
	 }
	 public GeoCEFLocalModificationStatusRequest(String csever, String cname, String ver, String iid, String cse, List<GeoCEFCadobject> cadobject) {
	 	this.csever = csever;
	 	this.cname = cname;
	 	this.ver = ver;
	 	this.iid = iid;
	 	this.cse = cse;
	 	// The list is stored by reference, so later changes to the caller's list show up in the
	 	// request.
	 	this.cadobject = cadobject;
	 }
	 public List<GeoCEFCadobject> getCadobject() { return cadobject; }
}
