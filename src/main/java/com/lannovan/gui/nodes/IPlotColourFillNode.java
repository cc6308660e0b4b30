/*
 * Colour fill style with a single writable pen style given as text.
 */
package com.lannovan.gui.nodes;

public interface IPlotColourFillNode {

    // Properties
    public String getPenStyle();
    public void setPenStyle(String value);

}
