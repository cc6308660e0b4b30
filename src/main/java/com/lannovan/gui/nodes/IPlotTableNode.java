/*
 * Table text style: pen style, font name, height, and bold, italic and underline flags, each with
 * a getter and a matching setter.
 */
package com.lannovan.gui.nodes;

public interface IPlotTableNode {

    // Properties
    public String getPenStyle();
    public void setPenStyle(String value);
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

}
