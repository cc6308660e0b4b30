/*
 * Wraps a progress reply around a single info child of type ProgressCommandInfo, with getReason as
 * a shortcut into that child.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;

@JacksonXmlRootElement(localName = "response")
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFDownloadProgressResponse extends GeoCEFResponseParent {

    private ProgressCommandInfo info;

    public ProgressCommandInfo getInfo() {
        return info;
    }

    public void setInfo(ProgressCommandInfo info) {
        this.info = info;
    }

    /**
     * Throws NullPointerException while info is null, for example after the no-argument
     * constructor when no info element was read.
     */
    public String getReason() {
        return info.getReason();
    }


    /**
     * Inherited fields keep the defaults set by the parent's no-argument constructor.
     */
    public GeoCEFDownloadProgressResponse(final ProgressCommandInfo info) {

        this.info = info;
    }

    public GeoCEFDownloadProgressResponse() {
    }
}
