/*
 * Maps an XML info root element that holds element entries grouped under an elementlist wrapper.
 * Unknown children are ignored, and a null list is not written.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFElement;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonXmlRootElement (localName="info")
@SuppressWarnings("unused")
class GeoCEFAdminTypesNLSInfo {
	 
  // The item name is given explicitly, so each entry reads and writes as an element child inside
  // elementlist.
  @JacksonXmlElementWrapper(localName = "elementlist")
  @JacksonXmlProperty(localName = "element")
  private List<GeoCEFElement> element;
  
  public GeoCEFAdminTypesNLSInfo(List<GeoCEFElement> element) {
		super();
		this.element = element;
	}

	// Jackson needs this constructor to create the object before it sets the list.
	public GeoCEFAdminTypesNLSInfo() {
		super();
	}

public List<GeoCEFElement> getElement() {
		return element;
	}

	public void setElement(List<GeoCEFElement> element) {
		this.element = element;
	}

}
