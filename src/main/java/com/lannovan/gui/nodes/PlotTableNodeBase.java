/*
 * Describes a plot table node for a property grid and for lookups by property name. It covers six
 * properties: pen style, font name, height, bold, italic and underline. Every read and write goes
 * through the IPlotTableNode getters and setters; in PlotTableNode each of these is a NodeManager
 * request bounded to 500 ms. The group key, plot number and page number are joined by getData into
 * the identity text sent with those requests, and PlotTableNode's constructor parses that text
 * back.
 */
package com.lannovan.gui.nodes;

import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;
import com.lannovan.gui.FontCell;
import com.lannovan.gui.PenCell;
import com.lannovan.selection.NodeManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.ArrayList;
import java.util.List;

public abstract class PlotTableNodeBase implements NodeJideDescriptor, IPlotTableNode, INode
{
	/**
	 * PlotTableNode sends this value with every property request it makes.
	 */
	public static final int INTERFACE_ID = 24;
    // Data members
    protected long      _groupKey;
    protected int       _plot_num;
    protected int       _page_num;

	/**
	 * Matching ignores case. The six names are the same ones handled by getPropertyValue and
	 * getJideProperties.
	 */
	public boolean hasProperty(String name)
	{
		if ("penStyle".equalsIgnoreCase(name))
		{
			return true;
		}
		else if ("fontName".equalsIgnoreCase(name))
		{
			return true;
		}
		else if ("height".equalsIgnoreCase(name))
		{
			return true;
		}
		else if ("bold".equalsIgnoreCase(name))
		{
			return true;
		}
		else if ("italic".equalsIgnoreCase(name))
		{
			return true;
		}
		else if ("underline".equalsIgnoreCase(name))
		{
			return true;
		}
		return false;
	}

	/**
	 * Each branch calls the matching getter. In PlotTableNode that means a blocking request of up
	 * to 500 ms, with the default value returned on failure. Primitive results are autoboxed, and
	 * unknown names return null.
	 */
	public Object getPropertyValue(String name)
	{
		final IPlotTableNode baseInterface = this;
		if ("penStyle".equalsIgnoreCase(name))
		{
			return baseInterface.getPenStyle();
		}
		else if ("fontName".equalsIgnoreCase(name))
		{
			return baseInterface.getFontName();
		}
		else if ("height".equalsIgnoreCase(name))
		{
			return baseInterface.getHeight();
		}
		else if ("bold".equalsIgnoreCase(name))
		{
			return baseInterface.getBold();
		}
		else if ("italic".equalsIgnoreCase(name))
		{
			return baseInterface.getItalic();
		}
		else if ("underline".equalsIgnoreCase(name))
		{
			return baseInterface.getUnderline();
		}
		return null;
	}

	/**
	 * There are no indexed properties, so this returns null for every name and index.
	 */
	public Object getPropertyValue(String name, int index)
	{
		final IPlotTableNode baseInterface = this;
		return null;
	}

	/**
	 * Builds a new list on each call. The pen is placed under "Details" and the five font
	 * properties under "Table Text". Each Property reads and writes through the node, so every
	 * getValue in PlotTableNode starts a new request.
	 */
	public List<Property> getJideProperties()
	{
		final IPlotTableNode baseInterface = this;
		List<Property> result = new ArrayList<Property>();
		Property property = new Property("penStyle", "PROPERTY_TABLE_PEN_DESC")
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
				// value must be non-null, because toString on null throws NullPointerException
				// before the setter runs.
				baseInterface.setPenStyle(value.toString());
			}
		};
		property.setType(String.class);
		property.setDisplayName("Pen");
        PenCell PenCellEditor = new PenCell();
        property.setEditorContext(new EditorContext(PenCellEditor.getContext()));
		property.setCategory("Details");
		result.add(property);

        property = new Property("fontName", "PROPERTY_TABLEFONT_DESC")
        {
            @Override
            public Object getValue()
            {
            	return baseInterface.getFontName();
            }

			public boolean hasValue() {
				return true;
			}

            @Override
            public void setValue(Object value)
            {
                baseInterface.setFontName(value.toString());
            }
        };
        property.setType(String.class);
        property.setDisplayName("Font");
        FontCell FontCellEditor = new FontCell();
        // The font editor context is built from a fixed context name rather than from a cell
        // editor's context, unlike the pen property.
        property.setEditorContext(new EditorContext("Font-Noneditable"));
        property.setCategory("Table Text");
        result.add(property);

        property = new Property("height", "PROPERTY_TABLEFONT_HEIGHT_DESC")
        {
            @Override
            public Object getValue()
            {
            	return baseInterface.getHeight();
            }

			public boolean hasValue() {
				return true;
			}

            @Override
            public void setValue(Object value)
            {
                baseInterface.setHeight(NodeManager.toDouble(value.toString()));
            }
        };
        property.setType(Double.class);
        property.setDisplayName("Height");
        property.setCategory("Table Text");
        result.add(property);

        property = new Property("bold", "PROPERTY_TABLEFONT_BOLD_DESC")
        {
            @Override
            public Object getValue()
            {
            	return baseInterface.getBold();
            }

			public boolean hasValue() {
				return true;
			}

            @Override
            public void setValue(Object value)
            {
                // The three style flags convert the editor value through its text form and
                // NodeManager.toBoolean before calling the setter.
                baseInterface.setBold(NodeManager.toBoolean(value.toString()));
            }
        };
        property.setType(Boolean.class);
        property.setDisplayName("FONT_STYLE_BOLD");
        property.setCategory("Table Text");
        result.add(property);

        property = new Property("italic", "PROPERTY_TABLEFONT_ITALIC_DESC")
        {
            @Override
            public Object getValue()
            {
            	return baseInterface.getItalic();
            }

			public boolean hasValue() {
				return true;
			}

            @Override
            public void setValue(Object value)
            {
                baseInterface.setItalic(NodeManager.toBoolean(value.toString()));
            }
        };
        property.setType(Boolean.class);
        property.setDisplayName("FONT_STYLE_ITALIC");
        property.setCategory("Table Text");
        result.add(property);

        property = new Property("underline", "PROPERTY_TABLEFONT_UNDERLINED_DESC")
        {
            @Override
            public Object getValue()
            {
            	return baseInterface.getUnderline();
            }

			public boolean hasValue() {
				return true;
			}

            @Override
            public void setValue(Object value)
            {
                baseInterface.setUnderline(NodeManager.toBoolean(value.toString()));
            }
        };
        property.setType(Boolean.class);
        property.setDisplayName("FONT_STYLE_UNDERLINE");
        property.setCategory("Table Text");
        result.add(property);
		return result;
	}

	public boolean isClientSideNode()
	{
		return false;
	}

	/**
	 * Listeners are only registered and removed through the four methods below.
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
	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		propertySupport.addPropertyChangeListener(l);
	}
	public void removePropertyChangeListener(PropertyChangeListener l)
	{
		propertySupport.removePropertyChangeListener(l);
	}
	/**
	 * Produces the group key, plot number and page number on three lines separated by "\n".
	 * PlotTableNode's constructor splits on the same separator, so the order here must match the
	 * indexes it reads.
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
