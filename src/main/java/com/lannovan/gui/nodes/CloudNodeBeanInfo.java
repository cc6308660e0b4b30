/*
 * Describes nine read-only properties of CloudNode for JavaBeans introspection. Each is bound to
 * its String getter and gets the same short description and display name that CloudNodeBase uses
 * for its grid rows. The constructor fills a fixed nine-slot array in that order, and
 * getPropertyDescriptors returns it. A descriptor that fails to build is reported on standard
 * output and left as a null slot.
 */
package com.lannovan.gui.nodes;

import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean information class
 */
public class CloudNodeBeanInfo extends SimpleBeanInfo
{
	/**
	 * Length must equal the number of constructor blocks. Index 8 is the last slot, and an
	 * assignment past it throws ArrayIndexOutOfBoundsException, which the IntrospectionException
	 * handlers do not catch.
	 */
	private PropertyDescriptor[] properties = new PropertyDescriptor[9];
	private MethodDescriptor[] methods;
	public CloudNodeBeanInfo()
	{
		try {
			// Passing null as the write method makes the property read-only. Construction fails
			// with IntrospectionException if CloudNode has no public no-argument getCloudName.
			properties[0] = new PropertyDescriptor("cloudName", CloudNode.class, "getCloudName", null); 
			properties[0].setShortDescription("Name of point cloud");
			properties[0].setDisplayName("Name"); 
		} catch (IntrospectionException e) {
			System.out.println("Instrospection error for proeprty cloudName.");
			// A failed entry stays null instead of shrinking the array, so the indexes keep
			// matching the order above and callers must skip nulls.
			properties[0] = null;
		}
		try {
			properties[1] = new PropertyDescriptor("noOfPoints", CloudNode.class, "getNoOfPoints", null); 
			properties[1].setShortDescription("Number of points in this cloud");
			properties[1].setDisplayName("Number Of Points"); 
		} catch (IntrospectionException e) {
			System.out.println("Instrospection error for proeprty noOfPoints.");
			properties[1] = null;
		}
		try {
			properties[2] = new PropertyDescriptor("noDisplayedPoints", CloudNode.class, "getNoDisplayedPoints", null); 
			properties[2].setShortDescription("Number of points currently rendered");
			properties[2].setDisplayName("Displayed Points"); 
		} catch (IntrospectionException e) {
			System.out.println("Instrospection error for proeprty noDisplayedPoints.");
			properties[2] = null;
		}
		try {
			properties[3] = new PropertyDescriptor("minX", CloudNode.class, "getMinX", null);
			properties[3].setShortDescription("The min X coordinate of the point cloud");
			properties[3].setDisplayName("Min X");
		} catch (IntrospectionException e) {
			System.out.println("Instrospection error for proeprty minX.");
			properties[3] = null;
		}

		try {
			properties[4] = new PropertyDescriptor("minY", CloudNode.class, "getMinY", null);
			properties[4].setShortDescription("The min Y coordinate of the point cloud");
			properties[4].setDisplayName("Min Y");
		} catch (IntrospectionException e) {
			System.out.println("Instrospection error for proeprty minY.");
			properties[4] = null;
		}

		try {
			properties[5] = new PropertyDescriptor("minZ", CloudNode.class, "getMinZ", null);
			properties[5].setShortDescription("The min Z coordinate of the point cloud");
			properties[5].setDisplayName("Min Z");
		} catch (IntrospectionException e) {
			System.out.println("Instrospection error for proeprty minZ.");
			properties[5] = null;
		}

		try {
			properties[6] = new PropertyDescriptor("maxX", CloudNode.class, "getMaxX", null);
			properties[6].setShortDescription("The max X coordinate of the point cloud");
			properties[6].setDisplayName("Max X");
		} catch (IntrospectionException e) {
			System.out.println("Instrospection error for proeprty maxX.");
			properties[6] = null;
		}
		
		try {
			properties[7] = new PropertyDescriptor("maxY", CloudNode.class, "getMaxY", null);
			properties[7].setShortDescription("The max Y coordinate of the point cloud");
			properties[7].setDisplayName("Max Y");
		} catch (IntrospectionException e) {
			System.out.println("Instrospection error for proeprty maxY.");
			properties[7] = null;
		}
		
		try {
			properties[8] = new PropertyDescriptor("maxZ", CloudNode.class, "getMaxZ", null);
			properties[8].setShortDescription("The max Z coordinate of the point cloud");
			properties[8].setDisplayName("Max Z");
		} catch (IntrospectionException e) {
			System.out.println("Instrospection error for proeprty maxZ.");
			properties[8] = null;
		}
		
		methods = new MethodDescriptor[0];
	}
	/**
	 * Returns the stored array directly, so changes one caller makes to it are seen by every later
	 * caller of this instance.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		return this.properties;
	}
}
