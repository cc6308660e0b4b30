/*
 * Holds user detail entries read by Jackson. Setting them also publishes a full name, built from
 * those entries, to GeoCefBrowserServices.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.lannovan.modelbasepowerby.service.GeoCefBrowserServices;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GeoCEFUserdetaillist {

	/**
	 * Entries appear as repeated userdetail elements without a wrapping list element.
	 */
	@JacksonXmlElementWrapper(useWrapping = false,localName="userdetail")
	private GeoCEFUserDetails[] userdetail;
	private final String firstName = "attribute_FirstName";
	private final String lastName = "attribute_LastName";

	public GeoCEFUserdetaillist() {
	}

	public GeoCEFUserdetaillist(final GeoCEFUserDetails[] userdetail) {
		this.userdetail = userdetail;
	}

	public GeoCEFUserDetails[] getUserdetail() {
		return userdetail;
	}

	public void setUserdetail(GeoCEFUserDetails[] userdetail) {
		this.userdetail = userdetail;

		String fName = "";
		String lName = "";
		// Any entry whose name is not attribute_FirstName (ignoring case) counts as the last name,
		// and a later entry overwrites an earlier one of the same kind.
		for (GeoCEFUserDetails user : userdetail) {
			if (user.getName().equalsIgnoreCase(firstName))
			{
				fName = user.getValue();
			}
			else
			{
				lName = user.getValue(); 
			}
		}

			// Joins the names with one space, so first "A" and last "B" give "A B". With no
			// first-name entry the result starts with a space.
			String userFullName = fName + " " + lName;
			GeoCefBrowserServices.setUserFullName(userFullName);
	}

}
