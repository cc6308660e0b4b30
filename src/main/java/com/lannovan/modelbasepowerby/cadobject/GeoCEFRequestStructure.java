/*
 * Describes a tree of nodes, each with an id and a select value, by nesting instances of itself in
 * children. A leaf may have a null or an empty children list, so recursive walks must check for
 * both.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFRequestStructure {
	private String id;
	private String select;
	private List<GeoCEFRequestStructure> children;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getSelect() { return select; }
	public void setSelect(String select) { this.select = select; }
	public List<GeoCEFRequestStructure> getChildren() { return children; }
	public void setChildren(List<GeoCEFRequestStructure> children) { this.children = children; }
}
