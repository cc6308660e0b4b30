/*
 * Models one object element for Jackson XML. The root element is named object, and version is
 * written as an attribute of it. The other six string values become child elements through their
 * getters and setters, and null values are omitted. The seven-argument constructor fills every
 * value at once, while the empty constructor lets Jackson build an instance before calling the
 * setters.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonXmlRootElement(localName = "object")
public class GeoCEFLocal3DExpObject {
	private String phid;
	private String objectChangeStamp;
	private String ceStamp;
	private String macroceStamp;
	private String xsStamp;
	private String hashcode;
	/**
	 * The attribute setting sits on the field, and because the getter and setter share the name
	 * version, Jackson applies it to the whole property.
	 */
	@JacksonXmlProperty(isAttribute=true)
	public String version;
	
	public String getPhid() {
		return phid;
	}
	public void setPhid(String phid) {
		this.phid = phid;
	}
	public String getObjectChangeStamp() {
		return objectChangeStamp;
	}
	public void setObjectChangeStamp(String objectChangeStamp) {
		this.objectChangeStamp = objectChangeStamp;
	}
	public String getCeStamp() {
		return ceStamp;
	}
	public void setCeStamp(String ceStamp) {
		this.ceStamp = ceStamp;
	}
	public String getMacroceStamp() {
		return macroceStamp;
	}
	public void setMacroceStamp(String macroceStamp) {
		this.macroceStamp = macroceStamp;
	}
	public String getXsStamp() {
		return xsStamp;
	}
	public void setXsStamp(String xsStamp) {
		this.xsStamp = xsStamp;
	}
	public String getHashcode() {
		return hashcode;
	}
	public void setHashcode(String hashcode) {
		this.hashcode = hashcode;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * All seven parameters are strings taken by position, so swapping two arguments still
	 * compiles; the order is phid, objectChangeStamp, ceStamp, macroceStamp, xsStamp, hashcode,
	 * version.
	 */
	public GeoCEFLocal3DExpObject(String phid,String objectChangeStamp,String ceStamp,String macroceStamp,String xsStamp,String hashcode,String version){
		this.phid=phid;
		this.objectChangeStamp = objectChangeStamp;
		this.ceStamp=ceStamp;
		this.macroceStamp=macroceStamp;
		this.xsStamp=xsStamp;
		this.hashcode=hashcode;
		this.version=version;
		
	}
	public GeoCEFLocal3DExpObject(){
		
	}
	
}
