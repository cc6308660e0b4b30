/*
 * Holds the display state of one layer in the session: visibility, selectability, face and edge
 * display, shading, name and the phid that ties it to an asset. The full constructor also hooks
 * the layer into the client's status channel by registering a MySessionLayerStatusItem under the
 * key "MySession Layer Details". That item later finds existing layers by phid and overwrites
 * their fields through the setters here. The no-argument constructor sets nothing and registers
 * nothing, so every field keeps its Java default (false or null) until a setter runs.
 */
package com.lannovan.modelbasepowerby.datamodel;

import com.lannovan.client.ClientManager;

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
    private String shading;
    private String phid;

    public String getPhid() {
        return phid;
    }

    public void setPhid(String phid) {
        this.phid = phid;
    }

    /**
     * Stores all eleven values as given, then calls into the shared ClientManager. Each call of
     * this constructor registers a fresh status item under the same key, so the key is registered
     * again once for every layer built this way. That registration, not the stored fields, is what
     * lets later status messages update layers.
     */
    public MySessionLayer(boolean active, boolean visible, boolean selectable, boolean facesVisible, boolean edgesVisible, boolean edgesLit, boolean colourInterpolation, boolean modified, String name, String shading, String phid) {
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


        // Posts a null value under the layer key, and does so before the new status item below is
        // registered under that key.
        ClientManager.getSharedInstance().updateStatus("MySession Layer Details", null);

        MySessionLayerStatusItem modelInfoStatus = new MySessionLayerStatusItem();

        ClientManager.getSharedInstance().registerStatusItem("MySession Layer Details", modelInfoStatus);
    }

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
     * Builds multi-line text with one "label: value" pair per line, which the status item writes
     * to the debug log after it refreshes a layer; the modified flag is not included.
     */
    @Override
    public String toString() {
        return "Active :" + (this.active) +
                "\nvisible :" + (this.visible) +
                "\nselectable: " + (this.selectable) +
                "\nfaces Visible: " + (this.facesVisible) +
                "\nedges visible:" + (this.edgesVisible) +
                "\nedges lit: " + (this.edgesLit) +
                "\nColor Interpolation: " + (this.colourInterpolation) +
                "\nname :" + (this.name) +
                "\nshading :" + (this.shading) +
                "\nphid :" + (this.phid);
    }
}
