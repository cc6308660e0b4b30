/*
 * Read-only view of one cloud point: coordinates, owning cloud name, colour channels, intensity,
 * deviation and classification, all as text.
 */
package com.lannovan.gui.nodes;

public interface ICloudPointNode {

    // Point Coordinates
    public String getX();
    public String getY();
    public String getZ();

    //Point Details
    public String getCloudName();
    public String getRedValue();
    public String getGreenValue();
    public String getBlueValue();
    public String getIntensity();
    public String getDeviation();
    public String getClassification();

}
