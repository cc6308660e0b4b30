/*
 * Holds the centroid and extents of a block as six doubles and exposes the block to a JIDE
 * property grid. getData joins these fields with newlines into the string that BlockModelNode
 * sends with every NodeManager request, and BlockModelNode's constructor parses that same layout
 * back. getJideProperties builds six read-only scalar properties plus one editable property per
 * attribute, and each property reads its value through the IBlockModelNode getters whenever it is
 * shown. hasProperty and the two getPropertyValue overloads work on the same seven names, with
 * attributes reachable only by index.
 */
package com.lannovan.gui.nodes;

import com.jidesoft.grid.Property;
import com.lannovan.selection.NodeManager;

import java.util.List;

/**
 * This class provides support for JIDE properties. BlockModelNode extends
 * this class.
 */
public abstract class BlockModelNodeBase implements NodeJideDescriptor, IBlockModelNode, INode
{
    /**
     * Interface identifier that BlockModelNode passes to each NodeManager request alongside
     * getData().
     */
    public static final int INTERFACE_ID = 26; 
    /**
     * Set by BlockModelNode's constructor from values[0]. The String getters do not read these
     * fields; the fields only feed getData.
     */
    protected double _blockCentroidX; 
    protected double _blockCentroidY; 
    protected double _blockCentroidZ; 
    /**
     * The extents follow the centroid both in the parsed input, as values[3] to values[5], and in
     * getData's output.
     */
    protected double _blockExtentsX; 
    protected double _blockExtentsY; 
    protected double _blockExtentsZ; 

    /**
     * Matching ignores case, and a null name returns false. The name attributes is accepted here
     * but is answered only by getPropertyValue(String, int).
     */
    @Override
    public boolean hasProperty(String name) 
    {
        if ("blockCentroidX".equalsIgnoreCase(name)) 
        {
            return true;
        }
        if ("blockCentroidY".equalsIgnoreCase(name)) 
        {
            return true;
        }
        if ("blockCentroidZ".equalsIgnoreCase(name)) 
        {
            return true;
        }
        if ("blockExtentsX".equalsIgnoreCase(name)) 
        {
            return true;
        }
        if ("blockExtentsY".equalsIgnoreCase(name)) 
        {
            return true;
        }
        if ("blockExtentsZ".equalsIgnoreCase(name)) 
        {
            return true;
        }
        if ("attributes".equalsIgnoreCase(name)) 
        {
            return true;
        }
        return false;
    }

    /**
     * Covers the six scalar names only; attributes or any other name returns null. In
     * BlockModelNode each getter waits up to 500 ms for NodeManager and returns an empty string on
     * failure, so one lookup can block the calling thread for that long.
     */
    @Override
    public Object getPropertyValue(String name)
    {
        IBlockModelNode baseInterface = this;
        if ("blockCentroidX".equalsIgnoreCase(name)) 
        {
            return baseInterface.getBlockCentroidX();
        }
        else if ("blockCentroidY".equalsIgnoreCase(name)) 
        {
            return baseInterface.getBlockCentroidY();
        }
        else if ("blockCentroidZ".equalsIgnoreCase(name)) 
        {
            return baseInterface.getBlockCentroidZ();
        }
        else if ("blockExtentsX".equalsIgnoreCase(name)) 
        {
            return baseInterface.getBlockExtentsX();
        }
        else if ("blockExtentsY".equalsIgnoreCase(name)) 
        {
            return baseInterface.getBlockExtentsY();
        }
        else if ("blockExtentsZ".equalsIgnoreCase(name)) 
        {
            return baseInterface.getBlockExtentsZ();
        }
        return null;
    }

    /**
     * attributes is the only indexed name. The index goes unchecked to getAttributes, and any
     * other name returns null.
     */
    @Override
    public Object getPropertyValue(String name, int index)
    {
        IBlockModelNode baseInterface = this;
        if ("attributes".equalsIgnoreCase(name)) 
        {
            return baseInterface.getAttributes(index );
        }
        return null;
    }

    /**
     * Builds the six scalar properties first, then one per attribute. Because each getValue call
     * goes back to the getter, every refresh of the grid repeats the NodeManager request.
     */
    @Override
    public java.util.List<com.jidesoft.grid.Property> getJideProperties()
    {
        final IBlockModelNode baseInterface = this;
        List<Property> result = new java.util.ArrayList<Property>();

        Property property = new Property("blockCentroidX", "The X coordinate of the block centroid")
        {
            
            @Override
            public Object getValue()
            {
                return baseInterface.getBlockCentroidX();
            }

            @Override
            public boolean hasValue()
            {
                return true;
            }

            @Override
            public void setValue(Object value)
            {
            }
        };
        property.setType(String.class);
        // X, Y and Z each appear once under Centroid and once under Size, so only the category
        // tells the two sets apart.
        property.setDisplayName("X");
        property.setEditable(false);
        property.setCategory("Centroid");
        result.add(property);
        Property property2 = new Property("blockCentroidY", "The Y coordinate of the block centroid")
        {
            
            @Override
            public Object getValue()
            {
                return baseInterface.getBlockCentroidY();
            }

            @Override
            public boolean hasValue()
            {
                return true;
            }

            @Override
            public void setValue(Object value)
            {
            }
        };
        property2.setType(String.class);
        property2.setDisplayName("Y");
        property2.setEditable(false);
        property2.setCategory("Centroid");
        result.add(property2);
        Property property3 = new Property("blockCentroidZ", "The Z coordinate of the block centroid")
        {
            
            @Override
            public Object getValue()
            {
                return baseInterface.getBlockCentroidZ();
            }

            @Override
            public boolean hasValue()
            {
                return true;
            }

            @Override
            public void setValue(Object value)
            {
            }
        };
        property3.setType(String.class);
        property3.setDisplayName("Z");
        property3.setEditable(false);
        property3.setCategory("Centroid");
        result.add(property3);
        Property property4 = new Property("blockExtentsX", "Block size along X axis")
        {
            
            @Override
            public Object getValue()
            {
                return baseInterface.getBlockExtentsX();
            }

            @Override
            public boolean hasValue()
            {
                return true;
            }

            @Override
            public void setValue(Object value)
            {
            }
        };
        property4.setType(String.class);
        property4.setDisplayName("X");
        property4.setEditable(false);
        property4.setCategory("Size");
        result.add(property4);
        Property property5 = new Property("blockExtentsY", "Block size along Y axis")
        {
            
            @Override
            public Object getValue()
            {
                return baseInterface.getBlockExtentsY();
            }

            @Override
            public boolean hasValue()
            {
                return true;
            }

            @Override
            public void setValue(Object value)
            {
            }
        };
        property5.setType(String.class);
        property5.setDisplayName("Y");
        property5.setEditable(false);
        property5.setCategory("Size");
        result.add(property5);
        Property property6 = new Property("blockExtentsZ", "Block size along Z axis")
        {
            
            @Override
            public Object getValue()
            {
                return baseInterface.getBlockExtentsZ();
            }

            @Override
            public boolean hasValue()
            {
                return true;
            }

            @Override
            public void setValue(Object value)
            {
            }
        };
        property6.setType(String.class);
        property6.setDisplayName("Z");
        property6.setEditable(false);
        property6.setCategory("Size");
        result.add(property6);
        // For every attribute add a property
        int count = getAttributesCount();
        for (int i = 0; i < count; i++)
        {
            // Copy of the loop counter, so the anonymous property can capture an effectively final
            // index.
            final int finalIndex = i; 

            // Determine the type of property
            String testType = getAttributesType(finalIndex);

            // Unlike the scalar properties, these entries are not marked read-only, which is why
            // setValue below forwards writes.
            Property prop = new ArrayElementProperty(getAttributesName(finalIndex), testType, "These are the attribute names and their values for the selected block", i, "attributes")
            {
                
                @Override
                public Object getValue()
                {
                    return baseInterface.getAttributes(finalIndex);
                }

                @Override
                public boolean hasValue()
                {
                    return true;
                }

                @Override
                public void setValue(Object value)
                {
                    // value.toString() throws if value is null. Writes are sent through
                    // setAttributes, which throws when a write fails.
                    baseInterface.setAttributes(finalIndex, value.toString());
                }
            };
            prop.setType(String.class);
            prop.setCategory("Attributes");
            result.add(prop);
        }
        return result;
    }

    @Override
    public boolean isClientSideNode()
    {
        return false;
    }

    /**
     * Per-instance change support with this node as the event source; the add and remove methods
     * below forward to these objects.
     */
    protected java.beans.PropertyChangeSupport propertySupport = new java.beans.PropertyChangeSupport(this);
    protected java.beans.VetoableChangeSupport vetoSupport = new java.beans.VetoableChangeSupport(this);
    
    public void addVetoableChangeListener(java.beans.VetoableChangeListener l)
    {
        vetoSupport.addVetoableChangeListener(l);
    }
    public void removeVetoableChangeListener(java.beans.VetoableChangeListener l)
    {
        vetoSupport.removeVetoableChangeListener(l);
    }
    public void addPropertyChangeListener(java.beans.PropertyChangeListener l)
    {
        propertySupport.addPropertyChangeListener(l);
    }
    public void removePropertyChangeListener(java.beans.PropertyChangeListener l)
    {
        propertySupport.removePropertyChangeListener(l);
    }

    /**
     * Serializes the six fields in the order centroid X, Y, Z, then extents X, Y, Z, joined by
     * five newlines with no trailing newline. BlockModelNode's constructor splits its input on
     * newlines and reads values[0] to values[5] in this same order, so reordering either side
     * breaks the round trip.
     */
    protected String getData() 
    { 
        String result = ""; 
        result += NodeManager.toString(_blockCentroidX ); 
        result += "\n"; 
        result += NodeManager.toString(_blockCentroidY ); 
        result += "\n"; 
        result += NodeManager.toString(_blockCentroidZ ); 
        result += "\n"; 
        result += NodeManager.toString(_blockExtentsX ); 
        result += "\n"; 
        result += NodeManager.toString(_blockExtentsY ); 
        result += "\n"; 
        result += NodeManager.toString(_blockExtentsZ ); 
        return result; 
    } 
}
