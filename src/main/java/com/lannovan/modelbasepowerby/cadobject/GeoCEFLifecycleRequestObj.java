/*
 * Binds a JSON lifecycle message with Jackson. Six named properties go through annotated fields
 * and accessors. Any other key is routed by the any-setter into an insertion-ordered map, which
 * the any-getter writes back out beside them. Null properties are dropped on output. Three derived
 * getters read the nested Refresh value: physical ids from its modified entries, source object ids
 * from its created entries, and the operation of the first modified entry. Each of them returns
 * null when Refresh was never set.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "From",
        "Refresh",
        "AppID",
        "OriginID",
        "tenant",
        "WidgetID"
})

public class GeoCEFLifecycleRequestObj {

    @JsonProperty("From")
    private String From;
    @JsonProperty("Refresh")
    private Refresh Refresh;
    // Typed as Object so whatever JSON value arrives, text, number or nested object, is kept as
    // Jackson decoded it, with no conversion.
    @JsonProperty("AppID")
    private Object AppID;
    @JsonProperty("OriginID")
    private Object OriginID;

    @JsonProperty("tenant")
    private String tenant;

    @JsonProperty("WidgetID")
    private String WidgetID;
    // Excluded from named-property handling so it is not written as a nested
    // "additionalProperties" key; the any-getter flattens its entries into the top level instead,
    // and LinkedHashMap keeps them in the order they were read.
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

    // Collects the physical ids of modified entries that carry a policy; entries with a null
    // policy are skipped. A null Refresh gives null; otherwise its modified list must be non-null.
    public List<String> getMaturityPhID()
    {

        if(Refresh==null) {
            return null;
        }
        List<String> maturityPhids=new ArrayList<String>();
        List<Modified> listMod=Refresh.getmodified();
        for(Modified listModVal:listMod) {
            if(listModVal.getpolicy()!=null){
                // Order follows the modified list, and an entry whose policy is set is added even
                // when its physical id is null.
                maturityPhids.add(listModVal.getphysicalid());
            }
        }
        return maturityPhids;
    }
    // Returns one source object id per created entry, duplicates included; null when Refresh is not set.
    public List<String> getRevisionPhID() {

        if(Refresh==null) {
            return null;
        }
        List<String> revPhids=new ArrayList<String>();
        // Unlike Refresh above, the created list itself is not null-checked, so it must be present
        // whenever Refresh is.
        List<Created> listCreat=Refresh.getcreated();
        for(Created listCreatVal:listCreat) {
            revPhids.add(listCreatVal.getsourceObjectId());
        }
        return revPhids;
    }


    // The operation is read from the first modified entry only; an empty modified list gives an
    // empty string, not null. A null Refresh gives null.
    public String getOperation() {
        if(Refresh==null) {
            return null;
        }
        // Starting from an empty string is what makes an empty modified list return "" rather than
        // null.
        String operVal="";
        List<Modified> listMod=Refresh.getmodified();
        if(!listMod.isEmpty()) {
            // Later entries are ignored: with operations X then Y the result is X, and a null
            // operation on the first entry makes the result null.
            operVal=listMod.get(0).getoperation();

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
        // A repeated unknown key replaces the earlier value but keeps its original position in the
        // LinkedHashMap.
        this.additionalProperties.put(name, value);
    }
}
