/*
 * Publishes JavaBeans metadata for PlotCappedLineNode: five property descriptors with the same
 * names, description keys and display names that PlotCappedLineNodeBase gives its grid properties.
 * Each descriptor is built in its own try block, so one failed lookup leaves a null slot without
 * losing the rest.
 */
package com.lannovan.gui.nodes;

public class PlotCappedLineNodeBeanInfo extends java.beans.SimpleBeanInfo 
{
	/**
	 * Slots 0 to 4 hold pen, start size, start fill, end size and end fill, in the same order as
	 * the grid list.
	 */
	private java.beans.PropertyDescriptor[] properties = new java.beans.PropertyDescriptor[5];
	private java.beans.MethodDescriptor[] methods;
	
	public PlotCappedLineNodeBeanInfo()
	{
		try {
			properties[0] = new java.beans.PropertyDescriptor("penStyle", com.lannovan.gui.nodes.PlotCappedLineNode.class, "getPenStyle", "setPenStyle");
			properties[0].setShortDescription("PROPERTY_CAPPEDLINE_PEN_DESC");
			properties[0].setDisplayName("Pen");
		} catch (java.beans.IntrospectionException e) {
			// A failed lookup lands here, for example a getter or setter name that
			// PlotCappedLineNode lacks. The slot becomes null, and callers of
			// getPropertyDescriptors must allow for that.
			System.out.println("Instrospection error for proeprty penStyle.");
			properties[0] = null;
		}
		
		try {
			properties[1] = new java.beans.PropertyDescriptor("startSize", com.lannovan.gui.nodes.PlotCappedLineNode.class, "getStartSize", "setStartSize");
			properties[1].setShortDescription("PROPERTY_SYMBOL_SIZE_DESC");
			properties[1].setDisplayName("Size");
		} catch (java.beans.IntrospectionException e) {
			System.out.println("Instrospection error for proeprty startSize.");
			properties[1] = null;
		}
		
		try {
			// Passing null as the write method makes startFill read-only, and endFill is made
			// read-only the same way below.
			properties[2] = new java.beans.PropertyDescriptor("startFill", com.lannovan.gui.nodes.PlotCappedLineNode.class, "getStartFill", null);
			properties[2].setShortDescription("PROPERTY_SYMBOL_FILLED_DESC");
			properties[2].setDisplayName("Filled");
		} catch (java.beans.IntrospectionException e) {
			System.out.println("Instrospection error for proeprty startFill.");
			properties[2] = null;
		}
		
		try {
			properties[3] = new java.beans.PropertyDescriptor("endSize", com.lannovan.gui.nodes.PlotCappedLineNode.class, "getEndSize", "setEndSize");
			properties[3].setShortDescription("PROPERTY_SYMBOL_SIZE_DESC");
			properties[3].setDisplayName("Size");
		} catch (java.beans.IntrospectionException e) {
			System.out.println("Instrospection error for proeprty endSize.");
			properties[3] = null;
		}
		
		try {
			properties[4] = new java.beans.PropertyDescriptor("endFill", com.lannovan.gui.nodes.PlotCappedLineNode.class, "getEndFill", null);
			properties[4].setShortDescription("PROPERTY_SYMBOL_FILLED_DESC");
			properties[4].setDisplayName("Filled");
		} catch (java.beans.IntrospectionException e) {
			System.out.println("Instrospection error for proeprty endFill.");
			properties[4] = null;
		}

		methods = new java.beans.MethodDescriptor[0];
	}

	public java.beans.PropertyDescriptor[] getPropertyDescriptors() 
	{
		return properties;
	}
}
