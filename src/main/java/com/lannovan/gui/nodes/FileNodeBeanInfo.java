/*
 * Supplies JavaBeans introspection metadata for FileNode: six PropertyDescriptors built in the
 * constructor. Their names, descriptions and display names match FileNodeBase.getJideProperties.
 * Only filename and extension are given setter names, so they are the only writable bean
 * properties.
 */
package com.lannovan.gui.nodes;

import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class FileNodeBeanInfo extends SimpleBeanInfo {
  
	/**
	 * One slot per property in the order path, filename, extension, size, modified,
	 * containsTriangles; adding a property means enlarging this array and adding a matching block.
	 */
	private PropertyDescriptor[] properties = new PropertyDescriptor[6];
	
	private MethodDescriptor[] methods;
	
	public FileNodeBeanInfo() {
    
      try {
       properties[0] = new PropertyDescriptor("path", FileNode.class, "getPath", null);
  	   properties[0].setShortDescription("The complete path and filename for the file");
	   properties[0].setDisplayName("Path");
      } catch (IntrospectionException ex) {
	   System.out.println("Instrospection error for proeprty path.");
	   properties[0]=null;
      }
    
      try {
       // Naming both getFilename and setFilename makes this property writable; construction throws
       // IntrospectionException if either method is not found on FileNode with matching types.
       properties[1] = new PropertyDescriptor("filename", FileNode.class, "getFilename", "setFilename");
  	   properties[1].setShortDescription("The name of the file");
	   properties[1].setDisplayName("Filename");
      } catch (IntrospectionException ex) {
	   System.out.println("Instrospection error for proeprty filename.");
	   properties[1]=null;
      }
    
      try {
       properties[2] = new PropertyDescriptor("extension", FileNode.class, "getExtension", "setExtension");
  	   properties[2].setShortDescription("The extension of the file");
	   properties[2].setDisplayName("Extension");
      } catch (IntrospectionException ex) {
	   System.out.println("Instrospection error for proeprty extension.");
	   properties[2]=null;
      }
    
      try {
       properties[3] = new PropertyDescriptor("size", FileNode.class, "getSize", null);
  	   properties[3].setShortDescription("The size in bytes of the file");
	   properties[3].setDisplayName("Size");
      } catch (IntrospectionException ex) {
	   System.out.println("Instrospection error for proeprty size.");
	   properties[3]=null;
      }
    
      try {
       properties[4] = new PropertyDescriptor("modified", FileNode.class, "getModified", null);
  	   properties[4].setShortDescription("The date and time the file was last modified");
	   properties[4].setDisplayName("Modified");
      } catch (IntrospectionException ex) {
	   System.out.println("Instrospection error for proeprty modified.");
	   properties[4]=null;
      }
    
      try {
       properties[5] = new PropertyDescriptor("containsTriangles", FileNode.class, "getContainsTriangles", null);
	   properties[5].setShortDescription("Displays Yes or No if the SDM file contains triangles");
	   properties[5].setDisplayName("Contains triangles");
      } catch (IntrospectionException ex) {
	   System.out.println("Instrospection error for proeprty containsTriangles.");
	   properties[5]=null;
      }
    
	methods = new MethodDescriptor[0];
  }
  
  /**
   * Returns the internal array itself, including any null slots left by failed descriptors.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
	return properties;
  }
  
}
