/*
 * Maps a response XML element onto an object: four attributes on the root and an info child that
 * holds a list of elements. The map methods turn that list into lookup maps. Jackson fills the
 * object through the no-argument constructor and the setters, or callers build one with either
 * constructor. Only the longer constructor passes result, iid and cname up to the parent. The
 * three map methods walk info.getElement() again on every call and return a new HashMap each time,
 * so changing a returned map does not change the response.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFElement;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;

import java.util.HashMap;

/**
 * Null fields are left out when the object is written, and unknown XML attributes or elements are
 * skipped on read instead of failing.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonXmlRootElement(localName = "response")
public class GeoCEFAdminTypesNLSResponse extends GeoCEFResponseParent{

    /**
     * cse, ver, csever and language are read from and written as attributes of the response
     * element, not as child elements.
     */
    @JacksonXmlProperty(isAttribute = true)
    private String cse;
    @JacksonXmlProperty(isAttribute = true)
    private String ver;
    @JacksonXmlProperty(isAttribute = true)
    private String csever;
    @JacksonXmlProperty(isAttribute = true)
    private String language;
    /**
     * Holds the element list that all three map methods read; while it is null, each of them
     * throws NullPointerException.
     */
    @JacksonXmlProperty(localName = "info")
    private GeoCEFAdminTypesNLSInfo info;

    public GeoCEFAdminTypesNLSResponse(final String cse,
                                       final String ver,
                                       final String csever,
                                       final String language,
                                       final GeoCEFAdminTypesNLSInfo info,
                                       final String result,
                                       final String iid,
                                       final String cname
    ) {
        super(result, iid, cname);
        this.cse = cse;
        this.ver = ver;
        this.csever = csever;
        this.language = language;
        this.info = info;
    }

    /**
     * Leaves the inherited result, iid and cname to whatever the parent's no-argument constructor
     * sets.
     */
    public GeoCEFAdminTypesNLSResponse(final String cse,
                                       final String ver,
                                       final String csever,
                                       final String language,
                                       final GeoCEFAdminTypesNLSInfo info) {
        this.cse = cse;
        this.ver = ver;
        this.csever = csever;
        this.language = language;
        this.info = info;
    }

    public GeoCEFAdminTypesNLSResponse() {
    }

    public String getCse() {
        return cse;
    }

    public void setCse(String cse) {
        this.cse = cse;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getCsever() {
        return csever;
    }

    public void setCsever(String csever) {
        this.csever = csever;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public GeoCEFAdminTypesNLSInfo getInfo() {
        return info;
    }

    public void setInfo(GeoCEFAdminTypesNLSInfo info) {
        this.info = info;
    }

    /**
     * Keys by name and values by nlsname. When a name repeats, the later element overwrites the
     * earlier one, so elements (A,x) then (A,y) give A→y.
     */
    public HashMap<String, String> getNameToNLSNameMap() {
        HashMap<String, String> nlsNameMap = new HashMap<>();
            for(GeoCEFElement element : info.getElement()) {
                nlsNameMap.put(element.getName(), element.getNlsname());
            }
            return nlsNameMap;
    }

    /**
     * Reverse of getNameToNLSNameMap. When two names share one nlsname, only the later name
     * survives: (A,x) then (B,x) gives x→B, so the two maps are not always mirror images.
     */
    public HashMap<String, String> getNLSNameToNameMap() {
        HashMap<String, String> nlsNameMap = new HashMap<>();
        for(GeoCEFElement element : info.getElement()) {
            nlsNameMap.put(element.getNlsname(), element.getName());
        }
        return nlsNameMap;
    }
    public HashMap<String,String> getIconURLMap() {
            HashMap<String,String> iconURLMap = new HashMap<>();
            for(GeoCEFElement element : info.getElement()) {
                // Elements with a null or empty icon URL are skipped, so this map can hold fewer
                // keys than getNameToNLSNameMap.
                if(element.getIconurl() != null && !element.getIconurl().isEmpty()) {
                    iconURLMap.put(element.getName(),element.getIconurl());
                }
            }
            return iconURLMap;
    }
}
