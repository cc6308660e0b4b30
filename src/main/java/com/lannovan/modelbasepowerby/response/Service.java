/*
 * Binds a service entry with id and url keys in JSON.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Service   {
	
	public Service() {
		super();
	}

	public String getServiceId() {
		return id;
	}

	public void setServiceId(String id) {
		this.id = id;
	}

	public String getServiceUrl() {
		return url;
	}

	public void setServiceUrl(String url) {
		this.url = url;
	}

	/**
	 * The annotated fields bind the id and url keys, because the accessors are named getServiceId
	 * and getServiceUrl rather than after the fields.
	 */
	@JsonProperty("id")
	  private String id = null;
	  
	  @JsonProperty("url")
	  private String url = null;

	  

}
