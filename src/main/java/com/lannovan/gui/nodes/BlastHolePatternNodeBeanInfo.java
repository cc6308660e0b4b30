/*
 * Gives introspection two read-only descriptors for BlastHolePatternNode, patternID and holeCount,
 * using the same display names as the pattern node's grid properties. A descriptor that fails to
 * build is reported on standard output and left null.
 */
package com.lannovan.gui.nodes;

import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class BlastHolePatternNodeBeanInfo extends SimpleBeanInfo {
	private PropertyDescriptor[] properties;

	private MethodDescriptor[] methods;

	public BlastHolePatternNodeBeanInfo (){
		// The size of two matches the two try blocks; the indices are fixed, so patternID always
		// comes first.
		properties = new PropertyDescriptor[2];
		try {
			properties[0] = new PropertyDescriptor("patternID", BlastHolePatternNode.class, "getPatternID", null);
			properties[0].setShortDescription("The blast pattern name");
			properties[0].setDisplayName("Pattern");
		}
		catch(IntrospectionException ex){
		    System.out.println("Instrospection error for proeprty patternID.");
		    properties[0]=null;
		}
		try {
			// Passing null as the write method makes holeCount read-only, which matches the
			// non-editable grid property.
			properties[1] = new PropertyDescriptor("holeCount", BlastHolePatternNode.class, "getHoleCount", null);
			properties[1].setShortDescription("The number of blastholes");
			properties[1].setDisplayName("Hole count");
		}
		catch(IntrospectionException ex){
		    System.out.println("Instrospection error for proeprty holeCount.");
		    properties[1]=null;
		}
		methods = new MethodDescriptor[0];

	}
	/** @return the property descriptors for the BlastHolePatternNode class
	 */
	@Override
	public PropertyDescriptor[] getPropertyDescriptors(){
		return properties;
	}

}
