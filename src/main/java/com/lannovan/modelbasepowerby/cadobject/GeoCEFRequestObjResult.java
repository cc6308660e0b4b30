package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * GeoCEFRequestObjResult class.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GeoCEFRequestObjResult {

	/**
	 * id.
	 */
	private String id;
	/**
	 * phid.
	 */
	private String phid;
	
	/**
	 * Upper-case field name; the accessor pair getCADOrigin/setCADOrigin defines the bean property
	 * name used in serialization.
	 */
	private String CADOrigin;
	/**
	 * @return the id
	 */
	public String getID() {
		return id;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setID(final String value) {
		id = value;
	}

	/**
	 * @return the phid.
	 */
	public String getPhid() {
		return phid;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setPhid(final String value) {
		phid = value;
	}
	
	
	public String getCADOrigin() {
		return CADOrigin;
	}

	public void setCADOrigin(String CADOrigin) {
		this.CADOrigin = CADOrigin;
	}

	/**
	 * GeoCEFRequestObjResult Null Constructor.
	 */
	public GeoCEFRequestObjResult() {
	}

	/**
	 * public constructor for GeoCEFRequestObjResult class.
	 * 
	 * @param id
	 *            input Id.
	 * @param phid
	 *            input PHID.
	 * @param CADOrigin
	 *            input CAD origin.
	 */
	public GeoCEFRequestObjResult(final String id, final String phid,String CADOrigin) {
		this.id = id;
		this.phid = phid;
		this.CADOrigin = CADOrigin;
	}
}
