/*
 * Exposes ten read-only point attributes (coordinates, cloud name, colour components, intensity,
 * deviation, classification) of an ICloudPointNode in two ways: lookup by name, and a JIDE
 * property grid. It also supplies the bean change-listener plumbing. hasProperty and
 * getPropertyValue match the same ten names, ignoring case. getJideProperties wraps each attribute
 * in a Property whose value is read from the node each time the grid asks for it. Concrete
 * subclasses supply the getters through ICloudPointNode, and getData serializes the protected
 * layer and coordinate fields as newline-separated text.
 */
package com.lannovan.gui.nodes;

import com.jidesoft.grid.Property;
import com.lannovan.selection.NodeManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

/**
 * Node base class. Use this for property and event handling.
 */
public abstract  class CloudPointNodeBase implements NodeJideDescriptor, ICloudPointNode, INode {
	
	public static final int INTERFACE_ID = 29;

  /**
   * Layer name and coordinates held for subclasses; getData is the only code here that reads them,
   * and it writes them in this order.
   */
  protected String _layerName;
  protected double _x;
  protected double _y;
  protected double _z;

  /**
   * Tests membership against the same ten names that getPropertyValue and getJideProperties
   * handle, ignoring case, so "X" and "x" both return true; null or any other name falls through
   * to false.
   */
  public boolean hasProperty(String name)
  {
     if ("x".equalsIgnoreCase(name)) {
       return true;
     }
     
     if ("y".equalsIgnoreCase(name)) {
       return true;
     }
     
     if ("z".equalsIgnoreCase(name)) {
       return true;
     }
     
     if ("cloudName".equalsIgnoreCase(name)) {
       return true;
     }
     
     if ("redValue".equalsIgnoreCase(name)) {
       return true;
     }
     
     if ("greenValue".equalsIgnoreCase(name)) {
       return true;
     }
     
     if ("blueValue".equalsIgnoreCase(name)) {
       return true;
     }
     
     if ("intensity".equalsIgnoreCase(name)) {
       return true;
     }
     
     if ("deviation".equalsIgnoreCase(name)) {
       return true;
     }
     
     if ("classification".equalsIgnoreCase(name)) {
       return true;
     }
     
       return false;
  }

  /**
   * Dispatches by name, ignoring case, to the matching ICloudPointNode getter and returns its
   * result as an Object; for example "Intensity" returns getIntensity(). Unknown names and null
   * give null, so a caller cannot tell an unknown name from a getter that itself returned null.
   */
  public Object getPropertyValue(String name)
  {
    ICloudPointNode baseInterface = this;

     if ("x".equalsIgnoreCase(name)) {
       return baseInterface.getX();
     }
     
     if ("y".equalsIgnoreCase(name)) {
       return baseInterface.getY();
     }
     
     if ("z".equalsIgnoreCase(name)) {
       return baseInterface.getZ();
     }
     
     if ("cloudName".equalsIgnoreCase(name)) {
       return baseInterface.getCloudName();
     }
     
     if ("redValue".equalsIgnoreCase(name)) {
       return baseInterface.getRedValue();
     }
     
     if ("greenValue".equalsIgnoreCase(name)) {
       return baseInterface.getGreenValue();
     }
     
     if ("blueValue".equalsIgnoreCase(name)) {
       return baseInterface.getBlueValue();
     }
     
     if ("intensity".equalsIgnoreCase(name)) {
       return baseInterface.getIntensity();
     }
     
     if ("deviation".equalsIgnoreCase(name)) {
       return baseInterface.getDeviation();
     }
     
     if ("classification".equalsIgnoreCase(name)) {
       return baseInterface.getClassification();
     }
     

     return null;
  }

  /**
   * No name is treated as indexed here: every call returns null whatever the index.
   */
  public Object getPropertyValue(String name, int index) {
    ICloudPointNode baseInterface = this;

    return null;
  }

  /**
   * Builds a fresh list of ten Property entries on each call, in the same order as hasProperty.
   * Every entry is read-only: setEditable(false) is set and setValue ignores its argument.
   * hasValue reports true, so the grid shows whatever the getter currently returns.
   */
  public java.util.List<Property> getJideProperties()
  {
    // Declared final so the anonymous Property subclasses below can capture it; each getValue
    // reads from this node when the grid displays it rather than copying a value now.
    final ICloudPointNode baseInterface = this;

    java.util.List<Property> result = new java.util.ArrayList<Property>();

     { Property property = new Property("x", "The X coordinate of the point") {
         public Object getValue()
         {
           return baseInterface.getX();
         }
         public boolean hasValue()
         {
           return true;
         }
         public void setValue(Object value) {
         }
       };
       // Declared as String for all ten entries, regardless of what the corresponding getter
       // returns.
       property.setType(String.class);
       property.setDisplayName("X");
       property.setEditable(false);
       // Only the three coordinates go under "Location"; the remaining seven entries share
       // "Details".
       property.setCategory("Location");
       result.add(property); }
     { Property property = new Property("y", "The Y coordinate of the point") {
         public Object getValue()
         {
           return baseInterface.getY();
         }
         public boolean hasValue()
         {
           return true;
         }
         public void setValue(Object value) {
         }
       };
       property.setType(String.class);
       property.setDisplayName("Y");
       property.setEditable(false);
       property.setCategory("Location");
       result.add(property); }
     { Property property = new Property("z", "The Z coordinate of the point") {
         public Object getValue()
         {
           return baseInterface.getZ();
         }
         public boolean hasValue()
         {
           return true;
         }
         public void setValue(Object value) {
         }
       };
       property.setType(String.class);
       property.setDisplayName("Z");
       property.setEditable(false);
       property.setCategory("Location");
       result.add(property); }
     { Property property = new Property("cloudName", "Name of point cloud") {
         public Object getValue()
         {
           return baseInterface.getCloudName();
         }
         public boolean hasValue()
         {
           return true;
         }
         public void setValue(Object value) {
         }
       };
       property.setType(String.class);
       // This display label differs from the key "cloudName"; hasProperty and getPropertyValue
       // match the key, not this label.
       property.setDisplayName("Name");
       property.setEditable(false);
       property.setCategory("Details");
       result.add(property); }
     { Property property = new Property("redValue", "Red color component of  Point") {
         public Object getValue()
         {
           return baseInterface.getRedValue();
         }
         public boolean hasValue()
         {
           return true;
         }
         public void setValue(Object value) {
         }
       };
       property.setType(String.class);
       property.setDisplayName("Red");
       property.setEditable(false);
       property.setCategory("Details");
       result.add(property); }
     { Property property = new Property("greenValue", "Green color component of  Point") {
         public Object getValue()
         {
           return baseInterface.getGreenValue();
         }
         public boolean hasValue()
         {
           return true;
         }
         public void setValue(Object value) {
         }
       };
       property.setType(String.class);
       property.setDisplayName("Green");
       property.setEditable(false);
       property.setCategory("Details");
       result.add(property); }
     { Property property = new Property("blueValue", "Blue color component of  Point") {
         public Object getValue()
         {
           return baseInterface.getBlueValue();
         }
         public boolean hasValue()
         {
           return true;
         }
         public void setValue(Object value) {
         }
       };
       property.setType(String.class);
       property.setDisplayName("Blue");
       property.setEditable(false);
       property.setCategory("Details");
       result.add(property); }
     { Property property = new Property("intensity", "Intensity of Point") {
         public Object getValue()
         {
           return baseInterface.getIntensity();
         }
         public boolean hasValue()
         {
           return true;
         }
         public void setValue(Object value) {
         }
       };
       property.setType(String.class);
       property.setDisplayName("Intensity");
       property.setEditable(false);
       property.setCategory("Details");
       result.add(property); }
     { Property property = new Property("deviation", "Deviation of Point") {
         public Object getValue()
         {
           return baseInterface.getDeviation();
         }
         public boolean hasValue()
         {
           return true;
         }
         public void setValue(Object value) {
         }
       };
       property.setType(String.class);
       property.setDisplayName("Deviation");
       property.setEditable(false);
       property.setCategory("Details");
       result.add(property); }
     { Property property = new Property("classification", "Classification of Point") {
         public Object getValue()
         {
           return baseInterface.getClassification();
         }
         public boolean hasValue()
         {
           return true;
         }
         public void setValue(Object value) {
         }
       };
       property.setType(String.class);
       property.setDisplayName("Classification");
       property.setEditable(false);
       property.setCategory("Details");
       result.add(property); }

       return result;
  }

  
  /**
   * Point nodes report false here, whereas FileNodeBase reports true.
   */
  public boolean isClientSideNode() {
    return false;
  }

  /**
   * Both helpers use this node as the event source and are protected so subclasses can fire
   * changes to the listeners registered through the methods below.
   */
  protected PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
  protected VetoableChangeSupport vetoSupport = new VetoableChangeSupport(this);

  /**
   * Registration only delegates to the support objects, which keep the listener lists; nothing in
   * this class fires vetoable events itself.
   */
  public void addVetoableChangeListener(VetoableChangeListener l)
  {
    vetoSupport.addVetoableChangeListener(l);
  }

  public void removeVetoableChangeListener(VetoableChangeListener l)
  {
    vetoSupport.removeVetoableChangeListener(l);
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    propertySupport.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    propertySupport.removePropertyChangeListener(l);
  }

	/**
	 * Joins layer name, x, y and z in that order, each converted by NodeManager.toString, with
	 * "\n" between them and no trailing newline. A node with layer "L1" at 1, 2, 3 therefore
	 * yields four lines, whose exact text depends on NodeManager.toString.
	 */
	protected String
	getData() {
			
		// Starting from an empty string lets each field be appended in turn without a leading
		// separator.
		String result = "";		
		
			result += NodeManager.toString(_layerName);
		  result += "\n";
		  result += NodeManager.toString(_x);
		  result += "\n";
		  result += NodeManager.toString(_y);
		  result += "\n";
		  result += NodeManager.toString(_z);
		
		return result;
	}

 }
