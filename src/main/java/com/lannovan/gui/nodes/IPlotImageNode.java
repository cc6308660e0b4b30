/*
 * Image placement: offsets, width and height as doubles plus an aspect ratio flag, each readable
 * and writable.
 */
package com.lannovan.gui.nodes;

public interface IPlotImageNode {

    // Properties
    public double getXOffset();
    public void setXOffset(double value);
    public double getYOffset();
    public void setYOffset(double value);
    public double getWidth();
    public void setWidth(double value);
    public double getHeight();
    public void setHeight(double value);
    public boolean getAspectRatio();
    public void setAspectRatio(boolean value);

}
