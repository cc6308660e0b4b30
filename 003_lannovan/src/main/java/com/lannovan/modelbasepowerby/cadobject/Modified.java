/*
 * Package-private Jackson JSON bean for one modified entry with four named string fields, written
 * in the order physicalid, operation, state, policy. Any other input field is kept in
 * additionalProperties and written back, so unknown data survives a read and write round trip.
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

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "physicalid",
        "operation",
        "state",
        "policy"
})

class Modified {

    // Each field and accessor repeats the JSON name in @JsonProperty, so lowercase accessor names
    // such as getphysicalid do not change the property names.
    @JsonProperty("physicalid")
    private String physicalid;
    @JsonProperty("operation")
    private String operation;
    @JsonProperty("state")
    private String state;
    @JsonProperty("policy")
    private String policy;
    // @JsonIgnore keeps the map itself out of the output. Its entries come out through the
    // any-getter instead, in insertion order because the map is a LinkedHashMap.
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

    @JsonProperty("operation")
    public String getoperation() {
        return operation;
    }

    @JsonProperty("operation")
    public void setoperation(String operation) {
        this.operation = operation;
    }

    @JsonProperty("state")
    public String getstate() {
        return state;
    }

    @JsonProperty("state")
    public void setstate(String state) {
        this.state = state;
    }

    @JsonProperty("policy")
    public String getpolicy() {
        return policy;
    }

    @JsonProperty("policy")
    public void setpolicy(String policy) {
        this.policy = policy;
    }

    // Returns the live map, not a copy, so changes made through it show up in the next write.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
