/*
 * Jackson JSON binding for a list-style payload: member holds GeoCEFCRSInfoMember entries,
 * nlsLabel holds a GeoCEFCRSInfoNlsLabel, and totalItems holds a count. They are written in that
 * order and omitted when null. Objects come either from Jackson, through the no-argument
 * constructor and setters, or from code, through the three-argument constructor. Keys not modelled
 * here are kept in additionalProperties and written back out.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "member",
    "nlsLabel",
    "totalItems"
})
public class GeoCEFCRSInfoAndType {

    // Null until set, so a payload with no member key yields null rather than an empty list.
    // Callers must check for null before iterating.
    @JsonProperty("member")
    private List<GeoCEFCRSInfoMember> member = null;
    @JsonProperty("nlsLabel")
    private GeoCEFCRSInfoNlsLabel nlsLabel;
    // Integer rather than int, so an absent totalItems stays null and is dropped on output.
    // Nothing compares it with the size of member, so the two can disagree.
    @JsonProperty("totalItems")
    private Integer totalItems;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new LinkedHashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     * 
     */
    public GeoCEFCRSInfoAndType() {
    }

    /**
     * 
     * @param member
     * @param nlsLabel
     * @param totalItems
     */
    public GeoCEFCRSInfoAndType(List<GeoCEFCRSInfoMember> member, GeoCEFCRSInfoNlsLabel nlsLabel, Integer totalItems) {
        // Stores the given references without checking them. Passing null for any argument leaves
        // that property out of the serialized JSON.
        super();
        this.member = member;
        this.nlsLabel = nlsLabel;
        this.totalItems = totalItems;
    }

    /**
     * 
     * @return
     *     The member
     */
    @JsonProperty("member")
    public List<GeoCEFCRSInfoMember> getMember() {
        return member;
    }

    /**
     * 
     * @param member
     *     The member
     */
    @JsonProperty("member")
    public void setMember(List<GeoCEFCRSInfoMember> member) {
        this.member = member;
    }

    /**
     * 
     * @return
     *     The nlsLabel
     */
    @JsonProperty("nlsLabel")
    public GeoCEFCRSInfoNlsLabel getNlsLabel() {
        return nlsLabel;
    }

    /**
     * 
     * @param nlsLabel
     *     The nlsLabel
     */
    @JsonProperty("nlsLabel")
    public void setNlsLabel(GeoCEFCRSInfoNlsLabel nlsLabel) {
        this.nlsLabel = nlsLabel;
    }

    /**
     * 
     * @return
     *     The totalItems
     */
    @JsonProperty("totalItems")
    public Integer getTotalItems() {
        return totalItems;
    }

    /**
     * 
     * @param totalItems
     *     The totalItems
     */
    @JsonProperty("totalItems")
    public void setTotalItems(Integer totalItems) {
        this.totalItems = totalItems;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
