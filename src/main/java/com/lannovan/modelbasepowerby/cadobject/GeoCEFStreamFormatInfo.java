package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.util.List;

/**
 * GeoCEFStreamFormatInfo Class.
 * 
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFStreamFormatInfo {

    /**
     * Read from and written to the XML attribute named format.
     */
    @JacksonXmlProperty(isAttribute = true, localName = "format")
    private String format;

    /**
     * No wrapper element: each stream info appears as a repeated sibling element directly inside
     * this element.
     */
    @JacksonXmlElementWrapper(useWrapping = false)
    private List<GeoCEFStreamInfo> streaminfo;

    /**
     * null constructor for StreamFormatInfo class.
     */
    public GeoCEFStreamFormatInfo() {

    }
    
    /**
     * public constructor for StreamFormatInfo class.
     * 
     * @param format
     * @param streaminfo
     */
    public GeoCEFStreamFormatInfo(final String format,final List<GeoCEFStreamInfo> streaminfo) {
        this.format = format;
        this.streaminfo = streaminfo;
    }

    /**
     * @return the format
     */
    public String getFormat() {
        return format;
    }

    /**
     * @param value the format to set
     */
    public void setFormat(final String value) {
        format = value;
    }

    /**
     * @return the streaminfo
     */
    public List<GeoCEFStreamInfo> getStreaminfo() {
        return streaminfo;
    }

    /**
     * @param value the streaminfo to set
     */
    public void setStreaminfo(final List<GeoCEFStreamInfo> value) {
        streaminfo = value;
    }
    
}
