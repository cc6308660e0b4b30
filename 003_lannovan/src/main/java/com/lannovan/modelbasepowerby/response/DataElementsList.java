/*
 * Jackson JSON binding for an object with one named property, dataelements, holding a Dataelements
 * value. Every other key read from the input is kept and written back out after it. The class is
 * package-private, so only types in this package can refer to it.
 */
package com.lannovan.modelbasepowerby.response;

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
    "dataelements"
})
class DataElementsList {

    @JsonProperty("dataelements")
    private Dataelements dataelements;
    // The map itself is never written as a property. The any-setter fills it and the any-getter
    // flattens its entries into the object, and LinkedHashMap keeps them in the order they
    // arrived.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new LinkedHashMap<String, Object>();

    /**
     * 
     * @return
     *     The dataelements
     */
    @JsonProperty("dataelements")
    public Dataelements getDataelements() {
        return dataelements;
    }

    /**
     * 
     * @param dataelements
     *     The dataelements
     */
    @JsonProperty("dataelements")
    public void setDataelements(Dataelements dataelements) {
        this.dataelements = dataelements;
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
