/*
 * Carries a list of GeoCEFCadobject for Jackson XML, wrapping the whole list in a cadobjectlist
 * element and writing each item as a cadobject child.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;

import java.util.List;

class SyncCadDetailsInfo {
    /**
     * Wrapping adds the cadobjectlist parent. Turning it off would put the cadobject elements
     * directly under the root element.
     */
    @JacksonXmlElementWrapper(useWrapping=true,localName="cadobjectlist")
    @JacksonXmlProperty(localName="cadobject")
    private List<GeoCEFCadobject> cadobject;

    public SyncCadDetailsInfo(List<GeoCEFCadobject> cadobject){
        this.cadobject=cadobject;
    }

    public List<GeoCEFCadobject> getCadobject() {
        return cadobject;
    }

    public void setCadobject(List<GeoCEFCadobject> cadobject) {
        this.cadobject = cadobject;
    }

    /**
     * The empty constructor lets Jackson create the object before filling the list through
     * setCadobject.
     */
    public SyncCadDetailsInfo() {
    }
}
