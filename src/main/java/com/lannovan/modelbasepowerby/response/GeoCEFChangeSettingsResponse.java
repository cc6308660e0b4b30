/*
 * Represents a change-settings reply: attributes on the response element plus a setting child,
 * whose result and reason are reached through two shortcut methods. The class declares its own
 * result and cname fields and overrides the parent's accessors to use them. Those two values
 * therefore live in this class's fields, not in whatever the parent stores.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonXmlRootElement(localName = "response")
public class GeoCEFChangeSettingsResponse  extends GeoCEFResponseParent {
    @JacksonXmlProperty(isAttribute = true)
    private String ver;
    /**
     * Declared again here as an attribute; the overridden getResult and setResult read and write
     * this field.
     */
    @JacksonXmlProperty(isAttribute = true)
    private String result;
    @JacksonXmlProperty(isAttribute = true)
    private String csever;
    @JacksonXmlProperty(isAttribute = true)
    private String cse;
    @JacksonXmlProperty(isAttribute = true)
    private String cname;

    /**
     * Not annotated, so it maps to a child element named setting, taken from the accessor names.
     */
    private ResonseSetting setting;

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

    @Override
    public String getCname() {
        return cname;
    }

    @Override
    public void setCname(String cname) {
        this.cname = cname;
    }

    @Override
    public String getResult() {
        return result;
    }

    public void setSetting(ResonseSetting setting) {
        this.setting = setting;
    }

    public ResonseSetting getSetting() {
        return setting;
    }

    @Override
    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Assigns cname and result to this class's own fields directly, not through a super call.
     */
    public GeoCEFChangeSettingsResponse(String cname, String result, ResonseSetting resonseSetting) {
        this.cname = cname;
        this.result = result;
        this.setting = resonseSetting;
    }
    /**
     * Throws NullPointerException when no setting element was read; getFalureReason below behaves
     * the same way.
     */
    public String getResonseSettingResult()
    {
        return setting.getResult();
    }

    public String getFalureReason()
    {
        return setting.getReason();
    }

    public GeoCEFChangeSettingsResponse() {
    }

}
