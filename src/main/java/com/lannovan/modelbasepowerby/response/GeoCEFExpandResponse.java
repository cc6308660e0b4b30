package com.lannovan.modelbasepowerby.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobject;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFCadobjectRelationship;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFResponseParent;
import com.lannovan.modelbasepowerby.cadobject.GeoCEFStructureCadObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the expand (and revision expand) command: the cad objects, their relationships and
 * the structure tree, or an error code and reason.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JacksonXmlRootElement(localName = "response")
public class GeoCEFExpandResponse extends GeoCEFResponseParent {
	/**
	 * Read and written as an attribute of <response>. The reason below is a child element.
	 */
	@JacksonXmlProperty(isAttribute = true)
	private String errorcode;
	private String reason;
	/**
	 * Each list starts empty, so the Get methods return non-null unless a setter is given null.
	 */
	@JacksonXmlElementWrapper(localName = "cadobjectlist")
	@JacksonXmlProperty(localName = "cadobject")
	private List<GeoCEFCadobject> cadobject = new ArrayList<>();
	@JacksonXmlElementWrapper(localName = "relationshiplist")
	@JacksonXmlProperty(localName = "relationship")
	private List<GeoCEFCadobjectRelationship> relationship = new ArrayList<>();
	/**
	 * The default instance lets GetStructure work before any structure is read. After
	 * setStructure(null), GetStructure throws.
	 */
	private GeoCEFStructureCadObject structure = new GeoCEFStructureCadObject();

	public String getErrorcode() { return errorcode; }
	public void setErrorcode(String errorcode) { this.errorcode = errorcode; }
	public String getReason() { return reason; }
	public void setReason(String reason) { this.reason = reason; }
	/**
	 * Jackson does not treat these uppercase Get methods as getters; the annotated fields and
	 * setters carry the mapping.
	 */
	public List<GeoCEFCadobject> GetCadObjectList() { return cadobject; }
	public void setCadobject(List<GeoCEFCadobject> cadobject) { this.cadobject = cadobject; }
	public List<GeoCEFCadobjectRelationship> GetRelationShip() { return relationship; }
	public void setRelationship(List<GeoCEFCadobjectRelationship> relationship) { this.relationship = relationship; }
	/** The top nodes of the structure tree. */
	public List<GeoCEFStructureCadObject> GetStructure() { return structure.getCadObjects(); }
	public void setStructure(GeoCEFStructureCadObject structure) { this.structure = structure; }

	/** The first child of the first node whose cadid is id, or null. */
	public GeoCEFStructureCadObject getFirstChildOfSelectedId(List<GeoCEFStructureCadObject> nodes, String id) {
		// Depth-first search in list order. A match with no children ends the whole search with
		// null; later nodes are not tried.
		if (nodes == null)
			return null;
		for (GeoCEFStructureCadObject node : nodes) {
			// A null id never matches, so the full tree is walked and null is returned.
			if (id != null && id.equals(node.getCadid()))
				return node.getCadObjects() == null || node.getCadObjects().isEmpty() ? null : node.getCadObjects().get(0);
			GeoCEFStructureCadObject found = getFirstChildOfSelectedId(node.getCadObjects(), id);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Adds to parents every node (under parent) that has a child whose cadid is id. */
	public void getParentsOfSelectedId(List<GeoCEFStructureCadObject> nodes, String id, GeoCEFStructureCadObject parent,
			List<GeoCEFStructureCadObject> parents) {
		// parent must be non-null, and so must id. A top-level parent with a null cadid is never
		// added. contains() keeps each parent to a single entry.
		if (nodes == null)
			return;
		for (GeoCEFStructureCadObject node : nodes) {
			if (id.equals(node.getCadid()) && parent.getCadid() != null && !parents.contains(parent))
				parents.add(parent);
			getParentsOfSelectedId(node.getCadObjects(), id, node, parents);
		}
	}

	/** The phid of the cad object with that cadid, or null. */
	public String getObjectPhidFromCadid(String cadid) {
		// When several objects share the cadid, the first one wins. A null cadid throws once the
		// list is non-empty.
		return cadobject == null ? null : cadobject.stream().filter(c -> cadid.equals(c.getCadid())).map(GeoCEFCadobject::getPhid)
				.findFirst().orElse(null);
	}
}
