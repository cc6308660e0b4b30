/*
 * Keeps three boolean flags (active, modified, visible) and two strings (name, phid) as a mutable
 * bean. clone makes a separate copy. Four read-only helpers map the active and visible flags onto
 * one of two Config.Command values each, the same mapping used by the block model and layer
 * classes in this package.
 */
package com.lannovan.modelbasepowerby.datamodel;

import com.lannovan.modelbasepowerby.config.Config;

public class MySessionDatabase {

    public MySessionDatabase() {
    }


    /**
     * Sets all five fields at once; the no-arg constructor instead leaves the flags false and both
     * strings null until setters fill them.
     */
    public MySessionDatabase( boolean active, boolean modified, String name, String phid,boolean visible) {

        this.active = active;
        this.modified = modified;
        this.name = name;
        this.phid = phid;
        this.visible = visible;
    }


    /**
     * Copies all five fields into a new instance built with the no-arg constructor rather than
     * super.clone, so the class need not implement Cloneable. A field added later must be copied
     * here too.
     */
    public MySessionDatabase clone(){
        MySessionDatabase l = new MySessionDatabase();
        l.name = this.name;
        l.phid = this.phid;
        l.visible = this.visible;
        l.active = this.active;
        l.modified = this.modified;
        return l;
    }



    private boolean active;
    private boolean modified;
    private String name;
    private String phid;
    private boolean visible;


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
     * Returns OBJECT_STATUS_ACTIVE's value for an active instance and OBJECT_STATUS_NONACTIVE's
     * otherwise; the initial null never reaches the caller.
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

    public String getActiveStatusToolTip()
    {
        String tooltip;
        tooltip=isActive()?Config.Command.POWERBY_CEF_OBJECT_STATUS_ACTIVE_TOOLTIP.getValue():Config.Command.POWERBY_CEF_OBJECT_STATUS_INACTIVE_TOOLTIP.getValue();
        return tooltip;
    }
    /**
     * Tooltip counterpart of getVisiblityStatus: SHOW_TOOLTIP when visible, HIDE_TOOLTIP when not.
     */
    public String getVisiblityStatusToolTip()
    {
        String tooltip;
        tooltip=isVisible()? Config.Command.POWERBY_CEF_VISIBILITY_STATUS_SHOW_TOOLTIP.getValue():Config.Command.POWERBY_CEF_VISIBILITY_STATUS_HIDE_TOOLTIP.getValue();
        return tooltip;

    }

}
