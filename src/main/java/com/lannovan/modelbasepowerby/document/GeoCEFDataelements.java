/*
 * Maps one JSON object with a fixed set of text fields onto a bean for Jackson, while keeping any
 * keys it does not declare. On reading, each named key goes through its annotated setter, and
 * every other key lands in additionalProperties via setAdditionalProperty. On writing, the getters
 * emit the known keys in the declared order, skipping nulls, and the extra map is flattened back
 * into the same object. The with* methods set a field and return the same instance, so an object
 * can be filled in one chained expression.
 */
package com.lannovan.modelbasepowerby.document;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * NON_NULL drops any property whose value is null from the output, so an unset field is absent
 * rather than written as null. The order list fixes the sequence of the declared keys, and keys
 * taken from additionalProperties are written after them.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
"name",
"policy",
"state",
"stateNLS",
"typeNLS",
"revision",
"isLatestRevision",
"title",
"description",
"collabspace",
"collabSpaceTitle",
"originated",
"modified",
"comments",
"hasDownloadAccess",
"hasReviseAccess",
"hasModifyAccess",
"hasDeleteAccess",
"reservedby",
"fileExtension",
"secondaryTitle",
"typeicon",
"image"
})
public class GeoCEFDataelements implements Serializable{

	// Pinned so that Java serialization does not derive a version id from the class's members;
	// changing this value makes previously serialized instances unreadable.
	private static final long serialVersionUID = 619834419870834782L;

	// The same key appears on each field and on its getter and setter. Changing a key means
	// editing all three, or Jackson may treat them as two different properties.
	@JsonProperty("name")
private String name;
@JsonProperty("policy")
private String policy;
@JsonProperty("state")
private String state;
@JsonProperty("stateNLS")
private String stateNLS;
@JsonProperty("typeNLS")
private String typeNLS;
@JsonProperty("revision")
private String revision;
// Held as a String, so whatever text the JSON carries is stored unchanged; nothing here converts
// it to a boolean.
@JsonProperty("isLatestRevision")
private String isLatestRevision;
@JsonProperty("title")
private String title;
@JsonProperty("description")
private String description;
@JsonProperty("collabspace")
private String collabspace;
@JsonProperty("collabSpaceTitle")
private String collabSpaceTitle;
// Both timestamps are plain strings; this class does no date parsing or time-zone handling on
// them.
@JsonProperty("originated")
private String originated;
@JsonProperty("modified")
private String modified;
@JsonProperty("comments")
private String comments;
// Like the other three access flags, this holds the JSON text verbatim, and the class never reads
// it to grant or refuse anything.
@JsonProperty("hasDownloadAccess")
private String hasDownloadAccess;
@JsonProperty("hasReviseAccess")
private String hasReviseAccess;
@JsonProperty("hasModifyAccess")
private String hasModifyAccess;
@JsonProperty("hasDeleteAccess")
private String hasDeleteAccess;
@JsonProperty("reservedby")
private String reservedby;
@JsonProperty("fileExtension")
private String fileExtension;
@JsonProperty("secondaryTitle")
private String secondaryTitle;
@JsonProperty("typeicon")
private String typeicon;
@JsonProperty("image")
private String image;
// Collects JSON keys that have no matching property. JsonIgnore stops the map itself from being
// written as a nested additionalProperties object; its entries are emitted at top level through
// the any-getter instead. Java serialization of an instance succeeds only if every value placed
// here is itself Serializable.
@JsonIgnore
private Map<String, Object> additionalProperties = new HashMap<String, Object>();


/**
* No args constructor for use in serialization
* 
*/
public GeoCEFDataelements() {
}

// Parameters follow the JsonPropertyOrder sequence exactly. With twenty-three Strings in a row, a
// swapped pair compiles without complaint, so the named setters or with* methods are less
// error-prone. additionalProperties starts as the empty map from its initializer.
public GeoCEFDataelements(String name, String policy, String state, String stateNLS, String typeNLS, String revision, String isLatestRevision, String title, String description, String collabspace, String collabSpaceTitle, String originated, String modified, String comments, String hasDownloadAccess, String hasReviseAccess, String hasModifyAccess, String hasDeleteAccess, String reservedby, String fileExtension, String secondaryTitle, String typeicon, String image) {
super();
this.name = name;
this.policy = policy;
this.state = state;
this.stateNLS = stateNLS;
this.typeNLS = typeNLS;
this.revision = revision;
this.isLatestRevision = isLatestRevision;
this.title = title;
this.description = description;
this.collabspace = collabspace;
this.collabSpaceTitle = collabSpaceTitle;
this.originated = originated;
this.modified = modified;
this.comments = comments;
this.hasDownloadAccess = hasDownloadAccess;
this.hasReviseAccess = hasReviseAccess;
this.hasModifyAccess = hasModifyAccess;
this.hasDeleteAccess = hasDeleteAccess;
this.reservedby = reservedby;
this.fileExtension = fileExtension;
this.secondaryTitle = secondaryTitle;
this.typeicon = typeicon;
this.image = image;
}

@JsonProperty("name")
public String getName() {
return name;
}

@JsonProperty("name")
public void setName(String name) {
this.name = name;
}

// Each with* method assigns the field and returns this rather than a copy, so new
// GeoCEFDataelements().withName(a).withTitle(b) mutates one object. Jackson does not treat these
// methods as setters because they are unannotated and lack the set prefix.
public GeoCEFDataelements withName(String name) {
this.name = name;
return this;
}

@JsonProperty("policy")
public String getPolicy() {
return policy;
}

@JsonProperty("policy")
public void setPolicy(String policy) {
this.policy = policy;
}

public GeoCEFDataelements withPolicy(String policy) {
this.policy = policy;
return this;
}

@JsonProperty("state")
public String getState() {
return state;
}

@JsonProperty("state")
public void setState(String state) {
this.state = state;
}

public GeoCEFDataelements withState(String state) {
this.state = state;
return this;
}

@JsonProperty("stateNLS")
public String getStateNLS() {
return stateNLS;
}

@JsonProperty("stateNLS")
public void setStateNLS(String stateNLS) {
this.stateNLS = stateNLS;
}

public GeoCEFDataelements withStateNLS(String stateNLS) {
this.stateNLS = stateNLS;
return this;
}

@JsonProperty("typeNLS")
public String getTypeNLS() {
return typeNLS;
}

@JsonProperty("typeNLS")
public void setTypeNLS(String typeNLS) {
this.typeNLS = typeNLS;
}

public GeoCEFDataelements withTypeNLS(String typeNLS) {
this.typeNLS = typeNLS;
return this;
}

@JsonProperty("revision")
public String getRevision() {
return revision;
}

@JsonProperty("revision")
public void setRevision(String revision) {
this.revision = revision;
}

public GeoCEFDataelements withRevision(String revision) {
this.revision = revision;
return this;
}

@JsonProperty("isLatestRevision")
public String getIsLatestRevision() {
return isLatestRevision;
}

@JsonProperty("isLatestRevision")
public void setIsLatestRevision(String isLatestRevision) {
this.isLatestRevision = isLatestRevision;
}

public GeoCEFDataelements withIsLatestRevision(String isLatestRevision) {
this.isLatestRevision = isLatestRevision;
return this;
}

@JsonProperty("title")
public String getTitle() {
return title;
}

@JsonProperty("title")
public void setTitle(String title) {
this.title = title;
}

public GeoCEFDataelements withTitle(String title) {
this.title = title;
return this;
}

@JsonProperty("description")
public String getDescription() {
return description;
}

@JsonProperty("description")
public void setDescription(String description) {
this.description = description;
}

public GeoCEFDataelements withDescription(String description) {
this.description = description;
return this;
}

@JsonProperty("collabspace")
public String getCollabspace() {
return collabspace;
}

@JsonProperty("collabspace")
public void setCollabspace(String collabspace) {
this.collabspace = collabspace;
}

public GeoCEFDataelements withCollabspace(String collabspace) {
this.collabspace = collabspace;
return this;
}

@JsonProperty("collabSpaceTitle")
public String getCollabSpaceTitle() {
return collabSpaceTitle;
}

@JsonProperty("collabSpaceTitle")
public void setCollabSpaceTitle(String collabSpaceTitle) {
this.collabSpaceTitle = collabSpaceTitle;
}

public GeoCEFDataelements withCollabSpaceTitle(String collabSpaceTitle) {
this.collabSpaceTitle = collabSpaceTitle;
return this;
}

@JsonProperty("originated")
public String getOriginated() {
return originated;
}

@JsonProperty("originated")
public void setOriginated(String originated) {
this.originated = originated;
}

public GeoCEFDataelements withOriginated(String originated) {
this.originated = originated;
return this;
}

@JsonProperty("modified")
public String getModified() {
return modified;
}

@JsonProperty("modified")
public void setModified(String modified) {
this.modified = modified;
}

public GeoCEFDataelements withModified(String modified) {
this.modified = modified;
return this;
}

@JsonProperty("comments")
public String getComments() {
return comments;
}

@JsonProperty("comments")
public void setComments(String comments) {
this.comments = comments;
}

public GeoCEFDataelements withComments(String comments) {
this.comments = comments;
return this;
}

@JsonProperty("hasDownloadAccess")
public String getHasDownloadAccess() {
return hasDownloadAccess;
}

@JsonProperty("hasDownloadAccess")
public void setHasDownloadAccess(String hasDownloadAccess) {
this.hasDownloadAccess = hasDownloadAccess;
}

public GeoCEFDataelements withHasDownloadAccess(String hasDownloadAccess) {
this.hasDownloadAccess = hasDownloadAccess;
return this;
}

@JsonProperty("hasReviseAccess")
public String getHasReviseAccess() {
return hasReviseAccess;
}

@JsonProperty("hasReviseAccess")
public void setHasReviseAccess(String hasReviseAccess) {
this.hasReviseAccess = hasReviseAccess;
}

public GeoCEFDataelements withHasReviseAccess(String hasReviseAccess) {
this.hasReviseAccess = hasReviseAccess;
return this;
}

@JsonProperty("hasModifyAccess")
public String getHasModifyAccess() {
return hasModifyAccess;
}

@JsonProperty("hasModifyAccess")
public void setHasModifyAccess(String hasModifyAccess) {
this.hasModifyAccess = hasModifyAccess;
}

public GeoCEFDataelements withHasModifyAccess(String hasModifyAccess) {
this.hasModifyAccess = hasModifyAccess;
return this;
}

@JsonProperty("hasDeleteAccess")
public String getHasDeleteAccess() {
return hasDeleteAccess;
}

@JsonProperty("hasDeleteAccess")
public void setHasDeleteAccess(String hasDeleteAccess) {
this.hasDeleteAccess = hasDeleteAccess;
}

public GeoCEFDataelements withHasDeleteAccess(String hasDeleteAccess) {
this.hasDeleteAccess = hasDeleteAccess;
return this;
}

// This key is all lowercase, unlike camel-cased keys such as collabSpaceTitle, and the incoming
// JSON must match it exactly because Jackson's default name matching is case-sensitive.
@JsonProperty("reservedby")
public String getReservedby() {
return reservedby;
}

@JsonProperty("reservedby")
public void setReservedby(String reservedby) {
this.reservedby = reservedby;
}

public GeoCEFDataelements withReservedby(String reservedby) {
this.reservedby = reservedby;
return this;
}

@JsonProperty("fileExtension")
public String getFileExtension() {
return fileExtension;
}

@JsonProperty("fileExtension")
public void setFileExtension(String fileExtension) {
this.fileExtension = fileExtension;
}

public GeoCEFDataelements withFileExtension(String fileExtension) {
this.fileExtension = fileExtension;
return this;
}

@JsonProperty("secondaryTitle")
public String getSecondaryTitle() {
return secondaryTitle;
}

@JsonProperty("secondaryTitle")
public void setSecondaryTitle(String secondaryTitle) {
this.secondaryTitle = secondaryTitle;
}

public GeoCEFDataelements withSecondaryTitle(String secondaryTitle) {
this.secondaryTitle = secondaryTitle;
return this;
}

// Lowercase key like reservedby; an input key spelled typeIcon would not reach this field and
// would end up in additionalProperties instead.
@JsonProperty("typeicon")
public String getTypeicon() {
return typeicon;
}

@JsonProperty("typeicon")
public void setTypeicon(String typeicon) {
this.typeicon = typeicon;
}

public GeoCEFDataelements withTypeicon(String typeicon) {
this.typeicon = typeicon;
return this;
}

@JsonProperty("image")
public String getImage() {
return image;
}

@JsonProperty("image")
public void setImage(String image) {
this.image = image;
}

public GeoCEFDataelements withImage(String image) {
this.image = image;
return this;
}

// Returns the live map, not a copy, so entries a caller adds through it are serialized too.
// Jackson writes each entry as a top-level key beside the declared properties.
@JsonAnyGetter
public Map<String, Object> getAdditionalProperties() {
return this.additionalProperties;
}

// Jackson calls this once per unrecognised key during deserialization. Because it uses
// HashMap.put, a key repeated in the input keeps only its last value, and a null value is stored
// as an entry rather than ignored.
@JsonAnySetter
public void setAdditionalProperty(String name, Object value) {
this.additionalProperties.put(name, value);
}

// Chaining counterpart of setAdditionalProperty that writes to the same map. An extra key named
// like a declared property, e.g. "name", is stored in the map beside that field and does not
// replace the field's value.
public GeoCEFDataelements withAdditionalProperty(String name, Object value) {
this.additionalProperties.put(name, value);
return this;
}

}
