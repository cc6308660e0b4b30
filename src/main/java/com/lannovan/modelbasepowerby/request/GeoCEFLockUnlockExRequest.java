/*
 * Describes a command message as a Jackson XML bean. It serializes to a root element named
 * command: the scalar fields become XML attributes and the cad objects become child elements.
 * NON_NULL drops any field that is still null, and ignoreUnknown lets a reply with extra
 * attributes still bind.
 */
package com.lannovan.modelbasepowerby.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonXmlRootElement(localName = "command")
public class GeoCEFLockUnlockExRequest {
	@JacksonXmlProperty(isAttribute = true)
	private String iid;
	@JacksonXmlProperty(isAttribute = true)
	private String ver;
	@JacksonXmlProperty(isAttribute = true)
	private String cname;
	@JacksonXmlProperty(isAttribute = true)
	private String csever;
	@JacksonXmlProperty(isAttribute = true)
	private String focusbrowser;
	@JacksonXmlProperty(isAttribute = true)
	private String processupdatednodes;

	public String getIid() { return iid; }
	public void setIid(String iid) { this.iid = iid; }
	public String getVer() { return ver; }
	public void setVer(String ver) { this.ver = ver; }
	public String getCname() { return cname; }
	public void setCname(String cname) { this.cname = cname; }
	public String getCsever() { return csever; }
	public void setCsever(String csever) { this.csever = csever; }
	public String getFocusbrowser() { return focusbrowser; }
	public void setFocusbrowser(String focusbrowser) { this.focusbrowser = focusbrowser; }
	public String getProcessupdatednodes() { return processupdatednodes; }
	public void setProcessupdatednodes(String processupdatednodes) { this.processupdatednodes = processupdatednodes; }
	 /**
	  * The accessors getCSE and setCSE differ in case from the field name. Jackson's default
	  * naming lowercases their leading capitals to cse, so they join this annotated field and the
	  * value is written as the cse attribute.
	  */
	 @JacksonXmlProperty(isAttribute = true)
	 private String cse;
	 /**
	  * Each item is written inside one cadobjectlist wrapper element under the property name
	  * cadobject; a null list writes no wrapper at all.
	  */
	 @JacksonXmlElementWrapper(localName = "cadobjectlist")
	 private List<GeoCEFCadobject> cadobject;
	 public String getCSE() { return cse; }
	 public void setCSE(String cse) { this.cse = cse; }
	 public List<GeoCEFCadobject> getCadobject() { return cadobject; }
	 public void setCadobject(List<GeoCEFCadobject> cadobject) { this.cadobject = cadobject; }
}
