/*
 * Package-private Jackson JSON bean grouping created, deleted and modified lists with a context
 * value, written in that order with null fields left out. Unknown input fields are kept in
 * additionalProperties and written back flat beside the named ones.
 */
package com.lannovan.modelbasepowerby.cadobject;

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
        "created",
        "deleted",
        "modified",
        "context"
})

class Refresh {

    @JsonProperty("created")
    private List<Created> created;
    // deleted and context are typed as Object, so Jackson fills them with whatever untyped
    // structure the JSON holds, such as maps, lists, strings or numbers.
    @JsonProperty("deleted")
    private List<Object> deleted;
    // Each modified entry is bound to a Modified bean, which keeps its own unknown fields.
    @JsonProperty("modified")
    private List<Modified> modified;
    @JsonProperty("context")
    private Object context;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new LinkedHashMap<String, Object>();

    @JsonProperty("created")
    public List<Created> getcreated() {
        return created;
    }

    @JsonProperty("created")
    public void setcreated(List<Created> created) {
        this.created = created;
    }

    @JsonProperty("deleted")
    public List<Object> getdeleted() {
        return deleted;
    }

    @JsonProperty("deleted")
    public void setdeleted(List<Object> deleted) {
        this.deleted = deleted;
    }

    @JsonProperty("modified")
    public List<Modified> getmodified() {
        return modified;
    }

    @JsonProperty("modified")
    public void setmodified(List<Modified> modified) {
        this.modified = modified;
    }

    @JsonProperty("context")
    public Object getcontext() {
        return context;
    }

    @JsonProperty("context")
    public void setcontext(Object context) {
        this.context = context;
    }

    // Returns the live map. Entries added through the any-setter or through this reference are
    // written at the top level of the refresh object.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
