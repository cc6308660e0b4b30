/*
 * Models an XML <command> element for an expand-and-download request, mapped with Jackson XML
 * annotations. Every String field is written as an attribute of the root element, the cadobject
 * list as a <cadobjectlist> wrapper holding one <cadobject> child per entry, and the table as a
 * nested element. Because of the NON_NULL rule, any field left null is left out of the XML, so
 * callers choose which attributes appear by which ones they set. Instances come from one of two
 * positional constructors or from the no-argument constructor plus setters; nothing is validated,
 * and flags and levels are all carried as strings.
 */
package com.lannovan.modelbasepowerby.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFTable;

import java.util.List;

/**
 * Applies to every property of the class: null values are skipped when writing, while empty
 * strings and empty lists are still written.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "command")
public class GeoCEFExpandDownloadRequest {
	
	@JacksonXmlProperty(isAttribute = true)
    private String version;
	
	@JacksonXmlProperty(isAttribute = true)
    private String csever;
	
	@JacksonXmlProperty(isAttribute = true)
    private String mode;
	
	@JacksonXmlProperty(isAttribute = true)
    private String cname;
	
	@JacksonXmlProperty(isAttribute = true)
    private String ver;
	
	@JacksonXmlProperty(isAttribute = true)
    private String iid;
	
	@JacksonXmlProperty(isAttribute = true)
    private String cse;
	
	@JacksonXmlProperty(isAttribute = true)
    private String synchronous;
	
	/**
	 * Carried as free text; nothing here checks that it is numeric, so whatever string is set is
	 * written out verbatim.
	 */
	@JacksonXmlProperty(isAttribute = true)
    private String expandlevel;
	
	@JacksonXmlProperty(isAttribute = true)
    private String expandrel;
	
	/**
	 * Only the 18-argument constructor or setReverseexpandrel fills this; the 17-argument
	 * constructor leaves it null, so the attribute is missing from requests built that way.
	 */
	@JacksonXmlProperty(isAttribute = true)
    private String reverseexpandrel;
	
	@JacksonXmlProperty(isAttribute = true)
    private String getfolderinfo;
	
	@JacksonXmlProperty(isAttribute = true)
    private String getstreaminfo;
	
	@JacksonXmlProperty(isAttribute = true)
    private String transactionid;
	
	@JacksonXmlProperty(isAttribute = true)
    private String workingdirectory;
	
	@JacksonXmlProperty(isAttribute = true)
    private String warnonfileoverwrite;
	
	/**
	 * The wrapper annotation names the outer <cadobjectlist> element and localName names each
	 * item; a null list drops the whole block, while an empty list still yields the wrapper.
	 */
	@JacksonXmlElementWrapper(localName = "cadobjectlist")
	@JacksonXmlProperty(localName = "cadobject")
	private List<GeoCEFCadobject> cadobject;
	
	/**
	 * Written as a nested element rather than an attribute and skipped when null; its inner
	 * content comes from GeoCEFTable's own mapping.
	 */
	@JacksonXmlElementWrapper(useWrapping = true, localName = "output")
    private GeoCEFTable table;

	/**
	 * Returns the stored list itself, so changes made through it show up the next time the request
	 * is serialized.
	 */
	public List<GeoCEFCadobject> getCadobject() {
		return cadobject;
	}

	public void setCadobject(List<GeoCEFCadobject> cadobject) {
		this.cadobject = cadobject;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getCsever() {
		return csever;
	}

	public void setCsever(String value) {
		this.csever = value;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String value) {
		this.mode = value;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String value) {
		this.cname = value;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String value) {
		this.ver = value;
	}

	public String getIid() {
		return iid;
	}

	public void setIid(String value) {
		this.iid = value;
	}

	public String getCse() {
		return cse;
	}

	public void setCse(String value) {
		this.cse = value;
	}

	public String getSynchronous() {
		return synchronous;
	}

	public void setSynchronous(String value) {
		this.synchronous = value;
	}

	public String getExpandlevel() {
		return expandlevel;
	}

	public void setExpandlevel(String value) {
		this.expandlevel = value;
	}

	public String getExpandrel() {
		return expandrel;
	}

	public void setExpandrel(String value) {
		this.expandrel = value;
	}

	public String getReverseexpandrel() {
		return reverseexpandrel;
	}

	public void setReverseexpandrel(String value) {
		this.reverseexpandrel = value;
	}

	public String getGetfolderinfo() {
		return getfolderinfo;
	}

	public void setGetfolderinfo(String value) {
		this.getfolderinfo = value;
	}

	public String getGetstreaminfo() {
		return getstreaminfo;
	}

	public void setGetstreaminfo(String getstreaminfo) {
		this.getstreaminfo = getstreaminfo;
	}

	public String getTransactionid() {
		return transactionid;
	}

	public void setTransactionid(String transactionid) {
		this.transactionid = transactionid;
	}

	public String getWorkingdirectory() {
		return workingdirectory;
	}

	public void setWorkingdirectory(String workingdirectory) {
		this.workingdirectory = workingdirectory;
	}

	public String getWarnonfileoverwrite() {
		return warnonfileoverwrite;
	}

	public void setWarnonfileoverwrite(String warnonfileoverwrite) {
		this.warnonfileoverwrite = warnonfileoverwrite;
	}

	public GeoCEFTable getTable() {
		return table;
	}

	public void setTable(GeoCEFTable table) {
		this.table = table;
	}

	/**
	 * Positional constructor for all eighteen properties: reverseexpandrel sits between expandrel
	 * and getfolderinfo, and table comes before cadobject although the fields are declared the
	 * other way round. Values are stored as given, nulls included, and those nulls then vanish
	 * from the XML.
	 */
	public GeoCEFExpandDownloadRequest(String version, String csever, String mode, String cname, String ver, String iid,
			String cse, String synchronous, String expandlevel, String expandrel, String reverseexpandrel,
			String getfolderinfo, String getstreaminfo, String transactionid, String workingdirectory,
			String warnonfileoverwrite, GeoCEFTable table, List<GeoCEFCadobject> cadobject) {
		super();
		this.version = version;
		this.csever = csever;
		this.mode = mode;
		this.cname = cname;
		this.ver = ver;
		this.iid = iid;
		this.cse = cse;
		this.synchronous = synchronous;
		this.expandlevel = expandlevel;
		this.expandrel = expandrel;
		this.reverseexpandrel = reverseexpandrel;
		this.getfolderinfo = getfolderinfo;
		this.getstreaminfo = getstreaminfo;
		this.transactionid = transactionid;
		this.workingdirectory = workingdirectory;
		this.warnonfileoverwrite = warnonfileoverwrite;
		this.table = table;
		this.cadobject = cadobject;
	}

	/**
	 * Same as the 18-argument constructor minus reverseexpandrel, which stays null; the leading
	 * fifteen arguments are all Strings, so two swapped values still compile and land in the wrong
	 * attributes.
	 */
	public GeoCEFExpandDownloadRequest(String version, String csever, String mode, String cname, String ver, String iid,
			String cse, String synchronous, String expandlevel, String expandrel, String getfolderinfo,
			String getstreaminfo, String transactionid, String workingdirectory, String warnonfileoverwrite,
			GeoCEFTable table, List<GeoCEFCadobject> cadobject) {
		super();
		this.version = version;
		this.csever = csever;
		this.mode = mode;
		this.cname = cname;
		this.ver = ver;
		this.iid = iid;
		this.cse = cse;
		this.synchronous = synchronous;
		this.expandlevel = expandlevel;
		this.expandrel = expandrel;
		this.getfolderinfo = getfolderinfo;
		this.getstreaminfo = getstreaminfo;
		this.transactionid = transactionid;
		this.workingdirectory = workingdirectory;
		this.warnonfileoverwrite = warnonfileoverwrite;
		this.table = table;
		this.cadobject = cadobject;
	}

	/**
	 * Leaves every field null, so serializing without calling any setter yields a bare <command/>;
	 * Jackson relies on this constructor when reading XML back into the class.
	 */
	public GeoCEFExpandDownloadRequest() {
		super();
	}
}
