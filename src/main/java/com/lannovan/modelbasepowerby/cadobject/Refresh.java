/*
 * Models a JSON refresh payload listing created, deleted and modified entries plus a free-form
 * context, bound by Jackson with nulls left out on write. Modified entries bind to Modified and
 * created ones to Created. Deleted entries and the context stay untyped, so Jackson fills them
 * with its default maps, lists, strings, numbers or booleans. Keys outside these four go to the
 * additional-properties map and are written back after the named fields.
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
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
    "created",
    "deleted",
    "modified",
    "context"
})
class Refresh {

    @JsonProperty("created")
    private List<Created> created;
    // The list is untyped, so each deleted entry keeps whatever JSON shape it arrived in.
    @JsonProperty("deleted")
    private List<Object> deleted;
    @JsonProperty("modified")
    private List<Modified> modified;
    // Any JSON value may appear here; a JSON null leaves it null, and it is then omitted on write.
    @JsonProperty("context")
    private Object context;
    // Insertion-ordered store for unrecognised keys, filled only through setAdditionalProperty
    // during deserialization.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new LinkedHashMap<String, Object>();

    /**
     *
     * @return The created
     */
    @JsonProperty("created")
    public List<Created> getcreated() {
        return created;
    }

    /**
     *
     * @param created The created
     */
    @JsonProperty("created")
    public void setcreated(List<Created> created) {
        this.created = created;
    }

    /**
     *
     * @return The deleted
     */
    @JsonProperty("deleted")
    public List<Object> getdeleted() {
        return deleted;
    }

    /**
     *
     * @param deleted The deleted
     */
    @JsonProperty("deleted")
    public void setdeleted(List<Object> deleted) {
        this.deleted = deleted;
    }

    /**
     *
     * @return The modified
     */
    @JsonProperty("modified")
    public List<Modified> getmodified() {
        return modified;
    }

    /**
     *
     * @param modified The modified
     */
    @JsonProperty("modified")
    public void setmodified(List<Modified> modified) {
        this.modified = modified;
    }

    /**
     *
     * @return The context
     */
    @JsonProperty("context")
    public Object getcontext() {
        return context;
    }

    /**
     *
     * @param context The context
     */
    @JsonProperty("context")
    public void setcontext(Object context) {
        this.context = context;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, so entries a caller adds are serialized too.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
