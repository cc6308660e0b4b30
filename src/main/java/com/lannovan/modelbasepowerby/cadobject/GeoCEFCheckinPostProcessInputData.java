/*
 * Jackson bean holding a mapped type, a bookmark and a scale, all kept as strings; only fields
 * that are set are written, and unknown input fields are ignored.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.lannovan.modelbasepowerby.datamodel.MySessionAsset;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFCheckinPostProcessInputData {
	private String mappedtype;
	private String bookmark;
	private String scale;

	public String getMappedtype() { return mappedtype; }
	public void setMappedtype(String mappedtype) { this.mappedtype = mappedtype; }
	public String getBookmark() { return bookmark; }
	public void setBookmark(String bookmark) { this.bookmark = bookmark; }
	public String getScale() { return scale; }
	public void setScale(String scale) { this.scale = scale; }
	 /** The platform type the asset is saved as: its MX type, else its business type. */
	 public void setMappedtypeforAsset(MySessionAsset asset) {
	 	String mx = asset.getMXType();
	 	// An empty MX type counts as missing: for example, MX type "" with business type "Part"
	 	// gives mappedtype "Part".
	 	mappedtype = (mx == null || mx.isEmpty()) ? asset.getBusType() : mx;
	 }
}
