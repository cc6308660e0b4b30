/*
 * Describes a selected trisolation to a JIDE property grid and to name-based lookups, reading
 * every value through the ITrisolationNode getters that the concrete subclass supplies.
 * getJideProperties returns a fresh list on each call. It holds three editable identity properties
 * whose edits go to setTriobjectId, setTrisolationId and setName, then six read-only ones, then
 * one editable entry per user-data item. Scalar names resolve in getPropertyValue(String), and
 * indexed user data resolves in getPropertyValue(String, int). Subclasses share the protected
 * change-support objects and the layer, trisolation and triobject fields, which getData joins into
 * newline-separated text.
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

public abstract class TrisolationNodeBase implements NodeJideDescriptor, ITrisolationNode, INode
{
	/**
	 * Public constant with value 6; the sibling node bases use 3 and 2 under the same name.
	 */
	public static final int INTERFACE_ID = 6;
	
	///Layer the trisolation belongs to
	protected String _layerName;

	///The trisolation index
	protected String _trisolation;

	///The triobject number
	protected String _triobject;

	/**
	 * Matching is case-insensitive, so "trianglecount" and "foldbacksstatus" hit the mixed-case
	 * entries, and a null name returns false. "userData" is listed here but can only be read
	 * through the indexed getPropertyValue.
	 */
	@Override
	public boolean hasProperty(String name)
	{
		if("triobjectId".equalsIgnoreCase(name))
		{
			return true;
		}
		
		if("trisolationId".equalsIgnoreCase(name))
		{
			return true;
		}
		
		if("name".equalsIgnoreCase(name))
		{
			return true;
		}
		
		if("layer".equalsIgnoreCase(name))
		{
			return true;
		}
		
		if("volume".equalsIgnoreCase(name))
		{
			return true;
		}
		
		if("TriangleCount".equalsIgnoreCase(name))
		{
			return true;
		}
		
		if("status".equalsIgnoreCase(name))
		{
			return true;
		}
		
		if("valid".equalsIgnoreCase(name))
		{
			return true;
		}
		
		if("FoldbacksStatus".equalsIgnoreCase(name))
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
	 * Returns null for unknown names, for null, and for "userData", which needs the indexed
	 * overload. Case-insensitive matching mirrors hasProperty.
	 */
	@Override
	public Object getPropertyValue(String name)
	{
		final ITrisolationNode baseInterface = this;
		
		if("triobjectId".equalsIgnoreCase(name))
		{
			return baseInterface.getTriobjectId();
		}
		
		if("trisolationId".equalsIgnoreCase(name))
		{
			return baseInterface.getTrisolationId();
		}
		
		if("name".equalsIgnoreCase(name))
		{
			return baseInterface.getName();
		}
		
		if("layer".equalsIgnoreCase(name))
		{
			return baseInterface.getLayer();
		}
		
		if("volume".equalsIgnoreCase(name))
		{
			return baseInterface.getVolume();
		}
		
		if("TriangleCount".equalsIgnoreCase(name))
		{
			return baseInterface.getTriangleCount();
		}
		
		if("status".equalsIgnoreCase(name))
		{
			return baseInterface.getStatus();
		}
		
		if("valid".equalsIgnoreCase(name))
		{
			return baseInterface.getValid();
		}
		
		if("FoldbacksStatus".equalsIgnoreCase(name))
		{
			return baseInterface.getFoldbacksStatus();
		}
		
		return null;
	}

	/**
	 * The index is handed to getUserData without a bounds check; out-of-range handling belongs to
	 * the subclass.
	 */
	@Override
	public Object getPropertyValue(String name, int index)
	{
		final ITrisolationNode baseInterface = this;
		
		if("userData".equalsIgnoreCase(name))
		{
			return baseInterface.getUserData(index);
		}
		
		return null;
	}

	@Override
	public List<Property> getJideProperties()
	{
		// Final so the anonymous properties can capture it; each getValue calls the live getter
		// again instead of a value copied when the list was built.
		final ITrisolationNode baseInterface = this;
		// Rebuilt on every call, so the returned list is never shared with a later call.
		final List<Property> result =  new ArrayList<Property>();

		{
			// Editable: unlike the properties from layer onward, it has no setEditable(false), and
			// setValue writes v's text form through setTriobjectId. v must be non-null because
			// toString is called on it.
			Property prop = new Property( "triobjectId",  "The selected triobject ID" ) {
				@Override
				public Object getValue() {
					return baseInterface.getTriobjectId();
				}		

				public boolean hasValue(){
					return true;
				}

				public void setValue( Object v ) {
					{// Modify the property in the parent object
						baseInterface.setTriobjectId(v.toString());
					}
				}
			};
			prop.setType( String.class );
			prop.setDisplayName( "Object" );
			prop.setCategory( "Details" );
			result.add(prop);
		}

		{
			Property prop = new Property( "trisolationId",  "The selected trisolation ID" ) {
				@Override
				public Object getValue() {
					return baseInterface.getTrisolationId();
				}		

				public boolean hasValue(){
					return true;
				}

				public void setValue( Object v ) {
					{// Modify the property in the parent object
						baseInterface.setTrisolationId(v.toString());
					}
				}
			};
			prop.setType( String.class );
			prop.setDisplayName( "Trisolation" );
			prop.setCategory( "Details" );
			result.add(prop);
		}

		{
			// The name is the third and last editable scalar property; it is written back through
			// setName in the same way as the two IDs above.
			Property prop = new Property( "name",  "The trisolation name" ) {
				@Override
				public Object getValue() {
					return baseInterface.getName();
				}		

				public boolean hasValue(){
					return true;
				}

				public void setValue( Object v ) {
					{// Modify the property in the parent object
						baseInterface.setName(v.toString());
					}
				}
			};
			prop.setType( String.class );
			prop.setDisplayName( "Name" );
			prop.setCategory( "Details" );
			result.add(prop);
		}

		{
			// From here through FoldbacksStatus every property is read-only: setValue discards its
			// argument and setEditable(false) blocks the editor.
			Property prop = new Property( "layer",  "The triangle layer" ) {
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

		{
			Property prop = new Property( "volume",  "The volume of the selected surface" ) {
				@Override
				public Object getValue() {
					return baseInterface.getVolume();
				}		

				public boolean hasValue(){
					return true;
				}

				public void setValue( Object v ) {
				}
			};
			prop.setType( String.class );
			prop.setDisplayName( "Volume" );
			prop.setEditable( false );
			prop.setCategory( "Details" );
			result.add(prop);
		}

		{
			Property prop = new Property( "TriangleCount",  "The number of triangles in the selected surface" ) {
				@Override
				public Object getValue() {
					return baseInterface.getTriangleCount();
				}		

				public boolean hasValue(){
					return true;
				}

				public void setValue( Object v ) {
				}
			};
			prop.setType( String.class );
			prop.setDisplayName( "Triangle count" );
			prop.setEditable( false );
			prop.setCategory( "Details" );
			result.add(prop);
		}

		{
			Property prop = new Property( "status",  "If the surface is open or closed." ) {
				@Override
				public Object getValue() {
					return baseInterface.getStatus();
				}		

				public boolean hasValue(){
					return true;
				}

				public void setValue( Object v ) {
				}
			};
			prop.setType( String.class );
			prop.setDisplayName( "Status" );
			prop.setEditable( false );
			prop.setCategory( "Details" );
			result.add(prop);
		}

		{
			Property prop = new Property( "valid",  "If the surface has already been sucsessfuly validated." ) {
				@Override
				public Object getValue() {
					return baseInterface.getValid();
				}		

				public boolean hasValue(){
					return true;
				}

				public void setValue( Object v ) {
				}
			};
			prop.setType( String.class );
			prop.setDisplayName( "Validated" );
			prop.setEditable( false );
			prop.setCategory( "Details" );
			result.add(prop);
		}

		{
			Property prop = new Property( "FoldbacksStatus",  "If the trisolation contains foldbacks" ) {
				@Override
				public Object getValue() {
					return baseInterface.getFoldbacksStatus();
				}		

				public boolean hasValue(){
					return true;
				}

				public void setValue( Object v ) {
				}
			};
			prop.setType( String.class );
			prop.setDisplayName( "Foldbacks" );
			prop.setEditable( false );
			prop.setCategory( "Details" );
			result.add(prop);
		}

		// The user-data count is read once while the list is built; the grid only sees later
		// changes after another getJideProperties call.
		final int count = baseInterface.getUserDataCount();
		for (int i = 0; i < count; ++i) 
		{
			// An effectively final copy lets each anonymous property bind its own index; for
			// example, the first entry always uses index 0.
			final int finalIndex = i;
			String testType = baseInterface.getUserDataType(i);
			{
				// Named from the entry's user-data name and tagged with "userData", the key that
				// getPropertyValue(String, int) recognises.
				Property prop = new ArrayElementProperty( baseInterface.getUserDataName(i),  testType,  "These are user metadata associated with this trisolation", i, "userData" ) {
					@Override
					public Object getValue() {
						return baseInterface.getUserData(finalIndex);
					}		

					public boolean hasValue(){
						return true;
					}

					public void setValue( Object v ) {
						{// Modify the property in the parent object
							// The grid's value is stored as its toString text, so v must be
							// non-null.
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
	 * Subclasses can override this non-final default; otherwise every trisolation node reports
	 * false.
	 */
	@Override
	public boolean isClientSideNode()
	{
		// Default implementation
		return false;
	}	

	/**
	 * This node is the event source for both supports. Only listener registration is done here, so
	 * firing events is left to subclasses.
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
	 * Output order is layer, trisolation, triobject, which reverses the triobject-then-trisolation
	 * order of the grid properties. Values are separated by newlines with none after the last, and
	 * each is passed through NodeManager.toString.
	 */
	protected String getData()
	{
		String result = "";
			result += NodeManager.toString(_layerName);
			result += "\n";
			result += NodeManager.toString(_trisolation);
			result += "\n";
			result += NodeManager.toString(_triobject);
		return result;
	}
}
