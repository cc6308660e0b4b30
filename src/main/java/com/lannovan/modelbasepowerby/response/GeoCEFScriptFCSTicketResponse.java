/*
 * Jackson JSON binding for a reply with csrf, items and data properties; unknown properties are
 * kept in an insertion-ordered map and written back out. The three job-ticket getters all read
 * from the first element of data, so they need a non-empty data list whose first element has
 * dataelements.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "csrf",
        "items",
        "data"
})
public class GeoCEFScriptFCSTicketResponse implements Serializable {

    @JsonProperty("csrf")
    private Csrf csrf;

    @JsonProperty("items")
    private Integer items;

    @JsonProperty("data")
    private List<DataElementsList> data;
    
    // Both constructors replace this with a new empty map, so each instance starts with no extra
    // properties; a repeated name overwrites its earlier value.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new LinkedHashMap<>();

    /**
     * No args constructor for use in serialization
     *
     */
    public GeoCEFScriptFCSTicketResponse() {
    	this.additionalProperties = new LinkedHashMap<>();
    }

    public GeoCEFScriptFCSTicketResponse(String ticket, String actionurl,String jobticket, Csrf csrf, Integer items, List<DataElementsList> data) {
        super();
        this.additionalProperties = new LinkedHashMap<>();
        this.csrf = csrf;
        this.items = items;
        this.data = data;
    }

    // Returns only the inner value string, so csrf is written to JSON as a plain string while the
    // setter takes a Csrf object. Throws a NullPointerException when csrf was never set.
    @JsonProperty("csrf")
    public String getCsrf() {
        return csrf.getValue();
    }

    @JsonProperty("csrf")
    public void setCsrf(Csrf csrf) {
        this.csrf = csrf;
    }

    @JsonProperty("items")
    public Integer getItems() {
        return items;
    }

    @JsonProperty("items")
    public void setItems(Integer items) {
        this.items = items;
    }

    @JsonProperty("data")
    public List<DataElementsList> getData() {
        return data;
    }

    @JsonProperty("data")
    public void setData(List<DataElementsList> data) {
        this.data = data;
    }

    // For example, when data holds one element, each of the three job-ticket getters reads that
    // element's dataelements; an empty data list throws IndexOutOfBoundsException.
    public String getJobTicket() {
        return data.get(0).getDataelements().getTicket();
    }

    public String getJobTicketURL() {
        return data.get(0).getDataelements().getTicketURL();
    }

    public String getJobTicketParamName() {
        return data.get(0).getDataelements().getTicketparamname();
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
