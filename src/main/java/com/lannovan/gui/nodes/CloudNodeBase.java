/*
 * Gives a point cloud node nine read-only string properties and exposes them by name through
 * hasProperty and getPropertyValue, and as JIDE grid rows through getJideProperties. Both value
 * routes call the ICloudNode getters on this object. CloudNode implements those getters by asking
 * NodeManager for each value, keyed by the property name, INTERFACE_ID and the string from
 * getData. The only state held here is the layer name behind that key and the listener lists for
 * bean change events.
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

/**
 * 
 * This is the client side mirror of a cloud node i.e. 3D point cloud.
 *
 */
public abstract class CloudNodeBase implements NodeJideDescriptor, ICloudNode, INode{

	/**
	 * Sent by CloudNode alongside each property name in its NodeManager.getPropertyValue requests.
	 */
	public static final int INTERFACE_ID = 19;
	/**
	 * Set by the subclass constructor (for CloudNode, from the first line of its data string) and
	 * read only by getData.
	 */
	protected String _layerName;
	
	/**
	 * Matches names case-insensitively against the same nine names that getPropertyValue handles,
	 * so "MINX" returns true. A null or unknown name returns false, because equalsIgnoreCase(null)
	 * is false.
	 */
	public boolean hasProperty(String name) {
		boolean result = false;
		if ("cloudName".equalsIgnoreCase(name)) {
			result = true;
		}
		else if ("noOfPoints".equalsIgnoreCase(name)) {
			result = true;
		}
		else if ("noDisplayedPoints".equalsIgnoreCase(name)) {
			result = true;
		}
		else if ("minX".equalsIgnoreCase(name)) {
			result = true;
		}
		else if ("minY".equalsIgnoreCase(name)) {
			result = true;
		}
		else if ("minZ".equalsIgnoreCase(name)) {
			result = true;
		}
		else if ("maxX".equalsIgnoreCase(name)) {
			result = true;
		}
		else if ("maxY".equalsIgnoreCase(name)) {
			result = true;
		}
		else if ("maxZ".equalsIgnoreCase(name)) {
			result = true;
		}
		return result;
	}

	/**
	 * Dispatches on the same case-insensitive names and returns null for a name it does not know.
	 * In CloudNode each getter can block for up to 500 ms waiting on NodeManager and yields an
	 * empty string when the fetch fails or times out, so an empty result may mean a failed fetch
	 * rather than an empty value.
	 */
	public Object getPropertyValue(String name) {
		ICloudNode baseInterface = this;
		Object result = null;
		if ("cloudName".equalsIgnoreCase(name)) {
			result = baseInterface.getCloudName();
		}
		else if ("noOfPoints".equalsIgnoreCase(name)) {
			result = baseInterface.getNoOfPoints();
		}
		else if ("noDisplayedPoints".equalsIgnoreCase(name)) {
			result = baseInterface.getNoDisplayedPoints();
		}
		else if ("minX".equalsIgnoreCase(name)) {
			result = baseInterface.getMinX();
		}
		else if ("minY".equalsIgnoreCase(name)) {
			result = baseInterface.getMinY();
		}
		else if ("minZ".equalsIgnoreCase(name)) {
			result = baseInterface.getMinZ();
		}
		else if ("maxX".equalsIgnoreCase(name)) {
			result = baseInterface.getMaxX();
		}
		else if ("maxY".equalsIgnoreCase(name)) {
			result = baseInterface.getMaxY();
		}
		else if ("maxZ".equalsIgnoreCase(name)) {
			result = baseInterface.getMaxZ();
		}
		return result;
	}

	/**
	 * Cloud properties are not indexed, so this overload always returns null, whatever the name
	 * and index.
	 */
	public Object getPropertyValue(String name, int index) {
		ICloudNode baseInterface = this;
		return null;
	}


	/**
	 * Builds a new list of nine rows on every call: three under "Cloud Properties" and six under
	 * "Dimensions". Each row reads its value lazily in getValue, so every time the grid asks,
	 * there is a fresh getter call, and in CloudNode a fresh NodeManager request, rather than one
	 * when the list is built.
	 */
	public List<Property> getJideProperties() 
	{
		// Held in a local so the anonymous Property classes below can capture it and call back
		// into this node.
		ICloudNode baseInterface = this;
		List<Property> result = new ArrayList<Property>();
		Property property = new Property("cloudName", "Name of point cloud") {

			@Override
			public Object getValue() {
				return baseInterface.getCloudName();
			}

			// Reports a value as present even when the getter has returned an empty string after a
			// failed fetch.
			@Override
			public boolean hasValue() {
				return true;
			}

			// Rows are marked non-editable below, and any value the grid passes in is discarded.
			@Override
			public void setValue(Object value) {

			}
		};
		property.setType(String.class);
		property.setDisplayName("Name");
		property.setEditable(false);
		property.setCategory("Cloud Properties");
		result.add(property);
		property = new Property("noOfPoints", "Number of points in this cloud") {

			@Override
			public Object getValue() {
				return baseInterface.getNoOfPoints();
			}

			@Override
			public boolean hasValue() {
				return true;
			}

			@Override
			public void setValue(Object value) {

			}
		};
		property.setType(String.class);
		property.setDisplayName("Number Of Points");
		property.setEditable(false);
		property.setCategory("Cloud Properties");
		result.add(property);
		
		property = new Property("noDisplayedPoints", "Number of points currently rendered") {

			@Override
			public Object getValue() {
				return baseInterface.getNoDisplayedPoints();
			}

			@Override
			public boolean hasValue() {
				return true;
			}

			@Override
			public void setValue(Object value) {

			}
		};
		property.setType(String.class);
		property.setDisplayName("Displayed Points");
		property.setEditable(false);
		property.setCategory("Cloud Properties");
		result.add(property);

		property = new Property("minX", "The min X coordinate of the point cloud") {

			@Override
			public Object getValue() {
				return baseInterface.getMinX();
			}

			@Override
			public boolean hasValue() {
				return true;
			}

			@Override
			public void setValue(Object value) {

			}
		};
		property.setType(String.class);
		property.setDisplayName("Min X");
		property.setEditable(false);
		property.setCategory("Dimensions");
		result.add(property);

		property = new Property("minY", "The min Y coordinate of the point cloud") {

			@Override
			public Object getValue() {
				return baseInterface.getMinY();
			}

			@Override
			public boolean hasValue() {
				return true;
			}

			@Override
			public void setValue(Object value) {

			}
		};
		property.setType(String.class);
		property.setDisplayName("Min Y");
		property.setEditable(false);
		property.setCategory("Dimensions");
		result.add(property);

		property = new Property("minZ", "The min Z coordinate of the point cloud") {

			@Override
			public Object getValue() {
				return baseInterface.getMinZ();
			}

			@Override
			public boolean hasValue() {
				return true;
			}

			@Override
			public void setValue(Object value) {

			}
		};
		property.setType(String.class);
		property.setDisplayName("Min Z");
		property.setEditable(false);
		property.setCategory("Dimensions");
		result.add(property);

		property = new Property("maxX", "The max X coordinate of the point cloud") {

			@Override
			public Object getValue() {
				return baseInterface.getMaxX();
			}

			@Override
			public boolean hasValue() {
				return true;
			}

			@Override
			public void setValue(Object value) {

			}
		};
		property.setType(String.class);
		property.setDisplayName("Max X");
		property.setEditable(false);
		property.setCategory("Dimensions");
		result.add(property);

		property = new Property("maxY", "The max Y coordinate of the point cloud") {

			@Override
			public Object getValue() {
				return baseInterface.getMaxY();
			}

			@Override
			public boolean hasValue() {
				return true;
			}

			@Override
			public void setValue(Object value) {

			}
		};
		property.setType(String.class);
		property.setDisplayName("Max Y");
		property.setEditable(false);
		property.setCategory("Dimensions");
		result.add(property);

		property = new Property("maxZ", "The max Z coordinate of the point cloud") {

			@Override
			public Object getValue() {
				return baseInterface.getMaxZ();
			}

			@Override
			public boolean hasValue() {
				return true;
			}

			@Override
			public void setValue(Object value) {

			}
		};
		property.setType(String.class);
		property.setDisplayName("Max Z");
		property.setEditable(false);
		property.setCategory("Dimensions");
		result.add(property);

		return result;
	}
	/**
	 * Returns false, matching CloudNode, which keeps no property values locally and fetches each
	 * one through NodeManager on demand.
	 */
	public boolean isClientSideNode() {
		return false;
	}
	//BEGIN Property change support
	protected PropertyChangeSupport propertySupport = new PropertyChangeSupport((Object)this);
	/**
	 * Both support objects use this node as the event source, and the listeners added below are
	 * stored in them.
	 */
	protected VetoableChangeSupport vetoSupport = new VetoableChangeSupport(this);
	public void addVetoableChangeListener(VetoableChangeListener l)
	{
		this.vetoSupport.addVetoableChangeListener(l);
	}
	public void removeVetoableChangeListener(VetoableChangeListener l)
	{
		this.vetoSupport.removeVetoableChangeListener(l);
	}
	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		this.propertySupport.addPropertyChangeListener(l);
	}
	public void removePropertyChangeListener(PropertyChangeListener l)
	{
		this.propertySupport.removePropertyChangeListener(l);
	}
	//END Property change support


	protected String getData() {
		// Builds the request key from the layer name alone via NodeManager.toString.
		String result = "";
		result += NodeManager.toString(_layerName);
		return result;
	}

}
