/*
 * Supplies JavaBeans introspection metadata for CloudPointNode, which the Introspector pairs with
 * it by the BeanInfo naming convention. The constructor builds ten read-only PropertyDescriptors
 * once. Their names, short descriptions and display names mirror the Property entries in
 * CloudPointNodeBase.getJideProperties.
 */
package com.lannovan.gui.nodes;

import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class CloudPointNodeBeanInfo extends SimpleBeanInfo {
  
	/**
	 * Fixed at ten slots, one per property in the order x, y, z, cloudName, redValue, greenValue,
	 * blueValue, intensity, deviation, classification. Adding a property means enlarging this
	 * array and adding a matching block in the constructor.
	 */
	private PropertyDescriptor[] properties = new PropertyDescriptor[10];
	private MethodDescriptor[] methods;
	
	/**
	 * Each try block stands alone: an IntrospectionException, for example when CloudPointNode
	 * lacks the named getter, prints a message and leaves that slot null. The other slots are
	 * still filled.
	 */
	public CloudPointNodeBeanInfo() {
    
      try {
       // Passing null as the setter name makes the property read-only; the getter name must match
       // a public method on CloudPointNode or the constructor throws and this slot stays empty.
       properties[0] = new PropertyDescriptor("x", CloudPointNode.class, "getX", null);
  	   properties[0].setShortDescription("The X coordinate of the point");
	   properties[0].setDisplayName("X");
      } catch (IntrospectionException ex) {
	   System.out.println("Instrospection error for proeprty x.");
	   properties[0]=null;
      }
    
      try {
       properties[1] = new PropertyDescriptor("y", CloudPointNode.class, "getY", null);
  	   properties[1].setShortDescription("The Y coordinate of the point");
	   properties[1].setDisplayName("Y");
      } catch (IntrospectionException ex) {
	   System.out.println("Instrospection error for proeprty y.");
	   properties[1]=null;
      }
    
      try {
       properties[2] = new PropertyDescriptor("z", CloudPointNode.class, "getZ", null);
  	   properties[2].setShortDescription("The Z coordinate of the point");
	   properties[2].setDisplayName("Z");
      } catch (IntrospectionException ex) {
	   System.out.println("Instrospection error for proeprty z.");
	   properties[2]=null;
      }
    
      try {
       properties[3] = new PropertyDescriptor("cloudName", CloudPointNode.class, "getCloudName", null);
  	   properties[3].setShortDescription("Name of point cloud");
	   properties[3].setDisplayName("Name");
      } catch (IntrospectionException ex) {
	   System.out.println("Instrospection error for proeprty cloudName.");
	   properties[3]=null;
      }
    
      try {
       properties[4] = new PropertyDescriptor("redValue", CloudPointNode.class, "getRedValue", null);
  	   properties[4].setShortDescription("Red color component of  Point");
	   properties[4].setDisplayName("Red");
      } catch (IntrospectionException ex) {
	   System.out.println("Instrospection error for proeprty redValue.");
	   properties[4]=null;
      }
    
      try {
       properties[5] = new PropertyDescriptor("greenValue", CloudPointNode.class, "getGreenValue", null);
  	   properties[5].setShortDescription("Green color component of  Point");
	   properties[5].setDisplayName("Green");
      } catch (IntrospectionException ex) {
	   System.out.println("Instrospection error for proeprty greenValue.");
	   properties[5]=null;
      }
    
      try {
       properties[6] = new PropertyDescriptor("blueValue", CloudPointNode.class, "getBlueValue", null);
  	   properties[6].setShortDescription("Blue color component of  Point");
	   properties[6].setDisplayName("Blue");
      } catch (IntrospectionException ex) {
	   System.out.println("Instrospection error for proeprty blueValue.");
	   properties[6]=null;
      }
    
      try {
       properties[7] = new PropertyDescriptor("intensity", CloudPointNode.class, "getIntensity", null);
  	   properties[7].setShortDescription("Intensity of Point");
	   properties[7].setDisplayName("Intensity");
      } catch (IntrospectionException ex) {
	   System.out.println("Instrospection error for proeprty intensity.");
	   properties[7]=null;
      }
    
      try {
       properties[8] = new PropertyDescriptor("deviation", CloudPointNode.class, "getDeviation", null);
  	   properties[8].setShortDescription("Deviation of Point");
	   properties[8].setDisplayName("Deviation");
      } catch (IntrospectionException ex) {
	   System.out.println("Instrospection error for proeprty deviation.");
	   properties[8]=null;
      }
    
      try {
       // Last slot, index 9; the array length of ten leaves no room past it.
       properties[9] = new PropertyDescriptor("classification", CloudPointNode.class, "getClassification", null);
  	   properties[9].setShortDescription("Classification of Point");
	   properties[9].setDisplayName("Classification");
      } catch (IntrospectionException ex) {
	   System.out.println("Instrospection error for proeprty classification.");
	   properties[9]=null;
      }
    
	methods = new MethodDescriptor[0];
  }
  
  /**
   * Returns the internal array itself rather than a copy. It can therefore contain null entries
   * for properties whose descriptor failed, and changes a caller makes to it are seen by later
   * callers.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
	return properties;
  }
  
}
