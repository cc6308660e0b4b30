/*
 * Gives JavaBeans introspection ten read-only property descriptors for BlastHoleNode. Each
 * descriptor names its getter, a short description and a display name that match the grid
 * properties built in BlastHoleNodeBase. Each descriptor is built in its own try block, so a
 * failure prints a message and leaves that slot null while the rest are still built. Only
 * getPropertyDescriptors is overridden; the other descriptor queries use the SimpleBeanInfo
 * defaults.
 */
package com.lannovan.gui.nodes;

import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BlastHoleNodeBeanInfo extends SimpleBeanInfo {
	/**
	 * Filled once in the constructor; the index order here is the order in which descriptors are
	 * returned.
	 */
	private PropertyDescriptor[] properties;

	private MethodDescriptor[] methods;

	public BlastHoleNodeBeanInfo (){
		// The size must equal the number of try blocks below; adding a property means raising it
		// and using the next index.
		properties = new PropertyDescriptor[10];
		try {
			// A null write-method name makes the property read-only; the constructor throws
			// IntrospectionException if BlastHoleNode has no matching getHolePattern.
			properties[0] = new PropertyDescriptor("holePattern", BlastHoleNode.class, "getHolePattern", null);
			properties[0].setShortDescription("The blast pattern for this blasthole");
			properties[0].setDisplayName("Pattern");
		}
		catch(IntrospectionException ex){
		    System.out.println("Instrospection error for proeprty holePattern.");
		    // The slot is set back to null, so the returned array can hold null entries that
		    // callers must skip.
		    properties[0]=null;
		}
		try {
			properties[1] = new PropertyDescriptor("holeID", BlastHoleNode.class, "getHoleID", null);
			properties[1].setShortDescription("The selected blasthole ID");
			properties[1].setDisplayName("ID");
		}
		catch(IntrospectionException ex){
		    System.out.println("Instrospection error for proeprty holeID.");
		    properties[1]=null;
		}
		try {
			properties[2] = new PropertyDescriptor("holeDiameter", BlastHoleNode.class, "getHoleDiameter", null);
			properties[2].setShortDescription("The diameter of the blasthole");
			properties[2].setDisplayName("Diameter");
		}
		catch(IntrospectionException ex){
		    System.out.println("Instrospection error for proeprty holeDiameter.");
		    properties[2]=null;
		}
		try {
			properties[3] = new PropertyDescriptor("holeLength", BlastHoleNode.class, "getHoleLength", null);
			properties[3].setShortDescription("The length of the blasthole");
			properties[3].setDisplayName("Length");
		}
		catch(IntrospectionException ex){
		    System.out.println("Instrospection error for proeprty holeLength.");
		    properties[3]=null;
		}
		try {
			properties[4] = new PropertyDescriptor("holeSubdrill", BlastHoleNode.class, "getHoleSubdrill", null);
			properties[4].setShortDescription("The blasthole subdrill");
			properties[4].setDisplayName("Subdrill");
		}
		catch(IntrospectionException ex){
		    System.out.println("Instrospection error for proeprty holeSubdrill.");
		    properties[4]=null;
		}
		try {
			properties[5] = new PropertyDescriptor("rigName", BlastHoleNode.class, "getRigName", null);
			properties[5].setShortDescription("The name of the drill rig");
			properties[5].setDisplayName("Rig");
		}
		catch(IntrospectionException ex){
		    System.out.println("Instrospection error for proeprty rigName.");
		    properties[5]=null;
		}
		try {
			properties[6] = new PropertyDescriptor("rmc", BlastHoleNode.class, "getRmc", null);
			properties[6].setShortDescription("The rock mass classification");
			properties[6].setDisplayName("RMC");
		}
		catch(IntrospectionException ex){
		    System.out.println("Instrospection error for proeprty rmc.");
		    properties[6]=null;
		}
		try {
			// Display names and descriptions repeat those set in getJideProperties, so a change in
			// one place needs the same change in the other.
			properties[7] = new PropertyDescriptor("holeBearing", BlastHoleNode.class, "getHoleBearing", null);
			properties[7].setShortDescription("The blasthole bearing");
			properties[7].setDisplayName("Bearing");
		}
		catch(IntrospectionException ex){
		    System.out.println("Instrospection error for proeprty holeBearing.");
		    properties[7]=null;
		}
		try {
			properties[8] = new PropertyDescriptor("holeDip", BlastHoleNode.class, "getHoleDip", null);
			properties[8].setShortDescription("The blasthole dip");
			properties[8].setDisplayName("Dip");
		}
		catch(IntrospectionException ex){
		    System.out.println("Instrospection error for proeprty holeDip.");
		    properties[8]=null;
		}
		try {
			// getHoleCharge returns boolean, which suits a read accessor even without the "is"
			// prefix, because the method name is given explicitly.
			properties[9] = new PropertyDescriptor("holeCharge", BlastHoleNode.class, "getHoleCharge", null);
			properties[9].setShortDescription("If the blasthole is charged");
			properties[9].setDisplayName("Charged");
		}
		catch(IntrospectionException ex){
		    System.out.println("Instrospection error for proeprty holeCharge.");
		    properties[9]=null;
		}
		methods = new MethodDescriptor[0];

	}
	/** @return the property descriptors for the BlastHoleNode class
	 */
	@Override
	public PropertyDescriptor[] getPropertyDescriptors(){
		// Returns the internal array itself, so any change a caller makes to it is seen by later
		// callers.
		return properties;
	}

}
