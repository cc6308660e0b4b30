/*
 * Jackson bean for a structure node: a cadid written as an XML attribute of its element and a list
 * of child checkin objects.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFCadObjStructure {
	@JacksonXmlProperty(isAttribute = true)
	private String cadid;

	public String getCadid() { return cadid; }
	public void setCadid(String cadid) { this.cadid = cadid; }
	 /**
	  * Without wrapping, each list entry is written as its own repeated cadobject element directly
	  * under this element, with no enclosing wrapper element; for example, two entries give two
	  * sibling cadobject elements.
	  */
	 @JacksonXmlElementWrapper(useWrapping = false)
	 private List<GeoCEFCheckinStructCadObject> cadobject;
	 /**
	  * The empty constructor lets Jackson create the object when reading.
	  */
	 public GeoCEFCadObjStructure() {
	 }
	 public GeoCEFCadObjStructure(String cadid, List<GeoCEFCheckinStructCadObject> cadobject) {
	 	this.cadid = cadid;
	 	this.cadobject = cadobject;
	 }
	 public List<GeoCEFCheckinStructCadObject> getCadobject() { return cadobject; }
	 public void setCadobject(List<GeoCEFCheckinStructCadObject> cadobject) { this.cadobject = cadobject; }
}
