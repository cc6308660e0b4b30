/*
 * Jackson-mapped, Serializable container for the people and files linked to a GeoCEFFile: owner,
 * related-owner, originator and locker entries, plus parent and file lists. Those lists hold
 * GeoCEFFile elements that can carry their own related data, so the structure nests. Each list
 * starts null and is left out of written JSON until set, while unmatched keys are kept in
 * additionalProperties. getOwnerFullName and getLockerFullName turn the first owner or locker
 * entry into a display name that GeoCEFFile exposes.
 */
package com.lannovan.modelbasepowerby.document;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFRelatedData implements Serializable {

	@JsonProperty("ownerInfo")
	private List<GeoCEFOwnerInfo> ownerInfo = null;
	@JsonProperty("relOwnerInfo")
	private List<GeoCEFOwnerInfo> relOwnerInfo = null;
	@JsonProperty("originatorInfo")
	private List<GeoCEFOriginatorInfo> originatorInfo = null;
	@JsonProperty("parents")
	private List<GeoCEFFile> parents = null;
	@JsonProperty("files")
	private List<GeoCEFFile> files = null;
	@JsonProperty("lockerInfo")
	private List<GeoCEFLockerInfo> lockerInfo = null;
	/**
	 * Created in each constructor rather than at the declaration, so any new constructor must
	 * allocate it too or the any-setter throws NullPointerException.
	 */
	@JsonIgnore
	private Map<String, Object> additionalProperties;
	private static final long serialVersionUID = -1173781641552574119L;

	/**
	 * No args constructor for use in serialization
	 * 
	 */
	public GeoCEFRelatedData() {
		this.parents = null;
		this.files = null;
		this.originatorInfo = null;
		this.ownerInfo = null;
		this.relOwnerInfo = null;
		// lockerInfo is not assigned here and keeps its default of null.
		this.additionalProperties = new HashMap<String, Object>();
	}

	/**
	 * 
	 * @param files
	 * @param ownerInfo
	 * @param relOwnerInfo
	 * @param originatorInfo
	 * @param lockerInfo
	 * @param parents
	 */
	public GeoCEFRelatedData(List<GeoCEFOwnerInfo> ownerInfo, List<GeoCEFOwnerInfo> relOwnerInfo,
			List<GeoCEFOriginatorInfo> originatorInfo, List<GeoCEFFile> files, List<GeoCEFFile> parents,
			List<GeoCEFLockerInfo> lockerInfo) {
		// The lists are stored as the very objects passed in, so later changes by the caller show
		// through this instance.
		super();
		this.parents = null;
		this.files = null;
		this.originatorInfo = null;
		this.ownerInfo = null;
		this.relOwnerInfo = null;
		this.additionalProperties = new HashMap<String, Object>();
		this.ownerInfo = ownerInfo;
		this.relOwnerInfo = relOwnerInfo;
		this.originatorInfo = originatorInfo;
		this.files = files;
	    this.parents = parents;
		this.lockerInfo = lockerInfo;
	}

	@JsonProperty("ownerInfo")
	public List<GeoCEFOwnerInfo> getOwnerInfo() {
		return ownerInfo;
	}

	@JsonProperty("ownerInfo")
	public void setOwnerInfo(List<GeoCEFOwnerInfo> ownerInfo) {
		this.ownerInfo = ownerInfo;
	}

	public GeoCEFRelatedData withOwnerInfo(List<GeoCEFOwnerInfo> ownerInfo) {
		this.ownerInfo = ownerInfo;
		return this;
	}

	@JsonProperty("originatorInfo")
	public List<GeoCEFOriginatorInfo> getOriginatorInfo() {
		return originatorInfo;
	}

	@JsonProperty("originatorInfo")
	public void setOriginatorInfo(List<GeoCEFOriginatorInfo> originatorInfo) {
		this.originatorInfo = originatorInfo;
	}

	public GeoCEFRelatedData withOriginatorInfo(List<GeoCEFOriginatorInfo> originatorInfo) {
		this.originatorInfo = originatorInfo;
		return this;
	}

	@JsonProperty("files")
	public List<GeoCEFFile> getFiles() {
		return files;
	}

	@JsonProperty("files")
	public void setFiles(List<GeoCEFFile> files) {
		this.files = files;
	}

	public GeoCEFRelatedData withFiles(List<GeoCEFFile> files) {
		this.files = files;
		return this;
	}

	@JsonProperty("lockerInfo")
	public List<GeoCEFLockerInfo> getLockerInfo() {
		return lockerInfo;
	}

	@JsonProperty("lockerInfo")
	public void setLockerInfo(List<GeoCEFLockerInfo> lockerInfo) {
		this.lockerInfo = lockerInfo;
	}

	public GeoCEFRelatedData withLockerInfo(List<GeoCEFLockerInfo> lockerInfo) {
		this.lockerInfo = lockerInfo;
		return this;
	}

	@JsonProperty("relOwnerInfo")
	public List<GeoCEFOwnerInfo> getRelOwnerInfo() {
		return relOwnerInfo;
	}

	@JsonProperty("relOwnerInfo")
	public void setRelOwnerInfo(List<GeoCEFOwnerInfo> relOwnerInfo) {
		this.relOwnerInfo = relOwnerInfo;
	}

	@JsonProperty("parents")
	public List<GeoCEFFile> getParents() {
		return parents;
	}

	@JsonProperty("parents")
	public void setParents(List<GeoCEFFile> parents) {
		this.parents = parents;
	}

	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	@JsonAnySetter
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

	public GeoCEFRelatedData withAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
		return this;
	}

	/**
	 * Uses only the first ownerInfo entry, so ownerInfo must be non-null and non-empty or get(0)
	 * throws. When that entry has no dataelements the result is the empty string. Otherwise first
	 * and last name are joined by one space, e.g. "A" and "B" give "A B". A null part is rendered
	 * as the text "null" by string concatenation.
	 */
	public String getOwnerFullName() {
		String ownerName = "";
		if (this.ownerInfo.get(0).getDataelements() != null) {
			ownerName = this.ownerInfo.get(0).getDataelements().getFirstname()
					+ " " + this.ownerInfo.get(0).getDataelements().getLastname();
		}
		return ownerName;
	}

	/**
	 * Same rule over lockerInfo: the first entry decides, an entry without dataelements gives "",
	 * and a null or empty lockerInfo throws.
	 */
	public String getLockerFullName() {
		String lockerName = "";
		if (this.lockerInfo.get(0).getDataelements() != null) {
			lockerName = this.lockerInfo.get(0).getDataelements().getFirstname()
					+ " " + this.lockerInfo.get(0).getDataelements().getLastname();
		}
		return lockerName;
	}

}
