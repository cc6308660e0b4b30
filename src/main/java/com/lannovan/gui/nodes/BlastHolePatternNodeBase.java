package com.lannovan.gui.nodes;

import com.jidesoft.grid.Property;
import com.lannovan.selection.NodeManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * Read-only view of a blast pattern, named by layer and string. It follows the same scheme as
 * BlastHoleNodeBase with two properties.
 */
public abstract class BlastHolePatternNodeBase implements NodeJideDescriptor,com.lannovan.gui.nodes.IBlastHolePatternNode,com.lannovan.gui.nodes.INode {
	//the interface identifier 
	public static final int  INTERFACE_ID = 19;
	
	protected String _layerName;
	/**
     * The name of the string in this node.
    */
    protected String _stringName;
	/**
	 * Returns true if the node has the named property
	 * @param name The name of the property.
	 * @return True if the property exists.
	*/
    @Override
    public boolean hasProperty(String name) {
		// This list of names must stay in step with getPropertyValue, getJideProperties and the
		// BeanInfo descriptors.
		if("patternID".equalsIgnoreCase(name))
			return true;
		if("holeCount".equalsIgnoreCase(name))
			return true;
		return false;
	
		}
	/**
	 *  Returns the named property
	 * @param name The name of the property.
	 * @return The value of the property
	*/
    @Override
    public Object getPropertyValue(String name) {
		IBlastHolePatternNode baseInterface = this;
		// The hole count comes back boxed as an Integer; a name not in the list returns null.
		if("patternID".equalsIgnoreCase(name))
			return baseInterface.getPatternID();
		if("holeCount".equalsIgnoreCase(name))
			return baseInterface.getHoleCount();
		return null;
	
		}
	/**
	 *  Returns the value at the given index of an array style property; this node has none.
	 * @param name The name of the property.
	 * @param index The index within the property.
	 * @return Always null.
	*/
    @Override
    public Object getPropertyValue(String name, int index) {
		IBlastHolePatternNode baseInterface = this;
		return null;
	
		}
	/**
	 * @return a list of Java Beans properties to be used in the JideTreeGrid.
	*/
    @Override
    public List<Property> getJideProperties() {
			// Each getValue call runs the getter again, which can wait up to 500 ms. setValue is a
			// deliberate no-op.
			IBlastHolePatternNode baseInterface = this;
			List<Property> result = new ArrayList<Property>();
			Property property;
			property = new Property("patternID", "The blast pattern name") {
				@Override
				public Object getValue(){
				return baseInterface.getPatternID();
				}
				@Override
				public boolean hasValue() {
				return true;
				}
				@Override
				public void setValue(Object value) {
				// no op
				}
			};
			property.setType(String.class);
			property.setDisplayName("Pattern");
			property.setEditable(false);
			property.setCategory("Details");
			result.add(property);
			property = new Property("holeCount", "The number of blastholes") {
				@Override
				public Object getValue(){
				return baseInterface.getHoleCount();
				}
				@Override
				public boolean hasValue() {
				return true;
				}
				@Override
				public void setValue(Object value) {
				// no op
				}
			};
			// Integer matches the boxed result of getHoleCount.
			property.setType(Integer.class);
			property.setDisplayName("Hole count");
			property.setEditable(false);
			property.setCategory("Details");
			result.add(property);
			return result;
	
		}
	
    @Override
    public boolean isClientSideNode() {
		return false;
	}
	
    /**
     * Neither support object fires events here; they only hold the registered listeners.
     */
    protected PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
    protected VetoableChangeSupport vetoSupport = new VetoableChangeSupport(this);
	
    /**
     * This method allows you to add a vetoable property listener on this node.
     * A vetoable property listener is a listener to a property change where you can veto
     * the change.
     *
     * @param l
     *            The vetoable listener to be added to the list.
     */
    public void addVetoableChangeListener( VetoableChangeListener l ) {
	vetoSupport.addVetoableChangeListener( l );
    }
	
    /**
     * This method allows you to remove a vetoable property listener from this node.
     * A vetoable property listener is a listener to a property change where you can veto
     * the change.
     *
     * @param l
     *            The vetoable listener to be removed from the list.
     */
    public void removeVetoableChangeListener( VetoableChangeListener l ) {
	vetoSupport.removeVetoableChangeListener( l );
    }
	
    /**
     * Adds a property listener to the list of listeners.
     *
     * @param l The property listener to add.
     */
    public void addPropertyChangeListener( PropertyChangeListener l ) {
	propertySupport.addPropertyChangeListener( l );
    }
	
    /**
     * Removes a property listener from the list of listeners.
     *
     * @param l The property listener to remove.
     */
    public void removePropertyChangeListener( PropertyChangeListener l ) {
	propertySupport.removePropertyChangeListener( l );
    }

	
	

    /**
     *  Converts the nodes data down into a string representation that can be evaluated by the 
     *  client server. 
     */
    protected String getData() {
	// Format is layer name, a newline, then string name; the BlastHolePatternNode constructor
	// depends on this layout.
	String result = "";
	result+=NodeManager.toString(_layerName);
	result+="\n";
	result+=NodeManager.toString(_stringName);
	return result;
    }

}
