/*
 * Shared base for group nodes that exposes the groupName, itemCount and editable properties in
 * three ways: name lookup for INode, JIDE grid Property objects, and bean listener lists. Every
 * way reads through the IGroupNode getters on this, so the values come from the concrete subclass
 * rather than from fields here. The plot, page and key fields identify the node; a subclass sets
 * them, and getData joins them into the key text passed to the NodeManager.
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

public abstract class GroupNodeBase implements NodeJideDescriptor, IGroupNode, INode {

/**
 * GroupNode passes this as the interface id in every NodeManager request.
 */
public static final int INTERFACE_ID = 10;

@Override
public boolean hasProperty(String name) {

    // Names match case-insensitively, so "GROUPNAME" and "groupName" both return true; any other
    // name returns false.
    if ("groupName".equalsIgnoreCase(name)) {
        return true;
    }
    if ("itemCount".equalsIgnoreCase(name)) {
        return true;
    }
    if ("editable".equalsIgnoreCase(name)) {
        return true;
    }
    return false;
}

@Override
public Object getPropertyValue(String name) {
    final IGroupNode baseInterface = this;

    if ("groupName".equalsIgnoreCase(name)) {
        return baseInterface.getGroupName();
    }
    if ("itemCount".equalsIgnoreCase(name)) {
        return baseInterface.getItemCount();
    }
    if ("editable".equalsIgnoreCase(name)) {
        return baseInterface.getEditable();
    }

    // Unknown names yield null; itemCount and editable come back boxed as Integer and Boolean.
    return null;
}

@Override
public Object getPropertyValue(String name, int index) {
    final IGroupNode baseInterface = this;

    // Group properties have no indexed form, so this returns null for any name and index.
    return null;

}

@Override
public List<Property> getJideProperties() {
    final IGroupNode baseInterface = this;
    List<Property> result = new ArrayList<>();
    Property property = null;

    //GroupName Property
    property = new Property("groupName", "PROPERTY_GROUPNAME_DESC") {
        @Override
        public Object getValue() {
            return baseInterface.getGroupName();
        }

        @Override
        public boolean hasValue() {
            return true;
        }

        @Override
        public void setValue(Object value) {
            // A null value throws NullPointerException here before setGroupName is reached.
            baseInterface.setGroupName(value.toString());
        }
    };
    property.setType(String.class);
    property.setDisplayName("Group Name");
    property.setCategory("Information");
    result.add(property);

    //ItemCount Property
    property = new Property("itemCount", "PROPERTY_ITEMCOUNT_DESC") {
        @Override
        public Object getValue() {
            return baseInterface.getItemCount();
        }

        @Override
        public boolean hasValue() {
            return true;
        }

        @Override
        public void setValue(Object value) {
        }
    };
    property.setType(Integer.class);
    property.setDisplayName("Item Count");
    // The count is marked read-only and its setValue does nothing, matching IGroupNode, which
    // declares no setter for it.
    property.setEditable(false);
    property.setCategory("Details");
    result.add(property);

    //Editable Property
    property = new Property("editable", "PROPERTY_EDITABLE_DESC") {
        @Override
        public Object getValue() {
            return baseInterface.getEditable();
        }

        @Override
        public boolean hasValue() {
            return true;
        }

        @Override
        public void setValue(Object value) {
            // The value is turned into text and parsed with NodeManager.toBoolean, so a Boolean
            // and its string form both go through the same conversion.
            baseInterface.setEditable(NodeManager.toBoolean(value.toString()));
        }
    };
    property.setType(Boolean.class);
    property.setDisplayName("Editable");
    property.setCategory("Details");
    result.add(property);

    return result;
}

@Override
public boolean isClientSideNode() {
    return false;
}
/**
 * Listener lists with this node as the event source; the add and remove methods below only
 * delegate to them.
 */
protected PropertyChangeSupport propertySupport;
protected VetoableChangeSupport vetoSupport;

public GroupNodeBase() {
    propertySupport = new PropertyChangeSupport(this);
    vetoSupport = new VetoableChangeSupport(this);
}

public void addVetoableChangeListener(VetoableChangeListener l) {
    vetoSupport.addVetoableChangeListener(l);
}

public void removeVetoableChangeListener(VetoableChangeListener l) {
    vetoSupport.removeVetoableChangeListener(l);
}

public void addPropertyChangeListener(PropertyChangeListener l) {
    propertySupport.addPropertyChangeListener(l);
}

public void removePropertyChangeListener(PropertyChangeListener l) {
    propertySupport.removePropertyChangeListener(l);
}

/**
 * Set by the subclass constructor from its data string; together they identify the node to
 * NodeManager.
 */
protected int _plot_num;
protected int _page_num;
protected long _groupKey;

/**
 * Joins plot, page and key in that order with newline separators. For plot 2, page 5 and key 900
 * this gives the three converted values on three lines, which GroupNode's constructor reads back
 * in the same order.
 */
protected String getData() {
    String result = "";
    result += NodeManager.toString(_plot_num);
    result += "\n";
    result += NodeManager.toString(_page_num);
    result += "\n";
    result += NodeManager.toString(_groupKey);
    return result;
}

}
