/*
 * Holds one entry of the created list inside a lifecycle request's Refresh section, bound by
 * Jackson. GeoCEFLifecycleRequestObj.getRevisionPhID reads sourceObjectId from each entry, and
 * keys without a field are kept in additionalProperties and written back out.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * physicalid and operation are written first, sourceObjectId, refreshPSD and any extra keys come
 * after them, and null fields are skipped.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "physicalid",
    "operation",
    "state",
    "policy"
})
class Created {

    @JsonProperty("physicalid")
    private String physicalid;
    @JsonProperty("sourceObjectId")
    private String sourceObjectId;
    @JsonProperty("operation")
    private String operation;
    @JsonProperty("refreshPSD")
    private String refreshPSD;
    // Filled by setAdditionalProperty for each unrecognised key and written back flat by the
    // any-getter; the LinkedHashMap keeps those keys in input order.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new LinkedHashMap<String, Object>();

    @JsonProperty("physicalid")
    public String getphysicalid() {
        return physicalid;
    }

    @JsonProperty("physicalid")
    public void setphysicalid(String physicalid) {
        this.physicalid = physicalid;
    }

    // Returns null when the entry has no sourceObjectId key, and getRevisionPhID puts that null
    // into its list unchanged.
    @JsonProperty("sourceObjectId")
    public String getsourceObjectId() {
        return sourceObjectId;
    }

    @JsonProperty("sourceObjectId")
    public void setsourceObjectId(String sourceObjectId) {
        this.sourceObjectId = sourceObjectId;
    }

    @JsonProperty("operation")
    public String getoperation() {
        return operation;
    }

    @JsonProperty("operation")
    public void setoperation(String operation) {
        this.operation = operation;
    }

    @JsonProperty("refreshPSD")
    public String getrefreshPSD() {
        return refreshPSD;
    }

    @JsonProperty("refreshPSD")
    public void setrefreshPSD(String refreshPSD) {
        this.refreshPSD = refreshPSD;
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
