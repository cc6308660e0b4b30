/*
 * Splits the CAD objects in a response into a success list and a failure list. Each list is read
 * from and written inside its own XML wrapper element.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@SuppressWarnings("unused")
class Cadobjectlist {

	/**
	 * The empty constructor lets Jackson create the object before filling either list.
	 */
	public Cadobjectlist() {

	}

	public List<GeoCEFCadobject> getSuccesslist() {
		return successlist;
	}

	public void setSuccesslist(List<GeoCEFCadobject> successlist) {
		this.successlist = successlist;
	}

	public List<GeoCEFCadobject> getFailurelist() {
		return failurelist;
	}

	public void setFailurelist(List<GeoCEFCadobject> failurelist) {
		this.failurelist = failurelist;
	}

	/**
	 * Wrapping puts all successful items inside one successlist element. A null list writes no
	 * wrapper because of NON_NULL.
	 */
	@JacksonXmlElementWrapper(useWrapping = true, localName = "successlist")
	private List<GeoCEFCadobject> successlist;

	@JacksonXmlElementWrapper(useWrapping = true, localName = "failurelist")
	private List<GeoCEFCadobject> failurelist;

	public Cadobjectlist(List<GeoCEFCadobject> successlist, List<GeoCEFCadobject> failurelist) {
		super();
		this.successlist = successlist;
		this.failurelist = failurelist;
	}

}
