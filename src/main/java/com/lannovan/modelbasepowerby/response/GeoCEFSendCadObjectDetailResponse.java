/*
 * Jackson XML binding for a <response> element with seven string attributes, including
 * canresolveuuidconflict, getfolderinfo and xsStamp, plus an info child of type SendCadDetailsInfo
 * that holds the cadobjects. Unknown elements and attributes are dropped on read. Unlike
 * GeoCEFLocalModificationStatusResponse, every field starts null, so a missing attribute reads as
 * null rather than as an empty string.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;

import java.util.List;

@JacksonXmlRootElement(localName = "response")
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFSendCadObjectDetailResponse extends GeoCEFResponseParent {
    @JacksonXmlProperty(isAttribute = true)
    private String ver;

    @JacksonXmlProperty(isAttribute = true)
    private String csever;

    @JacksonXmlProperty(isAttribute = true)
    private String cse;

    /**
     * The explicit null is already the Java default for a field, so this initializer changes
     * nothing.
     */
    @JacksonXmlProperty(isAttribute = true)
    private String canresolveuuidconflict = null;

    @JacksonXmlProperty(isAttribute = true)
    private String getfolderinfo;

    @JacksonXmlProperty(isAttribute = true)
    private String transactionuid;

    /**
     * The attribute name comes from the property name, so this value is read from an xsStamp
     * attribute with exactly that letter case.
     */
    @JacksonXmlProperty(isAttribute = true)
    private String xsStamp;

    /**
     * Jackson binds this to the child element named info, through getInfo and setInfo.
     */
    private SendCadDetailsInfo info;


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

    public String getCse() {
        return cse;
    }

    public void setCse(String cse) {
        this.cse = cse;
    }

    /**
     * @return the canresolveuuidconflict
     */
    public String getCanresolveuuidconflict() {
        return canresolveuuidconflict;
    }

    /**
     * @param canresolveuuidconflict the canresolveuuidconflict to set
     */
    public void setCanresolveuuidconflict(String canresolveuuidconflict) {
        this.canresolveuuidconflict = canresolveuuidconflict;
    }

    /**
     * @return the getfolderinfo
     */
    public String getGetfolderinfo() {
        return getfolderinfo;
    }

    /**
     * @param getfolderinfo the getfolderinfo to set
     */
    public void setGetfolderinfo(String getfolderinfo) {
        this.getfolderinfo = getfolderinfo;
    }

    public String getTransactionuid() {
        return transactionuid;
    }

    public void setTransactionuid(String transactionuid) {
        this.transactionuid = transactionuid;
    }

    public String getXsStamp() {
        return xsStamp;
    }

    public void setXsStamp(String xsStamp) {
        this.xsStamp = xsStamp;
    }

    public SendCadDetailsInfo getInfo() {
        return info;
    }

    public void setInfo(SendCadDetailsInfo info) {
        this.info = info;
    }

    /**
     * Calls into info without a check, so a reply without an info element throws a
     * NullPointerException here; callers should test getInfo first.
     */
    public List<GeoCEFCadobject> GetCadObjects() {
        return info.getCadobject();
    }

    /**
     * Sets every field except canresolveuuidconflict to null, which matches their defaults.
     * Jackson then fills in whatever the XML supplies through the setters.
     */
    public GeoCEFSendCadObjectDetailResponse() {
        this.cse = null;
        this.csever = null;
        this.getfolderinfo = null;
        this.info = null;
        this.transactionuid = null;
        this.ver = null;
        this.xsStamp = null;
    }
}
