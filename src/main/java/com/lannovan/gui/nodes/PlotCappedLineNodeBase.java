/*
 * Describes the five properties of a capped line node and exposes them to a JIDE property grid.
 * hasProperty and getPropertyValue match the same names without regard to case and read through
 * the IPlotCappedLineNode getters. getJideProperties wraps those getters and setters in grid
 * Property objects, so each grid read or write goes straight to the node rather than to a stored
 * copy. getData turns the node's three address fields into a text key.
 */
package com.lannovan.gui.nodes;

import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;
import com.lannovan.gui.PenCell;
import com.lannovan.selection.NodeManager;

import java.util.List;

public abstract class PlotCappedLineNodeBase implements NodeJideDescriptor, IPlotCappedLineNode, INode
{
	/**
	 * Type number for capped line nodes, distinct from 14 for colour fills and 15 for images,
	 * which the sibling nodes send with each NodeManager request.
	 */
	public static final int INTERFACE_ID = 21; 

	/**
	 * Together these three values locate the node; getData writes them in this order, and anything
	 * that parses that key must keep to it.
	 */
	protected long _groupKey;
	protected int _plot_num;
	protected int _page_num;


	/**
	 * Matching ignores case, so "PENSTYLE" also returns true; these names must stay in step with
	 * getPropertyValue and getJideProperties.
	 */
	public boolean hasProperty(String name) {
	    if ("penStyle".equalsIgnoreCase(name))
	    	return true;
	    if ("startSize".equalsIgnoreCase(name))
	    	return true;
	    if ("startFill".equalsIgnoreCase(name))
	    	return true;
	    if ("endSize".equalsIgnoreCase(name))
	    	return true;
	    if ("endFill".equalsIgnoreCase(name))
	    	return true;   	
		
		return false;
	}
 
	
	/**
	 * An unknown name, or null, falls through to null, because equalsIgnoreCase on a literal
	 * returns false for null.
	 */
	public Object getPropertyValue(String name) {
		IPlotCappedLineNode baseInterface = (IPlotCappedLineNode) this;
	    if ("penStyle".equalsIgnoreCase(name))
	    	return baseInterface.getPenStyle();
	    if ("startSize".equalsIgnoreCase(name))
	    	return baseInterface.getStartSize();
	    if ("startFill".equalsIgnoreCase(name))
	    	return baseInterface.getStartFill();
	    if ("endSize".equalsIgnoreCase(name))
	    	return baseInterface.getEndSize();
	    if ("endFill".equalsIgnoreCase(name))
	    	return baseInterface.getEndFill();
		
		return null;
	}

	public Object getPropertyValue(String name, int index) {
		IPlotCappedLineNode baseInterface = (IPlotCappedLineNode) this;

		
		return null;
	}

	/**
	 * Builds a new list on every call: pen, start size, start fill, end size, end fill. Each
	 * anonymous Property captures baseInterface, so getValue asks the node afresh on every grid
	 * read.
	 */
	public List<Property> getJideProperties() 
	{
		IPlotCappedLineNode baseInterface = (IPlotCappedLineNode) this;
	    java.util.List<Property> result= new java.util.ArrayList<Property>();

    	Property property = new Property("penStyle", "PROPERTY_CAPPEDLINE_PEN_DESC") {
			
			@Override
			public Object getValue() {
				return baseInterface.getPenStyle();
			}
			
			@Override
			public boolean hasValue() {
				return true;
			}
			
			@Override
			public void setValue(Object value) {
				baseInterface.setPenStyle(value.toString());
				
			}
		};
		property.setType(java.lang.String.class);
    	property.setDisplayName("Pen");
    	// The EditorContext taken from PenCell selects which registered cell editor the grid uses
    	// for this String value, in place of a plain text editor.
    	PenCell PenCellEditor = new PenCell();
    	property.setEditorContext(new EditorContext(PenCellEditor.getContext()));
    	property.setCategory("Details");
    	result.add(property);


    	property = new Property("startSize", "PROPERTY_SYMBOL_SIZE_DESC") {
			
			@Override
			public Object getValue() {
				return baseInterface.getStartSize();
			}
			
			@Override
			public boolean hasValue() {
				return true;
			}
			
			@Override
			public void setValue(Object value) {
				baseInterface.setStartSize(NodeManager.toDouble(value.toString()));
				
			}
		};
		property.setType(java.lang.Double.class);
    	property.setDisplayName("Size");
    	// Start and end sizes share the display name "Size", so only the category tells them apart
    	// in the grid.
    	property.setCategory("Start Symbol");
    	result.add(property);
    	
    	property = new Property("startFill", "PROPERTY_SYMBOL_FILLED_DESC") {
			
			@Override
			public Object getValue() {
				return baseInterface.getStartFill();
			}
			
			@Override
			public boolean hasValue() {
				return true;
			}
			
			@Override
			public void setValue(Object value) {

			}
		};
		property.setType(java.lang.Boolean.class);
    	property.setDisplayName("Filled");
    	// The fill flags are shown but marked non-editable, which matches their empty setValue and
    	// the read-only descriptors in PlotCappedLineNodeBeanInfo.
    	property.setEditable(false);
    	property.setCategory("Start Symbol");
    	result.add(property);
    	
    	property = new Property("endSize", "PROPERTY_SYMBOL_SIZE_DESC") {
			
			@Override
			public Object getValue() {
				return baseInterface.getEndSize();
			}
			
			@Override
			public boolean hasValue() {
				return true;
			}
			
			@Override
			public void setValue(Object value) {
				baseInterface.setEndSize(NodeManager.toDouble(value.toString()));
				
			}
		};
		property.setType(java.lang.Double.class);
    	property.setDisplayName("Size");
    	property.setCategory("End Symbol");
    	result.add(property);

    	property = new Property("endFill", "PROPERTY_SYMBOL_FILLED_DESC") {
			
			@Override
			public Object getValue() {
				return baseInterface.getEndFill();
			}
			
			@Override
			public boolean hasValue() {
				return true;
			}
			
			@Override
			public void setValue(Object value) {

			}
		};
		property.setType(java.lang.Boolean.class);
    	property.setDisplayName("Filled");
    	property.setEditable(false);
    	property.setCategory("End Symbol");
    	result.add(property);
    	
    	return result;
	}

	public boolean isClientSideNode() {
		return false; 		
	}  
	
	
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
	 * Produces the key as three newline-separated fields: group key, plot number, page number. The
	 * sibling node constructors split this same shape on "\n" and read it by position.
	 */
	protected String getData()
	{
		String result = "";
		result += NodeManager.toString(_groupKey);
		result += "\n";
		result += NodeManager.toString(_plot_num);
		result += "\n";
		result += NodeManager.toString(_page_num);
		return result;
	}
}
