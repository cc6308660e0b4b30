/*
 * Holds the CAD objects and relationships that come back with a failed check-in, as two wrapped
 * XML lists.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobjectRelationship;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFCheckInFailureData {
    /**
     * Only the wrapper is named here, so each item inside cadobjectlist is read under the property
     * name cadobject.
     */
    @JacksonXmlElementWrapper(localName = "cadobjectlist")
    private List<GeoCEFCadobject> cadobject;
    /**
     * Items are read as relationship elements inside relationshiplist. When the wrapper is absent,
     * the list stays null rather than becoming empty.
     */
    @JacksonXmlElementWrapper(useWrapping = true, localName = "relationshiplist")
    @JacksonXmlProperty(localName = "relationship")
    private List<GeoCEFCadobjectRelationship> relationship;

    public List<GeoCEFCadobject> getCadobject() {
        return cadobject;
    }

    public void setCadobject(List<GeoCEFCadobject> cadobject) {
        this.cadobject = cadobject;
    }

    public List<GeoCEFCadobjectRelationship> getRelationship() {
        return relationship;
    }

    public void setRelationship(List<GeoCEFCadobjectRelationship> relationship) {
        this.relationship = relationship;
    }

    /**
     * Stores the two given lists as they are, without copying them.
     */
    public GeoCEFCheckInFailureData(List<GeoCEFCadobject> cadobject, List<GeoCEFCadobjectRelationship> relationship) {
        this.cadobject = cadobject;
        this.relationship = relationship;
    }

    public GeoCEFCheckInFailureData() {
    }
}
