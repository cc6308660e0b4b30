/*
 * Jackson-mapped, Serializable record of one file entry whose JSON keys match its field names,
 * with nested dataelements and relateddata objects holding the details. Jackson builds it through
 * the no-arg constructor and the annotated setters. Code can instead use the full constructor or
 * the chaining with* methods, which change this same instance and return it. Keys with no matching
 * field go into additionalProperties through the any-setter and are written back as top-level keys
 * by the any-getter, so they survive a read and write. The getFile* helpers read through to
 * dataelements or relateddata, so those parts must be set before the helpers are called.
 */
package com.lannovan.modelbasepowerby.document;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Null fields are left out of written JSON; the order list only fixes where the named keys appear
 * when written.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
		"id", "type", "identifier", "source", "relativePath", "relId", "cestamp", "dataelements", "relateddata",
		"children" })
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFFile implements Serializable {

	@JsonProperty("id")
	private String id;
	@JsonProperty("type")
	private String type;
	@JsonProperty("identifier")
	private String identifier;
	@JsonProperty("source")
	private String source;
	@JsonProperty("relativePath")
	private String relativePath;
	@JsonProperty("relId")
	private String relId;
	@JsonProperty("cestamp")
	private String cestamp;
	@JsonProperty("dataelements")
	private GeoCEFFileDataelements dataelements;
	@JsonProperty("relateddata")
	private GeoCEFRelatedData relateddata;
	@JsonProperty("children")
	private List<Object> children = null;
	@JsonIgnore
	private Map<String, Object> additionalProperties = new HashMap<>();
	// Fixed so Java-serialized instances stay readable; changing it makes previously serialized
	// data fail to load.
	private static final long serialVersionUID = 1037844379674369501L;

	/**
	 * No args constructor for use in serialization
	 * 
	 */
	public GeoCEFFile() {
	}

	/**
	 * 
	 * @param id
	 * @param type
	 * @param source
	 * @param identifier
	 * @param relId
	 * @param relativePath
	 * @param dataelements
	 * @param cestamp
	 * @param relateddata
	 */
	public GeoCEFFile(String id, String type, String identifier, String source,
			String relativePath, String relId, String cestamp,
			GeoCEFFileDataelements dataelements, GeoCEFRelatedData relateddata) {
		// children is not a parameter, so it stays null until setChildren or withChildren is
		// called.
		super();
		this.id = id;
		this.type = type;
		this.identifier = identifier;
		this.source = source;
		this.relativePath = relativePath;
		this.relId = relId;
		this.cestamp = cestamp;
		this.dataelements = dataelements;
		this.relateddata = relateddata;
	}

	@JsonProperty("id")
	public String getId() {
		return id;
	}

	@JsonProperty("id")
	public void setId(String id) {
		this.id = id;
	}

	// Sets the field on this object and returns it rather than a copy, so calls chain, e.g. new
	// GeoCEFFile().withId("a").withType("b") yields one object with both fields set.
	public GeoCEFFile withId(String id) {
		this.id = id;
		return this;
	}

	@JsonProperty("type")
	public String getType() {
		return type;
	}

	@JsonProperty("type")
	public void setType(String type) {
		this.type = type;
	}

	public GeoCEFFile withType(String type) {
		this.type = type;
		return this;
	}

	@JsonProperty("identifier")
	public String getIdentifier() {
		return identifier;
	}

	@JsonProperty("identifier")
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public GeoCEFFile withIdentifier(String identifier) {
		this.identifier = identifier;
		return this;
	}

	@JsonProperty("source")
	public String getSource() {
		return source;
	}

	@JsonProperty("source")
	public void setSource(String source) {
		this.source = source;
	}

	public GeoCEFFile withSource(String source) {
		this.source = source;
		return this;
	}

	@JsonProperty("relativePath")
	public String getRelativePath() {
		return relativePath;
	}

	@JsonProperty("relativePath")
	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}

	public GeoCEFFile withRelativePath(String relativePath) {
		this.relativePath = relativePath;
		return this;
	}

	@JsonProperty("relId")
	public String getRelId() {
		return relId;
	}

	@JsonProperty("relId")
	public void setRelId(String relId) {
		this.relId = relId;
	}

	public GeoCEFFile withRelId(String relId) {
		this.relId = relId;
		return this;
	}

	@JsonProperty("cestamp")
	public String getCestamp() {
		return cestamp;
	}

	@JsonProperty("cestamp")
	public void setCestamp(String cestamp) {
		this.cestamp = cestamp;
	}

	public GeoCEFFile withCestamp(String cestamp) {
		this.cestamp = cestamp;
		return this;
	}

	@JsonProperty("dataelements")
	public GeoCEFFileDataelements getDataelements() {
		return dataelements;
	}

	@JsonProperty("dataelements")
	public void setDataelements(GeoCEFFileDataelements dataelements) {
		this.dataelements = dataelements;
	}

	public GeoCEFFile withDataelements(GeoCEFFileDataelements dataelements) {
		this.dataelements = dataelements;
		return this;
	}

	@JsonProperty("relateddata")
	public GeoCEFRelatedData getRelateddata() {
		return relateddata;
	}

	@JsonProperty("relateddata")
	public void setRelateddata(GeoCEFRelatedData relateddata) {
		this.relateddata = relateddata;
	}

	public GeoCEFFile withRelateddata(GeoCEFRelatedData relateddata) {
		this.relateddata = relateddata;
		return this;
	}

	@JsonProperty("children")
	public List<Object> getChildren() {
		return children;
	}

	@JsonProperty("children")
	public void setChildren(List<Object> children) {
		this.children = children;
	}

	public GeoCEFFile withChildren(List<Object> children) {
		this.children = children;
		return this;
	}

	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	@JsonAnySetter
	public void setAdditionalProperty(String name, Object value) {
		// A repeated name replaces the earlier value, as with any HashMap put.
		this.additionalProperties.put(name, value);
	}

	public GeoCEFFile withAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
		return this;
	}

	// Reads straight through dataelements, as do the helpers below up to getFileLocker; a null
	// dataelements makes each of them throw NullPointerException rather than return null.
	public String getFileName() {
		return this.dataelements.getName();
	}

	public String getFileTitle() {
		return this.dataelements.getTitle();
	}

	public String getFileDescription() {
		return this.dataelements.getComments();
	}

	public String getFileRevision() {
		return this.dataelements.getRevision();
	}

	// Returns the originated value as the stored string, without parsing it into a date.
	public String getFileCreationDate() {
		return this.dataelements.getOriginated();
	}

	public String getFileModificationDate() {
		return this.dataelements.getModified();
	}

	// The size comes back as the stored string, not as a number.
	public String getFileSize() {
		return this.dataelements.getFileSize();
	}

	public String getFileLocker() {
		return this.dataelements.getLocker();
	}

	// Delegates to GeoCEFRelatedData, which builds the name from the first ownerInfo entry;
	// relateddata must be non-null and its ownerInfo non-empty, or an exception is thrown.
	public String getFileOwnerFullName() {
		return this.relateddata.getOwnerFullName();
	}
	
	// Same preconditions as the owner name, applied to relateddata and its lockerInfo list.
	public String getFileLockerFullName() {
		return this.relateddata.getLockerFullName();
	}

}
