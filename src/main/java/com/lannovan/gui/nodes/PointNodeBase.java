package com.lannovan.gui.nodes;

import com.jidesoft.grid.Property;
import com.lannovan.selection.NodeManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.ArrayList;
import java.util.List;

public abstract class PointNodeBase implements NodeJideDescriptor, IPointNode, INode
{
	/**
	 * Public constant with value 2; the sibling node bases use 3 and 6.
	 */
	public static final int INTERFACE_ID = 2;
	
	///Layer of the point
	protected String _layerName;

	///String associated with this point
	protected String _stringName;

	///The segment number
	protected long _segmentIndex;

	///The Point number
	protected long _pointIndex;

	/**
	 * Matching is case-insensitive, so "X" and "x" both return true, and null returns false.
	 * "dfields" is listed but is only readable through the indexed getPropertyValue.
	 */
	@Override
	public boolean hasProperty(String name)
	{
		if("x".equalsIgnoreCase(name))
		{
			return true;
		}
		
		if("y".equalsIgnoreCase(name))
		{
			return true;
		}
		
		if("z".equalsIgnoreCase(name))
		{
			return true;
		}
		
		if("pointID".equalsIgnoreCase(name))
		{
			return true;
		}
		
		if("segmentID".equalsIgnoreCase(name))
		{
			return true;
		}
		
		if("stringID".equalsIgnoreCase(name))
		{
			return true;
		}
		
		if("layer".equalsIgnoreCase(name))
		{
			return true;
		}
		
		if("dfields".equalsIgnoreCase(name))
		{
			return true;
		}
		
		return false;
	}

	/**
	 * Returns null for unknown names, for null, and for "dfields", which has to be read with an
	 * index.
	 */
	@Override
	public Object getPropertyValue(String name)
	{
		final IPointNode baseInterface = this;
		
		if("x".equalsIgnoreCase(name))
		{
			return baseInterface.getX();
		}
		
		if("y".equalsIgnoreCase(name))
		{
			return baseInterface.getY();
		}
		
		if("z".equalsIgnoreCase(name))
		{
			return baseInterface.getZ();
		}
		
		if("pointID".equalsIgnoreCase(name))
		{
			return baseInterface.getPointID();
		}
		
		if("segmentID".equalsIgnoreCase(name))
		{
			return baseInterface.getSegmentID();
		}
		
		if("stringID".equalsIgnoreCase(name))
		{
			return baseInterface.getStringID();
		}
		
		if("layer".equalsIgnoreCase(name))
		{
			return baseInterface.getLayer();
		}
		
		return null;
	}

	/**
	 * The index goes straight to getDfields with no bounds check; range handling is up to the
	 * subclass.
	 */
	@Override
	public Object getPropertyValue(String name, int index)
	{
		final IPointNode baseInterface = this;
		
		if("dfields".equalsIgnoreCase(name))
		{
			return baseInterface.getDfields(index);
		}
		
		return null;
	}

	@Override
	public List<Property> getJideProperties()
	{
		// Final so the anonymous properties can capture it; getValue re-reads the live coordinate
		// or field each time the grid asks.
		final IPointNode baseInterface = this;
		final List<Property> result =  new ArrayList<Property>();

		{
			Property prop = new Property( "x",  "The X coordinate of the point" ) {
				@Override
				public Object getValue() {
					return baseInterface.getX();
				}		

				public boolean hasValue(){
					return true;
				}

				public void setValue( Object v ) {
					{// Modify the property in the parent object
						baseInterface.setX(NodeManager.toDouble(v.toString()));
					}
				}
			};
			prop.setType( String.class );
			prop.setDisplayName( "X" );
			prop.setCategory( "Location" );
			result.add(prop);
		}

		{
			Property prop = new Property( "y",  "The Y coordinate of the point" ) {
				@Override
				public Object getValue() {
					return baseInterface.getY();
				}		

				public boolean hasValue(){
					return true;
				}

				public void setValue( Object v ) {
					{// Modify the property in the parent object
						baseInterface.setY(NodeManager.toDouble(v.toString()));
					}
				}
			};
			prop.setType( String.class );
			prop.setDisplayName( "Y" );
			prop.setCategory( "Location" );
			result.add(prop);
		}

		{
			Property prop = new Property( "z",  "The Z coordinate of the point" ) {
				@Override
				public Object getValue() {
					return baseInterface.getZ();
				}		

				public boolean hasValue(){
					return true;
				}

				public void setValue( Object v ) {
					{// Modify the property in the parent object
						baseInterface.setZ(NodeManager.toDouble(v.toString()));
					}
				}
			};
			prop.setType( String.class );
			prop.setDisplayName( "Z" );
			prop.setCategory( "Location" );
			result.add(prop);
		}

		{
			// The identifier and layer properties are read-only: setValue ignores its argument and
			// setEditable(false) keeps the grid from editing them.
			Property prop = new Property( "pointID",  "The selected point ID" ) {
				@Override
				public Object getValue() {
					return baseInterface.getPointID();
				}		

				public boolean hasValue(){
					return true;
				}

				public void setValue( Object v ) {
				}
			};
			prop.setType( String.class );
			prop.setDisplayName( "Point" );
			prop.setEditable( false );
			prop.setCategory( "Details" );
			result.add(prop);
		}

		{
			Property prop = new Property( "segmentID",  "The selected segment ID" ) {
				@Override
				public Object getValue() {
					return baseInterface.getSegmentID();
				}		

				public boolean hasValue(){
					return true;
				}

				public void setValue( Object v ) {
				}
			};
			prop.setType( String.class );
			prop.setDisplayName( "Segment" );
			prop.setEditable( false );
			prop.setCategory( "Details" );
			result.add(prop);
		}

		{
			Property prop = new Property( "stringID",  "The selected string ID" ) {
				@Override
				public Object getValue() {
					return baseInterface.getStringID();
				}		

				public boolean hasValue(){
					return true;
				}

				public void setValue( Object v ) {
				}
			};
			prop.setType( String.class );
			prop.setDisplayName( "String" );
			prop.setEditable( false );
			prop.setCategory( "Details" );
			result.add(prop);
		}

		{
			Property prop = new Property( "layer",  "The point layer" ) {
				@Override
				public Object getValue() {
					return baseInterface.getLayer();
				}		

				public boolean hasValue(){
					return true;
				}

				public void setValue( Object v ) {
				}
			};
			prop.setType( String.class );
			prop.setDisplayName( "Layer" );
			prop.setEditable( false );
			prop.setCategory( "Details" );
			result.add(prop);
		}

		// The description-field count is read once per call, so fields added later only appear
		// after the list is rebuilt.
		final int count = baseInterface.getDfieldsCount();
		for (int i = 0; i < count; ++i) 
		{
			// A final copy gives each anonymous property its own fixed index; for example, the
			// second field always reads and writes index 1.
			final int finalIndex = i;
			String testType = baseInterface.getDfieldsType(i);
			{
				// Named from the field's own name and tagged with "dfields", the key that
				// getPropertyValue(String, int) answers to.
				Property prop = new ArrayElementProperty( baseInterface.getDfieldsName(i),  testType,  "These are the description fields associated with this point", i, "dfields" ) {
					@Override
					public Object getValue() {
						return baseInterface.getDfields(finalIndex);
					}		

					public boolean hasValue(){
						return true;
					}

					public void setValue( Object v ) {
						{// Modify the property in the parent object
							// Description fields are stored as text, unlike the coordinates above,
							// which are converted to double first; v must be non-null.
							baseInterface.setDfields(finalIndex, v.toString());
						}
					}
				};
				prop.setType( String.class );
				prop.setCategory( "Description fields" );
				result.add(prop);
			}
		}
		return result;
	}

	/**
	 * Non-final default; a subclass can override it, and otherwise every point node reports false.
	 */
	@Override
	public boolean isClientSideNode()
	{
		// Default implementation
		return false;
	}	

	/**
	 * Both supports use this node as the event source; this class only registers and removes
	 * listeners, so firing events is left to subclasses.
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
	 * Produces four lines in the order layer, string, segment index, point index, each passed
	 * through NodeManager.toString, with no trailing newline.
	 */
	protected String getData()
	{
		String result = "";
			result += NodeManager.toString(_layerName);
			result += "\n";
			result += NodeManager.toString(_stringName);
			result += "\n";
			result += NodeManager.toString(_segmentIndex);
			result += "\n";
			result += NodeManager.toString(_pointIndex);
		return result;
	}
}
