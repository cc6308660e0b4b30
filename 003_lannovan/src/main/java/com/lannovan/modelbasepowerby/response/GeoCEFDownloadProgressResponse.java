/*
 * XML binding for a response root element whose one modelled child is info, read as a
 * ProgressCommandInfo. Other elements and attributes are skipped because of ignoreUnknown.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;

@JacksonXmlRootElement(localName = "response")
@JsonIgnoreProperties(ignoreUnknown=true)
public class GeoCEFDownloadProgressResponse extends GeoCEFResponseParent{

    private ProgressCommandInfo info;

    public ProgressCommandInfo getInfo() {
        return info;
    }

    public void setInfo(ProgressCommandInfo info) {
        this.info = info;
    }   
    
    /**
     * Returns info.getReason(), so info must be set. A response read without an info element
     * throws NullPointerException here.
     */
    public String getReason () {
     return info.getReason();
    }
    
    public GeoCEFDownloadProgressResponse(ProgressCommandInfo info) {
        this.info = info;
    }

    public GeoCEFDownloadProgressResponse() {        
    }

   
    
}
