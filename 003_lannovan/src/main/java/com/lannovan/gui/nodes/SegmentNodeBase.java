/*
 * Describes a selected segment to a JIDE property grid and to name-based lookups, reading every
 * value through the ISegmentNode getters that the concrete subclass supplies. getJideProperties
 * wraps those getters in Property objects that call them again on each getValue, so the grid shows
 * current values. It then adds one editable ArrayElementProperty per user-data entry, whose edits
 * go back through setUserData. Scalar names resolve in getPropertyValue(String), and indexed user
 * data resolves in getPropertyValue(String, int). Subclasses share the protected change-support
 * objects and the layer, string and index fields, which getData joins into newline-separated text.
 */
package com.lannovan.gui.nodes;

import com.jidesoft.grid.Property;
import com.lannovan.selection.NodeManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.ArrayList;
import java.util.List;

public abstract class SegmentNodeBase implements NodeJideDescriptor, ISegmentNode, INode
{
	/**
	 * Public constant with value 3; TrisolationNodeBase and PointNodeBase declare the same name
	 * with 6 and 2.
	 */
	public static final int INTERFACE_ID = 3;
	
	///Layer of the segment
	protected String _layerName;

	///String associated with this segment
	protected String _stringName;

	///The segment number
	protected long _segmentIndex;

	/**
	 * Names match case-insensitively, so "LAYERNAME" also returns true, and a null name fails
	 * every equalsIgnoreCase test and returns false. "userData" is reported here even though only
	 * the indexed getPropertyValue overload can read it.
	 */
	@Override
	public boolean hasProperty(String name)
	{
		if("layerName".equalsIgnoreCase(name))
		{
			return true;
		}
		
		if("stringID".equalsIgnoreCase(name))
		{
			return true;
		}
		
		if("segmentIndexStr".equalsIgnoreCase(name))
		{
			return true;
		}
		
		if("length".equalsIgnoreCase(name))
		{
			return true;
		}
		
		if("length2D".equalsIgnoreCase(name))
		{
			return true;
		}
		
		if("pointCount".equalsIgnoreCase(name))
		{
			return true;
		}
		
		if("closed".equalsIgnoreCase(name))
		{
			return true;
		}
		
		if("direction".equalsIgnoreCase(name))
		{
			return true;
		}
		
		if("area2D".equalsIgnoreCase(name))
		{
			return true;
		}
		
		if("userData".equalsIgnoreCase(name))
		{
			return true;
		}
		
		return false;
	}

	/**
	 * Returns null for an unknown or null name and also for "userData", which needs an index. A
	 * getter that itself returns null cannot be told apart from an unknown name.
	 */
	@Override
	public Object getPropertyValue(String name)
	{
		final ISegmentNode baseInterface = this;
		
		if("layerName".equalsIgnoreCase(name))
		{
			return baseInterface.getLayerName();
		}
		
		if("stringID".equalsIgnoreCase(name))
		{
			return baseInterface.getStringID();
		}
		
		if("segmentIndexStr".equalsIgnoreCase(name))
		{
			return baseInterface.getSegmentIndexStr();
		}
		
		if("length".equalsIgnoreCase(name))
		{
			return baseInterface.getLength();
		}
		
		if("length2D".equalsIgnoreCase(name))
		{
			return baseInterface.getLength2D();
		}
		
		if("pointCount".equalsIgnoreCase(name))
		{
			return baseInterface.getPointCount();
		}
		
		if("closed".equalsIgnoreCase(name))
		{
			return baseInterface.getClosed();
		}
		
		if("direction".equalsIgnoreCase(name))
		{
			return baseInterface.getDirection();
		}
		
		if("area2D".equalsIgnoreCase(name))
		{
			return baseInterface.getArea2D();
		}
		
		return null;
	}

	/**
	 * Only "userData" is answered here; the index is passed to getUserData without any range
	 * check, so bounds handling is up to the subclass.
	 */
	@Override
	public Object getPropertyValue(String name, int index)
	{
		final ISegmentNode baseInterface = this;
		
		if("userData".equalsIgnoreCase(name))
		{
			return baseInterface.getUserData(index);
		}
		
		return null;
	}

	@Override
	public List<Property> getJideProperties()
	{
		// Kept final so the anonymous Property subclasses below can capture it; the captured
		// getters run on every getValue call, not once at build time.
		final ISegmentNode baseInterface = this;
		// A new list is built on each call, so a caller can keep or change it without affecting
		// later calls.
		final List<Property> result =  new ArrayList<Property>();

		{
			// The first nine properties follow the same read-only pattern: setValue ignores its
			// argument and setEditable(false) stops the grid from offering an editor.
			Property prop = new Property( "layerName",  "The segment layer" ) {
				@Override
				public Object getValue() {
					return baseInterface.getLayerName();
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
			prop.setCategory( "Information" );
			result.add(prop);
		}

		{
			Property prop = new Property( "stringID",  "The string this segment belongs to" ) {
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
			prop.setCategory( "Information" );
			result.add(prop);
		}

		{
			Property prop = new Property( "segmentIndexStr",  "The segment ID of this segment" ) {
				@Override
				public Object getValue() {
					return baseInterface.getSegmentIndexStr();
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
			prop.setCategory( "Information" );
			result.add(prop);
		}

		{
			Property prop = new Property( "length",  "The length of the segment in 3D space" ) {
				@Override
				public Object getValue() {
					return baseInterface.getLength();
				}		

				public boolean hasValue(){
					return true;
				}

				public void setValue( Object v ) {
				}
			};
			prop.setType( String.class );
			prop.setDisplayName( "3D length" );
			prop.setEditable( false );
			prop.setCategory( "Details" );
			result.add(prop);
		}

		{
			Property prop = new Property( "length2D",  "The length of the segment in 2D space" ) {
				@Override
				public Object getValue() {
					return baseInterface.getLength2D();
				}		

				public boolean hasValue(){
					return true;
				}

				public void setValue( Object v ) {
				}
			};
			prop.setType( String.class );
			prop.setDisplayName( "2D length" );
			prop.setEditable( false );
			prop.setCategory( "Details" );
			result.add(prop);
		}

		{
			Property prop = new Property( "pointCount",  "The number of points in the segment" ) {
				@Override
				public Object getValue() {
					return baseInterface.getPointCount();
				}		

				public boolean hasValue(){
					return true;
				}

				public void setValue( Object v ) {
				}
			};
			prop.setType( String.class );
			prop.setDisplayName( "Point count" );
			prop.setEditable( false );
			prop.setCategory( "Details" );
			result.add(prop);
		}

		{
			Property prop = new Property( "closed",  "Is the segment closed or not" ) {
				@Override
				public Object getValue() {
					return baseInterface.getClosed();
				}		

				public boolean hasValue(){
					return true;
				}

				public void setValue( Object v ) {
				}
			};
			// This is the only property here declared as Boolean.class; every other one is
			// declared String.class.
			prop.setType( Boolean.class );
			prop.setDisplayName( "Closed" );
			prop.setEditable( false );
			prop.setCategory( "Details" );
			result.add(prop);
		}

		{
			Property prop = new Property( "direction",  "The direction of the segment" ) {
				@Override
				public Object getValue() {
					return baseInterface.getDirection();
				}		

				public boolean hasValue(){
					return true;
				}

				public void setValue( Object v ) {
				}
			};
			prop.setType( String.class );
			prop.setDisplayName( "Direction" );
			prop.setEditable( false );
			prop.setCategory( "Details" );
			result.add(prop);
		}

		{
			Property prop = new Property( "area2D",  "The area of the segment in the XY plane" ) {
				@Override
				public Object getValue() {
					return baseInterface.getArea2D();
				}		

				public boolean hasValue(){
					return true;
				}

				public void setValue( Object v ) {
				}
			};
			prop.setType( String.class );
			prop.setDisplayName( "2D area" );
			prop.setEditable( false );
			prop.setCategory( "Details" );
			result.add(prop);
		}

		// The count is read once per call, so user-data entries added or removed later only show
		// up after getJideProperties runs again.
		final int count = baseInterface.getUserDataCount();
		for (int i = 0; i < count; ++i) 
		{
			// Copied into a final local because the anonymous class needs an effectively final
			// value, so each property keeps its own index; for example, the third entry always
			// reads and writes index 2.
			final int finalIndex = i;
			String testType = baseInterface.getUserDataType(i);
			{
				// Named from the entry's own user-data name and tagged with "userData", the same
				// key that getPropertyValue(String, int) answers to.
				Property prop = new ArrayElementProperty( baseInterface.getUserDataName(i),  testType,  "These are user metadata associated with this segment", i, "userData" ) {
					@Override
					public Object getValue() {
						return baseInterface.getUserData(finalIndex);
					}		

					public boolean hasValue(){
						return true;
					}

					public void setValue( Object v ) {
						{// Modify the property in the parent object
							// v must be non-null, because toString is called on it; whatever
							// object the grid supplies is stored as text.
							baseInterface.setUserData(finalIndex, v.toString());
						}
					}
				};
				prop.setType( String.class );
				prop.setCategory( "User Data" );
				result.add(prop);
			}
		}
		return result;
	}

	/**
	 * Non-final, so a subclass can override it to return true; every segment node that doesn't
	 * override it reports false.
	 */
	@Override
	public boolean isClientSideNode()
	{
		// Default implementation
		return false;
	}	

	/**
	 * Both supports use this node as the event source. This class only adds and removes listeners,
	 * so firing change or veto events is left to subclasses.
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
	 * Joins the layer name, string name and segment index in that order, each passed through
	 * NodeManager.toString, with a newline between values and none after the last.
	 */
	protected String getData()
	{
		String result = "";
			result += NodeManager.toString(_layerName);
			result += "\n";
			result += NodeManager.toString(_stringName);
			result += "\n";
			result += NodeManager.toString(_segmentIndex);
		return result;
	}
}
