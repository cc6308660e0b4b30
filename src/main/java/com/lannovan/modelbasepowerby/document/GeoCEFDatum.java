/*
 * Pairs an object's id with its dataelements and relateddata sections. Either section is null when
 * the input lacks it.
 */
package com.lannovan.modelbasepowerby.document;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFDatum {
	private String id;
	private GeoCEFDataelements dataelements;
	/**
	 * The document download handler walks the files held in this section for each datum it
	 * receives.
	 */
	private GeoCEFRelatedData relateddata;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public GeoCEFDataelements getDataelements() { return dataelements; }
	public void setDataelements(GeoCEFDataelements dataelements) { this.dataelements = dataelements; }
	public GeoCEFRelatedData getRelateddata() { return relateddata; }
	public void setRelateddata(GeoCEFRelatedData relateddata) { this.relateddata = relateddata; }
}
