/*
 * Binds the services list of a login reply and looks up a service's URL by its id; unknown
 * properties are ignored.
 */
package com.lannovan.modelbasepowerby.service;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.lannovan.modelbasepowerby.response.Service;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFLoginExResponseServices {
	private List<Service> services;

	public List<Service> getServices() { return services; }
	public void setServices(List<Service> services) { this.services = services; }
	 /** The url of the service with that id, or null. */
	 public String getServiceURL(String id) {
	 	// A null list gives null; with repeated ids the first in list order wins. The id argument
	 	// must be non-null because equals is called on it, while a service whose own id is null
	 	// simply never matches.
	 	return services == null ? null : services.stream().filter(s -> id.equals(s.getServiceId())).map(Service::getServiceUrl).findFirst().orElse(null);
	 }
}
