/*
 * Keeps five boolean flags (active, modified, visible, faces visible, edges visible) and two
 * strings (name, phid) as a mutable bean. clone gives a separate copy whose setters do not touch
 * the source. Four read-only helpers turn the active and visible flags into one of two
 * Config.Command values each, so callers get text instead of booleans.
 */
package com.lannovan.modelbasepowerby.datamodel;

import com.lannovan.modelbasepowerby.config.Config;

public class MySessionBlockModel {


    public MySessionBlockModel() {
    }


    /**
     * Parameter order differs from the order the fields are declared in: the two strings sit
     * between modified and visible. A positional call must follow this exact sequence, and
     * swapping two booleans still compiles.
     */
    public MySessionBlockModel(boolean active, boolean modified,String name, String phid,boolean visible,boolean facesVisible,boolean edgesVisible) {

        this.active = active;
        this.modified = modified;
        this.name = name;
        this.phid = phid;
        this.visible = visible;
        this.facesVisible = facesVisible;
        this.edgesVisible = edgesVisible;
    }

    /**
     * Overrides Object.clone with a covariant return but builds the copy through the no-arg
     * constructor instead of super.clone, so no Cloneable contract or CloneNotSupportedException
     * applies. Every field added to the class must also be copied here, or clones keep its
     * default. Strings are shared, which is harmless because String is immutable.
     */
    public MySessionBlockModel clone(){
        MySessionBlockModel l = new MySessionBlockModel();
        l.name = this.name;
        l.phid = this.phid;
        l.visible = this.visible;
        l.active = this.active;
        l.modified = this.modified;
        l.facesVisible = this.facesVisible;
        l.edgesVisible = this.edgesVisible;
        return l;
    }


    private boolean active;
    private boolean modified;
    private String name;
    private String phid;
    private boolean visible;

    public boolean isFacesVisible() {
        return facesVisible;
    }

    public void setFacesVisible(boolean facesVisible) {
        this.facesVisible = facesVisible;
    }

    public boolean isEdgesVisible() {
        return edgesVisible;
    }

    public void setEdgesVisible(boolean edgesVisible) {
        this.edgesVisible = edgesVisible;
    }

    /**
     * These two fields have package access, unlike the private ones above, so other classes in
     * this package can read and write them without the accessors.
     */
    boolean facesVisible;
    boolean edgesVisible;


    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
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

    public String getPhid() {
        return phid;
    }

    public void setPhid(String phid) {
        this.phid = phid;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }




    /**
     * Picks OBJECT_STATUS_ACTIVE when active is true and OBJECT_STATUS_NONACTIVE otherwise; the
     * null assigned first is always replaced before the return.
     */
    public String getActiveStatus()
    {
        String result=null;
        result=isActive()?Config.Command.POWERBY_CEF_OBJECT_STATUS_ACTIVE.getValue():Config.Command.POWERBY_CEF_OBJECT_STATUS_NONACTIVE.getValue();
        return result;
    }
    /**
     * Visible true maps to VISIBILITY_STATUS_SHOW and false to HIDE; facesVisible and edgesVisible
     * play no part in the choice.
     */
    public String getVisiblityStatus()
    {
        String result=null;
        result=isVisible()? Config.Command.POWERBY_CEF_VISIBILITY_STATUS_SHOW.getValue():Config.Command.POWERBY_CEF_VISIBILITY_STATUS_HIDE.getValue();
        return result;

    }

    /**
     * Makes the same choice as getActiveStatus but from the tooltip constants; the false branch
     * reads INACTIVE_TOOLTIP rather than a NONACTIVE one.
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
}
