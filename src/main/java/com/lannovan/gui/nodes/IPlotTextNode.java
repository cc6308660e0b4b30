/*
 * Plot text: the text itself, pen style, font name, height, angle, and bold, italic and underline
 * flags. Every member has a matching setter, unlike the label and ruler interfaces, whose fill
 * flags are read-only.
 */
package com.lannovan.gui.nodes;

public interface IPlotTextNode {

    // Properties
    public String getText();
    public void setText(String value);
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
    public double getAngle();
    public void setAngle(double value);

}
