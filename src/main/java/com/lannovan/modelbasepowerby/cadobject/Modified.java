/*
 * Holds one entry of a JSON change list: four optional string fields bound by Jackson, plus a map
 * that keeps every other key. When reading, keys other than physicalid, operation, state and
 * policy go to setAdditionalProperty. When writing, getAdditionalProperties puts them back and
 * null fields are left out, so an entry can be read and written again without losing unknown keys.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.LinkedHashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
    "physicalid",
    "operation",
    "state",
    "policy"
})
class Modified {

    // Each field and accessor carries @JsonProperty, so the JSON names stay fixed whatever the
    // casing of the getter and setter names.
    @JsonProperty("physicalid")
    private String physicalid;
    @JsonProperty("operation")
    private String operation;
    @JsonProperty("state")
    private String state;
    @JsonProperty("policy")
    private String policy;
    // Insertion-ordered so extra keys are written back in the order they were read; excluded from
    // normal binding and reached only through the two any-methods below.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new LinkedHashMap<String, Object>();

    /**
     *
     * @return The physicalid
     */
    @JsonProperty("physicalid")
    public String getphysicalid() {
        return physicalid;
    }

    /**
     *
     * @param physicalid The physicalid
     */
    @JsonProperty("physicalid")
    public void setphysicalid(String physicalid) {
        this.physicalid = physicalid;
    }

    /**
     *
     * @return The operation
     */
    @JsonProperty("operation")
    public String getoperation() {
        return operation;
    }

    /**
     *
     * @param operation The operation
     */
    @JsonProperty("operation")
    public void setoperation(String operation) {
        this.operation = operation;
    }

    /**
     *
     * @return The state
     */
    @JsonProperty("state")
    public String getstate() {
        return state;
    }

    /**
     *
     * @param state The state
     */
    @JsonProperty("state")
    public void setstate(String state) {
        this.state = state;
    }

    /**
     *
     * @return The policy
     */
    @JsonProperty("policy")
    public String getpolicy() {
        return policy;
    }

    /**
     *
     * @param policy The policy
     */
    @JsonProperty("policy")
    public void setpolicy(String policy) {
        this.policy = policy;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map rather than a copy, so changes made by a caller show up in the next
        // serialization.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A key seen twice keeps its last value but its first position.
        this.additionalProperties.put(name, value);
    }

}
