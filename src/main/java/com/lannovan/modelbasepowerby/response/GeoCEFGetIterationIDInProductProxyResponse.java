/*
 * Holds the results array of Body entries and flattens the iteration ids within them into one
 * list.
 */
package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFGetIterationIDInProductProxyResponse {
	private List<Body> results;

	public List<Body> getResults() { return results; }
	public void setResults(List<Body> results) { this.results = results; }
	 /**
	  * Returns a new list on each call. Body entries without a result list, and results whose id
	  * is null, are skipped. For example, results holding ids a and null, then a body with no
	  * result, then b, give [a, b].
	  */
	 public List<String> getIterationId() {
	 	List<String> ids = new ArrayList<>();
	 	if (results != null)
	 		for (Body body : results)
	 			if (body.getResult() != null)
	 				body.getResult().stream().map(ProductProxyResult::getIterationId).filter(id -> id != null).forEach(ids::add);
	 	return ids;
	 }
}
