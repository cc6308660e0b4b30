package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

/**
 * GeoCEFRequestSettingsElement Class.
 * 
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFRequestSettingsElement {

    /**
     * Serialized as an XML attribute rather than a child element.
     */
    @JacksonXmlProperty(isAttribute = true)
    private String action;
    /**
     * Serialized as an XML attribute.
     */
    @JacksonXmlProperty(isAttribute = true)
    private String language;
    /**
     * Serialized as an XML attribute; the lower-case name is used as the attribute name.
     */
    @JacksonXmlProperty(isAttribute = true)
    private String securitycontextname;
    /**
     * @return the action
     */
    public String getAction() {
        return action;
    }
    /**
     * @param action the action to set
     */
    public void setAction(String action) {
        this.action = action;
    }
    /**
     * @return the language
     */
    public String getLanguage() {
        return language;
    }
    /**
     * @param language the language to set
     */
    public void setLanguage(String language) {
        this.language = language;
    }
    /**
     * @return the securitycontextname
     */
    public String getSecuritycontextname() {
        return securitycontextname;
    }
    /**
     * @param securitycontextname the securitycontextname to set
     */
    public void setSecuritycontextname(String securitycontextname) {
        this.securitycontextname = securitycontextname;
    }
    /**
     * null constructor of GeoCEFRequestSettingsElement Class.
     */
    public GeoCEFRequestSettingsElement(){
        
    }
    /**
     * public constructor for GeoCEFRequestSettingsElement class.
     */
    public GeoCEFRequestSettingsElement(final String action, final String language, final String securitycontextname){
        this.action = action;
        this.language = language;
        this.securitycontextname = securitycontextname;
    }
    
}
