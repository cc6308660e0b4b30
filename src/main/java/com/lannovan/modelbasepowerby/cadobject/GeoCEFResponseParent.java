package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

/**
 * Null attributes are omitted from output, and unknown input properties are ignored.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFResponseParent {
	
    /**
     * result, iid and cname are all written as XML attributes of the element.
     */
    @JacksonXmlProperty(isAttribute = true)
    private String result;

    @JacksonXmlProperty(isAttribute = true)
    private String iid;

    @JacksonXmlProperty(isAttribute = true)
    private String cname;
    /**
     * @return the result
     */
    public String getResult() {
        return result;
    }
    /**
     * @param value the result to set
     */
    public void setResult(final String value) {
        result = value;
    }
    /**
     * @return the iid
     */
    public String getIid() {
        return iid;
    }
    /**
     * @param value the iid to set
     */
    public void setIid(final String value) {
        iid = value;
    }
    /**
     * @return the cname
     */
    public String getCname() {
        return cname;
    }
    /**
     * @param value the cname to set
     */
    public void setCname(final String value) {
        cname = value;
    }
    
    /**
     * Values are stored as given; none is checked.
     */
    public GeoCEFResponseParent(final String result, final String iid, final String cname){
        this.result = result;
        this.iid = iid;
        this.cname = cname;
    }
    
    public GeoCEFResponseParent(){
       
    }

}
