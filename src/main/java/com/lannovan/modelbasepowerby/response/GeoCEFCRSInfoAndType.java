/*
 * Maps a JSON object with member, nlsLabel and totalItems onto typed fields, and keeps any other
 * properties in a side map so they survive a read followed by a write. When written, the three
 * known keys come first in that order. The extra entries follow in the order they were read,
 * because the side map is a LinkedHashMap.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(
        ignoreUnknown = true
)
@JsonPropertyOrder({"member", "nlsLabel", "totalItems"})
public class GeoCEFCRSInfoAndType {
    @JsonProperty("member")
    private List<GeoCEFCRSInfoMember> member;
    @JsonProperty("nlsLabel")
    private GeoCEFCRSInfoNlsLabel nlsLabel;
    // Stored as sent; nothing here checks it against the size of member.
    @JsonProperty("totalItems")
    private Integer totalItems;
    // JsonIgnore stops the map itself from becoming a property; its entries go through the
    // any-getter and any-setter below. It is set here so that neither constructor leaves it null.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new LinkedHashMap<>();

    public GeoCEFCRSInfoAndType(List<GeoCEFCRSInfoMember> member, GeoCEFCRSInfoNlsLabel nlsLabel, Integer totalItems) {
        this.member = member;
        this.nlsLabel = nlsLabel;
        this.totalItems = totalItems;
    }

    public GeoCEFCRSInfoAndType() {
    }

    @JsonProperty("member")
    public List<GeoCEFCRSInfoMember> getMember() {
        return this.member;
    }

    @JsonProperty("member")
    public void setMember(List<GeoCEFCRSInfoMember> member) {
        this.member = member;
    }

    @JsonProperty("nlsLabel")
    public GeoCEFCRSInfoNlsLabel getNlsLabel() {
        return this.nlsLabel;
    }

    @JsonProperty("nlsLabel")
    public void setNlsLabel(GeoCEFCRSInfoNlsLabel nlsLabel) {
        this.nlsLabel = nlsLabel;
    }

    @JsonProperty("totalItems")
    public Integer getTotalItems() {
        return this.totalItems;
    }

    @JsonProperty("totalItems")
    public void setTotalItems(Integer totalItems) {
        this.totalItems = totalItems;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, so a caller that changes it changes what gets written out.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A repeated unknown key replaces the earlier value.
        this.additionalProperties.put(name, value);
    }
}
