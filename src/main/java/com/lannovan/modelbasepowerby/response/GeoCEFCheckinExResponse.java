/*
 * Maps the XML reply to an extended check-in onto a Java object with Jackson, under a root element
 * named "response". Checked-in objects and rejected objects are read into two child objects, and
 * eight option strings are read as attributes. The result, iid and cname values are passed to the
 * parent. getCadObjectList, getReason and getFailureCadobject reach into those child objects.
 * Because of NON_NULL, a null field is left out when writing, and ignoreUnknown lets any unmapped
 * element or attribute be skipped when reading.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;

import java.util.List;

/**
 * Response to an extended check-in. It carries the checked-in objects in info and the rejected
 * ones in failurelist, plus the request options echoed back as attributes.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonXmlRootElement(localName="response")
public class GeoCEFCheckinExResponse extends GeoCEFResponseParent {
    /**
     * No annotation here, so both fields map to child elements named after the fields, "info" and
     * "failurelist".
     */
    private CheckInInfo info;
    /**
     * Because of NON_NULL, a null failurelist writes no failurelist element at all, so a reader
     * must treat its absence as a missing list rather than an empty one.
     */
    private GeoCEFCheckInFailureData failurelist;
    /**
     * Each attribute's localName equals its field name, and every attribute is kept as a raw
     * String, so no value is parsed or checked here.
     */
    @JacksonXmlProperty(isAttribute = true, localName ="backgroundcheckin")
    private String backgroundcheckin;
    @JacksonXmlProperty(isAttribute = true, localName ="checkincomment")
    private String checkincomment;
    @JacksonXmlProperty(isAttribute = true, localName ="cse")
    private String cse;
    @JacksonXmlProperty(isAttribute = true, localName ="csever")
    private String csever;
    @JacksonXmlProperty(isAttribute = true, localName ="deletefiles")
    private String deletefiles;
    @JacksonXmlProperty(isAttribute = true, localName ="ebomsynchoncheckin")
    private String ebomsynchoncheckin;
    @JacksonXmlProperty(isAttribute = true, localName ="ver")
    private String ver;
    /**
     * Both ver and version are mapped as separate attributes, so a response can carry both with
     * different values and each is kept apart.
     */
    @JacksonXmlProperty(isAttribute = true, localName ="version")
    private String version;


    /**
     * When writing, Jackson reads the fields through these getters, so a null info produces no
     * info element.
     */
    public CheckInInfo getInfo() {
        return info;
    }

    public void setInfo(CheckInInfo info) {
        this.info = info;
    }

    public GeoCEFCheckInFailureData getFailurelist() {
        return failurelist;
    }

    public void setFailurelist(GeoCEFCheckInFailureData failurelist) {
        this.failurelist = failurelist;
    }

    public String getBackgroundcheckin() {
        return backgroundcheckin;
    }

    public void setBackgroundcheckin(String backgroundcheckin) {
        this.backgroundcheckin = backgroundcheckin;
    }

    public String getCheckincomment() {
        return checkincomment;
    }

    public void setCheckincomment(String checkincomment) {
        this.checkincomment = checkincomment;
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

    public String getDeletefiles() {
        return deletefiles;
    }

    public void setDeletefiles(String deletefiles) {
        this.deletefiles = deletefiles;
    }

    public String getEbomsynchoncheckin() {
        return ebomsynchoncheckin;
    }

    public void setEbomsynchoncheckin(String ebomsynchoncheckin) {
        this.ebomsynchoncheckin = ebomsynchoncheckin;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The cname, iid and result arguments are kept by the parent.
     */
    public GeoCEFCheckinExResponse(final CheckInInfo info, final GeoCEFCheckInFailureData failureInfo,
                                   final String backgroundcheckin,
                                   final String checkincomment, final String cname,
                                   final String cse, final String csever,
                                   final String deletefiles, final String ebomsynchoncheckin,
                                   final String iid, final String result, final String ver, final String version)
    {
        // The arguments go up in the order result, iid, cname, which is the reverse of their order
        // in this constructor's parameter list. All three are Strings, so reordering them here
        // would compile but store each value in the wrong parent field.
        super(result, iid, cname);
        this.info = info;
        // The parameter is named failureInfo but it fills the field serialized as "failurelist".
        this.failurelist=failureInfo;
        this.backgroundcheckin=backgroundcheckin;
        this.checkincomment=checkincomment;
        this.cse=cse;
        this.csever=csever;
        this.deletefiles=deletefiles;
        this.ebomsynchoncheckin = ebomsynchoncheckin;
        this.ver = ver;
        this.version = version;

    }
    /**
     * Jackson builds instances through this no-argument constructor because the full constructor
     * has no creator annotation. Every field, including the parent's, stays null until it is
     * filled from the XML.
     */
    public GeoCEFCheckinExResponse()
    {

    }

    /**
     * Throws NullPointerException when the response has no info element.
     */
    public List<GeoCEFCadobject> getCadObjectList()
    {
        //get checkedinobject list from object
        return info.getCadobject();
    }
    /**
     * Also needs info to be non-null.
     */
    public String getReason()
    {
        // Delegates on every call without caching, so it reflects whatever info is set at that
        // moment.
        return info.getReason();
    }
    /**
     * Throws NullPointerException when there is no failurelist element, which a response without
     * failures can lack.
     */
    public List<GeoCEFCadobject> getFailureCadobject()
    {
        //get checkedinobject list from failurelist
        return failurelist.getCadobject();
    }
}
