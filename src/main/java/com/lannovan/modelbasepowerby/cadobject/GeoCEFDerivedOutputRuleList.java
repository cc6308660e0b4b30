/*
 * Wraps a list of derived-output rules read from a derivedOutputRules property. The list is null,
 * not empty, when the input lacks that property.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFDerivedOutputRuleList {
	private List<GeoCEFDerivedOutputRule> derivedOutputRules;

	public List<GeoCEFDerivedOutputRule> getDerivedOutputRules() { return derivedOutputRules; }
	public void setDerivedOutputRules(List<GeoCEFDerivedOutputRule> derivedOutputRules) { this.derivedOutputRules = derivedOutputRules; }
}
