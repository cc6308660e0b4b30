/*
 * Holds the id, label and type of one object as plain strings for Jackson binding. Null fields are
 * omitted on output and unknown input properties are ignored.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFSelectedObject {
	private String id;
	private String label;
	private String type;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
}
