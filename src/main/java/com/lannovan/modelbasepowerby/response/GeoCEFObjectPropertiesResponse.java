/*
 * Holds the data array of a properties reply and, apart from it, a status code recorded by the
 * calling code.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.lannovan.modelbasepowerby.document.GeoCEFDatum;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFObjectPropertiesResponse {
	private List<GeoCEFDatum> data;

	public List<GeoCEFDatum> getData() { return data; }
	public void setData(List<GeoCEFDatum> data) { this.data = data; }
	 /**
	  * JsonIgnore keeps statusCode out of both binding and output, so only setStatusCode changes
	  * it.
	  */
	 @JsonIgnore
	 private int statusCode;
	 /** HTTP status of the request that gave this response (0 when none was made). */
	 public int getStatusCode() { return statusCode; }
	 public void setStatusCode(int statusCode) { this.statusCode = statusCode; }
}
