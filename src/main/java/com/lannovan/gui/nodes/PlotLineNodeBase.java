/*
 * Shared base for plot line nodes that exposes a single penStyle property both to generic name
 * lookups and to a JIDE property grid. Both paths delegate to the getPenStyle and setPenStyle
 * methods that subclasses implement. The node's identity is the three fields below, which getData
 * packs into the request string a subclass sends to NodeManager. The class also keeps
 * property-change and vetoable-change listener lists with this node as the event source.
 */
package com.lannovan.gui.nodes;

import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;
import com.lannovan.gui.PenCell;
import com.lannovan.selection.NodeManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.ArrayList;
import java.util.List;

public abstract class PlotLineNodeBase implements NodeJideDescriptor, IPlotLineNode, INode
{
	/**
	 * Matches the literal 11 that PlotLineNode passes to NodeManager for every request.
	 */
	public static final int INTERFACE_ID  = 11;
	
	protected long _hoopsKey;
	
	protected int _plot_num;
	protected int _page_num;

	@Override
	public boolean hasProperty(String name) {
		// The match is case-insensitive, so PenStyle or PENSTYLE also match, and every other name,
		// including null, gives false.
		if ( "penStyle".equalsIgnoreCase(name) ) return true;
		return false;
	}

	@Override
	public Object getPropertyValue(String name) {
		IPlotLineNode baseInterface = this;
		if ( "penStyle".equalsIgnoreCase(name) )  { return baseInterface.getPenStyle(); };
		return null;
	}

	@Override
	public Object getPropertyValue(String name, int index) {
		IPlotLineNode baseInterface = this;
		return null;
	}
	
	@Override
	public List<Property> getJideProperties() {
	    final IPlotLineNode baseInterface = this;
		
		List<Property> result = new ArrayList<Property>();
		{
			// The anonymous Property reads and writes through baseInterface on each access, so the
			// grid shows whatever getPenStyle returns at that moment rather than a value captured
			// when the list was built.
			Property property = new Property("penStyle", "PROPERTY_LINE_PENSTYLE_DESC") {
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
					// value.toString() throws NullPointerException if the grid passes null.
					baseInterface.setPenStyle(value.toString());
				}

			};
			property.setType(String.class);
			property.setDisplayName("Pen");
			PenCell PenCellEditor = new PenCell();
            property.setEditorContext(new EditorContext(PenCellEditor.getContext()));
			property.setCategory("Details");
			result.add(property);
		}
		return result;
	}

	@Override
	public boolean isClientSideNode() {
		return false;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////
	/*
	 * Property listener.
	 */

	/**
	 * Adds a VetoableChangeListener to the listener list.
	 *
	 * @param l The listener to add.
	 */
	public void addVetoableChangeListener(VetoableChangeListener l) {
		vetoSupport.addVetoableChangeListener(l);
	}

	/**
	 * Removes a VetoableChangeListener from the listener list.
	 *
	 * @param l The listener to remove.
	 */
	public void removeVetoableChangeListener(VetoableChangeListener l) {
		vetoSupport.removeVetoableChangeListener(l);
	}

	/**
	 * Adds a PropertyChangeListener to the listener list.
	 *
	 * @param l The listener to add.
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		propertySupport.addPropertyChangeListener(l);
	}

	/**
	 * Removes a PropertyChangeListener from the listener list.
	 *
	 * @param l The listener to remove.
	 */
	public void removePropertyChangeListener(PropertyChangeListener l) {
		propertySupport.removePropertyChangeListener(l);
	}

	/**
	 * Used for PropertyChangeListeners.
	 */
	protected PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

	/**
	 * Used for VetoableChangeListeners.
	 */
	protected VetoableChangeSupport vetoSupport = new VetoableChangeSupport(this);
	
	/**
	 * Writes key, plot number and page number on three lines separated by newline characters. This
	 * is the same order PlotLineNode's constructor splits and parses.
	 */
	protected String getData() {
		String result = "";
		result += NodeManager.toString(_hoopsKey);
		result += "\n";
		result += NodeManager.toString(_plot_num);
		result += "\n";
		result += NodeManager.toString(_page_num);
		return result;
	}	
}
