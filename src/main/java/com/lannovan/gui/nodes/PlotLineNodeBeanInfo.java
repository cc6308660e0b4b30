/*
 * Describes PlotLineNode to JavaBeans introspection with a single penStyle descriptor bound to
 * getPenStyle and setPenStyle, returned by getPropertyDescriptors.
 */
package com.lannovan.gui.nodes;

import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PlotLineNodeBeanInfo extends SimpleBeanInfo {
	
    public PlotLineNodeBeanInfo() {		
		try
		{
			properties[0] = new PropertyDescriptor ( "penStyle", PlotLineNode.class, "getPenStyle", "setPenStyle" ); 
			properties[0].setShortDescription ( "PROPERTY_LINE_PENSTYLE_DESC" );
			properties[0].setDisplayName( "Pen" );
		}
		catch( IntrospectionException e) {
			System.out.println("Instrospection error for proeprty penStyle.");
			// If binding fails, the only slot is null, so getPropertyDescriptors returns a
			// one-element array holding just null.
			properties[0] = null;
		}		
		
        
        // Here you can add code for customizing the methods array.
        methods = new MethodDescriptor[0];
    }

    // Property array 
    
    private PropertyDescriptor[] properties = new PropertyDescriptor[1];

    private MethodDescriptor[] methods;
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
         return properties;
    }
    
    
}
