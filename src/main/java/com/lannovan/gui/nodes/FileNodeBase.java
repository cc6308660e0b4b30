/*
 * Exposes six file attributes of an IFileNode (path, filename, extension, size, modified,
 * containsTriangles) in two ways: lookup by name, ignoring case, and a JIDE property grid. It also
 * supplies the change-listener plumbing that FileNode fires through when it renames a file. Of the
 * grid entries, only filename and extension accept edits, which they route to setFilename and
 * setExtension. The other four are read-only, and every entry reads its value from the node each
 * time the grid displays it.
 */
package com.lannovan.gui.nodes;

import com.jidesoft.grid.Property;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

/**
 * Node base class. Use this for property and event handling.
 */
public abstract  class FileNodeBase implements NodeJideDescriptor, IFileNode, INode {
	
	public static final int INTERFACE_ID = 1;

  

  /**
   * Recognizes the same six names as getPropertyValue, ignoring case; null or any other name
   * returns false.
   */
  public boolean hasProperty(String name)
  {
     if ("path".equalsIgnoreCase(name)) {
       return true;
     }
     
     if ("filename".equalsIgnoreCase(name)) {
       return true;
     }
     
     if ("extension".equalsIgnoreCase(name)) {
       return true;
     }
     
     if ("size".equalsIgnoreCase(name)) {
       return true;
     }
     
     if ("modified".equalsIgnoreCase(name)) {
       return true;
     }
     
     if ("containsTriangles".equalsIgnoreCase(name)) {
       return true;
     }
     
       return false;
  }

  /**
   * Dispatches to the matching IFileNode getter by name, ignoring case. Unknown names and null
   * yield null. For "containsTriangles" the lookup runs whatever the concrete getter does, which
   * in FileNode is a server call.
   */
  public Object getPropertyValue(String name)
  {
    IFileNode baseInterface = this;

     if ("path".equalsIgnoreCase(name)) {
       return baseInterface.getPath();
     }
     
     if ("filename".equalsIgnoreCase(name)) {
       return baseInterface.getFilename();
     }
     
     if ("extension".equalsIgnoreCase(name)) {
       return baseInterface.getExtension();
     }
     
     if ("size".equalsIgnoreCase(name)) {
       return baseInterface.getSize();
     }
     
     if ("modified".equalsIgnoreCase(name)) {
       return baseInterface.getModified();
     }
     
     if ("containsTriangles".equalsIgnoreCase(name)) {
       return baseInterface.getContainsTriangles();
     }
     

     return null;
  }

  /**
   * No name is treated as indexed here: every call returns null whatever the index.
   */
  public Object getPropertyValue(String name, int index) {
    IFileNode baseInterface = this;

    return null;
  }

  /**
   * Builds a new list of six Property entries on each call, all in the "Details" category and in
   * the same order as the FileNodeBeanInfo descriptors.
   */
  public java.util.List<Property> getJideProperties()
  {
    final IFileNode baseInterface = this;

    java.util.List<Property> result = new java.util.ArrayList<Property>();

     { Property property = new Property("path", "The complete path and filename for the file") {
         public Object getValue()
         {
           return baseInterface.getPath();
         }
         public boolean hasValue()
         {
           return true;
         }
         public void setValue(Object value) {
         }
       };
       property.setType(String.class);
       property.setDisplayName("Path");
       property.setEditable(false);
       property.setCategory("Details");
       result.add(property); }
     { Property property = new Property("filename", "The name of the file") {
         public Object getValue()
         {
           return baseInterface.getFilename();
         }
         public boolean hasValue()
         {
           return true;
         }
         public void setValue(Object value) {
           // Grid edits are converted with toString and handed to setFilename, which performs the
           // rename in FileNode.
           baseInterface.setFilename(value.toString());
         }
       };
       property.setType(String.class);
       property.setDisplayName("Filename");
       // setEditable is not called for this entry or for extension, so both keep the Property
       // default, unlike the four entries explicitly marked non-editable.
       property.setCategory("Details");
       result.add(property); }
     { Property property = new Property("extension", "The extension of the file") {
         public Object getValue()
         {
           return baseInterface.getExtension();
         }
         public boolean hasValue()
         {
           return true;
         }
         public void setValue(Object value) {
           // Goes through setExtension, which in turn calls setFilename, so an extension edit
           // fires the same rename events.
           baseInterface.setExtension(value.toString());
         }
       };
       property.setType(String.class);
       property.setDisplayName("Extension");
       property.setCategory("Details");
       result.add(property); }
     { Property property = new Property("size", "The size in bytes of the file") {
         public Object getValue()
         {
           return baseInterface.getSize();
         }
         public boolean hasValue()
         {
           return true;
         }
         public void setValue(Object value) {
         }
       };
       property.setType(String.class);
       property.setDisplayName("Size");
       property.setEditable(false);
       property.setCategory("Details");
       result.add(property); }
     { Property property = new Property("modified", "The date and time the file was last modified") {
         public Object getValue()
         {
           return baseInterface.getModified();
         }
         public boolean hasValue()
         {
           return true;
         }
         public void setValue(Object value) {
         }
       };
       // The only entry typed as Date, matching the Date that getModified returns; all other
       // entries are declared as String.
       property.setType(java.util.Date.class);
       property.setDisplayName("Modified");
       property.setEditable(false);
       property.setCategory("Details");
       result.add(property); }
     { Property property = new Property("containsTriangles", "Displays Yes or No if the SDM file contains triangles") {
         public Object getValue()
         {
           return baseInterface.getContainsTriangles();
         }
         public boolean hasValue()
         {
           return true;
         }
         public void setValue(Object value) {
         }
       };
       property.setType(String.class);
       property.setDisplayName("Contains triangles");
       property.setEditable(false);
       property.setCategory("Details");
       result.add(property); }

       return result;
  }

  
  /**
   * File nodes report true here, whereas CloudPointNodeBase reports false.
   */
  public boolean isClientSideNode() {
    return true;
  }

  /**
   * Protected so subclasses can fire events; FileNode fires filename, extension and modified
   * changes through propertySupport.
   */
  protected PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
  protected VetoableChangeSupport vetoSupport = new VetoableChangeSupport(this);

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
	 * Returns the empty string: unlike CloudPointNodeBase, no fields are serialized.
	 */
	protected String
	getData() {
			
		String result = "";		
		
		return result;
	}

 }
