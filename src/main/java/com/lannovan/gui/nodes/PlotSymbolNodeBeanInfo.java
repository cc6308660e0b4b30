/*
 * Exposes the four symbol properties to JavaBeans introspection on PlotSymbolNode. The order,
 * description keys and display names are the same as those in
 * PlotSymbolNodeBase.getJideProperties. Each descriptor is built in its own try block, so a failed
 * method lookup nulls only that slot and the rest are still filled.
 */
package com.lannovan.gui.nodes;

import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PlotSymbolNodeBeanInfo extends SimpleBeanInfo
{
	/**
	 * One slot per property, and the index gives the order: 0 pen, 1 size, 2 angle, 3 fill.
	 */
	private PropertyDescriptor[] properties =
								new PropertyDescriptor[4];
	private MethodDescriptor[] methods;
	public PlotSymbolNodeBeanInfo()
	{
		try {
            properties[0] = new PropertyDescriptor("penStyle",
                        PlotSymbolNode.class, "getPenStyle", "setPenStyle");
            properties[0].setShortDescription("PROPERTY_SYMBOL_PEN_DESC");
            properties[0].setDisplayName("Pen");
		} catch (IntrospectionException e) {
            System.out.println("Instrospection error " +
                "for proeprty penStyle.");
            properties[0] = null;
        }
		try {
            properties[1] = new PropertyDescriptor("size",
                        PlotSymbolNode.class, "getSize", "setSize");
            properties[1].setShortDescription("PROPERTY_SYMBOL_SIZE_DESC");
            properties[1].setDisplayName("Size");
		} catch (IntrospectionException e) {
            System.out.println("Instrospection error " +
                "for proeprty size.");
            properties[1] = null;
        }
		try {
            properties[2] = new PropertyDescriptor("angle",
                        PlotSymbolNode.class, "getAngle", "setAngle");
            properties[2].setShortDescription("PROPERTY_SYMBOL_ANGLE_DESC");
            properties[2].setDisplayName("Angle(degrees)");
		} catch (IntrospectionException e) {
            System.out.println("Instrospection error " +
                "for proeprty angle.");
            properties[2] = null;
        }
		try {
            // Passing null as the write method makes fill read-only.
            properties[3] = new PropertyDescriptor("fill",
                        PlotSymbolNode.class, "getFill", null);
            properties[3].setShortDescription("PROPERTY_SYMBOL_FILLED_DESC");
            properties[3].setDisplayName("Filled");
		} catch (IntrospectionException e) {
            System.out.println("Instrospection error " +
                "for proeprty fill.");
            properties[3] = null;
        }
		methods = new MethodDescriptor[0];
	}

    /**
     * Returns the internal array itself, which may hold null entries for descriptors that failed.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
		return properties;
	}
}
