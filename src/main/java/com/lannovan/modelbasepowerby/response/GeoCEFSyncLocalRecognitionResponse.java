/*
 * Jackson XML binding for a <response> element with six string attributes (ver, result, csever,
 * cse, transactionuid, iid) and an info child of type SyncCadDetailsInfo; unknown content is
 * ignored. result and iid live in this class's own fields behind overrides of
 * GeoCEFResponseParent's accessors, so code that holds the parent type reads these values. Every
 * field starts null.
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
public class GeoCEFSyncLocalRecognitionResponse extends GeoCEFResponseParent {
    @JacksonXmlProperty(isAttribute = true)
    private String ver;

    @JacksonXmlProperty(isAttribute = true)
    private String result;

    @JacksonXmlProperty(isAttribute = true)
    private String csever;

    @JacksonXmlProperty(isAttribute = true)
    private String cse = null;

    @JacksonXmlProperty(isAttribute = true)
    private String transactionuid;

    @JacksonXmlProperty(isAttribute = true)
    private String iid;

    private SyncCadDetailsInfo info;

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
     * These overrides decide what shared code sees as result and iid when it works through the
     * parent type.
     */
    @Override
    public String getResult() {
        return result;
    }

    @Override
    public String getIid() {
        return iid;
    }

    @Override
    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public void setIid(String iid) {
        this.iid = iid;
    }

    public String getTransactionuid() {
        return transactionuid;
    }

    public void setTransactionuid(String transactionuid) {
        this.transactionuid = transactionuid;
    }

    public SyncCadDetailsInfo getInfo() {
        return info;
    }

    public void setInfo(SyncCadDetailsInfo info) {
        this.info = info;
    }

    /**
     * Throws a NullPointerException if no info element was read; check getInfo first when a reply
     * may lack it.
     */
    public List<GeoCEFCadobject> GetCadObjects() {
        return info.getCadobject();
    }

    /**
     * Each assignment restates the default null. cse is already null from its initializer and is
     * not repeated here.
     */
    public GeoCEFSyncLocalRecognitionResponse() {
        this.csever = null;
        this.iid = null;
        this.result = null;
        this.info = null;
        this.transactionuid = null;
        this.ver = null;
    }
}
