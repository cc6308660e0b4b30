/*
 * Describes a plot symbol node for a property grid and for lookups by property name. hasProperty,
 * getPropertyValue and getJideProperties cover the same four properties: pen style, size, angle
 * and fill. Every value is read and written through the IPlotSymbolNode getters and setters that a
 * subclass provides. Fill is shown but cannot be edited. The three identity fields are joined into
 * the text that getData returns.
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

public abstract class PlotSymbolNodeBase implements NodeJideDescriptor, IPlotSymbolNode, INode
{
	public static final int INTERFACE_ID = 13;
    // Data members
    protected long      _hoopsKey;
    protected int       _plot_num;
    protected int       _page_num;

	/**
	 * Names are matched without regard to case, so "SIZE" and "size" both return true. The set of
	 * names matches the properties built in getJideProperties.
	 */
	public boolean hasProperty(String name)
	{
		if ("penStyle".equalsIgnoreCase(name))
		{
			return true;
		}
		else if ("size".equalsIgnoreCase(name))
		{
			return true;
		}
		else if ("angle".equalsIgnoreCase(name))
		{
			return true;
		}
		else if ("fill".equalsIgnoreCase(name))
		{
			return true;
		}
		return false;
	}

	/**
	 * Dispatches to the interface getter for the matching name. Primitive results are autoboxed,
	 * so size comes back as a Double. Unknown names return null.
	 */
	public Object getPropertyValue(String name)
	{
		final IPlotSymbolNode baseInterface = this;
		if ("penStyle".equalsIgnoreCase(name))
		{
			return baseInterface.getPenStyle();
		}
		else if ("size".equalsIgnoreCase(name))
		{
			return baseInterface.getSize();
		}
		else if ("angle".equalsIgnoreCase(name))
		{
			return baseInterface.getAngle();
		}
		else if ("fill".equalsIgnoreCase(name))
		{
			return baseInterface.getFill();
		}
		return null;
	}

	/**
	 * There are no indexed properties, so this returns null for every name and index.
	 */
	public Object getPropertyValue(String name, int index)
	{
		final IPlotSymbolNode baseInterface = this;
		return null;
	}

	/**
	 * Builds a new list on each call, in the order pen, size, angle, fill. Each anonymous Property
	 * reads and writes through the node itself rather than holding a copy, so the grid shows
	 * whatever the getter returns at the time it is asked.
	 */
	public List<Property> getJideProperties()
	{
		final IPlotSymbolNode baseInterface = this;
		List<Property> result = new ArrayList<Property>();
		Property property = new Property("penStyle", "PROPERTY_SYMBOL_PEN_DESC")
		{
			@Override
			public Object getValue()
			{
				return baseInterface.getPenStyle();
			}

			public boolean hasValue() {
				return true;
			}

			@Override
			public void setValue(Object value)
			{
				// The grid value must be non-null, because toString on null throws
				// NullPointerException before the setter is reached.
				baseInterface.setPenStyle(value.toString());
			}
		};
		property.setType(String.class);
		property.setDisplayName("Pen");
        PenCell PenCellEditor = new PenCell();
        // The pen editor context comes from a freshly created PenCell.
        property.setEditorContext(new EditorContext(PenCellEditor.getContext()));
		property.setCategory("Details");
		result.add(property);

        property = new Property("size", "PROPERTY_SYMBOL_SIZE_DESC")
        {
            @Override
            public Object getValue()
            {
            	return baseInterface.getSize();
            }

			public boolean hasValue() {
				return true;
			}

            @Override
            public void setValue(Object value)
            {
                baseInterface.setSize(NodeManager.toDouble(value.toString()));
            }
        };
        property.setType(Double.class);
        property.setDisplayName("Size");
        property.setCategory("Details");
        result.add(property);

        property = new Property("angle", "PROPERTY_SYMBOL_ANGLE_DESC")
        {
            @Override
            public Object getValue()
            {
            	return baseInterface.getAngle();
            }

			public boolean hasValue() {
				return true;
			}

            @Override
            public void setValue(Object value)
            {
                baseInterface.setAngle(NodeManager.toDouble(value.toString()));
            }
        };
        property.setType(Double.class);
        property.setDisplayName("Angle(degrees)");
        property.setCategory("Details");
        result.add(property);
        property = new Property("fill", "PROPERTY_SYMBOL_FILLED_DESC")
        {
            @Override
            public Object getValue()
            {
            	return baseInterface.getFill();
            }

			public boolean hasValue() {
				return true;
			}

			// Fill is read-only here: setValue ignores its input and editing is switched off
			// below. PlotSymbolNodeBeanInfo matches this by giving fill no write method.
			@Override
			public void setValue(Object value)
			{
			}
		};
		property.setType(Boolean.class);
		property.setDisplayName("Filled");
		property.setEditable(false);
		property.setCategory("Details");
		result.add(property);
		return result;
	}

	public boolean isClientSideNode()
	{
		return false;
	}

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
	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		propertySupport.addPropertyChangeListener(l);
	}
	public void removePropertyChangeListener(PropertyChangeListener l)
	{
		propertySupport.removePropertyChangeListener(l);
	}
	/**
	 * Produces the node key, plot number and page number on three lines separated by "\n". The
	 * same layout is parsed by the table node constructor for its own group key.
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
