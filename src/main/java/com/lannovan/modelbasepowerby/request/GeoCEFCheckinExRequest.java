/*
 * Shapes the command XML for a check-in. It has eight attributes (seven declared first, plus cse
 * further down), text children for settings and postprocessinput, a structure child, and two
 * wrapped lists of relationships and cad objects. Null members are omitted, so only what the
 * caller fills in reaches the output.
 */
package com.lannovan.modelbasepowerby.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadObjStructure;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobjectRelationship;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonXmlRootElement(localName = "command")
public class GeoCEFCheckinExRequest {
	@JacksonXmlProperty(isAttribute = true)
	private String iid;
	@JacksonXmlProperty(isAttribute = true)
	private String ver;
	@JacksonXmlProperty(isAttribute = true)
	private String cname;
	@JacksonXmlProperty(isAttribute = true)
	private String csever;
	@JacksonXmlProperty(isAttribute = true)
	private String version;
	/**
	 * synchronous and dorulelist are strings, so whatever text the caller sets is written as is.
	 * No boolean conversion or check happens here.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private String synchronous;
	@JacksonXmlProperty(isAttribute = true)
	private String dorulelist;
	/**
	 * settings and postprocessinput are written as text children. The XML mapper escapes markup
	 * characters in them, so a string that holds XML appears escaped rather than as nested
	 * elements.
	 */
	private String settings;
	private String postprocessinput;
	private GeoCEFCadObjStructure structure;

	public String getIid() { return iid; }
	public void setIid(String iid) { this.iid = iid; }
	public String getVer() { return ver; }
	public void setVer(String ver) { this.ver = ver; }
	public String getCname() { return cname; }
	public void setCname(String cname) { this.cname = cname; }
	public String getCsever() { return csever; }
	public void setCsever(String csever) { this.csever = csever; }
	public String getVersion() { return version; }
	public void setVersion(String version) { this.version = version; }
	public String getSynchronous() { return synchronous; }
	public void setSynchronous(String synchronous) { this.synchronous = synchronous; }
	public String getDorulelist() { return dorulelist; }
	public void setDorulelist(String dorulelist) { this.dorulelist = dorulelist; }
	public String getSettings() { return settings; }
	public void setSettings(String settings) { this.settings = settings; }
	public String getPostprocessinput() { return postprocessinput; }
	public void setPostprocessinput(String postprocessinput) { this.postprocessinput = postprocessinput; }
	public GeoCEFCadObjStructure getStructure() { return structure; }
	public void setStructure(GeoCEFCadObjStructure structure) { this.structure = structure; }
	 /**
	  * cse is marked as an attribute like the fields above, but callers read and set it through
	  * getCSE and setCSE rather than the usual getCse form.
	  */
	 @JacksonXmlProperty(isAttribute = true)
	 private String cse;
	 /**
	  * Each list gets its own wrapper, relationshiplist and cadobjectlist, with entries named
	  * relationship and cadobject. A null list omits its wrapper entirely.
	  */
	 @JacksonXmlElementWrapper(localName = "relationshiplist")
	 private List<GeoCEFCadobjectRelationship> relationship;
	 @JacksonXmlElementWrapper(localName = "cadobjectlist")
	 private List<GeoCEFCadobject> cadobject;
	 public String getCSE() { return cse; }
	 public void setCSE(String cse) { this.cse = cse; }
	 public List<GeoCEFCadobjectRelationship> getRelationship() { return relationship; }
	 public void setRelationship(List<GeoCEFCadobjectRelationship> relationship) { this.relationship = relationship; }
	 public List<GeoCEFCadobject> getCadobject() { return cadobject; }
	 public void setCadobject(List<GeoCEFCadobject> cadobject) { this.cadobject = cadobject; }
}
