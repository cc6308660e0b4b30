/*
 * Builds a command XML document whose root element is named command, with six attributes and a
 * list of elements. Null attributes are left out of the output.
 */
package com.lannovan.modelbasepowerby.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFElement;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonXmlRootElement(localName = "command")
public class GeoCEFAdminTypesNLSRequest {
	@JacksonXmlProperty(isAttribute = true)
	private String cse;
	@JacksonXmlProperty(isAttribute = true)
	private String cname;
	@JacksonXmlProperty(isAttribute = true)
	private String iid;
	@JacksonXmlProperty(isAttribute = true)
	private String csever;
	@JacksonXmlProperty(isAttribute = true)
	private String ver;
	@JacksonXmlProperty(isAttribute = true)
	private String language;

	public String getCse() { return cse; }
	public void setCse(String cse) { this.cse = cse; }
	public String getCname() { return cname; }
	public void setCname(String cname) { this.cname = cname; }
	public String getIid() { return iid; }
	public void setIid(String iid) { this.iid = iid; }
	public String getCsever() { return csever; }
	public void setCsever(String csever) { this.csever = csever; }
	public String getVer() { return ver; }
	public void setVer(String ver) { this.ver = ver; }
	public String getLanguage() { return language; }
	public void setLanguage(String language) { this.language = language; }
	 /**
	  * The wrapper puts all entries inside one elementlist tag, each written as an element child,
	  * for example <elementlist><element name="..."/></elementlist>. A null list writes no
	  * elementlist at all.
	  */
	 @JacksonXmlElementWrapper(localName = "elementlist")
	 private List<GeoCEFElement> element;
	 public List<GeoCEFElement> getElement() { return element; }
	 public void setElement(List<GeoCEFElement> element) { this.element = element; }
}
