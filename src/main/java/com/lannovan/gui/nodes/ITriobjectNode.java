/*
 * Triobject identity: the id and name are writable, and the layer is read-only.
 */
package com.lannovan.gui.nodes;

public interface ITriobjectNode {

    // Identification
    public String getTriobjectId();
    public void setTriobjectId(String value);
    public String getName();
    public void setName(String value);
    public String getLayer();

}
