/*
 * Symbol style: pen style, size and angle are writable, while the fill flag can only be read.
 */
package com.lannovan.gui.nodes;

public interface IPlotSymbolNode {

    // Properties
    public String getPenStyle();
    public void setPenStyle(String value);
    public double getSize();
    public void setSize(double value);
    public double getAngle();
    public void setAngle(double value);
    public boolean getFill();

}
