/*
 * Describes one relationship entry in XML. Its six string fields are written as attributes of the
 * relationship element, and its list of name-value objects becomes repeated child elements.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFCadobjectRelationship {
	/**
	 * Every string field here is an attribute, so a null one is simply absent from the element
	 * under the NON_NULL rule.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private String phid;
	@JacksonXmlProperty(isAttribute = true)
	private String action;
	@JacksonXmlProperty(isAttribute = true)
	private String cadrelationship;
	@JacksonXmlProperty(isAttribute = true)
	private String parentid;
	@JacksonXmlProperty(isAttribute = true)
	private String rid;
	/**
	 * topnode is kept as text, so whatever value the XML carries passes through unchanged on read
	 * and write.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private String topnode;

	public String getPhid() { return phid; }
	public void setPhid(String phid) { this.phid = phid; }
	public String getAction() { return action; }
	public void setAction(String action) { this.action = action; }
	public String getCadrelationship() { return cadrelationship; }
	public void setCadrelationship(String cadrelationship) { this.cadrelationship = cadrelationship; }
	public String getParentid() { return parentid; }
	public void setParentid(String parentid) { this.parentid = parentid; }
	public String getRid() { return rid; }
	public void setRid(String rid) { this.rid = rid; }
	public String getTopnode() { return topnode; }
	public void setTopnode(String topnode) { this.topnode = topnode; }
	 /**
	  * No wrapper: each entry becomes an attribute element directly inside this relationship
	  * element, so a list of two entries gives two sibling elements, and a null list gives none.
	  */
	 @JacksonXmlElementWrapper(useWrapping = false)
	 private List<GeoCEFCadObjectAttribute> attribute;
	 public List<GeoCEFCadObjectAttribute> getAttribute() { return attribute; }
	 public void setAttribute(List<GeoCEFCadObjectAttribute> attribute) { this.attribute = attribute; }
}
