/*
 * Maps one cadobject XML element to and from Java through Jackson's XML module: many string fields
 * become attributes of that element, while the others become child elements, some wrapped in
 * CDATA, along with nested objects and lists of attribute, stream format info and derived output
 * entries. A caller either lets Jackson fill an instance from incoming XML and reads values
 * through the getters, or fills one through the setters before Jackson writes it. No method
 * checks, converts or derives a value: each getter returns the stored reference and each setter
 * replaces it. The one exception is setDODetailsList, which turns rule id strings into
 * DerivedOutput entries. When writing, Jackson's XML serializer puts attribute properties ahead of
 * child elements, so field declaration order only sets the order within each of those two groups.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlCData;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Unknown attributes or elements in incoming XML are skipped rather than failing the read. With
 * NON_NULL, every field left null is left out of the output, so a setter is the only way to make
 * an attribute or element appear.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonXmlRootElement(localName = "cadobject")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GeoCEFCadobject {

	/**
	 * Has no XML annotation, so it is written as a child element named after the property rather
	 * than as an attribute. It is omitted whenever it is null.
	 */
	private GeoCEFFailureError error;

	/**
	 * Every field marked isAttribute is written as an attribute of the cadobject element.
	 * Attributes can only hold simple values, so these fields must stay String.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private String type;

	/**
	 * Like every attribute before the localName block further down, the attribute name here is
	 * taken from the field name, so renaming the field renames the attribute on the wire.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private String phid;

	@JacksonXmlProperty(isAttribute = true)
	private String branchid;

	@JacksonXmlProperty(isAttribute = true)
	private String workingsetdir;

	@JacksonXmlProperty(isAttribute = true)
	private String checkinaccess;

	@JacksonXmlProperty(isAttribute = true)
	private String classification;

	@JacksonXmlProperty(isAttribute = true)
	private String oid;

	@JacksonXmlProperty(isAttribute = true)
	private String mxtype;

	@JacksonXmlProperty(isAttribute = true)
	private String mxfilename;

	@JacksonXmlProperty(isAttribute = true)
	private String mxdirname;

	/**
	 * Unrelated to Object.hashCode: getHashcode has a lowercase c, so it does not override
	 * hashCode, and equality and hashing of this class stay the Object defaults.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private String hashcode;

	@JacksonXmlProperty(isAttribute = true)
	private String filename;

	@JacksonXmlProperty(isAttribute = true)
	private String download;

	@JacksonXmlProperty(isAttribute = true)
	private String dirname;

	@JacksonXmlProperty(isAttribute = true)
	private String cadid;

	@JacksonXmlProperty(isAttribute = true)
	private String project;

	@JacksonXmlProperty(isAttribute = true)
	private String title;

	/**
	 * The field name is camelcase, so the attribute is written as "xsStamp" with a capital S. By
	 * default Jackson matches names case-sensitively, so an incoming "xsstamp" attribute would not
	 * fill it and would be dropped under ignoreUnknown.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private String xsStamp;

	@JacksonXmlProperty(isAttribute = true)
	private String wsversion;

	/**
	 * Held as a String, not a java.util.UUID, so no format check happens on read and the peer's
	 * exact text is written back.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private String uuid;

	@JacksonXmlProperty(isAttribute = true)
	private String targetfilename;

	/**
	 * Separate from serverstatus below: each is its own attribute, and setting one never touches
	 * the other.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private String status;

	@JacksonXmlProperty(isAttribute = true)
	private String serverstatus;

	@JacksonXmlProperty(isAttribute = true)
	private String selected;

	@JacksonXmlProperty(isAttribute = true)
	private String renamedfrom;

	@JacksonXmlProperty(isAttribute = true)
	private String precheckouteval;

	@JacksonXmlProperty(isAttribute = true)
	private String parentid;

	@JacksonXmlProperty(isAttribute = true)
	private String organization;

	/**
	 * Timestamps such as this one, objectcreated, filemodified and filedate are plain strings with
	 * no date parsing, so whatever format the peer sends is kept as is and a malformed value
	 * cannot fail the read.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private String objectmodified;

	@JacksonXmlProperty(isAttribute = true)
	private String objectcreated;

	@JacksonXmlProperty(isAttribute = true)
	private String name;

	@JacksonXmlProperty(isAttribute = true)
	private String mxversion;

	@JacksonXmlProperty(isAttribute = true)
	private String modifiedcadattributes;

	@JacksonXmlProperty(isAttribute = true)
	private String modificationstatus;

	@JacksonXmlProperty(isAttribute = true)
	private String majorid;

	/**
	 * Separate from lockedby and from the LockedbyFullname element: all three are independent
	 * fields, and nothing here keeps them consistent.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private String locker;

	@JacksonXmlProperty(isAttribute = true)
	private String lock;

	@JacksonXmlProperty(isAttribute = true)
	private String localcheckout;

	@JacksonXmlProperty(isAttribute = true)
	private String load;

	@JacksonXmlProperty(isAttribute = true)
	private String lid;

	@JacksonXmlProperty(isAttribute = true)
	private String latestversion;

	/**
	 * Kept as a String even though it reads like a flag. Any text the peer sends is stored and
	 * echoed back with no boolean conversion, so an unexpected value never causes a read error,
	 * and callers have to compare the strings themselves.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private String islocked;

	@JacksonXmlProperty(isAttribute = true)
	private String islockable;

	@JacksonXmlProperty(isAttribute = true)
	private String islatestrevlockable;

	@JacksonXmlProperty(isAttribute = true)
	private String islatestrevision;

	@JacksonXmlProperty(isAttribute = true)
	private String isdownloadable;

	@JacksonXmlProperty(isAttribute = true)
	private String formatname;

	@JacksonXmlProperty(isAttribute = true)
	private String filemodified;

	@JacksonXmlProperty(isAttribute = true)
	private String filedate;

	/**
	 * The camelcase field name puts a capital S in the attribute, "fileSource", in the same way as
	 * xsStamp and ceStamp.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private String fileSource;

	@JacksonXmlProperty(isAttribute = true)
	private String design;

	@JacksonXmlProperty(isAttribute = true)
	private String clonedfrom;

	/**
	 * Written as the attribute "ceStamp", with the case taken from the field name.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private String ceStamp;

	@JacksonXmlProperty(isAttribute = true)
	private String cadorigin;

	@JacksonXmlProperty(isAttribute = true)
	private String bustype;

	@JacksonXmlProperty(isAttribute = true)
	private String postprocessaction;

	/**
	 * The attribute sits next to busRevision, but busRevision has no isAttribute flag, so it is
	 * written as a child element named busrevision, not as an attribute.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private String busid;

	// accepted both in lowercase and in camelcase
	@JsonProperty("busrevision")
	@JsonAlias("busRevision")
	private String busRevision;

	/**
	 * The attribute name comes from the field, so it stays camelcase as "busName" and does not
	 * follow the lowercase of the other attributes.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private String busName;

	@JacksonXmlProperty(isAttribute = true)
	private String ismodifiedobsolete;

	@JacksonXmlProperty(isAttribute = true)
	private String lockedby;

	/**
	 * A separate attribute from objectmodified and filemodified, and nothing here derives one from
	 * another.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private String modified;

	@JacksonXmlProperty(isAttribute = true)
	private String streamkind;

	/**
	 * The lowercase attribute "revision" and the CDATA element "Rev" further down are different
	 * properties, so both can be present on one cadobject with different values.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private String revision;

	@JacksonXmlProperty(isAttribute = true)
	private String targetrev;

	/**
	 * Not tied to hasuuidconflict further down: the two are separate attributes, each written only
	 * when its own field is set.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private String uuidconflict;

	/**
	 * Written as a child element wrapped in CDATA, so its text is not escaped. This allows
	 * markup-like content to pass through unchanged.
	 */
	@JacksonXmlCData
	private String postprocessinput;
	
	/**
	 * From here through backgroundseldepdoc, each attribute names itself with localName. For
	 * these, the wire name stays fixed if the field is renamed, unlike the attributes above.
	 */
	@JacksonXmlProperty(isAttribute = true, localName = "action")
	private String action;

	@JacksonXmlProperty(isAttribute = true, localName = "filenamepath")
	private String filenamepath;


	@JacksonXmlProperty(isAttribute = true, localName = "filenamewithpath")
	private String filenamewithpath;


	@JacksonXmlProperty(isAttribute = true, localName = "createversion")
	private String createversion;


	@JacksonXmlProperty(isAttribute = true, localName = "cvid")
	private String cvid;

	@JacksonXmlProperty(isAttribute = true, localName = "designpolicy")
	private String designpolicy;

	@JacksonXmlProperty(isAttribute = true, localName = "hasuuidconflict")
	private String hasuuidconflict;

	/**
	 * As with the other fields in this block, localName only matches the field name. The XML would
	 * keep "store" even if the field took a different name.
	 */
	@JacksonXmlProperty(isAttribute = true, localName = "store")
	private String store;

	@JacksonXmlProperty(isAttribute = true, localName = "versionpolicy")
	private String versionpolicy;

	/**
	 * The field is named changeId, but on the wire it is the "chgid" attribute. Renaming the field
	 * does not change the XML.
	 */
	@JacksonXmlProperty(isAttribute = true, localName = "chgid")
	private String changeId;



	@JacksonXmlProperty(isAttribute = true, localName = "connectedfolder")
	private String connectedfolder;

	@JacksonXmlProperty(isAttribute = true, localName = "connectedfolderid")
	private String connectedfolderid;

	@JacksonXmlProperty(isAttribute = true, localName = "folderassign")
	private String folderassign;

	/**
	 * The getter and setter for this field are spelled getSaveWithoutVisu and setSaveWithoutVisu,
	 * with capitals that the field and the localName do not have.
	 */
	@JacksonXmlProperty(isAttribute = true, localName = "savewithoutvisu")
	private String savewithoutvisu;

	@JacksonXmlProperty(isAttribute = true, localName = "recognizeasnew")
	private String recognizeasnew;

	@JacksonXmlProperty(isAttribute = true, localName = "backgroundseldepdoc")
	private String backgroundseldepdoc;

	/**
	 * Written as a child element, not an attribute, because there is no isAttribute flag. The
	 * JsonProperty name "state" replaces the field name cdataState on the wire, "State" is also
	 * accepted on read, and CDATA keeps the text unescaped.
	 */
	@JsonProperty("state")
	@JsonAlias("State")
	@JacksonXmlCData
	private String cdataState;

	/**
	 * Works the same way as state: it is written as "owner", and "Owner" is also accepted on read.
	 */
	@JsonProperty("owner")
	@JsonAlias("Owner")
	@JacksonXmlCData
	private String cdataOwner;

	/**
	 * Element names from here on start with a capital letter, for example Description and Rev. The
	 * localName, not the field name, decides the tag, so these must match the peer's case exactly.
	 */
	@JacksonXmlProperty(localName = "Description")
	@JacksonXmlCData
	private String cadobjectDescription;

	/**
	 * Unlike Description, Rev and Ver, this has no CDATA wrapper, so its text is escaped on
	 * output.
	 */
	@JacksonXmlProperty(localName = "Alerts")
	private String alerts;

	/**
	 * CDATA, so characters such as ampersand or angle brackets in a revision label are written as
	 * they are, not as entities.
	 */
	@JacksonXmlProperty(localName = "Rev")
	@JacksonXmlCData
	private String rev;

	/**
	 * Because matching is case-sensitive by default, an incoming "ver" element in lowercase would
	 * not fill this field; it would be dropped silently under ignoreUnknown.
	 */
	@JacksonXmlProperty(localName = "Ver")
	@JacksonXmlCData
	private String ver;

	/**
	 * The field name starts with a capital letter. The explicit localName keeps the element
	 * "SourceObj" whatever name Jackson derives from the getter.
	 */
	@JacksonXmlProperty(localName = "SourceObj")
	private String SourceObj;

	/**
	 * Plain text with no CDATA wrapper, so Jackson escapes any markup characters in the value on
	 * output and unescapes them on read.
	 */
	@JacksonXmlProperty(localName = "Workspaces")
	private String workspaces;

	/**
	 * The element name keeps a capital L and a capital F, and the peer must send exactly this
	 * spelling for the value to be read.
	 */
	@JacksonXmlProperty(localName = "LockedbyFullname")
	@JacksonXmlCData
	private String lockedbyFullname;

	/**
	 * A nested object, not a string. What it contains depends on the annotations of
	 * GeoCEFNonmappedattributes, and it is omitted entirely while this field is null.
	 */
	@JacksonXmlProperty(localName = "nonmappedattributes")
	private GeoCEFNonmappedattributes nonmappedattributes;

	/**
	 * Unlike the capitalized element names just above, this one starts lowercase, and the
	 * localName fixes that spelling.
	 */
	@JacksonXmlProperty(localName = "partNumber")
	private String partNumber;

	/**
	 * With wrapping off, each list entry is written as its own repeated "attribute" element
	 * directly under cadobject, with no enclosing element.
	 */
	@JacksonXmlElementWrapper(useWrapping = false, localName = "attribute")
	private List<GeoCEFCadObjectAttribute> attribute;

	/**
	 * The wrapper and the item elements are both named "streaminfolist". Each entry therefore
	 * appears as a nested streaminfolist inside an outer streaminfolist.
	 */
	@JacksonXmlProperty(localName = "streaminfolist")
	@JacksonXmlElementWrapper(localName = "streaminfolist")
	private List<GeoCEFStreamFormatInfo> streamformatinfo;

	/**
	 * Wrapped in CDATA like Description, so free text here is written without escaping.
	 */
	@JacksonXmlProperty(localName = "reason")
	@JacksonXmlCData
	private String reason;

	/**
	 * The list is wrapped in one "dodetailslist" element, and each entry is a "do" element. There
	 * is no getter, so the explicit annotation is what makes Jackson serialize this private field.
	 */
	@JacksonXmlElementWrapper(localName = "dodetailslist")
	@JacksonXmlProperty(localName = "do")
	private List<DerivedOutput> dodetailslist;
	
	/**
	 * The fields from here on have no XML annotations. Each one is written as a child element
	 * named after its getter, and only when it is not null.
	 */
	private GeoCEFStructureRelationship relationship;

	/**
	 * Carried as one opaque string. Nothing here splits it into numbers or checks its shape.
	 */
	private String positionMatrix;

	/**
	 * Written as its own child element named after the property, and only when non-null; the same
	 * holds for nonPSBaseRepRefRelId below.
	 */
	private String nonPSBaseRepRefPhId;
	
	private String nonPSBaseRepRefRelId;

	public String getNonPSBaseRepRefPhId() {
		return nonPSBaseRepRefPhId;
	}

	public void setNonPSBaseRepRefPhId(String nonPSBaseRepRefPhId) {
		this.nonPSBaseRepRefPhId = nonPSBaseRepRefPhId;
	}

	public String getNonPSBaseRepRefRelId() {
		return nonPSBaseRepRefRelId;
	}

	public void setNonPSBaseRepRefRelId(String nonPSBaseRepRefRelId) {
		this.nonPSBaseRepRefRelId = nonPSBaseRepRefRelId;
	}

	public GeoCEFStructureRelationship getRelationship() {
		return relationship;
	}

	public void setRelationship(GeoCEFStructureRelationship relationship) {
		this.relationship = relationship;
	}

	public String getPositionMatrix() {
		return positionMatrix;
	}

	public void setPositionMatrix(String positionMatrix) {
		this.positionMatrix = positionMatrix;
	}


	/**
	 * Returns the raw stored text. CDATA wrapping is applied only by the serializer at write time,
	 * so callers never see the CDATA markers.
	 */
	public String getPostprocessinput() {
		return postprocessinput;
	}

	public void setPostprocessinput(String postprocessinput) {
		this.postprocessinput = postprocessinput;
	}

	/**
	 * The action is an attribute, while its companion postprocessinput is a CDATA child element,
	 * so the two appear in different parts of the written XML.
	 */
	public String getPostprocessaction() {
		return postprocessaction;
	}

	public void setPostprocessaction(String postprocessaction) {
		this.postprocessaction = postprocessaction;
	}
	
	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getFilenamepath() {
		return filenamepath;
	}

	public void setFilenamepath(String filenamepath) {
		this.filenamepath = filenamepath;
	}

	public String getFilenamewithpath() {
		return filenamewithpath;
	}

	public void setFilenamewithpath(String filenamewithpath) {
		this.filenamewithpath = filenamewithpath;
	}

	public String getCreateversion() {
		return createversion;
	}

	public void setCreateversion(String createversion) {
		this.createversion = createversion;
	}

	public String getCvid() {
		return cvid;
	}

	public void setCvid(String cvid) {
		this.cvid = cvid;
	}

	public String getDesignpolicy() {
		return designpolicy;
	}

	public void setDesignpolicy(String designpolicy) {
		this.designpolicy = designpolicy;
	}

	public String getHasuuidconflict() {
		return hasuuidconflict;
	}

	public void setHasuuidconflict(String hasuuidconflict) {
		this.hasuuidconflict = hasuuidconflict;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getVersionpolicy() {
		return versionpolicy;
	}

	public void setVersionpolicy(String versionpolicy) {
		this.versionpolicy = versionpolicy;
	}

	/**
	 * The getter's implicit name cdataState matches the field, so Jackson merges them into one
	 * property, and the rename to "state" applies to both reading and writing.
	 */
	public String getCdataState() {
		return cdataState;
	}

	public void setCdataState(String cdataState) {
		this.cdataState = cdataState;
	}

	public String getCdataOwner() {
		return cdataOwner;
	}

	public void setCdataOwner(String cdataOwner) {
		this.cdataOwner = cdataOwner;
	}

	public String getSaveWithoutVisu() {
		return savewithoutvisu;
	}

	public void setSaveWithoutVisu(String value) {
		this.savewithoutvisu = value;
	}

	public String getChangeId() {
		return changeId;
	}

	public void setChangeId(String changeId) {
		this.changeId = changeId;
	}

	public String getAlerts() {
		return alerts;
	}

	public void setAlerts(String alerts) {
		this.alerts = alerts;
	}

	public String getRev() {
		return rev;
	}

	public void setRev(String rev) {
		this.rev = rev;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getSourceObj() {
		return SourceObj;
	}

	public void setSourceObj(String sourceObj) {
		this.SourceObj = sourceObj;
	}

	public String getWorkspaces() {
		return workspaces;
	}

	public void setWorkspaces(String workspaces) {
		this.workspaces = workspaces;
	}

	public String getLockedbyFullname() {
		return lockedbyFullname;
	}

	public void setLockedbyFullname(String lockedbyFullname) {
		this.lockedbyFullname = lockedbyFullname;
	}

	/**
	 * Returns the same instance that is stored, so changes made through it show up the next time
	 * this object is written.
	 */
	public GeoCEFNonmappedattributes getNonmappedattributes() {
		return nonmappedattributes;
	}

	public void setNonmappedattributes(GeoCEFNonmappedattributes nonmappedattributes) {
		this.nonmappedattributes = nonmappedattributes;
	}

	public String getPartNumber() {
		return partNumber;
	}

	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}

	/**
	 * Null when the field was never set and no attribute elements arrived on read, so callers must
	 * check for null before iterating.
	 */
	public List<GeoCEFCadObjectAttribute> getAttribute() {
		return attribute;
	}

	/**
	 * The list reference is stored without copying, so adding to the caller's list afterwards also
	 * changes what is serialized.
	 */
	public void setAttribute(List<GeoCEFCadObjectAttribute> attribute) {
		this.attribute = attribute;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getXsStamp() {
		return xsStamp;
	}

	public void setXsStamp(String xsStamp) {
		this.xsStamp = xsStamp;
	}

	public String getWsversion() {
		return wsversion;
	}

	public void setWsversion(String wsversion) {
		this.wsversion = wsversion;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * The lowercase "w" in getworkingsetdir and setworkingsetdir still gives the property name
	 * "workingsetdir", which matches the annotated field.
	 */
	public String getworkingsetdir() {
		// Returns null until a workingsetdir attribute is read or the matching setter is called.
		return workingsetdir;
	}

	public void setworkingsetdir(String value) {
		this.workingsetdir = value;
	}

	public String getTargetfilename() {
		return targetfilename;
	}

	public void setTargetfilename(String targetfilename) {
		this.targetfilename = targetfilename;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getServerstatus() {
		return serverstatus;
	}

	public void setServerstatus(String serverstatus) {
		this.serverstatus = serverstatus;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public String getRenamedfrom() {
		return renamedfrom;
	}

	public void setRenamedfrom(String renamedfrom) {
		this.renamedfrom = renamedfrom;
	}

	public String getPrecheckouteval() {
		return precheckouteval;
	}

	public void setPrecheckouteval(String precheckouteval) {
		this.precheckouteval = precheckouteval;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getObjectmodified() {
		return objectmodified;
	}

	public void setObjectmodified(String objectmodified) {
		this.objectmodified = objectmodified;
	}

	public String getObjectcreated() {
		return objectcreated;
	}

	public void setObjectcreated(String objectcreated) {
		this.objectcreated = objectcreated;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMxversion() {
		return mxversion;
	}

	public void setMxversion(String mxversion) {
		this.mxversion = mxversion;
	}

	public String getModifiedcadattributes() {
		return modifiedcadattributes;
	}

	public void setModifiedcadattributes(String modifiedcadattributes) {
		this.modifiedcadattributes = modifiedcadattributes;
	}

	public String getModificationstatus() {
		return modificationstatus;
	}

	public void setModificationstatus(String modificationstatus) {
		this.modificationstatus = modificationstatus;
	}

	public String getMajorid() {
		return majorid;
	}

	public void setMajorid(String majorid) {
		this.majorid = majorid;
	}

	public String getLocker() {
		return locker;
	}

	public void setLocker(String locker) {
		this.locker = locker;
	}

	public String getLock() {
		return lock;
	}

	public void setLock(String lock) {
		this.lock = lock;
	}

	public String getLocalcheckout() {
		return localcheckout;
	}

	public void setLocalcheckout(String localcheckout) {
		this.localcheckout = localcheckout;
	}

	public String getLoad() {
		return load;
	}

	public void setLoad(String load) {
		this.load = load;
	}

	public String getLid() {
		return lid;
	}

	public void setLid(String lid) {
		this.lid = lid;
	}

	public String getLatestversion() {
		return latestversion;
	}

	public void setLatestversion(String latestversion) {
		this.latestversion = latestversion;
	}

	public String getIslocked() {
		return islocked;
	}

	public void setIslocked(String islocked) {
		this.islocked = islocked;
	}

	public String getIslockable() {
		return islockable;
	}

	public void setIslockable(String islockable) {
		this.islockable = islockable;
	}

	public String getIslatestrevlockable() {
		return islatestrevlockable;
	}

	public void setIslatestrevlockable(String islatestrevlockable) {
		this.islatestrevlockable = islatestrevlockable;
	}

	public String getIslatestrevision() {
		return islatestrevision;
	}

	public void setIslatestrevision(String islatestrevision) {
		this.islatestrevision = islatestrevision;
	}

	public String getIsdownloadable() {
		return isdownloadable;
	}

	public void setIsdownloadable(String isdownloadable) {
		this.isdownloadable = isdownloadable;
	}

	public String getFormatname() {
		return formatname;
	}

	public void setFormatname(String formatname) {
		this.formatname = formatname;
	}

	public String getFilemodified() {
		return filemodified;
	}

	public void setFilemodified(String filemodified) {
		this.filemodified = filemodified;
	}

	public String getFiledate() {
		return filedate;
	}

	public void setFiledate(String filedate) {
		this.filedate = filedate;
	}

	public String getFileSource() {
		return fileSource;
	}

	public void setFileSource(String fileSource) {
		this.fileSource = fileSource;
	}

	public String getDesign() {
		return design;
	}

	public void setDesign(String design) {
		this.design = design;
	}

	/**
	 * The getter's implicit name matches the field, so the localName "Description" governs both
	 * read and write.
	 */
	public String getCadobjectDescription() {
		return cadobjectDescription;
	}

	public void setCadobjectDescription(String cadObjectDescription) {
		this.cadobjectDescription = cadObjectDescription;
	}

	public String getClonedFrom() {
		return clonedfrom;
	}

	public void setClonedFrom(String clonedFrom) {
		this.clonedfrom = clonedFrom;
	}

	public String getCeStamp() {
		return ceStamp;
	}

	public void setCeStamp(String ceStamp) {
		this.ceStamp = ceStamp;
	}

	public String getCadorigin() {
		return cadorigin;
	}

	public void setCadorigin(String cadorigin) {
		this.cadorigin = cadorigin;
	}

	public String getBustype() {
		return bustype;
	}

	public void setBustype(String bustype) {
		this.bustype = bustype;
	}

	public String getBusid() {
		return busid;
	}

	public void setBusid(String busid) {
		this.busid = busid;
	}

	/**
	 * The getter and the field share the implicit name busRevision, so the JsonProperty rename to
	 * "busrevision" and the "busRevision" alias both apply.
	 */
	public String getBusRevision() {
		return busRevision;
	}

	public void setBusRevision(String busRevision) {
		this.busRevision = busRevision;
	}

	/**
	 * No rename is present, so the value goes out as the camelcase attribute "busName" and must
	 * arrive in that exact case.
	 */
	public String getBusName() {
		return busName;
	}

	public void setBusName(String busName) {
		this.busName = busName;
	}

	public String getBranchid() {
		return branchid;
	}

	public void setBranchid(String branchid) {
		this.branchid = branchid;
	}

	public String getCheckinaccess() {
		return checkinaccess;
	}

	public void setCheckinaccess(String checkinaccess) {
		this.checkinaccess = checkinaccess;
	}

	public String getClassification() {
		return classification;
	}

	public void setClassification(String classification) {
		this.classification = classification;
	}

	public String getIsmodifiedobsolete() {
		return ismodifiedobsolete;
	}

	public void setIsmodifiedobsolete(String ismodifiedobsolete) {
		this.ismodifiedobsolete = ismodifiedobsolete;
	}

	public String getLockedby() {
		return lockedby;
	}

	public void setLockedby(String lockedby) {
		this.lockedby = lockedby;
	}

	public String getModified() {
		return modified;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public String getRevision() {
		return revision;
	}

	public void setRevision(String revision) {
		this.revision = revision;
	}

	public String getTargetrev() {
		return targetrev;
	}

	public void setTargetrev(String targetrev) {
		this.targetrev = targetrev;
	}

	public String getUuidconflict() {
		return uuidconflict;
	}

	public void setUuidconflict(String uuidconflict) {
		this.uuidconflict = uuidconflict;
	}

	/**
	 * The XML attribute is named "type", and the value is stored as it arrives, with no mapping to
	 * an enum.
	 */
	public String getType() {
		return type;
	}

	public void setType(String value) {
		this.type = value;
	}

	public String getPhid() {
		return phid;
	}

	public void setPhid(String value) {
		this.phid = value;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String value) {
		this.oid = value;
	}

	public String getMxtype() {
		return mxtype;
	}

	public void setMxtype(String value) {
		this.mxtype = value;
	}

	public String getMxfilename() {
		return mxfilename;
	}

	public void setMxfilename(String value) {
		this.mxfilename = value;
	}

	public String getMxdirname() {
		return mxdirname;
	}

	public void setMxdirname(String value) {
		this.mxdirname = value;
	}

	/**
	 * Returns the stored hashcode attribute text as is. This method has no link to hashCode().
	 */
	public String getHashcode() {
		return hashcode;
	}

	public void setHashcode(String value) {
		this.hashcode = value;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String value) {
		this.filename = value;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String value) {
		this.download = value;
	}

	public String getDirname() {
		return dirname;
	}

	public void setDirname(String value) {
		this.dirname = value;
	}

	public String getCadid() {
		return cadid;
	}

	public void setCadid(String value) {
		this.cadid = value;
	}

	public String getConnectedfolder() {
		return connectedfolder;
	}

	public void setConnectedfolder(String value) {
		this.connectedfolder = value;
	}

	public String getConnectedfolderid() {
		return connectedfolderid;
	}

	public void setConnectedfolderid(String value) {
		this.connectedfolderid = value;
	}

	public String getFolderassign() {
		return folderassign;
	}

	public void setFolderassign(String value) {
		this.folderassign = value;
	}

	public String getRecognizeasnew() {
		return recognizeasnew;
	}

	public void setRecognizeasnew(String value) {
		this.recognizeasnew = value;
	}

	public String getStreamkind() {
		return streamkind;
	}

	public void setStreamkind(String streamkind) {
		this.streamkind = streamkind;
	}

	/**
	 * Each entry goes inside the shared "streaminfolist" wrapper, so an empty non-null list still
	 * writes an empty wrapper, while null writes nothing.
	 */
	public List<GeoCEFStreamFormatInfo> getStreamformatinfo() {
		return streamformatinfo;
	}

	public void setStreamformatinfo(List<GeoCEFStreamFormatInfo> streamformatinfo) {
		this.streamformatinfo = streamformatinfo;
	}

	/**
	 * Null unless an error element was read or set. Because NON_NULL drops null values, a written
	 * cadobject carries an error child only when this field is non-null.
	 */
	public GeoCEFFailureError getError() {
		return error;
	}

	public void setError(GeoCEFFailureError error) {
		this.error = error;
	}

	/**
	 * Builds one DerivedOutput per rule id, keeping the input order, and replaces any earlier list
	 * instead of adding to it. A null ruleids throws NullPointerException when the loop starts. An
	 * empty list still sets a non-null empty list, so an empty dodetailslist wrapper is written,
	 * because NON_NULL only omits null values.
	 */
	public void setDODetailsList(List<String> ruleids) {
		// A fresh list is built on every call, so a list returned earlier and still held elsewhere
		// is not changed by a later call.
		List<DerivedOutput> derivedOutputs = new ArrayList<>();
		for (String ruleid : ruleids) {
			// Duplicate rule ids are not filtered. For example, ids A, A, B give three "do"
			// entries in that order.
			derivedOutputs.add(new DerivedOutput(ruleid));
		}
		// Assigned only after the loop finishes, so dodetailslist is never left holding a partly
		// built list.
		this.dodetailslist = derivedOutputs;
	}

	/**
	 * The last of the pinned-localName attributes, read and written as "backgroundseldepdoc".
	 */
	public String getBackgroundseldepdoc() {
		return backgroundseldepdoc;
	}

	public void setBackgroundseldepdoc(String backgroundseldepdoc) {
		this.backgroundseldepdoc = backgroundseldepdoc;
	}

}
