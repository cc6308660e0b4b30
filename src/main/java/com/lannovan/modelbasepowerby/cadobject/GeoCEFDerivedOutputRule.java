/*
 * Holds one derived-output rule as seven plain string properties that Jackson binds through the
 * getters and setters. No value is checked or converted here, so any field may be null.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Null fields are left out when written, and input properties that match no field are skipped
 * instead of failing the read.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFDerivedOutputRule {
	private String ruleId;
	private String category;
	private String converter;
	private String ruleType;
	private String source;
	private String target;
	private String activation;

	public String getRuleId() { return ruleId; }
	public void setRuleId(String ruleId) { this.ruleId = ruleId; }
	public String getCategory() { return category; }
	public void setCategory(String category) { this.category = category; }
	public String getConverter() { return converter; }
	public void setConverter(String converter) { this.converter = converter; }
	public String getRuleType() { return ruleType; }
	public void setRuleType(String ruleType) { this.ruleType = ruleType; }
	public String getSource() { return source; }
	public void setSource(String source) { this.source = source; }
	public String getTarget() { return target; }
	public void setTarget(String target) { this.target = target; }
	public String getActivation() { return activation; }
	public void setActivation(String activation) { this.activation = activation; }
}
