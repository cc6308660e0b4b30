/*
 * Supplies JavaBeans introspection metadata for StringNode: seven property descriptors, each with
 * a getter, a short description and a display name shown in place of the raw property name. The
 * initializer block fills the array once per instance, and getPropertyDescriptors hands back that
 * same array.
 */
package com.lannovan.gui.nodes;

import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class StringNodeBeanInfo extends SimpleBeanInfo {
	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		// Returns the field itself, not a copy, so every caller shares one array; any entry whose
		// descriptor could not be built is null.
		return properties;
	}
	/**
	 * Sized for exactly the seven slots filled below. It is declared above the initializer block
	 * because Java runs field initializers and instance blocks in text order, and the block would
	 * otherwise index a null array.
	 */
	private PropertyDescriptor[] properties = new PropertyDescriptor[7];
	{
		try {
			// Only stringID gets a write method; the six later descriptors pass null for the
			// setter, which makes them read-only.
			properties[0] = new PropertyDescriptor("stringID", StringNode.class, "getStringID", "setStringID");
			properties[0].setShortDescription("The ID for this string");
			properties[0].setDisplayName("String");
		}
		catch (IntrospectionException ex) {
			System.out.println("Instrospection error for proeprty stringID.");
			// An IntrospectionException, such as StringNode lacking the named getter or setter, is
			// printed and leaves this slot null, while the remaining descriptors are still built.
			properties[0] = null;
		}

		try {
			properties[1] = new PropertyDescriptor("length", StringNode.class, "getLength", null);
			properties[1].setShortDescription("The length of the string in 3D space");
			properties[1].setDisplayName("3D length"); 
		}
		catch (IntrospectionException ex) {
			System.out.println("Instrospection error for proeprty length.");
			properties[1] = null;
		}

		try {
			properties[2] = new PropertyDescriptor("length2D", StringNode.class, "getLength2D", null);
			properties[2].setShortDescription("The length of the string in 2D space");
			properties[2].setDisplayName("2D length"); 
		}
		catch (IntrospectionException ex) {
			System.out.println("Instrospection error for proeprty length2D.");
			properties[2] = null;
		}

		try {
			properties[3] = new PropertyDescriptor("closed", StringNode.class, "getClosed", null);
			properties[3].setShortDescription("Is the string closed or not");
			properties[3].setDisplayName("Closed"); 
		}
		catch (IntrospectionException ex) {
			System.out.println("Instrospection error for proeprty closed.");
			properties[3] = null;
		}

		try {
			properties[4] = new PropertyDescriptor("segmentCount", StringNode.class, "getSegmentCount", null);
			properties[4].setShortDescription("The number of segments in the string");
			properties[4].setDisplayName("Segment count"); 
		}
		catch (IntrospectionException ex) {
			System.out.println("Instrospection error for proeprty segmentCount.");
			properties[4] = null;
		}

		try {
			properties[5] = new PropertyDescriptor("pointCount", StringNode.class, "getPointCount", null);
			properties[5].setShortDescription("The number of points in the string");
			properties[5].setDisplayName("Point count"); 
		}
		catch (IntrospectionException ex) {
			System.out.println("Instrospection error for proeprty pointCount.");
			properties[5] = null;
		}

		try {
			properties[6] = new PropertyDescriptor("layerName", StringNode.class, "getLayerName", null);
			properties[6].setShortDescription("The layer that this string is in");
			properties[6].setDisplayName("Layer"); 
		}
		catch (IntrospectionException ex) {
			System.out.println("Instrospection error for proeprty layerName.");
			properties[6] = null;
		}

	}
	
	private MethodDescriptor[] methods = new MethodDescriptor[0];
}
