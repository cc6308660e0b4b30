/*
 * Models a tree of CAD objects for Jackson, where each node carries an id attribute, a
 * relationship and child nodes of the same type. Because of the UUID identity setting, Jackson
 * gives each serialized node a generated id and writes any later reference to the same instance as
 * that id.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.util.List;

/**
 * GeoCEFStructureCadObject class.
 *
 */
@JsonIdentityInfo(generator = ObjectIdGenerators.UUIDGenerator.class)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFStructureCadObject {
    /**
     * Written as an XML attribute of the element rather than as a child element.
     */
    @JacksonXmlProperty(isAttribute = true)
    private String cadid;
    private GeoCEFStructureRelationship relationship;

    /**
     * Children appear as repeated cadobject elements directly inside the parent, with no wrapping
     * element around the list.
     */
    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "cadobject")
    private List<GeoCEFStructureCadObject> cadObjects;

    public GeoCEFStructureCadObject() {
    }

    public GeoCEFStructureCadObject(final String cadid, final GeoCEFStructureRelationship relationship,
            final List<GeoCEFStructureCadObject> cadObjects) {
        this.cadid = cadid;
        this.relationship = relationship;
        this.cadObjects = cadObjects;
    }

    public String getCadid() {
        return cadid;
    }

    public void setCadid(String cadid) {
        this.cadid = cadid;
    }

    public GeoCEFStructureRelationship getRelationship() {
        return relationship;
    }

    public void setRelationship(GeoCEFStructureRelationship relationship) {
        this.relationship = relationship;
    }

    public List<GeoCEFStructureCadObject> getCadObjects() {
        return cadObjects;
    }

    public void setCadObjects(List<GeoCEFStructureCadObject> cadObjects) {
        this.cadObjects = cadObjects;
    }
    
    /**
     * Reads rid from the relationship object, so relationship must be set before this is called.
     */
    public String getRid() {
    	 return getRelationship().getRid();
    }
    
}
