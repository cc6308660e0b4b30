/*
 * Wraps a member array of entries; when the key is absent the list stays null, and a null list is
 * left out on output.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFGeolocation {
	private List<GeoCEFGeolocationMember> member;

	public List<GeoCEFGeolocationMember> getMember() { return member; }
	public void setMember(List<GeoCEFGeolocationMember> member) { this.member = member; }
}
