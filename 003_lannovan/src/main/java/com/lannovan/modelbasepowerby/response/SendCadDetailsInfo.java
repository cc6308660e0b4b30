/*
 * Wraps a list of GeoCEFCadobject for Jackson XML output: the list is written inside one
 * cadobjectlist element, with each item as a cadobject child element.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;

import java.util.List;

class SendCadDetailsInfo {
    /**
     * useWrapping adds the outer cadobjectlist element. Without it, the cadobject elements would
     * appear directly under the root.
     */
    @JacksonXmlElementWrapper(useWrapping=true,localName="cadobjectlist")
    @JacksonXmlProperty(localName="cadobject")
    private List<GeoCEFCadobject> cadobject;

    public SendCadDetailsInfo(List<GeoCEFCadobject> cadobject){
        this.cadobject=cadobject;
    }

    public List<GeoCEFCadobject> getCadobject() {
        return cadobject;
    }

    public void setCadobject(List<GeoCEFCadobject> cadobject) {
        this.cadobject = cadobject;
    }

    /**
     * A no-argument constructor lets Jackson build an instance and fill the list through the
     * setter when reading.
     */
    public SendCadDetailsInfo() {
    }
}
