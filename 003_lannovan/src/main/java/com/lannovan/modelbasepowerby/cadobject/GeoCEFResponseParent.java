/*
 * Response fields that Jackson XML writes as attributes of the element rather than as child
 * elements; the no-argument constructor lets Jackson create the object before filling it through
 * the setters.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

public class GeoCEFResponseParent {
    public GeoCEFResponseParent() {
    }
    @JacksonXmlProperty(isAttribute=true)
    private String result;

    public String getResult() { return result; }
    public void setResult(String value) { this.result = value; }

    @JacksonXmlProperty(isAttribute=true)
    private String iid;

    public String getIid() { return iid; }
    public void setIid(String value) { this.iid = value; }

    @JacksonXmlProperty(isAttribute=true)
    private String cname;

    public String getCname() { return cname; }
    public void setCname(String value) { this.cname = value; }

    /**
     * Fills all three attributes in one step, for building a response directly rather than through
     * the setters.
     */
    public GeoCEFResponseParent(String result, String iid, String cname)
    {
        this.result=result;
        this.iid=iid;
        this.cname=cname;
    }
}
