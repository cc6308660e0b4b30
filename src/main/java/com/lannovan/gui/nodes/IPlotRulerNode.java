/*
 * Ruler style: pen style, ruler and units text, a decimals count, font settings and cap settings.
 * Everything is writable except the start and end fill flags.
 */
package com.lannovan.gui.nodes;

public interface IPlotRulerNode {

    // Properties
    public String getPenStyle();
    public void setPenStyle(String value);
    public String getRulerText();
    public void setRulerText(String value);
    public String getUnitsText();
    public void setUnitsText(String value);
    /**
     * The only int-valued member here; the sizes and height are doubles, and the flags are
     * booleans.
     */
    public int getDecimals();
    public void setDecimals(int value);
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
    public double getStartSize();
    public void setStartSize(double value);
    public boolean getStartFill();
    public double getEndSize();
    public void setEndSize(double value);
    public boolean getEndFill();

}
