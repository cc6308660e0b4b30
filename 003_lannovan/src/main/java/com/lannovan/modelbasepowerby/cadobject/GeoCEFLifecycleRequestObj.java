/*
 * Maps a lifecycle request body to and from JSON with Jackson and derives id lists from its
 * Refresh section. Jackson fills the six named fields through the annotated setters and puts any
 * other top-level key into additionalProperties, so that key is written back out on serialization.
 * getMaturityPhID, getRevisionPhID and getOperation read Refresh after binding and return null
 * when it is absent, so callers must check their results for null.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Null fields are left out when writing, the six named keys are written in the listed order, and
 * any extra keys follow them.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "From",
    "Refresh",
    "AppID",
    "OriginID",
    "tenant",
    "WidgetID"
})
public class GeoCEFLifecycleRequestObj {

    // The explicit names keep capitalised keys such as From and AppID; without them Jackson would
    // derive names starting lower-case, such as from, from the getters.
    @JsonProperty("From")
    private String From;
    @JsonProperty("Refresh")
    private Refresh Refresh;
    // Typed as Object so the key can hold a string, a number or a nested JSON value, each bound to
    // the matching Java type such as String, Number or Map.
    @JsonProperty("AppID")
    private Object AppID;
    @JsonProperty("OriginID")
    private Object OriginID;
    @JsonProperty("tenant")
    private String tenant;
    @JsonProperty("WidgetID")
    private String WidgetID;
    // Holds the keys the request carries beyond the named ones, in input order.
    // getAdditionalProperties returns this map itself, so changes made through that reference
    // change this object.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new LinkedHashMap<String, Object>();

    @JsonProperty("From")
    public String getFrom() {
        return From;
    }

    @JsonProperty("From")
    public void setFrom(String From) {
        this.From = From;
    }

    @JsonProperty("Refresh")
    public Refresh getRefresh() {
        return Refresh;
    }

    @JsonProperty("Refresh")
    public void setRefresh(Refresh Refresh) {
        this.Refresh = Refresh;
    }

    // Collects physical ids only from modified entries that have a policy. Returns null if
    // Refresh is null; throws NullPointerException if its modified list is null.
    public List<String> getMaturityPhID() {

        if (this.Refresh == null) {
            return null;
        }

        List<String> maturityPhids = new ArrayList<String>();

        List<Modified> listMod = this.Refresh.getmodified();

        for (Modified listModVal : listMod) {

            // Entries without a policy are skipped, so the result can be shorter than the modified
            // list, while a null physicalid on a kept entry is still added.
            if (listModVal.getpolicy() != null) {
                maturityPhids.add(listModVal.getphysicalid());
            }
        }
        return maturityPhids;
    }

    // Returns sourceObjectId for every created entry, nulls included, keeping their order. Returns
    // null if Refresh is null; throws if its created list is null.
    public List<String> getRevisionPhID() {

        if (this.Refresh == null) {
            return null;
        }

        List<String> revPhids = new ArrayList<String>();

        List<Created> listCreat = this.Refresh.getcreated();

        for (Created listCreatVal : listCreat) {

            revPhids.add(listCreatVal.getsourceObjectId());
        }
        return revPhids;
    }

    // Uses only the first modified entry's operation. Returns "" when the list is empty, and may
    // return null if that entry has no operation or Refresh is null.
    public String getOperation() {

        if (this.Refresh == null) {
            return null;
        }

        String operVal = "";
        List<Modified> listMod = this.Refresh.getmodified();

        // Guards get(0), which would throw IndexOutOfBoundsException on an empty list; a null list
        // still throws NullPointerException here.
        if (!listMod.isEmpty()) {
            operVal = listMod.get(0).getoperation();
        }

        return operVal;
    }

    @JsonProperty("AppID")
    public Object getAppID() {
        return AppID;
    }

    @JsonProperty("AppID")
    public void setAppID(Object AppID) {
        this.AppID = AppID;
    }

    @JsonProperty("OriginID")
    public Object getOriginID() {
        return OriginID;
    }

    @JsonProperty("OriginID")
    public void setOriginID(Object OriginID) {
        this.OriginID = OriginID;
    }

    // The lower-case t in gettenant and settenant does not affect binding, because the annotation
    // fixes the key as tenant.
    @JsonProperty("tenant")
    public String gettenant() {
        return tenant;
    }

    @JsonProperty("tenant")
    public void settenant(String tenant) {
        this.tenant = tenant;
    }

    @JsonProperty("WidgetID")
    public String getWidgetID() {
        return WidgetID;
    }

    @JsonProperty("WidgetID")
    public void setWidgetID(String WidgetID) {
        this.WidgetID = WidgetID;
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
