/*
 * Holds one object from a JSON reply, with the physical id read from the ds6w:physicalid key. Most
 * string fields start as empty strings, so a key missing from the input reads back as "" instead
 * of null. grid and icons start null. NON_NULL drops only nulls, so the empty-string defaults are
 * still written out.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFDs6wObject {
    /**
     * Only this field is renamed; every other key matches its field name.
     */
    @JsonProperty("ds6w:physicalid")
    private String physicalid="";
    private String type="";
    private String cadid="";
    private String children="";
    /**
     * grid and icons have no default, so when their keys are absent they stay null and are left
     * out when the object is written.
     */
    private GeoCEFDs6wObjectGrid grid;
    private List<String> icons;
    private String label="";
    private String relationid = "";
    private String relid="";
    private String resourceid="";
    private String menuid="";

    public String getPhysicalid() {
        return physicalid;
    }

    /**
     * Passing null replaces the "" default, and the field is then left out when the object is
     * written.
     */
    public void setPhysicalid(String physicalid) {
        this.physicalid = physicalid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCadid() {
        return cadid;
    }

    public void setCadid(String cadid) {
        this.cadid = cadid;
    }

    public String getChildren() {
        return children;
    }

    public void setChildren(String children) {
        this.children = children;
    }

    public GeoCEFDs6wObjectGrid getGrid() {
        return grid;
    }

    public void setGrid(GeoCEFDs6wObjectGrid grid) {
        this.grid = grid;
    }

    public List<String> getIcons() {
        return icons;
    }

    public void setIcons(List<String> icons) {
        this.icons = icons;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getRelationid() {
        return relationid;
    }

    public void setRelationid(String relationid) {
        this.relationid = relationid;
    }

    public String getRelid() {
        return relid;
    }

    public void setRelid(String relid) {
        this.relid = relid;
    }

    public String getResourceid() {
        return resourceid;
    }

    public void setResourceid(String resourceid) {
        this.resourceid = resourceid;
    }

    public String getMenuid() {
        return menuid;
    }

    public void setMenuid(String menuid) {
        this.menuid = menuid;
    }
}
