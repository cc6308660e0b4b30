/*
 * Jackson XML binding for a <response> element whose attributes ver, result, csever, cse,
 * transactionuid and iid map to string fields, and whose info child holds a wrapped cadobject
 * list; unknown elements and attributes are ignored. The field initializer and the no-arg
 * constructor together set every attribute field to an empty string, so a missing attribute reads
 * as "" rather than null. Both cadobject accessors reach through info, so they throw a
 * NullPointerException when the reply had no info element.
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
public class GeoCEFLocalModificationStatusResponse extends GeoCEFResponseParent {
    @JacksonXmlProperty(isAttribute = true)
    private String ver;

    @JacksonXmlProperty(isAttribute = true)
    private String result;

    @JacksonXmlProperty(isAttribute = true)
    private String csever;

    @JacksonXmlProperty(isAttribute = true)
    private String cse = "";

    @JacksonXmlProperty(isAttribute = true)
    private String transactionuid;

    @JacksonXmlProperty(isAttribute = true)
    private String iid;

    private ModifiedCadDetailsInfo info;

    /**
     * Holds the list most recently returned by getModifiedCadobject; no accessor is named after
     * this field.
     */
    private List<GeoCEFCadobject> cadobject;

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
     * result and iid override GeoCEFResponseParent's accessors and are stored in this class's own
     * fields, so code that holds the parent type reads these values.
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

    public ModifiedCadDetailsInfo getInfo() {
        return info;
    }

    public void setInfo(ModifiedCadDetailsInfo info) {
        this.info = info;
    }

    /**
     * Returns the same list as getModifiedCadobject, but does not store it in the cadobject field.
     */
    public List<GeoCEFCadobject> GetCadObjects() {
        return info.getCadobject();
    }

    public GeoCEFLocalModificationStatusResponse(){
        this.ver = "";
        this.iid = "";
        this.csever =  "";
        this.result = "";
        this.transactionuid = "";

    }
    /**
     * Reads the list through getInfo, keeps it in cadobject, then returns it; the extra braces
     * only form a plain block.
     */
    public List<GeoCEFCadobject> getModifiedCadobject() {
        this.cadobject = getInfo().getCadobject();{
        return this.cadobject;
        }
    }
}
