/*
 * Exposes the six table properties to JavaBeans introspection on PlotTableNode. The order,
 * description keys and display names are the same as those in PlotTableNodeBase.getJideProperties.
 * Getter and setter names are given explicitly, and each descriptor sits in its own try block, so
 * one failed lookup leaves only that slot null.
 */
package com.lannovan.gui.nodes;

import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PlotTableNodeBeanInfo extends SimpleBeanInfo
{
	/**
	 * Six slots, indexed in the grid's order: pen, font, height, bold, italic, underline.
	 */
	private PropertyDescriptor[] properties =
								new PropertyDescriptor[6];
	private MethodDescriptor[] methods;
	public PlotTableNodeBeanInfo()
	{
		try {
            properties[0] = new PropertyDescriptor("penStyle",
                        PlotTableNode.class, "getPenStyle", "setPenStyle");
            properties[0].setShortDescription("PROPERTY_TABLE_PEN_DESC");
            properties[0].setDisplayName("Pen");
		} catch (IntrospectionException e) {
            System.out.println("Instrospection error " +
                "for proeprty penStyle.");
            properties[0] = null;
        }
		try {
            properties[1] = new PropertyDescriptor("fontName",
                        PlotTableNode.class, "getFontName", "setFontName");
            properties[1].setShortDescription("PROPERTY_TABLEFONT_DESC");
            properties[1].setDisplayName("Font");
		} catch (IntrospectionException e) {
            System.out.println("Instrospection error " +
                "for proeprty fontName.");
            properties[1] = null;
        }
		try {
            properties[2] = new PropertyDescriptor("height",
                        PlotTableNode.class, "getHeight", "setHeight");
            properties[2].setShortDescription("PROPERTY_TABLEFONT_HEIGHT_DESC");
            properties[2].setDisplayName("Height");
		} catch (IntrospectionException e) {
            System.out.println("Instrospection error " +
                "for proeprty height.");
            properties[2] = null;
        }
		try {
            // The boolean read method is named getBold rather than isBold, so it is named here
            // instead of being left to the default naming rules.
            properties[3] = new PropertyDescriptor("bold",
                        PlotTableNode.class, "getBold", "setBold");
            properties[3].setShortDescription("PROPERTY_TABLEFONT_BOLD_DESC");
            properties[3].setDisplayName("FONT_STYLE_BOLD");
		} catch (IntrospectionException e) {
            System.out.println("Instrospection error " +
                "for proeprty bold.");
            properties[3] = null;
        }
		try {
            properties[4] = new PropertyDescriptor("italic",
                        PlotTableNode.class, "getItalic", "setItalic");
            properties[4].setShortDescription("PROPERTY_TABLEFONT_ITALIC_DESC");
            properties[4].setDisplayName("FONT_STYLE_ITALIC");
		} catch (IntrospectionException e) {
            System.out.println("Instrospection error " +
                "for proeprty italic.");
            properties[4] = null;
        }
		try {
            properties[5] = new PropertyDescriptor("underline",
                        PlotTableNode.class, "getUnderline", "setUnderline");
            properties[5].setShortDescription("PROPERTY_TABLEFONT_UNDERLINED_DESC");
            properties[5].setDisplayName("FONT_STYLE_UNDERLINE");
		} catch (IntrospectionException e) {
            System.out.println("Instrospection error " +
                "for proeprty underline.");
            properties[5] = null;
        }
		methods = new MethodDescriptor[0];
	}

    /**
     * Returns the internal array itself, which may contain null entries for descriptors whose
     * lookup failed.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
		return properties;
	}
}
