/*
 * Abstract base for a string node that exposes seven properties in two ways: a case-insensitive
 * name lookup and a list of Jide grid Property rows. Each read goes through the IStringNode
 * getters that a subclass supplies. Only the string ID row can be edited; the rest are read-only.
 * getData joins the layer and string name fields into a newline-separated key, and listener
 * registration delegates to bean change-support objects.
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

//________________________________________________________________________________

abstract public class StringNodeBase implements NodeJideDescriptor, IStringNode, INode {
    //--------------------------------------------------------------------------------

    public static final int INTERFACE_ID = 4;

    //--------------------------------------------------------------------------------

    public boolean hasProperty(String pPropertyName) {
        // A case-insensitive check over the seven string properties; unlike segments, string nodes
        // have no indexed property.
        if("stringID".equalsIgnoreCase(pPropertyName))
            return true;
        if("length".equalsIgnoreCase(pPropertyName))
            return true;
        if("length2D".equalsIgnoreCase(pPropertyName))
            return true;
        if("closed".equalsIgnoreCase(pPropertyName))
            return true;
        if("segmentCount".equalsIgnoreCase(pPropertyName))
            return true;
        if("pointCount".equalsIgnoreCase(pPropertyName))
            return true;
        if("layerName".equalsIgnoreCase(pPropertyName))
            return true;
        return false;
    }

    //--------------------------------------------------------------------------------

    public Object getPropertyValue(String pPropertyName) {
        IStringNode baseInterface = this;
        // Dispatches through IStringNode so the subclass getters supply the values; in StringNode,
        // each one is a NodeManager request. Unknown names give null.
        if("stringID".equalsIgnoreCase(pPropertyName))
            return baseInterface.getStringID();
        if("length".equalsIgnoreCase(pPropertyName))
            return baseInterface.getLength();
        if("length2D".equalsIgnoreCase(pPropertyName))
            return baseInterface.getLength2D();
        if("closed".equalsIgnoreCase(pPropertyName))
            return baseInterface.getClosed();
        if("segmentCount".equalsIgnoreCase(pPropertyName))
            return baseInterface.getSegmentCount();
        if("pointCount".equalsIgnoreCase(pPropertyName))
            return baseInterface.getPointCount();
        if("layerName".equalsIgnoreCase(pPropertyName))
            return baseInterface.getLayerName();
        return null;
    }

    //--------------------------------------------------------------------------------

    public Object getPropertyValue(String pPropertyName, int index) {
        // No string property is indexed, so this returns null for every name and index.
        IStringNode baseInterface = this;
        return null;
    }

    //--------------------------------------------------------------------------------

    public List<Property> getJideProperties() {
        // Builds a new list on each call. Every row reads through this node when the grid asks for
        // its value, so with StringNode each displayed value costs a NodeManager round trip of up
        // to 500 ms.
        final IStringNode baseInterface = this;
        List<Property> result = new ArrayList<Property>();

        Property stringIdProperty = new Property("stringID", "The ID for this string") {
            @Override
            public Object getValue() {
                return baseInterface.getStringID();
            }

            @Override
            public boolean hasValue() {
                return true;
            }

            @Override
            public void setValue(Object value) {
                // stringID is the only editable row: it is never marked non-editable, and an edit
                // is passed to setStringID as text.
                baseInterface.setStringID(value.toString());
            }
        };
        stringIdProperty.setType(String.class);
        stringIdProperty.setDisplayName("String");
        // Every row here goes under Details, including string and layer, which segment nodes place
        // under Information.
        stringIdProperty.setCategory("Details");
        result.add(stringIdProperty);

        Property lengthProperty = new Property("length", "The length of the string in 3D space") {
            @Override
            public Object getValue() {
                return baseInterface.getLength();
            }

            @Override
            public boolean hasValue() {
                return true;
            }

            // The remaining rows pair an empty setter with setEditable(false), so they stay
            // read-only.
            @Override
            public void setValue(Object value) {
            }
        };
        lengthProperty.setType(String.class);
        lengthProperty.setDisplayName("3D length");
        lengthProperty.setEditable(false);
        lengthProperty.setCategory("Details");
        result.add(lengthProperty);

        //--------------------------------------------------------------------------------
        Property length2DProperty = new Property("length2D", "The length of the string in 2D space") {
            @Override
            public Object getValue() {
                return baseInterface.getLength2D();
            }

            @Override
            public boolean hasValue() {
                return true;
            }

            @Override
            public void setValue(Object value) {
            }
        };
        length2DProperty.setType(String.class);
        length2DProperty.setDisplayName("2D length");
        length2DProperty.setEditable(false);
        length2DProperty.setCategory("Details");
        result.add(length2DProperty);

        //--------------------------------------------------------------------------------
        Property closedProperty = new Property("closed", "Is the string closed or not") {
            @Override
            public Object getValue() {
                return baseInterface.getClosed();
            }

            @Override
            public boolean hasValue() {
                return true;
            }

            @Override
            public void setValue(Object value) {
            }
        };
        // Declared Boolean to match the boolean from getClosed; the counts and lengths are
        // declared as String rows.
        closedProperty.setType(Boolean.class);
        closedProperty.setDisplayName("Closed");
        closedProperty.setEditable(false);
        closedProperty.setCategory("Details");
        result.add(closedProperty);

        //--------------------------------------------------------------------------------
        Property segmentCountProperty = new Property("segmentCount", "The number of segments in the string") {
            @Override
            public Object getValue() {
                return baseInterface.getSegmentCount();
            }

            @Override
            public boolean hasValue() {
                return true;
            }

            @Override
            public void setValue(Object value) {
            }
        };
        segmentCountProperty.setType(String.class);
        segmentCountProperty.setDisplayName("Segment count");
        segmentCountProperty.setEditable(false);
        segmentCountProperty.setCategory("Details");
        result.add(segmentCountProperty);

        //--------------------------------------------------------------------------------
        Property pointCountProperty = new Property("pointCount", "The number of points in the string") {
            @Override
            public Object getValue() {
                return baseInterface.getPointCount();
            }

            @Override
            public boolean hasValue() {
                return true;
            }

            @Override
            public void setValue(Object value) {
            }
        };
        pointCountProperty.setType(String.class);
        pointCountProperty.setDisplayName("Point count");
        pointCountProperty.setEditable(false);
        pointCountProperty.setCategory("Details");
        result.add(pointCountProperty);

        //--------------------------------------------------------------------------------
        Property layerProperty = new Property("layerName", "The layer that this string is in") {
            @Override
            public Object getValue() {
                return baseInterface.getLayerName();
            }

            @Override
            public boolean hasValue() {
                return true;
            }

            @Override
            public void setValue(Object value) {
            }
        };
        layerProperty.setType(String.class);
        layerProperty.setDisplayName("Layer");
        layerProperty.setEditable(false);
        layerProperty.setCategory("Details");
        result.add(layerProperty);

        return result;
    }

    //--------------------------------------------------------------------------------

    public boolean isClientSideNode() {
        return false;
    }

    //--------------------------------------------------------------------------------
    protected PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
    /**
     * Both supports use this node as the event source. The listener methods below only delegate,
     * and nothing in this class fires events through them.
     */
    protected VetoableChangeSupport vetoSupport = new VetoableChangeSupport(this);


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

    //--------------------------------------------------------------------------------
    protected String _layerName;
    /**
     * StringNode's constructor sets both fields from the lines of its input text, and getData
     * joins them back together.
     */
    protected String _stringName;

    //--------------------------------------------------------------------------------

    protected String getData() {
        // Produces "layer\nstring", with each part passed through NodeManager.toString. StringNode
        // sends this as the key with every request, and its constructor parses text of this same
        // shape.
        String result = "";
        result = result + NodeManager.toString(_layerName);
        result += "\n";
        result = result + NodeManager.toString(_stringName);
        return result;
    }
}
