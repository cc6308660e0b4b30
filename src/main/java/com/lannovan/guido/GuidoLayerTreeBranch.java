/*
 * A tree branch that stands for one session layer: every display property getter and setter here
 * passes straight through to a MySessionLayer object the branch owns, so the branch keeps no
 * separate copy of those flags. The no-argument constructor fills that layer with a fixed set of
 * defaults. The copy constructor reads each layer property from another branch, then also copies
 * that branch's own name and user object. Both constructors let the branch hold children.
 */
package com.lannovan.guido;

import com.lannovan.modelbasepowerby.datamodel.MySessionLayer;

class GuidoLayerTreeBranch extends GuidoTreeBranch {
	/**
	 * Created with the branch and never replaced in the shown code, so every accessor below reads
	 * and writes this same object.
	 */
	MySessionLayer layer = new MySessionLayer();

	public boolean isColourInterpolation() {
		return layer.isColourInterpolation();
	}

	public void setColourInterpolation(boolean colourInterpolation) {
		layer.setColourInterpolation(colourInterpolation);
	}

	public boolean isEdgesLit() {
		return layer.isEdgesLit();
	}

	public void setEdgesLit(boolean edgesLit) {
		layer.setEdgesLit(edgesLit);
	}

	public boolean isEdgesVisible() {
		return layer.isEdgesVisible();
	}

	public void setEdgesVisible(boolean edgesVisible) {
		layer.setEdgesVisible(edgesVisible);
	}

	public boolean isFacesVisible() {
		return layer.isFacesVisible();
	}

	public void setFacesVisible(boolean facesVisible) {
		layer.setFacesVisible(facesVisible);
	}

	public boolean isModified() {
		return layer.isModified();
	}

	public void setModified(boolean modified) {
		layer.setModified(modified);
	}

	public boolean isSelectable() {
		return layer.isSelectable();
	}

	public void setSelectable(boolean selectable) {
		layer.setSelectable(selectable);
	}

	public String getShading() {
		return layer.getShading();
	}

	public void setShading(String shading) {
		layer.setShading(shading);
	}

	public boolean isVisible() {
		return layer.isVisible();
	}

	public void setVisible(boolean visible) {
		layer.setVisible(visible);
	}

	public boolean isActive() {
		return layer.isActive();
	}

	public void setActive(boolean active) {
		layer.setActive(active);
	}

	public String getPhid() {
		return layer.getPhid();
	}

	public void setPhid(String phid) {
		layer.setPhid(phid);
	}

	public GuidoLayerTreeBranch() {
		super();
		setAllowsChildren(true);
		// Defaults: visible, selectable, faces and edges shown, edges lit, colour interpolation
		// on; not active, not modified, shading "none", and an empty name and phid.
		layer.setName("");
		layer.setVisible(true);
		layer.setSelectable(true);
		layer.setActive(false);
		layer.setFacesVisible(true);
		layer.setEdgesVisible(true);
		layer.setEdgesLit(true);
		layer.setModified(false);
		layer.setColourInterpolation(true);
		layer.setShading("none");
		layer.setPhid("");
	}

	public GuidoLayerTreeBranch(GuidoLayerTreeBranch node) {
		super();
		setAllowsChildren(true);
		// Fills this branch's own layer object from node's values instead of reusing node's layer
		// object.
		layer.setName(node.layer.getName());
		layer.setVisible(node.layer.isVisible());
		layer.setSelectable(node.layer.isSelectable());
		layer.setActive(node.layer.isActive());
		layer.setFacesVisible(node.layer.isFacesVisible());
		layer.setEdgesVisible(node.layer.isEdgesVisible());
		layer.setEdgesLit(node.layer.isEdgesLit());
		layer.setModified(node.layer.isModified());
		layer.setColourInterpolation(node.layer.isColourInterpolation());
		layer.setShading(node.layer.getShading());
		layer.setPhid(node.layer.getPhid());
		// setName and setUserObject are inherited branch methods, not layer calls, so the
		// branch-level name is copied apart from the layer name set above.
		setName(node.getName());
		setUserObject(node.getUserObject());
	}

}
