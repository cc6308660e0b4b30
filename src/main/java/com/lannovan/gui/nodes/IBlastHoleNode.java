/*
 * Read-only view of a blast hole: pattern and id as text, geometry as doubles, rig name and rmc as
 * text, and a boolean charge flag. No setters are declared.
 */
package com.lannovan.gui.nodes;

public interface IBlastHoleNode {

    // Hole Name (Read Only)
    public String getHolePattern();
    public String getHoleID();

    // Geometry
    public double getHoleDiameter();
    public double getHoleLength();
    public double getHoleSubdrill();
    public String getRigName();
    public String getRmc();
    public double getHoleBearing();
    public double getHoleDip();
    public boolean getHoleCharge();

}
