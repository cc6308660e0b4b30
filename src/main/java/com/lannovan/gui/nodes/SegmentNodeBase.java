/*
 * Abstract base for a segment node that exposes its properties in two ways: a case-insensitive
 * name check and lookup, and a list of Jide grid Property rows. Each lookup and each row's
 * getValue calls back into the ISegmentNode getters that the subclass supplies, so values are read
 * when asked for rather than stored here. User data entries are the one indexed and writable part;
 * they become extra rows whose categories can be grouped by name prefix when the "grouping" option
 * is "true". getData joins the layer, string and segment index fields into a newline-separated
 * key, and listener registration delegates to bean change-support objects.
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

//________________________________________________________________________________

abstract public class SegmentNodeBase implements NodeJideDescriptor, ISegmentNode, INode {
    /**
     * Kind code for segment nodes, distinct from the 4 that StringNodeBase declares and that
     * StringNode sends with each NodeManager request.
     */
    public static final int INTERFACE_ID = 3;

    //--------------------------------------------------------------------------------

    public boolean hasProperty(String pPropertyName) {
        // Names match case-insensitively, so "LENGTH" counts as known. The list holds the nine
        // scalar properties plus the indexed userData, which only the two-argument
        // getPropertyValue can read.
        if("layerName".equalsIgnoreCase(pPropertyName))
            return true;
        if("stringID".equalsIgnoreCase(pPropertyName))
            return true;
        if("segmentIndexStr".equalsIgnoreCase(pPropertyName))
            return true;
        if("length".equalsIgnoreCase(pPropertyName))
            return true;
        if("length2D".equalsIgnoreCase(pPropertyName))
            return true;
        if("pointCount".equalsIgnoreCase(pPropertyName))
            return true;
        if("closed".equalsIgnoreCase(pPropertyName))
            return true;
        if("direction".equalsIgnoreCase(pPropertyName))
            return true;
        if("area2D".equalsIgnoreCase(pPropertyName))
            return true;
        if("userData".equalsIgnoreCase(pPropertyName))
            return true;
        return false;
    }

    //--------------------------------------------------------------------------------

    public Object getPropertyValue(String pPropertyName) {
        // Typing the receiver as ISegmentNode routes each read through the interface getters the
        // concrete subclass supplies. Unknown names fall through to null, and so does userData,
        // because it needs an index.
        ISegmentNode baseInterface = this;
        if("layerName".equalsIgnoreCase(pPropertyName))
            return baseInterface.getLayerName();
        if("stringID".equalsIgnoreCase(pPropertyName))
            return baseInterface.getStringID();
        if("segmentIndexStr".equalsIgnoreCase(pPropertyName))
            return baseInterface.getSegmentIndexStr();
        if("length".equalsIgnoreCase(pPropertyName))
            return baseInterface.getLength();
        if("length2D".equalsIgnoreCase(pPropertyName))
            return baseInterface.getLength2D();
        if("pointCount".equalsIgnoreCase(pPropertyName))
            return baseInterface.getPointCount();
        if("closed".equalsIgnoreCase(pPropertyName))
            return baseInterface.getClosed();
        if("direction".equalsIgnoreCase(pPropertyName))
            return baseInterface.getDirection();
        if("area2D".equalsIgnoreCase(pPropertyName))
            return baseInterface.getArea2D();
        return null;
    }

    //--------------------------------------------------------------------------------

    public Object getPropertyValue(String pPropertyName, int index) {
        ISegmentNode baseInterface = this;
        // userData is the only indexed name. The index goes to getUserData unchecked, and any
        // other name gives null.
        if("userData".equalsIgnoreCase(pPropertyName))
            return baseInterface.getUserData(index);
        return null;
    }

    //--------------------------------------------------------------------------------

    public List<Property> getJideProperties() {
        // Builds a new list on each call: nine fixed rows first, then one row per user data entry.
        // Every row's getValue calls back into this node, so values are read when the grid asks
        // for them, not when the list is built. The final local lets the anonymous classes capture
        // this node.
        final ISegmentNode baseInterface = this;
        List<Property> result = new ArrayList<Property>();

        Property layerProperty = new Property("layerName", "The segment layer") {
            @Override
            public Object getValue() {
                return baseInterface.getLayerName();
            }

            @Override
            public boolean hasValue() {
                return true;
            }

            // The empty setter, together with setEditable(false) below, keeps each fixed row
            // read-only.
            @Override
            public void setValue(Object value) {
            }
        };
        layerProperty.setType(String.class);
        layerProperty.setDisplayName("Layer");
        layerProperty.setEditable(false);
        // Information holds the identity rows (layer, string, segment); the measurement rows below
        // go under Details.
        layerProperty.setCategory("Information");
        result.add(layerProperty);

        Property stringIdProperty = new Property("stringID", "The string this segment belongs to") {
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
            }
        };
        stringIdProperty.setType(String.class);
        stringIdProperty.setDisplayName("String");
        stringIdProperty.setEditable(false);
        stringIdProperty.setCategory("Information");
        result.add(stringIdProperty);

        Property segmentIndexProperty = new Property("segmentIndexStr", "The segment ID of this segment") {
            @Override
            public Object getValue() {
                return baseInterface.getSegmentIndexStr();
            }

            @Override
            public boolean hasValue() {
                return true;
            }

            @Override
            public void setValue(Object value) {
            }
        };
        segmentIndexProperty.setType(String.class);
        segmentIndexProperty.setDisplayName("Segment");
        segmentIndexProperty.setEditable(false);
        segmentIndexProperty.setCategory("Information");
        result.add(segmentIndexProperty);

        Property lengthProperty = new Property("length", "The length of the segment in 3D space") {
            @Override
            public Object getValue() {
                return baseInterface.getLength();
            }

            @Override
            public boolean hasValue() {
                return true;
            }

            @Override
            public void setValue(Object value) {
            }
        };
        // Lengths, point count, direction and area are all declared as String rows; closed is the
        // only row declared Boolean.
        lengthProperty.setType(String.class);
        lengthProperty.setDisplayName("3D length");
        lengthProperty.setEditable(false);
        lengthProperty.setCategory("Details");
        result.add(lengthProperty);

        Property length2DProperty = new Property("length2D", "The length of the segment in 2D space") {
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

        Property pointCountProperty = new Property("pointCount", "The number of points in the segment") {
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

        Property closedProperty = new Property("closed", "Is the segment closed or not") {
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
        closedProperty.setType(Boolean.class);
        closedProperty.setDisplayName("Closed");
        closedProperty.setEditable(false);
        closedProperty.setCategory("Details");
        result.add(closedProperty);

        Property directionProperty = new Property("direction", "The direction of the segment") {
            @Override
            public Object getValue() {
                return baseInterface.getDirection();
            }

            @Override
            public boolean hasValue() {
                return true;
            }

            @Override
            public void setValue(Object value) {
            }
        };
        directionProperty.setType(String.class);
        directionProperty.setDisplayName("Direction");
        directionProperty.setEditable(false);
        directionProperty.setCategory("Details");
        result.add(directionProperty);

        Property area2DProperty = new Property("area2D", "The area of the segment in the XY plane") {
            @Override
            public Object getValue() {
                return baseInterface.getArea2D();
            }

            @Override
            public boolean hasValue() {
                return true;
            }

            @Override
            public void setValue(Object value) {
            }
        };
        area2DProperty.setType(String.class);
        area2DProperty.setDisplayName("2D area");
        area2DProperty.setEditable(false);
        area2DProperty.setCategory("Details");
        result.add(area2DProperty);


        // Counts how many user data names share each prefix (the text before the first
        // underscore). It is filled only when grouping is on. prefix starts as the default
        // category, which every row keeps when grouping is off.
        final Map<String, Integer> frequencyMap = new HashMap<String, Integer>();
        String prefix = "";
        prefix = "User Data";

        // count bounds both passes; at zero, no user data rows are added.
        int count = getUserDataCount();
        // First pass: tally the prefixes. Names without an underscore are not counted.
        if (ClientManager.getSSIOption("grouping").equals("true")) {
            for (int i = 0; i < count; ++i) {
                final int finalIndex = i;
                getUserDataType(finalIndex);
                final String Dname = getUserDataName(i);
                //If it contains the underscore
                int index = Dname.indexOf(95); //_ underscore in unicode
                if (index != -1) {
                    // Only the part up to the first underscore is taken, so "geo_x_y" gives "geo".
                    prefix = Dname.substring(0, index);
                    frequencyMap.put(prefix, frequencyMap.getOrDefault(prefix, 0) + 1);
                }
            }
        }
        // Second pass: build one editable row per entry and choose its category.
        for (int i = 0; i < count; ++i) {
            final int finalIndex = i;
            String testType = getUserDataType(finalIndex);

            final String Dname = getUserDataName(i);
            // With grouping on, a prefix shared by two or more names becomes its own category. For
            // example, the names "geo_a", "geo_b", "note_x" and "plain" give "geo(User Data)" for
            // the first two and "User Data" for the other two. Every branch reassigns prefix, so
            // the value left over from the first pass never carries in.
            if (ClientManager.getSSIOption("grouping").equals("true")) {
                //If it contains the underscore
                int index = Dname.indexOf(95); //_ underscore in unicode
                if (index != -1) {
                    prefix = Dname.substring(0, index);
                    if ((frequencyMap.getOrDefault(prefix, 0)) > 1) {
                        prefix += "(User Data)";
                    } else {
                        prefix = "User Data";
                    }

                } else {
                    prefix = "User Data";
                }
            }

            // The row is named by the user data name and carries its index. finalIndex is captured
            // per iteration so each row reads and writes its own entry.
            Property userDataProperty = new ArrayElementProperty(Dname, testType, "These are user metadata associated with this segment", i, "userData") {
                @Override
                public Object getValue() {
                    return baseInterface.getUserData(finalIndex);
                }

                @Override
                public boolean hasValue() {
                    return true;
                }

                @Override
                public void setValue(Object value) {
                    // An edit is written back as text to the same index through setUserData.
                    baseInterface.setUserData(finalIndex, value.toString());
                }
            };
            // The row type is set to String whatever type getUserDataType reported.
            userDataProperty.setType(String.class);
            // When grouping is off, prefix still holds "User Data" here, so all entries share one
            // category.
            userDataProperty.setCategory(prefix);
            result.add(userDataProperty);
        }
        return result;
    }

    //--------------------------------------------------------------------------------

    public boolean isClientSideNode() {
        return false;
    }

    //--------------------------------------------------------------------------------
    protected PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
    /**
     * Both supports use this node as the event source; the add and remove methods below only
     * delegate to them.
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
     * These three fields are not assigned in this class. A subclass must fill them before getData
     * is used.
     */
    protected String _stringName;
    protected long _segmentIndex;

    //--------------------------------------------------------------------------------

    protected String getData() {
        // Produces three lines, layer, then string, then segment index, each passed through
        // NodeManager.toString. This is the same shape StringNodeBase builds, with the index added
        // as a third line.
        String result = "";
        result = result + NodeManager.toString(_layerName);
        result += "\n";
        result = result + NodeManager.toString(_stringName);
        result += "\n";
        result = result + NodeManager.toString(_segmentIndex);
        return result;
    }

}
