/*
 * Supplies JavaBeans introspection metadata for TrisolationNode: ten property descriptors whose
 * names, short descriptions and display names mirror the JIDE properties built in
 * TrisolationNodeBase. Each descriptor is created in its own try block, so a failed lookup leaves
 * only that slot null while the others still load. getPropertyDescriptors hands out the array that
 * the constructor fills.
 */
package com.lannovan.gui.nodes;

import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Methods not overridden here keep SimpleBeanInfo's default behaviour.
 */
public class TrisolationNodeBeanInfo extends SimpleBeanInfo
{
	/**
	 * Sized for the ten descriptors assigned at indices 0 to 9; adding a property means enlarging
	 * this array and adding another try block in the constructor.
	 */
	private PropertyDescriptor[] properties = new PropertyDescriptor[10+0];
	private MethodDescriptor[] methods;
	
	public TrisolationNodeBeanInfo()
	{	

		//triobjectId
		try
		{
			// With explicit method names the constructor throws IntrospectionException when
			// TrisolationNode has no matching getter or setter, which sends control to the catch
			// below.
			properties[0] = new PropertyDescriptor("triobjectId", TrisolationNode.class, "getTriobjectId", "setTriobjectId");  //GETTER AND SETTER
			properties[0].setShortDescription("The selected triobject ID");
			properties[0].setDisplayName("Object");
		} 
		catch (IntrospectionException e)
		{
			// The slot is set to null on failure, so code reading getPropertyDescriptors must
			// allow null entries.
			System.out.println("Instrospection error for proeprty triobjectId.");
			properties[0] = null;
		}
		//trisolationId
		try
		{
			properties[1] = new PropertyDescriptor("trisolationId", TrisolationNode.class, "getTrisolationId", "setTrisolationId");  //GETTER AND SETTER
			properties[1].setShortDescription("The selected trisolation ID");
			properties[1].setDisplayName("Trisolation");
		} 
		catch (IntrospectionException e)
		{
			System.out.println("Instrospection error for proeprty trisolationId.");
			properties[1] = null;
		}
		//name
		try
		{
			properties[2] = new PropertyDescriptor("name", TrisolationNode.class, "getName", "setName");  //GETTER AND SETTER
			properties[2].setShortDescription("The trisolation name");
			properties[2].setDisplayName("Name");
		} 
		catch (IntrospectionException e)
		{
			System.out.println("Instrospection error for proeprty name.");
			properties[2] = null;
		}
		//layer
		try
		{
			// A null write method name makes the descriptor read-only, matching setEditable(false)
			// for the same property in TrisolationNodeBase.
			properties[3] = new PropertyDescriptor("layer", TrisolationNode.class, "getLayer", null);  //GETTER ONLY
			properties[3].setShortDescription("The triangle layer");
			properties[3].setDisplayName("Layer");
		} 
		catch (IntrospectionException e)
		{
			System.out.println("Instrospection error for proeprty layer.");
			properties[3] = null;
		}
		//volume
		try
		{
			properties[4] = new PropertyDescriptor("volume", TrisolationNode.class, "getVolume", null);  //GETTER ONLY
			properties[4].setShortDescription("The volume of the selected surface");
			properties[4].setDisplayName("Volume");
		} 
		catch (IntrospectionException e)
		{
			System.out.println("Instrospection error for proeprty volume.");
			properties[4] = null;
		}
		//TriangleCount
		try
		{
			// Because the getter is named explicitly, the capitalised name "TriangleCount" need
			// not follow the usual bean naming convention.
			properties[5] = new PropertyDescriptor("TriangleCount", TrisolationNode.class, "getTriangleCount", null);  //GETTER ONLY
			properties[5].setShortDescription("The number of triangles in the selected surface");
			properties[5].setDisplayName("Triangle count");
		} 
		catch (IntrospectionException e)
		{
			System.out.println("Instrospection error for proeprty TriangleCount.");
			properties[5] = null;
		}
		//status
		try
		{
			properties[6] = new PropertyDescriptor("status", TrisolationNode.class, "getStatus", null);  //GETTER ONLY
			properties[6].setShortDescription("If the surface is open or closed.");
			properties[6].setDisplayName("Status");
		} 
		catch (IntrospectionException e)
		{
			System.out.println("Instrospection error for proeprty status.");
			properties[6] = null;
		}
		//valid
		try
		{
			properties[7] = new PropertyDescriptor("valid", TrisolationNode.class, "getValid", null);  //GETTER ONLY
			properties[7].setShortDescription("If the surface has already been sucsessfuly validated.");
			properties[7].setDisplayName("Validated");
		} 
		catch (IntrospectionException e)
		{
			System.out.println("Instrospection error for proeprty valid.");
			properties[7] = null;
		}
		//FoldbacksStatus
		try
		{
			properties[8] = new PropertyDescriptor("FoldbacksStatus", TrisolationNode.class, "getFoldbacksStatus", null);  //GETTER ONLY
			properties[8].setShortDescription("If the trisolation contains foldbacks");
			properties[8].setDisplayName("Foldbacks");
		} 
		catch (IntrospectionException e)
		{
			System.out.println("Instrospection error for proeprty FoldbacksStatus.");
			properties[8] = null;
		}
		//userData
		try
		{
			// Null array read and write methods mean only the indexed getUserData and setUserData
			// are looked up, so the whole array is not accessible as one value.
			properties[9] = new IndexedPropertyDescriptor("userData", TrisolationNode.class, null, null, "getUserData", "setUserData");
			properties[9].setShortDescription("These are user metadata associated with this trisolation");
			properties[9].setDisplayName("User Data");
		} 
		catch (IntrospectionException e)
		{
			System.out.println("Instrospection error for proeprty userData.");
			properties[9] = null;
		}
		methods = new MethodDescriptor[0];
	}
	
	/**
	 * Returns the internal array itself, so a caller that alters its entries changes what later
	 * callers receive.
	 */
	@Override
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		return properties;
	}
}
