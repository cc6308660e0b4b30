/*
 * Exposes a trisolation node's fields to property editors in two ways: by case-insensitive name
 * lookup through hasProperty and getPropertyValue, and as a list of JIDE Property objects built by
 * getJideProperties. Every accessor goes through this node cast to ITrisolationNode, so values are
 * read from and written to the concrete subclass's getters and setters. User-data entries become
 * indexed properties, grouped into categories by the text before the first underscore of their
 * names when the "grouping" client option is "true". Listener registration is delegated to the
 * shared PropertyChangeSupport and VetoableChangeSupport fields.
 */
package com.lannovan.gui.nodes;

import com.jidesoft.grid.Property;
import com.lannovan.client.ClientManager;
import com.lannovan.selection.NodeManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract: concrete node classes supply the ITrisolationNode accessors that every method here
 * reaches through a cast of this.
 */
public abstract class TrisolationNodeBase implements  NodeJideDescriptor, ITrisolationNode, INode {
	public static final int INTERFACE_ID = 6;
	protected String _layerName;       //The layer name
	protected String _trisolation;   //The trisolation name
	protected String _triobject;     //The triobject name
	
	//Node Descriptor
	public boolean hasProperty(String name){
		// Names match case-insensitively, so "Volume" and "VOLUME" both return true; userData is
		// reported here even though its values come only from the indexed getPropertyValue
		// overload.
		if("triobjectId".equalsIgnoreCase(name)) return true;
		if("trisolationId".equalsIgnoreCase(name)) return true;
		if("name".equalsIgnoreCase(name)) return true;
		if("layer".equalsIgnoreCase(name)) return true;
		if("volume".equalsIgnoreCase(name)) return true;
		if("TriangleCount".equalsIgnoreCase(name)) return true;
		if("status".equalsIgnoreCase(name)) return true;
		if("valid".equalsIgnoreCase(name)) return true;
		if("FoldbacksStatus".equalsIgnoreCase(name)) return true;
		if("userData".equalsIgnoreCase(name)) return true;
		return false;
	}
	/**
	 * Returns null for an unknown name and also for userData, which needs an index and is served
	 * by the overload below.
	 */
	public Object getPropertyValue(String name){
		// The cast always succeeds because this class itself implements ITrisolationNode.
		ITrisolationNode baseInterface = ((ITrisolationNode)this);
		if("triobjectId".equalsIgnoreCase(name)) return baseInterface.getTriobjectId();
		if("trisolationId".equalsIgnoreCase(name)) return baseInterface.getTrisolationId();
		if("name".equalsIgnoreCase(name)) return baseInterface.getName();
		if("layer".equalsIgnoreCase(name)) return baseInterface.getLayer();
		if("volume".equalsIgnoreCase(name)) return baseInterface.getVolume();
		if("TriangleCount".equalsIgnoreCase(name)) return baseInterface.getTriangleCount();
		if("status".equalsIgnoreCase(name)) return baseInterface.getStatus();
		if("valid".equalsIgnoreCase(name)) return baseInterface.getValid();
		if("FoldbacksStatus".equalsIgnoreCase(name)) return baseInterface.getFoldbacksStatus();
		return null;
	}
	/**
	 * Only userData is indexed; any other name yields null, and the index is passed unchanged to
	 * getUserData, which does any range handling.
	 */
	public Object getPropertyValue(String name, int index){
		ITrisolationNode baseInterface = ((ITrisolationNode)this);
		if("userData".equalsIgnoreCase(name)) return baseInterface.getUserData(index);
		return null;
	}

	
	/**
	 * Builds a new list on each call: the nine fixed Details properties in the order shown, then
	 * one property per user-data entry; only triobjectId, trisolationId and name accept edits.
	 */
	@Override
	public List<Property> getJideProperties() {
		// Final so the anonymous Property subclasses can capture it; each property reads the
		// node's live value whenever the editor asks rather than a snapshot taken here.
		final ITrisolationNode baseInterface = ((ITrisolationNode)this);
		List<Property> result = new ArrayList<Property>();
		
		//Details
		Property property;
		property = new Property("triobjectId","The selected triobject ID") {
			public Object getValue() { return baseInterface.getTriobjectId(); }
			public boolean hasValue() { return true; }
			// The editor's value is stored as its toString() text, since every property here is
			// typed as String.
			public void setValue(Object value) { baseInterface.setTriobjectId(value.toString()); }
		};  property.setType(String.class); property.setDisplayName("Object"); property.setCategory("Details"); result.add(property);

		property = new Property("trisolationId","The selected trisolation ID") {
			public Object getValue() { return baseInterface.getTrisolationId(); }
			public boolean hasValue() { return true; }
			public void setValue(Object value) { baseInterface.setTrisolationId(value.toString()); }
		};  property.setType(String.class); property.setDisplayName("Trisolation"); property.setCategory("Details"); result.add(property);

		property = new Property("name","The trisolation name") {
			public Object getValue() { return baseInterface.getName(); }
			public boolean hasValue() { return true; }
			public void setValue(Object value) { baseInterface.setName(value.toString()); }
		};  property.setType(String.class); property.setDisplayName("Name"); property.setCategory("Details"); result.add(property);

		property = new Property("layer","The triangle layer") {
			public Object getValue() { return baseInterface.getLayer(); }
			public boolean hasValue() { return true; }
			// Read-only: setValue is empty and setEditable(false) follows, so edits to this and
			// the following detail properties are discarded.
			public void setValue(Object value) { }
		};  property.setType(String.class); property.setDisplayName("Layer"); property.setEditable(false); property.setCategory("Details"); result.add(property);

		property = new Property("volume","The volume of the selected surface") {
			public Object getValue() { return baseInterface.getVolume(); }
			public boolean hasValue() { return true; }
			public void setValue(Object value) { }
		};  property.setType(String.class); property.setDisplayName("Volume"); property.setEditable(false); property.setCategory("Details"); result.add(property);

		property = new Property("TriangleCount","The number of triangles in the selected surface") {
			public Object getValue() { return baseInterface.getTriangleCount(); }
			public boolean hasValue() { return true; }
			public void setValue(Object value) { }
		};  property.setType(String.class); property.setDisplayName("Triangle count"); property.setEditable(false); property.setCategory("Details"); result.add(property);

		property = new Property("status","If the surface is open or closed.") {
			public Object getValue() { return baseInterface.getStatus(); }
			public boolean hasValue() { return true; }
			public void setValue(Object value) { }
		};  property.setType(String.class); property.setDisplayName("Status"); property.setEditable(false); property.setCategory("Details"); result.add(property);

		property = new Property("valid","If the surface has already been sucsessfuly validated.") {
			public Object getValue() { return baseInterface.getValid(); }
			public boolean hasValue() { return true; }
			public void setValue(Object value) { }
		};  property.setType(String.class); property.setDisplayName("Validated"); property.setEditable(false); property.setCategory("Details"); result.add(property);

		property = new Property("FoldbacksStatus","If the trisolation contains foldbacks") {
			public Object getValue() { return baseInterface.getFoldbacksStatus(); }
			public boolean hasValue() { return true; }
			public void setValue(Object value) { }
		};  property.setType(String.class); property.setDisplayName("Foldbacks"); property.setEditable(false); property.setCategory("Details"); result.add(property);

		//User properties
		String category=""; //The name of the category
		//Calculate required categories
		Map<String, Integer> categories = new HashMap<String, Integer>();
		category = "User Data";  //The default category.
		int userDataCount = getUserDataCount();
		// First pass, run only when grouping is on: counts how many user-data names share each
		// prefix before the first underscore, e.g. "geo_a", "geo_b", "misc_c" give geo=2 and
		// misc=1, while "plain" is not counted.
		if(ClientManager.getSSIOption("grouping").equals("true")) {
			for(int u =0; u < userDataCount; u++) {
				final int finalIndex = u;
				
				String testType = getUserDataType(finalIndex);
				String testName = getUserDataName(finalIndex);
				int firstUnderscore = testName.indexOf('_');
				if(firstUnderscore != -1) {
					String testCategory = testName.substring(0, firstUnderscore);
					Integer currentCount = categories.getOrDefault(testCategory, 0);
					categories.put(testCategory, currentCount+1);
				}
			}
		}
		// Second pass creates one property per user-data entry; when grouping is off every entry
		// keeps the default "User Data" category.
		for(int u =0; u < userDataCount; u++) {
			final int finalIndex = u;
			String testType = getUserDataType(finalIndex);
			String testName = getUserDataName(finalIndex);
			if(ClientManager.getSSIOption("grouping").equals("true")) {
				// Reset for each entry so the previous entry's group does not carry over to a name
				// without an underscore.
				category = "User Data";
				int firstUnderscore = testName.indexOf('_');
				if(firstUnderscore != -1) {
					String testCategory = testName.substring(0, firstUnderscore);
					// A prefix becomes its own category only when at least two names share it:
					// with the counts above, "geo_a" goes to "geo(User Data)" while "misc_c" and
					// "plain" stay in "User Data".
					if(categories.getOrDefault(testCategory, 0) > 1) {
						category = testCategory+"(User Data)";
					} else {
						category = "User Data";
					}
				}
			}
			// ArrayElementProperty carries the index u and the base name "userData", tying this
			// row to the indexed userData property; finalIndex is needed because the loop variable
			// u cannot be captured by the anonymous class.
			property = new ArrayElementProperty(testName, testType, "These are user metadata associated with this trisolation",u,"userData") {
				public Object getValue() { return baseInterface.getUserData(finalIndex); }
				public boolean hasValue() { return true; }
				public void setValue(Object value) { baseInterface.setUserData(finalIndex,value.toString()); }
			};  property.setType(String.class); property.setCategory(category); result.add(property);

		}

		return result;
	}
	/**
	 * Always false for this node type.
	 */
	@Override
	public boolean  isClientSideNode() {return false;}


	
	//Notifications Generics
    protected PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
    /**
     * Both support objects are created with this node as the event source.
     */
    protected VetoableChangeSupport vetoSupport = new VetoableChangeSupport(this);
    /**
     * Listeners added here are held by the support objects and are notified only when something
     * fires an event through propertySupport or vetoSupport.
     */
    public void addVetoableChangeListener(VetoableChangeListener l) {vetoSupport.addVetoableChangeListener(l);}
    public void removeVetoableChangeListener(VetoableChangeListener l) {vetoSupport.removeVetoableChangeListener(l);}
    public void addPropertyChangeListener(PropertyChangeListener l) {propertySupport.addPropertyChangeListener(l);}
    public void removePropertyChangeListener(PropertyChangeListener l) {propertySupport.removePropertyChangeListener(l);}
	
	/**
	 * Builds the layer, trisolation and triobject names, one per line.
	 * @return the joined names
	 */
	protected String getData(){
		String result="";
		// Each field goes through NodeManager.toString before it is appended.
		result += NodeManager.toString(_layerName); result += "\n";
		result += NodeManager.toString(_trisolation); result += "\n";
		// No newline follows the triobject name, so the result always holds exactly two newlines,
		// e.g. "L1\nT1\nO1".
		result += NodeManager.toString(_triobject); 
		return result;
	}	
}
