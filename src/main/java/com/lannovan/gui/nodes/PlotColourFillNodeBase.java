/*
 * Adapts a colour fill node to the JIDE property grid with a single editable property, penStyle.
 * Name checks ignore case. Reads and writes go through IPlotColourFillNode, which
 * PlotColourFillNode implements as NodeManager requests tagged with INTERFACE_ID. getData supplies
 * the key those requests carry.
 */
package com.lannovan.gui.nodes;

import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;
import com.lannovan.gui.PenCell;
import com.lannovan.selection.NodeManager;

import java.util.List;

public abstract class PlotColourFillNodeBase implements NodeJideDescriptor, IPlotColourFillNode, INode
{
	/**
	 * Sent as the type number with every penStyle request from PlotColourFillNode.
	 */
	public static final int INTERFACE_ID = 14; 

	protected long _hoopsKey;
	protected int _plot_num;
	protected int _page_num;


	public boolean hasProperty(String name) {
	    if ("penStyle".equalsIgnoreCase(name))
	    	return true;
	    	
		
		return false;
	}
 
	
	public Object getPropertyValue(String name) {
		IPlotColourFillNode baseInterface = (IPlotColourFillNode) this;
	    if ("penStyle".equalsIgnoreCase(name))
	    	return baseInterface.getPenStyle();
	    
		
		return null;
	}

	public Object getPropertyValue(String name, int index) {
		IPlotColourFillNode baseInterface = (IPlotColourFillNode) this;

		return null;
	}

	public List<Property> getJideProperties() 
	{
		IPlotColourFillNode baseInterface = (IPlotColourFillNode) this;
	    java.util.List<Property> result= new java.util.ArrayList<Property>();

    	// Every getValue from the grid becomes a NodeManager request through getPenStyle, so a
    	// slow reply can hold the caller for up to 500 ms per read.
    	Property property = new Property("penStyle", "PROPERTY_CF_PENSTYLE_DESC") {
			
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
    	// The editor context from PenCell makes the grid use that cell's editor for this String
    	// value.
    	PenCell PenCellEditor = new PenCell();
    	property.setEditorContext(new EditorContext(PenCellEditor.getContext()));
    	property.setCategory("Details");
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
	 * Writes key, plot number and page number, one per line. This is the order
	 * PlotColourFillNode's constructor reads by position, so getData() passed back to it finds
	 * each field in the same place.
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
