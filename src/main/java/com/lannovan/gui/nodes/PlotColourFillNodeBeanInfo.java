/*
 * Gives PlotColourFillNode one JavaBeans property descriptor, penStyle, with the same description
 * key and display name as its grid property.
 */
package com.lannovan.gui.nodes;

public class PlotColourFillNodeBeanInfo extends java.beans.SimpleBeanInfo 
{
	private java.beans.PropertyDescriptor[] properties = new java.beans.PropertyDescriptor[1];
	private java.beans.MethodDescriptor[] methods;
	
	public PlotColourFillNodeBeanInfo()
	{
		try {
			properties[0] = new java.beans.PropertyDescriptor("penStyle", com.lannovan.gui.nodes.PlotColourFillNode.class, "getPenStyle", "setPenStyle");
			properties[0].setShortDescription("PROPERTY_CF_PENSTYLE_DESC");
			properties[0].setDisplayName("Pen");
		} catch (java.beans.IntrospectionException e) {
			// If the named getter or setter is not found, the only slot stays null and
			// getPropertyDescriptors returns a one-element array holding null.
			System.out.println("Instrospection error for proeprty penStyle.");
			properties[0] = null;
		}

		methods = new java.beans.MethodDescriptor[0];
	}

	public java.beans.PropertyDescriptor[] getPropertyDescriptors() 
	{
		return properties;
	}
}
