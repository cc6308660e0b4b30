/*
 * Adapts an image node to the JIDE property grid with five properties in one Details category: x
 * and y position, width, height, and a maintain-aspect-ratio flag. hasProperty and
 * getPropertyValue recognise the same names without regard to case and read through
 * IPlotImageNode, which PlotImageNode implements as NodeManager requests. getJideProperties wraps
 * each getter and setter pair in a grid Property and converts editor input from text. getData
 * supplies the key every request carries.
 */
package com.lannovan.gui.nodes;

import com.jidesoft.grid.Property;
import com.lannovan.selection.NodeManager;

import java.util.List;

public abstract class PlotImageNodeBase implements NodeJideDescriptor, IPlotImageNode, INode
{
	/**
	 * Type number that PlotImageNode sends with every property request, distinct from 14 for
	 * colour fills and 21 for capped lines.
	 */
	public static final int INTERFACE_ID = 15; 

	/**
	 * Address fields set by PlotImageNode's constructor and joined by getData; they are protected
	 * so the subclass can assign them.
	 */
	protected long _hoopsKey;
	protected int _plot_num;
	protected int _page_num;


	/**
	 * Exactly the five names below return true; "Width" or "WIDTH" match as well, since case is
	 * ignored.
	 */
	public boolean hasProperty(String name) {
	    if ("xOffset".equalsIgnoreCase(name))
	    	return true;
	    if ("yOffset".equalsIgnoreCase(name))
	    	return true;
	    if ("width".equalsIgnoreCase(name))
	    	return true;
	    if ("height".equalsIgnoreCase(name))
	    	return true;
	    if ("aspectRatio".equalsIgnoreCase(name))
	    	return true;
	    	
		
		return false;
	}
 
	
	/**
	 * The getters return double or boolean, so the result comes back boxed as Double or Boolean.
	 * Any other name, including null, returns null.
	 */
	public Object getPropertyValue(String name) {
		IPlotImageNode baseInterface = (IPlotImageNode) this;
	    if ("xOffset".equalsIgnoreCase(name))
	    	return baseInterface.getXOffset();
	    if ("yOffset".equalsIgnoreCase(name))
	    	return baseInterface.getYOffset();
	    if ("width".equalsIgnoreCase(name))
	    	return baseInterface.getWidth();
	    if ("height".equalsIgnoreCase(name))
	    	return baseInterface.getHeight();
	    if ("aspectRatio".equalsIgnoreCase(name))
	    	return baseInterface.getAspectRatio();
	    
		
		return null;
	}

	public Object getPropertyValue(String name, int index) {
		IPlotImageNode baseInterface = (IPlotImageNode) this;

		return null;
	}

	public List<Property> getJideProperties() 
	{
		IPlotImageNode baseInterface = (IPlotImageNode) this;
	    // A new list is built on each call, in the order x, y, width, height, aspect ratio.
	    java.util.List<Property> result= new java.util.ArrayList<Property>();

    	Property property = new Property("xOffset", "PROPERTY_XOFFSET_DESC") {
			
			@Override
			public Object getValue() {
				return baseInterface.getXOffset();
			}
			
			@Override
			public boolean hasValue() {
				return true;
			}
			
			@Override
			public void setValue(Object value) {
				baseInterface.setXOffset(NodeManager.toDouble(value.toString()));
				
			}
		};
		property.setType(java.lang.Double.class);
    	property.setDisplayName("X Position");
    	property.setCategory("Details");
    	result.add(property);
    	property = new Property("yOffset", "PROPERTY_YOFFSET_DESC") {
			
			@Override
			public Object getValue() {
				return baseInterface.getYOffset();
			}
			
			@Override
			public boolean hasValue() {
				return true;
			}
			
			@Override
			public void setValue(Object value) {
				baseInterface.setYOffset(NodeManager.toDouble(value.toString()));
				
			}
		};
		property.setType(java.lang.Double.class);
    	property.setDisplayName("Y Position");
    	property.setCategory("Details");
    	result.add(property);
    	property = new Property("width", "PROPERTY_IMAGE_WIDTH") {
			
			@Override
			public Object getValue() {
				return baseInterface.getWidth();
			}
			
			@Override
			public boolean hasValue() {
				return true;
			}
			
			@Override
			public void setValue(Object value) {
				baseInterface.setWidth(NodeManager.toDouble(value.toString()));
				
			}
		};
		property.setType(java.lang.Double.class);
    	property.setDisplayName("Width");
    	property.setCategory("Details");
    	result.add(property);
    	property = new Property("height", "PROPERTY_HEIGHT_DESC") {
			
			@Override
			public Object getValue() {
				return baseInterface.getHeight();
			}
			
			@Override
			public boolean hasValue() {
				return true;
			}
			
			@Override
			public void setValue(Object value) {
				baseInterface.setHeight(NodeManager.toDouble(value.toString()));
				
			}
		};
		property.setType(java.lang.Double.class);
    	property.setDisplayName("Height");
    	property.setCategory("Details");
    	result.add(property);
    	property = new Property("aspectRatio", "PROPERTY_ASPECTRATIO_DESC") {
			
			@Override
			public Object getValue() {
				return baseInterface.getAspectRatio();
			}
			
			@Override
			public boolean hasValue() {
				return true;
			}
			
			@Override
			public void setValue(Object value) {
				// The Boolean editor's value goes through toString, so Boolean.TRUE becomes "true"
				// before NodeManager.toBoolean reads it.
				baseInterface.setAspectRatio(NodeManager.toBoolean(value.toString()));
				
			}
		};
		property.setType(java.lang.Boolean.class);
    	property.setDisplayName("Maintain Aspect Ratio");
    	property.setCategory("Details");
    	result.add(property);

		
		return result;
	}

	public boolean isClientSideNode() {
		return false; 		
	}  
	
	
	/**
	 * Listeners added through the methods below receive this node as the event source.
	 */
	protected java.beans.PropertyChangeSupport propertySupport = new java.beans.PropertyChangeSupport(this);
	protected java.beans.VetoableChangeSupport vetoSupport = new java.beans.VetoableChangeSupport(this);
	
	
	public void addVetoableChangeListener(java.beans.VetoableChangeListener l) 
	{
		vetoSupport.addVetoableChangeListener(l);
	}

	
	public void removeVetoableChangeListener(java.beans.VetoableChangeListener l) 
	{
		vetoSupport.removeVetoableChangeListener(l);
	}
	
	
	public void addPropertyChangeListener(java.beans.PropertyChangeListener l) 
	{
		propertySupport.addPropertyChangeListener(l);
	}
	
	
	public void removePropertyChangeListener(java.beans.PropertyChangeListener l) 
	{
		propertySupport.removePropertyChangeListener(l);
	}

	
	
	
	/**
	 * Writes key, plot number and page number on three lines, the order in which PlotImageNode's
	 * constructor splits and reads them back.
	 */
	protected String getData()
	{
		String result = "";
		result += NodeManager.toString(_hoopsKey);
		result += "\n";
		result += NodeManager.toString(_plot_num);
		result += "\n";
		result += NodeManager.toString(_page_num);
		return result;
	}
}
