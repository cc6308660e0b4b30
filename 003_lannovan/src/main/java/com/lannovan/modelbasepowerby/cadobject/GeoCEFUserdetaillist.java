/*
 * Holds user detail entries read from XML and, whenever the list is set, passes the user's full
 * name to GeoCefBrowserServices.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

public class GeoCEFUserdetaillist {



    /**
     * Entries are read as repeated userdetail elements with no wrapper element.
     */
    @JacksonXmlElementWrapper(useWrapping=false,localName="userdetail")
    private GeoCEFUserDetails[] userdetail;
    private final String firstName = "attribute_FirstName";
    private final String lastName = "attribute_LastName";
    public GeoCEFUserdetaillist() {}

    public GeoCEFUserdetaillist(GeoCEFUserDetails[] userdetail) {

        this.userdetail = userdetail;

    }



    public GeoCEFUserDetails[] getUserdetail() { return userdetail; }
    /**
     * Only this setter, not the constructor, pushes the name out. An entry named
     * attribute_FirstName in any case sets the first part, and every other entry sets the last
     * part, with later entries winning; an empty array yields a single space.
     */
    public void setUserdetail(GeoCEFUserDetails[] userdetail)
    {
        this.userdetail = userdetail;
        String fName = "";
        String lName = "";
        for(GeoCEFUserDetails user : userdetail)
        {
            if(user.getName().equalsIgnoreCase(firstName))
                fName = user.getValue();
            else
                lName = user.getValue();
        }
        final String userFullName = fName + " " + lName;
        GeoCefBrowserServices.setUserFullName(userFullName);
    }
}
