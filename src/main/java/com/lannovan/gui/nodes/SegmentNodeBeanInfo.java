/*
 * Describes SegmentNode's properties to JavaBeans introspection, with display names and short
 * descriptions that match the Jide rows in SegmentNodeBase. The constructor fills a fixed ten-slot
 * array with nine read-only descriptors that name only a getter, plus one indexed descriptor for
 * userData that has an indexed getter and setter. Each descriptor is built in its own try block,
 * so a getter missing from SegmentNode nulls only that slot and prints a message, leaving the
 * others intact.
 */
package com.lannovan.gui.nodes;

import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

//________________________________________________________________________________

public class SegmentNodeBeanInfo extends SimpleBeanInfo {

    // Sized to hold the userData descriptor at index 9
    private PropertyDescriptor properties[] = new PropertyDescriptor[10];
    private MethodDescriptor methods[];

    //--------------------------------------------------------------------------------

    public SegmentNodeBeanInfo() {
        //----------------------------------------
        try {
            // A null write-method name makes this descriptor read-only. The getter is looked up on
            // SegmentNode by name, and if it is missing, IntrospectionException is thrown.
            properties[0] = new PropertyDescriptor("layerName", SegmentNode.class, "getLayerName", null);
            properties[0].setShortDescription("The segment layer");
            properties[0].setDisplayName("Layer");
        } catch (IntrospectionException e) {
            // Couldn't get layerName property.
            System.out.println("Instrospection error for proeprty layerName.");
            // A failed slot is set to null rather than removed, so the returned array can hold
            // nulls while every other property keeps its fixed index.
            properties[0] = null;
        }
        //----------------------------------------
        try {
            properties[1] = new PropertyDescriptor("stringID", SegmentNode.class, "getStringID", null);
            properties[1].setShortDescription("The string this segment belongs to");
            properties[1].setDisplayName("String");
        } catch (IntrospectionException e) {
            // Couldn't get stringID property.
            System.out.println("Instrospection error for proeprty stringID.");
            properties[1] = null;
        }
        //----------------------------------------
        try {
            properties[2] = new PropertyDescriptor("segmentIndexStr", SegmentNode.class, "getSegmentIndexStr", null);
            properties[2].setShortDescription("The segment ID of this segment");
            properties[2].setDisplayName("Segment");
        } catch (IntrospectionException e) {
            // Couldn't get segmentIndexStr property.
            System.out.println("Instrospection error for proeprty segmentIndexStr.");
            properties[2] = null;
        }
        //----------------------------------------
        try {
            properties[3] = new PropertyDescriptor("length", SegmentNode.class, "getLength", null);
            properties[3].setShortDescription("The length of the segment in 3D space");
            properties[3].setDisplayName("3D length");
        } catch (IntrospectionException e) {
            // Couldn't get length property.
            System.out.println("Instrospection error for proeprty length.");
            properties[3] = null;
        }
        //----------------------------------------
        try {
            properties[4] = new PropertyDescriptor("length2D", SegmentNode.class, "getLength2D", null);
            properties[4].setShortDescription("The length of the segment in 2D space");
            properties[4].setDisplayName("2D length");
        } catch (IntrospectionException e) {
            // Couldn't get length2D property.
            System.out.println("Instrospection error for proeprty length2D.");
            properties[4] = null;
        }

        //----------------------------------------
        try {
            // Only the indexed getUserData and setUserData accessors are named, with no
            // whole-array getter or setter; this makes userData the one writable property. It is
            // stored in the last slot, 9, so slots 0 to 8 keep the same order as the Jide rows in
            // SegmentNodeBase.
            properties[9] = new IndexedPropertyDescriptor("userData", SegmentNode.class, null, null, "getUserData", "setUserData");
            properties[9].setShortDescription("These are user metadata associated with this segment");
            properties[9].setDisplayName("User Data");
        } catch (IntrospectionException e) {
            // Couldn't get userData property.
            System.out.println("Instrospection error for proeprty userData.");
            properties[9] = null;
        }

        //----------------------------------------
        try {
            // Each block writes only its own slot, so building userData before slots 5 to 8 does
            // not change the final layout.
            properties[5] = new PropertyDescriptor("pointCount", SegmentNode.class, "getPointCount", null);
            properties[5].setShortDescription("The number of points in the segment");
            properties[5].setDisplayName("Point count");
        } catch (IntrospectionException e) {
            // Couldn't get pointCount property.
            System.out.println("Instrospection error for proeprty pointCount.");
            properties[5] = null;
        }
        //----------------------------------------
        try {
            properties[6] = new PropertyDescriptor("closed", SegmentNode.class, "getClosed", null);
            properties[6].setShortDescription("Is the segment closed or not");
            properties[6].setDisplayName("Closed");
        } catch (IntrospectionException e) {
            // Couldn't get closed property.
            System.out.println("Instrospection error for proeprty closed.");
            properties[6] = null;
        }
        //----------------------------------------
        try {
            properties[7] = new PropertyDescriptor("direction", SegmentNode.class, "getDirection", null);
            properties[7].setShortDescription("The direction of the segment");
            properties[7].setDisplayName("Direction");
        } catch (IntrospectionException e) {
            // Couldn't get direction property.
            System.out.println("Instrospection error for proeprty direction.");
            properties[7] = null;
        }
        //----------------------------------------
        try {
            properties[8] = new PropertyDescriptor("area2D", SegmentNode.class, "getArea2D", null);
            properties[8].setShortDescription("The area of the segment in the XY plane");
            properties[8].setDisplayName("2D area");
        } catch (IntrospectionException e) {
            // Couldn't get area2D property.
            System.out.println("Instrospection error for proeprty area2D.");
            properties[8] = null;
        }
        //----------------------------------------

        methods = new MethodDescriptor[0];
    }

    //--------------------------------------------------------------------------------

    public PropertyDescriptor[] getPropertyDescriptors() {
        // Returns the instance's own array, not a copy, including any null slots left by failed
        // introspection.
        return properties;
    }
//--------------------------------------------------------------------------------
}
