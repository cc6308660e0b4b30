/*
 * Stores session settings as a mutable bean: eight boolean flags (activity, visibility, selection,
 * face and edge display, edge lighting, colour interpolation, modification) plus name, shading and
 * phid strings. Instances are built either with every value at once or empty and then filled
 * through setters. clone yields a separate copy, the status helpers turn the active and visible
 * flags into Config.Command values, and toString renders a multi-line dump.
 */
package com.lannovan.modelbasepowerby.datamodel;

import com.lannovan.modelbasepowerby.config.Config;

public class MySessionLayer {

    private boolean active; 
    private boolean visible; 
    private boolean selectable; 
    private boolean facesVisible; 
    private boolean edgesVisible; 
    private boolean edgesLit;
    private boolean colourInterpolation;
    private boolean modified; 

    
    private String name; 
    /**
     * Shading is kept as free text; nothing in this class checks or restricts its value.
     */
    private String shading; 
    private String phid; 
	

    
	/**
	 * Takes the eight flags first, in field order, then name, shading and phid. A positional call
	 * that swaps two adjacent booleans compiles silently, so argument order matters.
	 */
	public MySessionLayer( boolean active, boolean visible,
			boolean selectable, boolean facesVisible, boolean edgesVisible,
			boolean edgesLit, boolean colourInterpolation, boolean modified,
			String name, String shading,  String phid) {
		super();
		this.active = active;
		this.visible = visible;
		this.selectable = selectable;
		this.facesVisible = facesVisible;
		this.edgesVisible = edgesVisible;
		this.edgesLit = edgesLit;
		this.colourInterpolation = colourInterpolation;
		this.modified = modified;

		this.name = name;
		this.shading = shading;

		this.phid = phid;
	}

	/**
	 * Builds the copy through the no-arg constructor and copies all eleven fields by hand, so the
	 * class need not implement Cloneable. A field added to the class but not here would sit at its
	 * default in every clone.
	 */
	public MySessionLayer clone(){
		MySessionLayer l = new MySessionLayer();
		l.name = this.name;
		l.visible = this.visible;
		l.selectable = this.selectable;
		l.active = this.active;
		l.facesVisible = this.facesVisible;
		l.edgesVisible = this.edgesVisible;
		l.edgesLit = this.edgesLit;
		l.modified = this.modified;
		l.colourInterpolation = this.colourInterpolation;
		l.shading = this.shading;
		l.phid = this.phid;

		return l;
	}

	public String getPhid() {
		return phid;
	}
	public void setPhid(String phid) {
		this.phid = phid;
	}
	/**
	 * Leaves every flag false and all three strings null until setters or clone fill them.
	 */
	public MySessionLayer() {

	}

	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public boolean isColourInterpolation() {
		return colourInterpolation;
	}
	public void setColourInterpolation(boolean colourInterpolation) {
		this.colourInterpolation = colourInterpolation;
	}
	public boolean isEdgesLit() {
		return edgesLit;
	}
	public void setEdgesLit(boolean edgesLit) {
		this.edgesLit = edgesLit;
	}
	public boolean isEdgesVisible() {
		return edgesVisible;
	}
	public void setEdgesVisible(boolean edgesVisible) {
		this.edgesVisible = edgesVisible;
	}
	public boolean isFacesVisible() {
		return facesVisible;
	}
	public void setFacesVisible(boolean facesVisible) {
		this.facesVisible = facesVisible;
	}
	public boolean isModified() {
		return modified;
	}
	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isSelectable() {
		return selectable;
	}
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public String getShading() {
		return shading;
	}
	public void setShading(String shading) {
		this.shading = shading;
	}
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	/**
	 * Active true yields OBJECT_STATUS_ACTIVE's value and false OBJECT_STATUS_NONACTIVE's; the
	 * null assigned first is always overwritten.
	 */
	public String getActiveStatus()
	{
		String result=null;
		result=isActive()?Config.Command.POWERBY_CEF_OBJECT_STATUS_ACTIVE.getValue():Config.Command.POWERBY_CEF_OBJECT_STATUS_NONACTIVE.getValue();
		return result;
	}
	public String getVisiblityStatus()
	{
		String result=null;
		result=isVisible()? Config.Command.POWERBY_CEF_VISIBILITY_STATUS_SHOW.getValue():Config.Command.POWERBY_CEF_VISIBILITY_STATUS_HIDE.getValue();
		return result;
		
	}
	
	/**
	 * Tooltip form of getActiveStatus; the false branch uses INACTIVE_TOOLTIP, not a NONACTIVE
	 * constant.
	 */
	public String getActiveStatusToolTip()
	{
		String tooltip;
		tooltip=isActive()?Config.Command.POWERBY_CEF_OBJECT_STATUS_ACTIVE_TOOLTIP.getValue():Config.Command.POWERBY_CEF_OBJECT_STATUS_INACTIVE_TOOLTIP.getValue();
		return tooltip;
	}
	public String getVisiblityStatusToolTip()
	{
		String tooltip;
		tooltip=isVisible()? Config.Command.POWERBY_CEF_VISIBILITY_STATUS_SHOW_TOOLTIP.getValue():Config.Command.POWERBY_CEF_VISIBILITY_STATUS_HIDE_TOOLTIP.getValue();
		return tooltip;
		
	}

	/**
	 * Writes ten fields one per line as a label and a value, with null strings printed as "null".
	 * The modified flag is not among them, so two instances that differ only in that flag print
	 * identically.
	 */
	@Override
	public String toString() {
		return "Active :" + active + "\n"
				+ "visible :" + visible + "\n"
				+ "selectable: "+ selectable + "\n"
				+ "faces Visible: " + facesVisible + "\n"
				+ "edges visible:" + edgesVisible + "\n"
				+ "edges lit: " + edgesLit + "\n"
				+ "Color Interpolation: " + colourInterpolation +  "\n"
				+ "name :" + name + "\n"
				+ "shading :" + shading + "\n"
				+ "phid :" + phid ;
	}
	
	
	
	
	
	}
