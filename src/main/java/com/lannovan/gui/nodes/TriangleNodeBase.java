/*
 * Exposes a triangle's thirteen named properties, nine vertex coordinates and four identifiers, to
 * callers that look them up by name and to a JIDE property grid, while a subclass supplies the
 * ITriangleNode getters and setters that fetch the values. hasProperty and getPropertyValue match
 * names case-insensitively and dispatch to those getters. getJideProperties wraps each getter in a
 * Property whose getValue calls it on every read. The protected fields hold the node's key parts,
 * and getData serializes them into the newline-separated string a subclass sends with each
 * request.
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

// **********************************************
// This class represents a rendered triangle
// **********************************************
public abstract class TriangleNodeBase
								implements NodeJideDescriptor, ITriangleNode, INode {
	/**
	 * Passed with each NodeManager request that TriangleNode makes; as a static constant it is the
	 * same for every triangle node.
	 */
	public static final int INTERFACE_ID = 5;
	/**
	 * Matches with equalsIgnoreCase, so "X1" and "x1" both return true, and a null name returns
	 * false because equalsIgnoreCase(null) is false. This list has to stay in step with
	 * getPropertyValue and getJideProperties.
	 */
	public boolean hasProperty(String propertyName) {
		if ("x1".equalsIgnoreCase(propertyName)) return true;
		if ("y1".equalsIgnoreCase(propertyName)) return true;
		if ("z1".equalsIgnoreCase(propertyName)) return true;
		if ("x2".equalsIgnoreCase(propertyName)) return true;
		if ("y2".equalsIgnoreCase(propertyName)) return true;
		if ("z2".equalsIgnoreCase(propertyName)) return true;
		if ("x3".equalsIgnoreCase(propertyName)) return true;
		if ("y3".equalsIgnoreCase(propertyName)) return true;
		if ("z3".equalsIgnoreCase(propertyName)) return true;
		if ("triangleId".equalsIgnoreCase(propertyName)) return true;
		if ("triobjectId".equalsIgnoreCase(propertyName)) return true;
		if ("trisolationId".equalsIgnoreCase(propertyName)) return true;
		if ("layer".equalsIgnoreCase(propertyName)) return true;
		return false;
	}

	/**
	 * Coordinate getters return double, which is boxed to Double here; any name outside the
	 * thirteen listed, including null, falls through to null. Each call goes through the subclass
	 * getter, so in TriangleNode it triggers a NodeManager request.
	 */
	public Object getPropertyValue(String propertyName) {
		final ITriangleNode baseInterface = this;
		if ("x1".equalsIgnoreCase(propertyName)) return baseInterface.getX1();
		if ("y1".equalsIgnoreCase(propertyName)) return baseInterface.getY1();
		if ("z1".equalsIgnoreCase(propertyName)) return baseInterface.getZ1();
		if ("x2".equalsIgnoreCase(propertyName)) return baseInterface.getX2();
		if ("y2".equalsIgnoreCase(propertyName)) return baseInterface.getY2();
		if ("z2".equalsIgnoreCase(propertyName)) return baseInterface.getZ2();
		if ("x3".equalsIgnoreCase(propertyName)) return baseInterface.getX3();
		if ("y3".equalsIgnoreCase(propertyName)) return baseInterface.getY3();
		if ("z3".equalsIgnoreCase(propertyName)) return baseInterface.getZ3();
		if ("triangleId".equalsIgnoreCase(propertyName)) return baseInterface.getTriangleId();
		if ("triobjectId".equalsIgnoreCase(propertyName)) return baseInterface.getTriobjectId();
		if ("trisolationId".equalsIgnoreCase(propertyName)) return baseInterface.getTrisolationId();
		if ("layer".equalsIgnoreCase(propertyName)) return baseInterface.getLayer();
return null;}

	// we have no client side render properties
	public Object getPropertyValue(String propertyName, int pid) {
		final ITriangleNode baseInterface = this;
		return null;}

	public List<Property> getJideProperties() {
	 // Captured as a final local so the anonymous Property classes below can call this node's
	 // getters and setters.
	 final ITriangleNode baseInterface = this;
		// Built fresh on each call, so each returned list holds new Property objects bound to this
		// node.
		List<Property> result = new ArrayList<>();

		// Each coordinate Property reads through the getter on every getValue instead of caching,
		// so the grid shows whatever the getter returns at that moment, which in TriangleNode is 0
		// after a failed request.
		Property x1Property = new Property("x1", "The X coordinate of vertex 1") {
		@Override
		public Object getValue() {
			return baseInterface.getX1();
		}
		@Override
		public boolean hasValue() { return true; }
		@Override
		public void setValue(Object aValue) {
					baseInterface.setX1(NodeManager.toDouble(aValue.toString()));}};
		// Declared as String although getValue returns a boxed double; setValue accepts either
		// form because it goes through toString.
		x1Property.setType(String.class);
		x1Property.setDisplayName("X");
		// The display names X, Y and Z repeat under Vertex 1, Vertex 2 and Vertex 3, so the
		// category is what tells the rows apart in the grid.
		x1Property.setCategory("Vertex 1");
		result.add(x1Property);

		Property y1Property = new Property("y1", "The Y coordinate of vertex 1") {
		@Override
		public Object getValue() {
			return baseInterface.getY1();
		}
		@Override
		public boolean hasValue() { return true; }
		@Override
		public void setValue(Object aValue) {
					baseInterface.setY1(NodeManager.toDouble(aValue.toString()));}};
		y1Property.setType(String.class);
		y1Property.setDisplayName("Y");
		y1Property.setCategory("Vertex 1");
		result.add(y1Property);

		Property z1Property = new Property("z1", "The Z coordinate of vertex 1") {
		@Override
		public Object getValue() {
			return baseInterface.getZ1();
		}
		@Override
		public boolean hasValue() { return true; }
		@Override
		public void setValue(Object aValue) {
					baseInterface.setZ1(NodeManager.toDouble(aValue.toString()));}};
		z1Property.setType(String.class);
		z1Property.setDisplayName("Z");
		z1Property.setCategory("Vertex 1");
		result.add(z1Property);

		Property x2Property = new Property("x2", "The X coordinate of vertex 2") {
		@Override
		public Object getValue() {
			return baseInterface.getX2();
		}
		@Override
		public boolean hasValue() { return true; }
		@Override
		public void setValue(Object aValue) {
					baseInterface.setX2(NodeManager.toDouble(aValue.toString()));}};
		x2Property.setType(String.class);
		x2Property.setDisplayName("X");
		x2Property.setCategory("Vertex 2");
		result.add(x2Property);

		Property y2Property = new Property("y2", "The Y coordinate of vertex 2") {
		@Override
		public Object getValue() {
			return baseInterface.getY2();
		}
		@Override
		public boolean hasValue() { return true; }
		@Override
		public void setValue(Object aValue) {
					baseInterface.setY2(NodeManager.toDouble(aValue.toString()));}};
		y2Property.setType(String.class);
		y2Property.setDisplayName("Y");
		y2Property.setCategory("Vertex 2");
		result.add(y2Property);

		Property z2Property = new Property("z2", "The Z coordinate of vertex 2") {
		@Override
		public Object getValue() {
			return baseInterface.getZ2();
		}
		@Override
		public boolean hasValue() { return true; }
		@Override
		public void setValue(Object aValue) {
					baseInterface.setZ2(NodeManager.toDouble(aValue.toString()));}};
		z2Property.setType(String.class);
		z2Property.setDisplayName("Z");
		z2Property.setCategory("Vertex 2");
		result.add(z2Property);

		Property x3Property = new Property("x3", "The X coordinate of vertex 3") {
		@Override
		public Object getValue() {
			return baseInterface.getX3();
		}
		@Override
		public boolean hasValue() { return true; }
		@Override
		public void setValue(Object aValue) {
					baseInterface.setX3(NodeManager.toDouble(aValue.toString()));}};
		x3Property.setType(String.class);
		x3Property.setDisplayName("X");
		x3Property.setCategory("Vertex 3");
		result.add(x3Property);

		Property y3Property = new Property("y3", "The Y coordinate of vertex 3") {
		@Override
		public Object getValue() {
			return baseInterface.getY3();
		}
		@Override
		public boolean hasValue() { return true; }
		@Override
		public void setValue(Object aValue) {
					baseInterface.setY3(NodeManager.toDouble(aValue.toString()));}};
		y3Property.setType(String.class);
		y3Property.setDisplayName("Y");
		y3Property.setCategory("Vertex 3");
		result.add(y3Property);

		Property z3Property = new Property("z3", "The Z coordinate of vertex 3") {
		@Override
		public Object getValue() {
			return baseInterface.getZ3();
		}
		@Override
		public boolean hasValue() { return true; }
		@Override
		public void setValue(Object aValue) {
					baseInterface.setZ3(NodeManager.toDouble(aValue.toString()));}};
		z3Property.setType(String.class);
		z3Property.setDisplayName("Z");
		z3Property.setCategory("Vertex 3");
		result.add(z3Property);

		// The four identifier rows are read-only in two ways: setEditable(false) stops grid edits,
		// and setValue ignores any value passed in.
		Property triangleIdProperty = new Property("triangleId", "The selected triangle ID") {
		@Override
		public Object getValue() {
			return baseInterface.getTriangleId();
		}
		@Override
		public boolean hasValue() { return true; }
		@Override
		public void setValue(Object aValue) {
		}};
		triangleIdProperty.setType(String.class);
		triangleIdProperty.setDisplayName("Triangle");
		triangleIdProperty.setEditable(false);
		triangleIdProperty.setCategory("Details");
		result.add(triangleIdProperty);

		Property triobjectIdProperty = new Property("triobjectId", "The selected triobject ID") {
		@Override
		public Object getValue() {
			return baseInterface.getTriobjectId();
		}
		@Override
		public boolean hasValue() { return true; }
		@Override
		public void setValue(Object aValue) {
		}};
		triobjectIdProperty.setType(String.class);
		triobjectIdProperty.setDisplayName("Object");
		triobjectIdProperty.setEditable(false);
		triobjectIdProperty.setCategory("Details");
		result.add(triobjectIdProperty);

		Property trisolationIdProperty = new Property("trisolationId", "The selected trisolation ID") {
		@Override
		public Object getValue() {
			return baseInterface.getTrisolationId();
		}
		@Override
		public boolean hasValue() { return true; }
		@Override
		public void setValue(Object aValue) {
		}};
		trisolationIdProperty.setType(String.class);
		trisolationIdProperty.setDisplayName("Trisolation");
		trisolationIdProperty.setEditable(false);
		trisolationIdProperty.setCategory("Details");
		result.add(trisolationIdProperty);

		Property layerProperty = new Property("layer", "The triangle layer") {
		@Override
		public Object getValue() {
			return baseInterface.getLayer();
		}
		@Override
		public boolean hasValue() { return true; }
		@Override
		public void setValue(Object aValue) {
		}};
		layerProperty.setType(String.class);
		layerProperty.setDisplayName("Layer");
		layerProperty.setEditable(false);
		layerProperty.setCategory("Details");
		result.add(layerProperty);

		return result;
	}

	/**
	 * Fixed at false for every triangle node; the two-argument getPropertyValue above likewise
	 * answers null for any name.
	 */
	public boolean isClientSideNode() {
		return false;	}
	
	// Member variables
	protected String _layerName;
	/**
	 * Together with _layerName above and the two strings below, this is one of the four key parts
	 * that a subclass constructor sets; getData reads all four to build the request key.
	 */
	protected int _triangle;
	protected String _trisolation;
	protected String _triobject;
	
	/**
	 * Both support objects use this node as the event source, and the add and remove methods below
	 * only forward to them.
	 */
	protected PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

	protected VetoableChangeSupport vetoSupport = new VetoableChangeSupport(this);
	
	public void addVetoableChangeListener(VetoableChangeListener l) {vetoSupport.addVetoableChangeListener(l);}

	public void removeVetoableChangeListener(VetoableChangeListener l) {vetoSupport.removeVetoableChangeListener(l);}

	public void addPropertyChangeListener(PropertyChangeListener l) {propertySupport.addPropertyChangeListener(l);}

	public void removePropertyChangeListener(PropertyChangeListener l) {propertySupport.removePropertyChangeListener(l);}
	
	/**
	 * Joins the four fields in the fixed order layer, triangle, trisolation, triobject, with a
	 * newline between each and none at the end, which is the exact layout TriangleNode's
	 * constructor splits; reordering either side breaks the round trip. For example, layer L,
	 * trisolation S and triobject O give four lines: L, the triangle number as
	 * NodeManager.toString writes it, S, then O.
	 */
	protected String getData() {
		String result = "";
		result += NodeManager.toString(_layerName);
		result += "\n";
		result += NodeManager.toString(_triangle);
		result += "\n";
		result += NodeManager.toString(_trisolation);
		result += "\n";
		result += NodeManager.toString(_triobject);
		return result; 
	}
}
