/*
 * Segment view where layer, ids and geometry are read-only, with numbers as text and closure as a
 * boolean. Only the indexed user data values are writable, using the same index as their names and
 * types.
 */
package com.lannovan.gui.nodes;

public interface ISegmentNode {

    // Layer Details
    public String getLayerName();

    // Segment Identification
    public String getStringID();
    public String getSegmentIndexStr();

    // Segment Geometry
    public String getLength();
    public String getLength2D();
    public String getPointCount();
    public boolean getClosed();
    public String getDirection();
    public String getArea2D();

    // User Data
    public int getUserDataCount();
    public String getUserDataName(int index);
    public String getUserDataType(int index);
    public String getUserData(int index);
    public void setUserData(int index, String value);
}
