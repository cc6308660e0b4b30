package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

/**
 * GeoCEFStreamInfo Class.
 * 
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFStreamInfo {

    /**
     * All four fields are XML attributes; numeric-looking values such as filesize are kept as
     * strings and never parsed here.
     */
    @JacksonXmlProperty(isAttribute = true, localName = "filename")
    private String filename;

    @JacksonXmlProperty(isAttribute = true, localName = "filesize")
    private String filesize;

    @JacksonXmlProperty(isAttribute = true, localName = "status")
    private String status;

    @JacksonXmlProperty(isAttribute = true, localName = "streamkind")
    private String streamkind;
    
    /**
     * No-argument constructor needed for Jackson deserialization.
     */
    public GeoCEFStreamInfo() {

    }
    
    /**
     * public constructor for GeoCEFStreamInfo class.
     * @param filename
     * @param filesize
     * @param status
     * @param streamkind
     */
    public GeoCEFStreamInfo(final String filename, final String filesize, final String status,
            final String streamkind) {
        this.filename = filename;
        this.filesize = filesize;
        this.status = status;
        this.streamkind = streamkind;
    }

    /**
     * @return the filename
     */
    public String getFilename() {
        return filename;
    }

    /**
     * @param value the filename to set
     */
    public void setFilename(final String value) {
        filename = value;
    }

    /**
     * @return the filesize
     */
    public String getFilesize() {
        return filesize;
    }

    /**
     * @param value the filesize to set
     */
    public void setFilesize(final String value) {
        filesize = value;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param value the status to set
     */
    public void setStatus(final String value) {
        status = value;
    }

    /**
     * @return the streamkind
     */
    public String getStreamkind() {
        return streamkind;
    }

    /**
     * @param value the streamkind to set
     */
    public void setStreamkind(final String value) {
        streamkind = value;
    }
    
}
