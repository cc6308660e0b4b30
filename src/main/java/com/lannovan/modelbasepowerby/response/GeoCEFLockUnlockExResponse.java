/*
 * Jackson XML binding for a <response> element with five string attributes and an info child of
 * type LockUnlockInfo; unknown input is ignored and null fields are left out when the object is
 * written. getReason, getSuccessList and getFailureList walk from info down to its cadobjectlist
 * and return null at the first missing level instead of throwing. Callers must therefore
 * null-check the lists they get back.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonXmlRootElement(localName = "response")
public class GeoCEFLockUnlockExResponse extends GeoCEFResponseParent {
    @JacksonXmlProperty(isAttribute = true)
    private String ver;

    @JacksonXmlProperty(isAttribute = true)
    private String focusbrowser;

    @JacksonXmlProperty(isAttribute = true)
    private String cse;

    @JacksonXmlProperty(isAttribute = true)
    private String csever;

    @JacksonXmlProperty(isAttribute = true)
    private String processupdatednodes;


    private LockUnlockInfo info;

    public LockUnlockInfo getInfo() {
        return info;
    }

    public void setInfo(LockUnlockInfo info) {
        this.info = info;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getFocusbrowser() {
        return focusbrowser;
    }

    public void setFocusbrowser(String focusbrowser) {
        this.focusbrowser = focusbrowser;
    }

    public String getCse() {
        return cse;
    }

    public void setCse(String cse) {
        this.cse = cse;
    }

    public String getCsever() {
        return csever;
    }

    public void setCsever(String csever) {
        this.csever = csever;
    }

    public String getProcessupdatednodes() {
        return processupdatednodes;
    }

    public void setProcessupdatednodes(String processupdatednodes) {
        this.processupdatednodes = processupdatednodes;
    }

    /**
     * Jackson uses this constructor when reading XML; every field starts null until the setters
     * fill in what the reply contains.
     */
    public GeoCEFLockUnlockExResponse() {
    }

    public GeoCEFLockUnlockExResponse(String ver, String result, String iid,
                                      String focusbrowser, String cse, String csever, String cname,
                                      String processupdatednodes, LockUnlockInfo info) {
        this.ver = ver;
        this.focusbrowser = focusbrowser;
        this.cse = cse;
        this.csever = csever;
        this.processupdatednodes = processupdatednodes;
        this.info = info;
    }

    /** The reason the exchange client gave for a failure, or null. */
    public String getReason() {
        return info == null ? null : info.getReason();
    }

    /**
     * Private helper shared by the two list getters. It returns null when info is absent, so a
     * reply without info gives null lists rather than an exception.
     */
    private Cadobjectlist getCadobjectlist(){
        LockUnlockInfo linfo =this.getInfo();
        if(linfo !=null)  return linfo.getCadobjectlist();
        return null;
    }
    /**
     * Returns whatever success list the Cadobjectlist holds, or null if info or its cadobjectlist
     * is missing.
     */
    public List<GeoCEFCadobject> getSuccessList() {
        Cadobjectlist clist =this.getCadobjectlist();
        if (clist != null)  return clist.getSuccesslist();
        return null;
    }
    /**
     * Mirrors getSuccessList for the failure list. For example, a reply whose info has no
     * cadobjectlist returns null from both getters.
     */
    public List<GeoCEFCadobject> getFailureList() {
        Cadobjectlist clist =this.getCadobjectlist();
        if (clist != null)  return clist.getFailurelist();
        return null;
    }

}
