/*
 * Models an XML command element for a sync local recognition request. The cse, iid, ver, cname and
 * csever values are written as attributes of the root command element. The CAD objects are written
 * as child elements grouped under a cadobjectlist element. Null fields are left out on write, and
 * unknown elements are skipped on read.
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
@JacksonXmlRootElement (localName="command")
public class GeoCEFSyncLocalRecognitionRequest {
	
	
 // With wrapping on, all list items sit inside one cadobjectlist element. A null list writes no
 // wrapper at all because of the NON_NULL rule.
 @JacksonXmlElementWrapper(useWrapping = true, localName = "cadobjectlist")
  private List<GeoCEFCadobject> cadobject;

  public List<GeoCEFCadobject> getCadobject() {
		return cadobject;
	}

	public void setCadobject(List<GeoCEFCadobject> cadobject) {
		this.cadobject = cadobject;
	}

@JacksonXmlProperty(isAttribute = true)
  private String cse;
  
  public String getCSE() {
		return cse;
	}

	public void setCSE(String cSE) {
		cse = cSE;
	}

  public String getIid() {
		return iid;
	}

	public void setIid(String iid) {
		this.iid = iid;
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

	public String getCsever() {
		return csever;
	}

	public void setCsever(String csever) {
		this.csever = csever;
	}

@JacksonXmlProperty(isAttribute = true)
  private String iid;
  
  @JacksonXmlProperty(isAttribute = true)
  private String ver;
  
  @JacksonXmlProperty(isAttribute = true)
  private String cname;
  
  @JacksonXmlProperty(isAttribute = true)
  private String csever;
	
  // The fifth argument, cserver, is stored in the csever field. Callers must therefore pass cse,
  // iid, ver, cname, then the server version, in that order.
  public GeoCEFSyncLocalRecognitionRequest(String cse,String iid,
		  String ver,String cname,String cserver,List<GeoCEFCadobject> cadobject ) {
		super();
		this.cse = cse;
		this.iid = iid;
		this.cname = cname;
		this.ver = ver;
		this.csever = cserver;
		this.cadobject = cadobject;
  }

// Jackson uses this no-argument constructor to create the object before filling its fields from
// XML.
public GeoCEFSyncLocalRecognitionRequest() {
	super();
}

  
}
