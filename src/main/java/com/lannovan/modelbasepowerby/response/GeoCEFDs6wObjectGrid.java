/*
 * Maps one result row to a Jackson bean. Most keys in the incoming JSON carry a ds6w: or ds6wg:
 * prefix, which the JsonProperty annotations translate to plain Java names; the other fields bind
 * to keys spelled exactly like them. Every value but reserved is a string, whatever it holds, and
 * null strings are dropped when the object is written back.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFDs6wObjectGrid {
	/**
	 * The annotation name is used for both reading and writing, so the object serializes back with
	 * the prefixed ds6w:created key, not created.
	 */
	@JsonProperty("ds6w:created")
	private String created;
	@JsonProperty("ds6w:modified")
	private String modified;
	/**
	 * No annotation, so it binds to the key collabSpace exactly, with the same case.
	 */
	private String collabSpace;
	@JsonProperty("ds6w:description")
	private String description;
	private String filename;
	@JsonProperty("ds6w:type")
	private String type;
	@JsonProperty("ds6w:identifier")
	private String identifier;
	private String sessionStatus;
	/**
	 * The JSON key is isLatestRevision while the Java field and accessors say isLastRevision. The
	 * annotation renames the whole property, so getIsLastRevision still reads and writes
	 * isLatestRevision. The value is kept as a string, not a boolean.
	 */
	@JsonProperty("isLatestRevision")
	private String isLastRevision;
	/**
	 * The only primitive field: an absent key leaves false, and it is always written, since
	 * NON_NULL cannot skip a primitive.
	 */
	@JsonProperty("ds6w:reserved")
	private boolean reserved;
	@JsonProperty("ds6w:reservedBy")
	private String reservedBy;
	@JsonProperty("ds6w:status")
	private String status;
	@JsonProperty("ds6w:responsible")
	private String responsible;
	/**
	 * Uses the ds6wg: prefix rather than ds6w: like the others, so each spelling must match the
	 * incoming key exactly.
	 */
	@JsonProperty("ds6wg:revision")
	private String revision;
	/**
	 * This field and the four below it have no annotation and bind to keys of the same name.
	 */
	private String linkableStatus;
	private String activeObjectStatus;
	private String activeObjectStatusTooltip;
	private String showHideStatus;
	private String showHideStatusTooltip;

	public String getCreated() { return created; }
	public void setCreated(String created) { this.created = created; }
	public String getModified() { return modified; }
	public void setModified(String modified) { this.modified = modified; }
	public String getCollabSpace() { return collabSpace; }
	public void setCollabSpace(String collabSpace) { this.collabSpace = collabSpace; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getFilename() { return filename; }
	public void setFilename(String filename) { this.filename = filename; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getIdentifier() { return identifier; }
	public void setIdentifier(String identifier) { this.identifier = identifier; }
	public String getSessionStatus() { return sessionStatus; }
	public void setSessionStatus(String sessionStatus) { this.sessionStatus = sessionStatus; }
	public String getIsLastRevision() { return isLastRevision; }
	public void setIsLastRevision(String isLastRevision) { this.isLastRevision = isLastRevision; }
	public boolean isReserved() { return reserved; }
	public void setReserved(boolean reserved) { this.reserved = reserved; }
	public String getReservedBy() { return reservedBy; }
	public void setReservedBy(String reservedBy) { this.reservedBy = reservedBy; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getResponsible() { return responsible; }
	public void setResponsible(String responsible) { this.responsible = responsible; }
	public String getRevision() { return revision; }
	public void setRevision(String revision) { this.revision = revision; }
	public String getLinkableStatus() { return linkableStatus; }
	public void setLinkableStatus(String linkableStatus) { this.linkableStatus = linkableStatus; }
	public String getActiveObjectStatus() { return activeObjectStatus; }
	public void setActiveObjectStatus(String activeObjectStatus) { this.activeObjectStatus = activeObjectStatus; }
	public String getActiveObjectStatusTooltip() { return activeObjectStatusTooltip; }
	public void setActiveObjectStatusTooltip(String activeObjectStatusTooltip) { this.activeObjectStatusTooltip = activeObjectStatusTooltip; }
	public String getShowHideStatus() { return showHideStatus; }
	public void setShowHideStatus(String showHideStatus) { this.showHideStatus = showHideStatus; }
	public String getShowHideStatusTooltip() { return showHideStatusTooltip; }
	public void setShowHideStatusTooltip(String showHideStatusTooltip) { this.showHideStatusTooltip = showHideStatusTooltip; }
}
