/*
 * Holds the role names of a reply and answers whether a given role is among them.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFValidateUsersRolesResponse {
	private List<String> roles;

	public List<String> getRoles() { return roles; }
	public void setRoles(List<String> roles) { this.roles = roles; }
	 /** True when the user holds the role (name compared ignoring case). */
	 public boolean findRole(String role) {
	 	// A null roles list gives false, and so does a null role argument, since
	 	// equalsIgnoreCase(null) is false.
	 	return roles != null && roles.stream().anyMatch(r -> r.equalsIgnoreCase(role));
	 }
}
