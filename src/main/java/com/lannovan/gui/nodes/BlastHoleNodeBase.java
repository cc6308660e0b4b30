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
 * Read-only view of a blasthole, named by layer, string and segment index. Property values come
 * from the subclass getters, and names match without regard to case.
 */
public abstract class BlastHoleNodeBase implements NodeJideDescriptor,com.lannovan.gui.nodes.IBlastHoleNode,com.lannovan.gui.nodes.INode {
	//the interface identifier 
	public static final int  INTERFACE_ID = 18;
	
	protected String _layerName;
	/**
     * The name of the string in this node.
    */
    protected String _stringName;
    /**
     * The index within the string that this node represents
    */
    protected long _segmentIndex;
	/**
	 * Returns true if the node has the named property
	 * @param name The name of the property.
	 * @return True if the property exists.
	*/
    @Override
    public boolean hasProperty(String name) {
		// This list of names must stay in step with getPropertyValue, getJideProperties and the
		// BeanInfo descriptors.
		if("holePattern".equalsIgnoreCase(name))
			return true;
		if("holeID".equalsIgnoreCase(name))
			return true;
		if("holeDiameter".equalsIgnoreCase(name))
			return true;
		if("holeLength".equalsIgnoreCase(name))
			return true;
		if("holeSubdrill".equalsIgnoreCase(name))
			return true;
		if("rigName".equalsIgnoreCase(name))
			return true;
		if("rmc".equalsIgnoreCase(name))
			return true;
		if("holeBearing".equalsIgnoreCase(name))
			return true;
		if("holeDip".equalsIgnoreCase(name))
			return true;
		if("holeCharge".equalsIgnoreCase(name))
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
		// Doubles and booleans from the getters come back boxed; a name not in the list returns
		// null.
		IBlastHoleNode baseInterface = this;
		if("holePattern".equalsIgnoreCase(name))
			return baseInterface.getHolePattern();
		if("holeID".equalsIgnoreCase(name))
			return baseInterface.getHoleID();
		if("holeDiameter".equalsIgnoreCase(name))
			return baseInterface.getHoleDiameter();
		if("holeLength".equalsIgnoreCase(name))
			return baseInterface.getHoleLength();
		if("holeSubdrill".equalsIgnoreCase(name))
			return baseInterface.getHoleSubdrill();
		if("rigName".equalsIgnoreCase(name))
			return baseInterface.getRigName();
		if("rmc".equalsIgnoreCase(name))
			return baseInterface.getRmc();
		if("holeBearing".equalsIgnoreCase(name))
			return baseInterface.getHoleBearing();
		if("holeDip".equalsIgnoreCase(name))
			return baseInterface.getHoleDip();
		if("holeCharge".equalsIgnoreCase(name))
			return baseInterface.getHoleCharge();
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
		IBlastHoleNode baseInterface = this;
		return null;
	
		}
	/**
	 * @return a list of Java Beans properties to be used in the JideTreeGrid.
	*/
    @Override
    public List<Property> getJideProperties() {
			// The properties are anonymous read-only wrappers. Every getValue call runs the getter
			// again, so each cell refresh is a fresh lookup that can wait up to 500 ms.
			IBlastHoleNode baseInterface = this;
			List<Property> result = new ArrayList<Property>();
			Property property;
			// setValue is a deliberate no-op and the property is marked not editable, so grid
			// edits are dropped.
			property = new Property("holePattern", "The blast pattern for this blasthole") {
				@Override
				public Object getValue(){
				return baseInterface.getHolePattern();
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
			property = new Property("holeID", "The selected blasthole ID") {
				@Override
				public Object getValue(){
				return baseInterface.getHoleID();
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
			property.setDisplayName("ID");
			property.setEditable(false);
			property.setCategory("Details");
			result.add(property);
			property = new Property("holeDiameter", "The diameter of the blasthole") {
				@Override
				public Object getValue(){
				return baseInterface.getHoleDiameter();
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
			// This declared type must match the boxed return type of the getter, here Double for a
			// double.
			property.setType(Double.class);
			property.setDisplayName("Diameter");
			property.setEditable(false);
			property.setCategory("Details");
			result.add(property);
			property = new Property("holeLength", "The length of the blasthole") {
				@Override
				public Object getValue(){
				return baseInterface.getHoleLength();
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
			property.setType(Double.class);
			property.setDisplayName("Length");
			property.setEditable(false);
			property.setCategory("Details");
			result.add(property);
			property = new Property("holeSubdrill", "The blasthole subdrill") {
				@Override
				public Object getValue(){
				return baseInterface.getHoleSubdrill();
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
			property.setType(Double.class);
			property.setDisplayName("Subdrill");
			property.setEditable(false);
			property.setCategory("Details");
			result.add(property);
			property = new Property("rigName", "The name of the drill rig") {
				@Override
				public Object getValue(){
				return baseInterface.getRigName();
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
			property.setDisplayName("Rig");
			property.setEditable(false);
			property.setCategory("Details");
			result.add(property);
			property = new Property("rmc", "The rock mass classification") {
				@Override
				public Object getValue(){
				return baseInterface.getRmc();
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
			property.setDisplayName("RMC");
			property.setEditable(false);
			property.setCategory("Details");
			result.add(property);
			property = new Property("holeBearing", "The blasthole bearing") {
				@Override
				public Object getValue(){
				return baseInterface.getHoleBearing();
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
			property.setType(Double.class);
			property.setDisplayName("Bearing");
			property.setEditable(false);
			property.setCategory("Details");
			result.add(property);
			property = new Property("holeDip", "The blasthole dip") {
				@Override
				public Object getValue(){
				return baseInterface.getHoleDip();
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
			property.setType(Double.class);
			property.setDisplayName("Dip");
			property.setEditable(false);
			property.setCategory("Details");
			result.add(property);
			property = new Property("holeCharge", "If the blasthole is charged") {
				@Override
				public Object getValue(){
				return baseInterface.getHoleCharge();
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
			// Boolean matches the boxed result of getHoleCharge.
			property.setType(Boolean.class);
			property.setDisplayName("Charged");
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
     * Neither support object fires events anywhere in this class; they only hold the registered
     * listeners.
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
	// Format is layer, string and segment index separated by newlines. The BlastHoleNode
	// constructor splits on this, so a name containing a newline would shift the fields.
	String result = "";
	result+=NodeManager.toString(_layerName);
	result+="\n";
	result+=NodeManager.toString(_stringName);
	result+="\n";
	result+=NodeManager.toString(_segmentIndex);
	return result;
    }

}
