/*
 * Capped line style: the pen style and both cap sizes are writable, while the start and end fill
 * flags are read-only.
 */
package com.lannovan.gui.nodes;

public interface IPlotCappedLineNode {

    // Properties
    public String getPenStyle();
    public void setPenStyle(String value);
    public double getStartSize();
    public void setStartSize(double value);
    public boolean getStartFill();
    public double getEndSize();
    public void setEndSize(double value);
    public boolean getEndFill();

}
