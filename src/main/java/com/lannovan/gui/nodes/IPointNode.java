package com.lannovan.gui.nodes;

/**
 * A string point: its coordinates and description fields can be changed, its identity can not.
 */
public interface IPointNode {

    // Location
    public double getX();
    /**
     * Setters exist for location and description fields only.
     */
    public void setX(double value);
    public double getY();
    public void setY(double value);
    public double getZ();
    public void setZ(double value);

    // Identification
    public String getPointID();
    /**
     * Identification is read-only; nothing here moves a point to another segment, string or layer.
     */
    public String getSegmentID();
    public String getStringID();
    public String getLayer();

    // Description fields
    public int getDfieldsCount();
    /**
     * Name, type and value of one description field; getDfieldsCount gives how many there are.
     */
    public String getDfieldsName(int index);
    public String getDfieldsType(int index);
    public String getDfields(int index);
    public void setDfields(int index, String value);
}
