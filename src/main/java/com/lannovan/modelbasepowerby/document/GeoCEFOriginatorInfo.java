/*
 * Has the same shape as the locker and owner wrappers: one dataelements property holding a Person
 * with first and last name, null when absent.
 */
package com.lannovan.modelbasepowerby.document;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFOriginatorInfo {
	private GeoCEFOwnerInfo.Person dataelements;

	public GeoCEFOwnerInfo.Person getDataelements() { return dataelements; }
	public void setDataelements(GeoCEFOwnerInfo.Person dataelements) { this.dataelements = dataelements; }
}
