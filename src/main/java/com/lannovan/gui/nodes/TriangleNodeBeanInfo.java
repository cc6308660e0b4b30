/*
 * Supplies JavaBeans introspection metadata for TriangleNode. The constructor builds thirteen
 * property descriptors, each with a short description and a display name, and
 * getPropertyDescriptors hands that array to whatever introspects the bean, such as a property
 * sheet. Nine entries cover the X, Y and Z coordinates of three vertices, with getters and
 * setters. Four cover the triangle, object and trisolation identifiers and the layer, with getters
 * only. A descriptor that fails with IntrospectionException is reported on standard output and its
 * slot is left null, so construction carries on past it.
 */
package com.lannovan.gui.nodes;

import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class TriangleNodeBeanInfo extends SimpleBeanInfo 
{
    /**
     * Sized for exactly the thirteen indices 0 to 12 filled in the constructor; adding a property
     * means raising this length as well, or the new index throws ArrayIndexOutOfBoundsException.
     */
    private PropertyDescriptor[] properties = new PropertyDescriptor[13];
    private MethodDescriptor[] methods;

    public TriangleNodeBeanInfo(){
        
        try {
            // Naming the accessors makes PropertyDescriptor look up getX1 and setX1 on
            // TriangleNode and check that their types agree; a missing or mismatched method raises
            // IntrospectionException instead.
            properties[0] = new PropertyDescriptor("x1", TriangleNode.class,  "getX1",   "setX1");
            properties[0].setShortDescription("The X coordinate of vertex 1");
            // All three vertices share the display names X, Y and Z, so only the short description
            // tells vertex 1, 2 and 3 apart.
            properties[0].setDisplayName("X");
        } catch(IntrospectionException e) {
            System.out.println("Instrospection error for proeprty x1.");
            // The array is still returned with this hole, so callers of getPropertyDescriptors see
            // a null entry in place of the property.
            properties[0] = null;
        }
        
        try {
            properties[1] = new PropertyDescriptor("y1", TriangleNode.class,  "getY1",   "setY1");
            properties[1].setShortDescription("The Y coordinate of vertex 1");
            properties[1].setDisplayName("Y");
        } catch(IntrospectionException e) {
            System.out.println("Instrospection error for proeprty y1.");
            properties[1] = null;
        }
        
        try {
            properties[2] = new PropertyDescriptor("z1", TriangleNode.class,  "getZ1",   "setZ1");
            properties[2].setShortDescription("The Z coordinate of vertex 1");
            properties[2].setDisplayName("Z");
        } catch(IntrospectionException e) {
            System.out.println("Instrospection error for proeprty z1.");
            properties[2] = null;
        }
        
        try {
            properties[3] = new PropertyDescriptor("x2", TriangleNode.class,  "getX2",   "setX2");
            properties[3].setShortDescription("The X coordinate of vertex 2");
            properties[3].setDisplayName("X");
        } catch(IntrospectionException e) {
            System.out.println("Instrospection error for proeprty x2.");
            properties[3] = null;
        }
        
        try {
            properties[4] = new PropertyDescriptor("y2", TriangleNode.class,  "getY2",   "setY2");
            properties[4].setShortDescription("The Y coordinate of vertex 2");
            properties[4].setDisplayName("Y");
        } catch(IntrospectionException e) {
            System.out.println("Instrospection error for proeprty y2.");
            properties[4] = null;
        }
        
        try {
            properties[5] = new PropertyDescriptor("z2", TriangleNode.class,  "getZ2",   "setZ2");
            properties[5].setShortDescription("The Z coordinate of vertex 2");
            properties[5].setDisplayName("Z");
        } catch(IntrospectionException e) {
            System.out.println("Instrospection error for proeprty z2.");
            properties[5] = null;
        }
        
        try {
            properties[6] = new PropertyDescriptor("x3", TriangleNode.class,  "getX3",   "setX3");
            properties[6].setShortDescription("The X coordinate of vertex 3");
            properties[6].setDisplayName("X");
        } catch(IntrospectionException e) {
            System.out.println("Instrospection error for proeprty x3.");
            properties[6] = null;
        }
        
        try {
            properties[7] = new PropertyDescriptor("y3", TriangleNode.class,  "getY3",   "setY3");
            properties[7].setShortDescription("The Y coordinate of vertex 3");
            properties[7].setDisplayName("Y");
        } catch(IntrospectionException e) {
            System.out.println("Instrospection error for proeprty y3.");
            properties[7] = null;
        }
        
        try {
            properties[8] = new PropertyDescriptor("z3", TriangleNode.class,  "getZ3",   "setZ3");
            properties[8].setShortDescription("The Z coordinate of vertex 3");
            properties[8].setDisplayName("Z");
        } catch(IntrospectionException e) {
            System.out.println("Instrospection error for proeprty z3.");
            properties[8] = null;
        }
        
        try {
            // A null write method leaves the descriptor without a setter, so an editor shows this
            // property and the three after it as read-only; only the getter has to exist on
            // TriangleNode.
            properties[9] = new PropertyDescriptor("triangleId", TriangleNode.class,  "getTriangleId", null);
            properties[9].setShortDescription("The selected triangle ID");
            properties[9].setDisplayName("Triangle");
        } catch(IntrospectionException e) {
            System.out.println("Instrospection error for proeprty triangleId.");
            properties[9] = null;
        }
        
        try {
            properties[10] = new PropertyDescriptor("triobjectId", TriangleNode.class,  "getTriobjectId", null);
            properties[10].setShortDescription("The selected triobject ID");
            properties[10].setDisplayName("Object");
        } catch(IntrospectionException e) {
            System.out.println("Instrospection error for proeprty triobjectId.");
            properties[10] = null;
        }
        
        try {
            properties[11] = new PropertyDescriptor("trisolationId", TriangleNode.class,  "getTrisolationId", null);
            properties[11].setShortDescription("The selected trisolation ID");
            properties[11].setDisplayName("Trisolation");
        } catch(IntrospectionException e) {
            System.out.println("Instrospection error for proeprty trisolationId.");
            properties[11] = null;
        }
        
        try {
            properties[12] = new PropertyDescriptor("layer", TriangleNode.class,  "getLayer", null);
            properties[12].setShortDescription("The triangle layer");
            properties[12].setDisplayName("Layer");
        } catch(IntrospectionException e) {
            System.out.println("Instrospection error for proeprty layer.");
            properties[12] = null;
        }
        
        methods = new MethodDescriptor[0];
    } 

    /**
     * Returning non-null descriptors makes the Introspector use this list rather than reflect on
     * TriangleNode. The field itself is returned, so a caller writing into the array changes what
     * later callers receive.
     */
    public PropertyDescriptor[] getPropertyDescriptors() { return properties; }
}
