/*
 * Exposes ten indexed groups of caving-node values, from user data through plan summary, to a JIDE
 * property grid. hasProperty and the two-argument getPropertyValue match the same ten names
 * without regard to case and dispatch to the ICavingNode getters. getJideProperties asks each
 * group for its count and then builds one read-only property per element. Each of those properties
 * fetches its value from the getter again on every read. The node is identified by _id, which
 * getData turns into a string, and listener registration is forwarded to java.beans support
 * objects held per instance.
 */
package com.lannovan.gui.nodes;

import com.jidesoft.grid.Property;
import com.lannovan.selection.NodeManager;

import java.util.List;

/**
 * This class provides support for JIDE properties.
 */
public abstract class CavingNodeBase implements NodeJideDescriptor, ICavingNode, INode
{
    /**
     * Interface identifier for caving nodes, distinct from the 26 used by BlockModelNodeBase.
     * BlockModelNode shows the pattern of sending its class's constant together with getData() on
     * each NodeManager request.
     */
    public static final int INTERFACE_ID = 30; 
    /**
     * Identifier of the node and the only value getData serializes, so two instances with the same
     * _id produce the same data string.
     */
    protected String _id; 

    /**
     * Matching ignores case, so "dtfinfo" and "DTFInfo" both return true. A null name fails every
     * equalsIgnoreCase test and yields false. This list must stay in step with the names
     * dispatched in getPropertyValue(String, int).
     */
    @Override
    public boolean hasProperty(String name) 
    {
        if ("userData".equalsIgnoreCase(name)) 
        {
            return true;
        }
        if ("DMSSummary".equalsIgnoreCase(name)) 
        {
            return true;
        }
        if ("DMSTunnelInfo".equalsIgnoreCase(name)) 
        {
            return true;
        }
        if ("DMSDrawpointInfo".equalsIgnoreCase(name)) 
        {
            return true;
        }
        if ("DMSConstraint".equalsIgnoreCase(name)) 
        {
            return true;
        }
        if ("DMSConstraintChecks".equalsIgnoreCase(name)) 
        {
            return true;
        }
        if ("DTFInfo".equalsIgnoreCase(name)) 
        {
            return true;
        }
        if ("RingNeighboursInfo".equalsIgnoreCase(name)) 
        {
            return true;
        }
        if ("PlanDetailsInfo".equalsIgnoreCase(name)) 
        {
            return true;
        }
        if ("PlanSummaryInfo".equalsIgnoreCase(name)) 
        {
            return true;
        }
        return false;
    }

    /**
     * Always returns null. Every name accepted by hasProperty is an indexed group, so values are
     * read through the overload that takes an index.
     */
    @Override
    public Object getPropertyValue(String name)
    {
        ICavingNode baseInterface = this;
        return null;
    }

    /**
     * Dispatches on the same ten names as hasProperty, ignoring case. The index goes straight to
     * the matching getter without being checked against the group's count. For example,
     * ("ringneighboursinfo", 3) returns getRingNeighboursInfo(3).
     */
    @Override
    public Object getPropertyValue(String name, int index)
    {
        ICavingNode baseInterface = this;
        // All ten names differ even when case is ignored, so at most one branch can match and the
        // order of the branches does not change the outcome.
        if ("userData".equalsIgnoreCase(name)) 
        {
            return baseInterface.getUserData(index );
        }
        else if ("DMSSummary".equalsIgnoreCase(name)) 
        {
            return baseInterface.getDMSSummary(index );
        }
        else if ("DMSTunnelInfo".equalsIgnoreCase(name)) 
        {
            return baseInterface.getDMSTunnelInfo(index );
        }
        else if ("DMSDrawpointInfo".equalsIgnoreCase(name)) 
        {
            return baseInterface.getDMSDrawpointInfo(index );
        }
        else if ("DMSConstraint".equalsIgnoreCase(name)) 
        {
            return baseInterface.getDMSConstraint(index );
        }
        else if ("DMSConstraintChecks".equalsIgnoreCase(name)) 
        {
            return baseInterface.getDMSConstraintChecks(index );
        }
        else if ("DTFInfo".equalsIgnoreCase(name)) 
        {
            return baseInterface.getDTFInfo(index );
        }
        else if ("RingNeighboursInfo".equalsIgnoreCase(name)) 
        {
            return baseInterface.getRingNeighboursInfo(index );
        }
        else if ("PlanDetailsInfo".equalsIgnoreCase(name)) 
        {
            return baseInterface.getPlanDetailsInfo(index );
        }
        else if ("PlanSummaryInfo".equalsIgnoreCase(name)) 
        {
            return baseInterface.getPlanSummaryInfo(index );
        }
        // Reached for any name outside the ten groups, including null.
        return null;
    }

    /**
     * Builds properties group by group in a fixed order, so the grid lists user data first and
     * plan summary last. Each group calls its Count getter once, then its Type and Name getters
     * once per element. If getUserDataCount returns 2 and getDMSSummaryCount returns 0, the list
     * starts with two Details properties at indices 0 and 1 and has none under Draw Management
     * System.
     */
    @Override
    public java.util.List<com.jidesoft.grid.Property> getJideProperties()
    {
        // Captured by the anonymous properties below, so each getValue calls the live getter on
        // this node rather than a value copied when the list was built.
        final ICavingNode baseInterface = this;
        // A new list is made on every call; if every count is zero it comes back empty.
        List<Property> result = new java.util.ArrayList<Property>();

        // For every user data entry add a read-only property
        int count = getUserDataCount();
        for (int i = 0; i < count; i++)
        {
            // Copy of the loop counter, because the anonymous class may only capture an
            // effectively final local and i changes each iteration.
            final int finalIndex = i; 

            // Determine the type of property
            String testType = getUserDataType(finalIndex);

            // The arguments are the element name, its type string, an empty description, the
            // element index and the group name that getPropertyValue(String, int) recognises.
            Property prop = new ArrayElementProperty(getUserDataName(finalIndex), testType, "", i, "userData")
            {
                
                @Override
                public Object getValue()
                {
                    return baseInterface.getUserData(finalIndex);
                }

                @Override
                public boolean hasValue()
                {
                    return true;
                }

                // Writes are ignored. Together with setEditable(false) below, this keeps the
                // Details entries view-only in the grid.
                @Override
                public void setValue(Object value)
                {
                    
                }
            };
            // The type is fixed to String whatever testType says; testType only reaches the
            // ArrayElementProperty constructor.
            prop.setType(String.class);
            prop.setEditable(false);
            // The category groups these entries in the grid, and each of the ten loops uses its
            // own category string.
            prop.setCategory("Details");
            result.add(prop);
        }
        // For every entry add a read-only property
        int count2 = getDMSSummaryCount();
        // Same pattern as the user data loop, with its own count, name, type and getter. Apart
        // from those calls, only the category differs.
        for (int i2 = 0; i2 < count2; i2++)
        {
            final int finalIndex2 = i2; 

            // Determine the type of property
            String testType2 = getDMSSummaryType(finalIndex2);

            Property prop2 = new ArrayElementProperty(getDMSSummaryName(finalIndex2), testType2, "", i2, "DMSSummary")
            {
                
                @Override
                public Object getValue()
                {
                    return baseInterface.getDMSSummary(finalIndex2);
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
            prop2.setType(String.class);
            prop2.setEditable(false);
            prop2.setCategory("Draw Management System");
            result.add(prop2);
        }
        // For every entry add a read-only property
        int count3 = getDMSTunnelInfoCount();
        for (int i3 = 0; i3 < count3; i3++)
        {
            final int finalIndex3 = i3; 

            // Determine the type of property
            String testType3 = getDMSTunnelInfoType(finalIndex3);

            Property prop3 = new ArrayElementProperty(getDMSTunnelInfoName(finalIndex3), testType3, "", i3, "DMSTunnelInfo")
            {
                
                @Override
                public Object getValue()
                {
                    return baseInterface.getDMSTunnelInfo(finalIndex3);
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
            prop3.setType(String.class);
            prop3.setEditable(false);
            prop3.setCategory("DMS Tunnel Information");
            result.add(prop3);
        }
        // For every entry add a read-only property
        int count4 = getDMSDrawpointInfoCount();
        // Draw point entries get a category separate from the tunnel entries built just before
        // them, so the two groups appear apart in the grid.
        for (int i4 = 0; i4 < count4; i4++)
        {
            final int finalIndex4 = i4; 

            // Determine the type of property
            String testType4 = getDMSDrawpointInfoType(finalIndex4);

            Property prop4 = new ArrayElementProperty(getDMSDrawpointInfoName(finalIndex4), testType4, "", i4, "DMSDrawpointInfo")
            {
                
                @Override
                public Object getValue()
                {
                    return baseInterface.getDMSDrawpointInfo(finalIndex4);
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
            prop4.setType(String.class);
            prop4.setEditable(false);
            prop4.setCategory("DMS Draw point Information");
            result.add(prop4);
        }
        // For every entry add a read-only property
        int count5 = getDMSConstraintCount();
        // Constraint entries and the constraint check entries of the next loop are kept apart
        // under DMS Constraint and Constraint Checks.
        for (int i5 = 0; i5 < count5; i5++)
        {
            final int finalIndex5 = i5; 

            // Determine the type of property
            String testType5 = getDMSConstraintType(finalIndex5);

            Property prop5 = new ArrayElementProperty(getDMSConstraintName(finalIndex5), testType5, "", i5, "DMSConstraint")
            {
                
                @Override
                public Object getValue()
                {
                    return baseInterface.getDMSConstraint(finalIndex5);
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
            prop5.setType(String.class);
            prop5.setEditable(false);
            prop5.setCategory("DMS Constraint");
            result.add(prop5);
        }
        // For every entry add a read-only property
        int count6 = getDMSConstraintChecksCount();
        for (int i6 = 0; i6 < count6; i6++)
        {
            final int finalIndex6 = i6; 

            // Determine the type of property
            String testType6 = getDMSConstraintChecksType(finalIndex6);

            Property prop6 = new ArrayElementProperty(getDMSConstraintChecksName(finalIndex6), testType6, "", i6, "DMSConstraintChecks")
            {
                
                @Override
                public Object getValue()
                {
                    return baseInterface.getDMSConstraintChecks(finalIndex6);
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
            prop6.setType(String.class);
            prop6.setEditable(false);
            prop6.setCategory("Constraint Checks");
            result.add(prop6);
        }
        // For every entry add a read-only property
        int count7 = getDTFInfoCount();
        // DTF entries come after both constraint groups in the list.
        for (int i7 = 0; i7 < count7; i7++)
        {
            final int finalIndex7 = i7; 

            // Determine the type of property
            String testType7 = getDTFInfoType(finalIndex7);

            Property prop7 = new ArrayElementProperty(getDTFInfoName(finalIndex7), testType7, "", i7, "DTFInfo")
            {
                
                @Override
                public Object getValue()
                {
                    return baseInterface.getDTFInfo(finalIndex7);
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
            prop7.setType(String.class);
            prop7.setEditable(false);
            prop7.setCategory("DTF Information");
            result.add(prop7);
        }
        // For every entry add a read-only property
        int count8 = getRingNeighboursInfoCount();
        for (int i8 = 0; i8 < count8; i8++)
        {
            final int finalIndex8 = i8; 

            // Determine the type of property
            String testType8 = getRingNeighboursInfoType(finalIndex8);

            Property prop8 = new ArrayElementProperty(getRingNeighboursInfoName(finalIndex8), testType8, "", i8, "RingNeighboursInfo")
            {
                
                @Override
                public Object getValue()
                {
                    return baseInterface.getRingNeighboursInfo(finalIndex8);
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
            prop8.setType(String.class);
            prop8.setEditable(false);
            prop8.setCategory("Ring Neighbours Information");
            result.add(prop8);
        }
        // For every entry add a read-only property
        int count9 = getPlanDetailsInfoCount();
        // Plan detail entries precede the plan summary entries and sit under the Planning Ring
        // Detail category.
        for (int i9 = 0; i9 < count9; i9++)
        {
            final int finalIndex9 = i9; 

            // Determine the type of property
            String testType9 = getPlanDetailsInfoType(finalIndex9);

            Property prop9 = new ArrayElementProperty(getPlanDetailsInfoName(finalIndex9), testType9, "", i9, "PlanDetailsInfo")
            {
                
                @Override
                public Object getValue()
                {
                    return baseInterface.getPlanDetailsInfo(finalIndex9);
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
            prop9.setType(String.class);
            prop9.setEditable(false);
            prop9.setCategory("Planning Ring Detail");
            result.add(prop9);
        }
        // For every entry add a read-only property
        int count10 = getPlanSummaryInfoCount();
        // Last group; its properties end the list under Planning Summary.
        for (int i10 = 0; i10 < count10; i10++)
        {
            final int finalIndex10 = i10; 

            // Determine the type of property
            String testType10 = getPlanSummaryInfoType(finalIndex10);

            Property prop10 = new ArrayElementProperty(getPlanSummaryInfoName(finalIndex10), testType10, "", i10, "PlanSummaryInfo")
            {
                
                @Override
                public Object getValue()
                {
                    return baseInterface.getPlanSummaryInfo(finalIndex10);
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
            prop10.setType(String.class);
            prop10.setEditable(false);
            prop10.setCategory("Planning Summary");
            result.add(prop10);
        }
        // Nothing is cached, so a later call queries every count again and may return a list of a
        // different length.
        return result;
    }

    @Override
    public boolean isClientSideNode()
    {
        return false;
    }

    /**
     * Per-instance change support whose event source is this node, created as each instance is
     * constructed.
     */
    protected java.beans.PropertyChangeSupport propertySupport = new java.beans.PropertyChangeSupport(this);
    protected java.beans.VetoableChangeSupport vetoSupport = new java.beans.VetoableChangeSupport(this);
    
    /**
     * Registration and removal of both listener kinds forward straight to the support objects
     * above.
     */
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
     * Builds the identifying string from _id alone through NodeManager.toString.
     * BlockModelNodeBase joins several fields with newlines at this point, but with a single field
     * no separator is added here.
     */
    protected String getData() 
    { 
        String result = ""; 
        result += NodeManager.toString(_id ); 
        return result; 
    } 
}
