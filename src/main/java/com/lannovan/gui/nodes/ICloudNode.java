/*
 * Read-only summary of a point cloud: its name, total and displayed point counts, and bounding box
 * corners, with every value returned as text.
 */
package com.lannovan.gui.nodes;

public interface ICloudNode {

    // Cloud Name
    public String getCloudName();

    // Cloud Details
    public String getNoOfPoints();
    public String getNoDisplayedPoints();

    // Cloud Bounding Box
    public String getMinX();
    public String getMinY();
    public String getMinZ();
    public String getMaxX();
    public String getMaxY();
    public String getMaxZ();

}
