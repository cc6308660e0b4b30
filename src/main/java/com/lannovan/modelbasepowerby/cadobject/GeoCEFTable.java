/*
 * Maps an XML element whose issystem flag is an attribute and whose text body is held in
 * textValue.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlText;

/**
 * GeoCEFTable Class.
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFTable {

    @JacksonXmlProperty(isAttribute = true)
    private String issystem;

    /**
     * Binds the element's character content, not a child element.
     */
    @JacksonXmlText
    private String textValue;

    public String getIssystem() {
        return issystem;
    }

    public void setIssystem(String issystem) {
        this.issystem = issystem;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public GeoCEFTable() {
    }

    /**
     * Leaves textValue null, and the non-null rule then leaves it out when the object is written.
     */
    public GeoCEFTable(final String issystem) {
        this.issystem = issystem;
    }

}
