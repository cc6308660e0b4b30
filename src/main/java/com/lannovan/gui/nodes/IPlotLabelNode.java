/*
 * Label style that combines text and font settings with cap settings. Every value has a setter
 * except the start and end fill flags, which are read-only.
 */
package com.lannovan.gui.nodes;

public interface IPlotLabelNode {

    // Properties
    public String getPenStyle();
    public void setPenStyle(String value);
    public String getLabelText();
    public void setLabelText(String value);
    public String getFontName();
    public void setFontName(String value);
    public double getHeight();
    public void setHeight(double value);
    public boolean getBold();
    public void setBold(boolean value);
    public boolean getItalic();
    public void setItalic(boolean value);
    public boolean getUnderline();
    public void setUnderline(boolean value);
    public double getAngle();
    public void setAngle(double value);
    /**
     * Cap sizes and fills mirror the members of IPlotCappedLineNode with the same names and types.
     */
    public double getStartSize();
    public void setStartSize(double value);
    public boolean getStartFill();
    public double getEndSize();
    public void setEndSize(double value);
    public boolean getEndFill();

}
