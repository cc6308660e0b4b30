/*
 * Describes ten read-only indexed properties of CavingNode for JavaBeans introspection and gives
 * each a display name for a property sheet. The constructor fills a fixed ten-slot array, with one
 * guarded block per property, and getPropertyDescriptors hands that array back. A descriptor that
 * cannot be built is logged to standard output and left as a null slot, so the array length stays
 * ten and the slot order never shifts.
 */
package com.lannovan.gui.nodes;

import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean information class
 */
public class CavingNodeBeanInfo extends SimpleBeanInfo
{
	/**
	 * Sized to the number of constructor blocks. Adding a property means raising this length and
	 * using the next free index, since a reused index silently replaces an earlier descriptor.
	 */
	private PropertyDescriptor[] properties = new PropertyDescriptor[10];
	private MethodDescriptor[] methods;
	public CavingNodeBeanInfo()
	{
		try {
			// Only the indexed read method is named; the plain getter and both setters are null.
			// Introspection therefore looks for a getUserData on CavingNode that takes an int
			// index, and the property cannot be written through this descriptor.
			properties[0] = new IndexedPropertyDescriptor("userData", CavingNode.class, null, null, "getUserData", null); 
			properties[0].setShortDescription("");
			properties[0].setDisplayName("Data"); 
		} catch (IntrospectionException e) {
			// On failure the slot is nulled rather than removed, so consumers of
			// getPropertyDescriptors must skip null entries.
			System.out.println("Instrospection error for proeprty userData.");
			properties[0] = null;
		}
		try {
			properties[1] = new IndexedPropertyDescriptor("DMSSummary", CavingNode.class, null, null, "getDMSSummary", null); 
			properties[1].setShortDescription("");
			properties[1].setDisplayName("Draw Management System"); 
		} catch (IntrospectionException e) {
			System.out.println("Instrospection error for proeprty DMSSummary.");
			properties[1] = null;
		}
		try {
			properties[2] = new IndexedPropertyDescriptor("DMSTunnelInfo", CavingNode.class, null, null, "getDMSTunnelInfo", null); 
			properties[2].setShortDescription("");
			properties[2].setDisplayName("DMS Tunnel Information"); 
		} catch (IntrospectionException e) {
			System.out.println("Instrospection error for proeprty DMSTunnelInfo.");
			properties[2] = null;
		}
		try {
			properties[3] = new IndexedPropertyDescriptor("DMSDrawpointInfo", CavingNode.class, null, null, "getDMSDrawpointInfo", null); 
			properties[3].setShortDescription("");
			properties[3].setDisplayName("DMS Draw point Information"); 
		} catch (IntrospectionException e) {
			System.out.println("Instrospection error for proeprty DMSDrawpointInfo.");
			properties[3] = null;
		}
		try {
			properties[4] = new IndexedPropertyDescriptor("DMSConstraint", CavingNode.class, null, null, "getDMSConstraint", null); 
			properties[4].setShortDescription("");
			properties[4].setDisplayName("DMS Constraint"); 
		} catch (IntrospectionException e) {
			System.out.println("Instrospection error for proeprty DMSConstraint.");
			properties[4] = null;
		}
		try {
			properties[5] = new IndexedPropertyDescriptor("DMSConstraintChecks", CavingNode.class, null, null, "getDMSConstraintChecks", null); 
			properties[5].setShortDescription("");
			properties[5].setDisplayName("Constraint Checks"); 
		} catch (IntrospectionException e) {
			System.out.println("Instrospection error for proeprty DMSConstraintChecks.");
			properties[5] = null;
		}
		try {
			properties[6] = new IndexedPropertyDescriptor("DTFInfo", CavingNode.class, null, null, "getDTFInfo", null); 
			properties[6].setShortDescription("");
			properties[6].setDisplayName("DTF Information"); 
		} catch (IntrospectionException e) {
			System.out.println("Instrospection error for proeprty DTFInfo.");
			properties[6] = null;
		}
		try {
			properties[7] = new IndexedPropertyDescriptor("RingNeighboursInfo", CavingNode.class, null, null, "getRingNeighboursInfo", null); 
			properties[7].setShortDescription("");
			properties[7].setDisplayName("Ring Neighbours Information"); 
		} catch (IntrospectionException e) {
			System.out.println("Instrospection error for proeprty RingNeighboursInfo.");
			properties[7] = null;
		}
		try {
			properties[8] = new IndexedPropertyDescriptor("PlanDetailsInfo", CavingNode.class, null, null, "getPlanDetailsInfo", null); 
			properties[8].setShortDescription("");
			properties[8].setDisplayName("Planning Ring Detail"); 
		} catch (IntrospectionException e) {
			System.out.println("Instrospection error for proeprty PlanDetailsInfo.");
			properties[8] = null;
		}
		try {
			// Index 9 is the last slot. A further property needs a larger array; otherwise its
			// assignment throws ArrayIndexOutOfBoundsException, which the IntrospectionException
			// handlers do not catch, so it escapes the constructor.
			properties[9] = new IndexedPropertyDescriptor("PlanSummaryInfo", CavingNode.class, null, null, "getPlanSummaryInfo", null); 
			properties[9].setShortDescription("");
			properties[9].setDisplayName("Planning Summary"); 
		} catch (IntrospectionException e) {
			System.out.println("Instrospection error for proeprty PlanSummaryInfo.");
			properties[9] = null;
		}
		methods = new MethodDescriptor[0];
	}
	/**
	 * Returns the internal array itself, not a copy, so a caller that changes an entry changes it
	 * for every later call.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		return this.properties;
	}
}
