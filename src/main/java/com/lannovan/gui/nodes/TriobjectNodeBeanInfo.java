/*
 * Supplies JavaBeans metadata for TriobjectNode. The constructor builds three property
 * descriptors: triobjectId and name with getter and setter, and layer with only a getter, so it
 * shows as read-only. getPropertyDescriptors returns that array. A descriptor whose accessors
 * cannot be resolved is reported on standard output and leaves a null slot rather than stopping
 * construction.
 */
package com.lannovan.gui.nodes;

import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class TriobjectNodeBeanInfo extends SimpleBeanInfo 
{
    /**
     * The length must equal the three indices filled below; a new property needs a larger array.
     */
    private PropertyDescriptor[] properties = new PropertyDescriptor[3];
    private MethodDescriptor[] methods;

    public TriobjectNodeBeanInfo(){
        
        try {
            properties[0] = new PropertyDescriptor("triobjectId", TriobjectNode.class,  "getTriobjectId", "setTriobjectId");
            properties[0].setShortDescription("The selected triobject ID");
            properties[0].setDisplayName("Triobject");
        } catch(IntrospectionException e) {
            System.out.println("Instrospection error for proeprty triobjectId.");
            properties[0] = null;
        }
        
        try {
            properties[1] = new PropertyDescriptor("name", TriobjectNode.class,  "getName", "setName");
            properties[1].setShortDescription("The triobject name");
            properties[1].setDisplayName("Name");
        } catch(IntrospectionException e) {
            System.out.println("Instrospection error for proeprty name.");
            properties[1] = null;
        }
        
        try {
            // The null write method leaves layer without a setter, matching the non-editable layer
            // Property in TriobjectNodeBase.
            properties[2] = new PropertyDescriptor("layer", TriobjectNode.class,  "getLayer", null);
            properties[2].setShortDescription("The triangle layer");
            properties[2].setDisplayName("Layer");
        } catch(IntrospectionException e) {
            System.out.println("Instrospection error for proeprty layer.");
            properties[2] = null;
        }
        
        methods = new MethodDescriptor[0];
    } 

    /**
     * Returns the field itself, null entries included.
     */
    public PropertyDescriptor[] getPropertyDescriptors() { return properties; }
}
