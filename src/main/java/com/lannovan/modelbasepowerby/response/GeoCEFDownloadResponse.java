/*
 * Maps a download reply: attributes on the response element, reason strings inside an info
 * wrapper, and the downloaded CAD objects inside cadobjectlist. Callers read the first reason with
 * getReason and find an object's directory by physical id with GetDirNameForCadId. Both methods
 * only read the parsed lists and change nothing.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "response")
public class GeoCEFDownloadResponse extends GeoCEFResponseParent {
    @JacksonXmlProperty(isAttribute = true)
    private String ver;
    @JacksonXmlProperty(isAttribute = true)
    private String mode;
    @JacksonXmlProperty(isAttribute = true)
    private String csever;
    @JacksonXmlProperty(isAttribute = true)
    private String cse;
    @JacksonXmlProperty(isAttribute = true)
    private String synchronous;
    /**
     * Each reason element inside info becomes one list entry; getReason exposes only the first
     * one.
     */
    @JacksonXmlElementWrapper(localName = "info")
    @JacksonXmlProperty(localName = "reason")
    private List<String> reason;

    @JacksonXmlElementWrapper(localName="cadobjectlist")
    @JacksonXmlProperty(localName = "cadobject")
    private List<GeoCEFCadobject> cadobject;


    /**
     * Returns null when no reason list was read; an empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public String getReason() {
        if (reason!=null)
        {
            return reason.get(0);
        }
        return null;
    }

    /**
     * Takes the whole list, while getReason returns a single string, so the getter and the setter
     * differ in type.
     */
    public void setReason(List<String> reason) {
        this.reason = reason;
    }

    public List<GeoCEFCadobject> getCadobject() {
        return cadobject;
    }

    public void setCadobject(List<GeoCEFCadobject> cadobject) {
        this.cadobject = cadobject;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String value) {
        this.ver = value;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String value) {
        this.mode = value;
    }

    public String getCsever() {
        return csever;
    }

    public void setCsever(String value) {
        this.csever = value;
    }

    public String getCse() {
        return cse;
    }

    public void setCse(String value) {
        this.cse = value;
    }

    public String getSynchronous() {
        return synchronous;
    }

    public void setSynchronous(String synchronous) {
        this.synchronous = synchronous;
    }

    /**
     * Leaves reason null, so getReason returns null until setReason is called.
     */
    public GeoCEFDownloadResponse(String ver, String mode, String csever, String cse, String synchronous, List<GeoCEFCadobject> cadobject) {
        this.ver = ver;
        this.mode = mode;
        this.csever = csever;
        this.cse = cse;
        this.cadobject = cadobject;
        this.synchronous = synchronous;
    }

    public GeoCEFDownloadResponse() {
    }

    /**
     * Returns the directory name of the matching object, comparing physical ids
     * case-insensitively. With several matches the last one wins; with no match it returns "".
     * An empty or null list gives ""; an object's null phid throws NullPointerException.
     */
    public String GetDirNameForCadId(String cadid) {
        String dirName = "";
        if (cadobject != null && !cadobject.isEmpty()) {
            for (GeoCEFCadobject cadobj : cadobject) {
                if (cadobj.getPhid().equalsIgnoreCase(cadid)) {
                    dirName = cadobj.getDirname();
                }
            }
        }
        return dirName;

    }

}
