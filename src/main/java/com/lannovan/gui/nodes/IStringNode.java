/*
 * String view: the string id is writable, while lengths, counts and layer are read-only, with
 * numbers returned as text.
 */
package com.lannovan.gui.nodes;

public interface IStringNode {

    // Identification
    public String getStringID();
    public void setStringID(String value);

    // Geometrical
    public String getLength();
    public String getLength2D();
    public boolean getClosed();
    public String getSegmentCount();
    public String getPointCount();

    // Layer Details
    public String getLayerName();

}
