/*
 * Holds the result of an expand as Jackson XML: lists of relationships, CAD objects and structure
 * entries, plus a reason attribute.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.util.List;

/**
 * Null lists and a null reason are left out when writing, leaving only the root element if all are
 * null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GeoCEFExpandInfo {
  /**
   * Written as a relationshiplist element that wraps one relationship element per item. cadobject
   * below follows the same pattern with cadobjectlist and cadobject.
   */
  @JacksonXmlElementWrapper(useWrapping = true, localName = "relationshiplist")
  @JacksonXmlProperty(localName = "relationship")
  private List<GeoCEFCadobjectRelationship> relationship;

  @JacksonXmlElementWrapper(useWrapping = true, localName = "cadobjectlist")
  @JacksonXmlProperty(localName = "cadobject")
  private List<GeoCEFCadobject> cadobject;

  /**
   * Only the wrapper name is set, so each item element takes the property name and also appears as
   * structure inside structure.
   */
  @JacksonXmlElementWrapper(useWrapping = true, localName = "structure")
  private List<GeoCEFStructureCadObject> structure;

  /**
   * Written as an attribute on the root element instead of a child element; the three-list
   * constructor leaves it null.
   */
  @JacksonXmlProperty(isAttribute = true)
  private String reason;

  public List<GeoCEFCadobjectRelationship> getRelationship() {
    return relationship;
  }

  public void setRelationship(List<GeoCEFCadobjectRelationship> relationship) {
    this.relationship = relationship;
  }

  public List<GeoCEFCadobject> getCadobject() {
    return cadobject;
  }

  public void setCadobject(List<GeoCEFCadobject> cadobject) {
    this.cadobject = cadobject;
  }

  public List<GeoCEFStructureCadObject> getStructure() {
    return structure;
  }

  public void setStructure(List<GeoCEFStructureCadObject> structure) {
    this.structure = structure;
  }

  public String getReason() {
    return reason;
  }

  public void setReason(String value) {
    this.reason = value;
  }

  public GeoCEFExpandInfo(List<GeoCEFCadobjectRelationship> relationship, List<GeoCEFCadobject> cadobject,
      List<GeoCEFStructureCadObject> structure) {
    this.relationship = relationship;
    this.cadobject = cadobject;
    this.structure = structure;
  }

  public GeoCEFExpandInfo() {
  }
}
