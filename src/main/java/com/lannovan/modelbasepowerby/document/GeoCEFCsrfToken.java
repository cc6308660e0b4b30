/*
 * Keeps every input property in a map instead of fixed fields. Jackson passes each unmatched
 * property to the any-setter and writes the map back out flat through the any-getter.
 */
package com.lannovan.modelbasepowerby.document;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFCsrfToken {
	 /**
	  * A repeated property name overwrites the earlier value, so only the last one read is kept.
	  */
	 private Map<String, Object> additionalProperties = new HashMap<>();
	 @JsonAnyGetter
	 public Map<String, Object> getAdditionalProperties() { return additionalProperties; }
	 @JsonAnySetter
	 public void setAdditionalProperty(String name, Object value) { additionalProperties.put(name, value); }
}
