/*
 * Package-private holder for the info element of GeoCEFLocalModificationStatusResponse, mapping a
 * <cadobjectlist> wrapper whose repeated <cadobject> children become the list.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;

import java.util.List;

class ModifiedCadDetailsInfo {

    /**
     * With wrapping on, the items must sit inside cadobjectlist; the list stays null when that
     * element is absent.
     */
    @JacksonXmlElementWrapper(useWrapping = true, localName = "cadobjectlist")
    @JacksonXmlProperty(localName = "cadobject")
    private List<GeoCEFCadobject> cadobject;


    public ModifiedCadDetailsInfo(List<GeoCEFCadobject> cadobject) {
        this.cadobject = cadobject;
    }

    public List<GeoCEFCadobject> getCadobject() {
        return cadobject;
    }

    public void setCadobject(List<GeoCEFCadobject> cadobject) {
        this.cadobject = cadobject;
    }

    public ModifiedCadDetailsInfo() {
    }

}
