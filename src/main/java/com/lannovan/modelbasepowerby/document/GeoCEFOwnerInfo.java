/*
 * Wraps a person's names in a dataelements property. It also defines the nested Person type that
 * the locker and originator wrappers reuse, so a change to Person affects all three.
 */
package com.lannovan.modelbasepowerby.document;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFOwnerInfo {
	private GeoCEFOwnerInfo.Person dataelements;

	public GeoCEFOwnerInfo.Person getDataelements() { return dataelements; }
	public void setDataelements(GeoCEFOwnerInfo.Person dataelements) { this.dataelements = dataelements; }
	 /** First and last name of a person (owner, locker, originator). */
	 @JsonIgnoreProperties(ignoreUnknown = true)
	 public static class Person {
	 	private String firstname;
	 	private String lastname;
	 	public String getFirstname() { return firstname; }
	 	public void setFirstname(String firstname) { this.firstname = firstname; }
	 	public String getLastname() { return lastname; }
	 	public void setLastname(String lastname) { this.lastname = lastname; }
	 }
}
