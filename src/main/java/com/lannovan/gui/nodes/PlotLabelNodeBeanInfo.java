/*
 * Describes PlotLabelNode to JavaBeans introspection. The constructor fills a fixed twelve-slot
 * PropertyDescriptor array, with one guarded block per property, and getPropertyDescriptors hands
 * that array to callers such as a property sheet. Each block binds a property name to named getter
 * and setter methods, then attaches a short description key and a display name. A block whose
 * binding fails leaves a null in its slot instead of stopping the remaining properties.
 */
package com.lannovan.gui.nodes;

import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PlotLabelNodeBeanInfo extends SimpleBeanInfo {
	
    /**
     * The properties field initializer runs before this body even though it is declared below, so
     * indexes 0 to 11 are already writable here. Adding a property means enlarging that array and
     * using the next free index.
     */
    public PlotLabelNodeBeanInfo() {		
		try
		{
			// Binding by explicit method names makes PropertyDescriptor look these methods up on
			// PlotLabelNode. It throws IntrospectionException if one is missing or the getter and
			// setter types disagree, which is what the catch below absorbs.
			properties[0] = new PropertyDescriptor ( "penStyle", PlotLabelNode.class, "getPenStyle", "setPenStyle" ); 
			properties[0].setShortDescription ( "PROPERTY_LABEL_PEN_DESC" );
			properties[0].setDisplayName( "Pen" );
		}
		catch( IntrospectionException e) {
			System.out.println("Instrospection error for proeprty penStyle.");
			// Only this slot becomes null and the later blocks still run, so callers of
			// getPropertyDescriptors must tolerate null entries anywhere in the array.
			properties[0] = null;
		}		
		
		try
		{
			properties[1] = new PropertyDescriptor ( "labelText", PlotLabelNode.class, "getLabelText", "setLabelText" ); 
			properties[1].setShortDescription ( "PROPERTY_LABELTEXT_DESC" );
			properties[1].setDisplayName( "Text" );
		}
		catch( IntrospectionException e) {
			System.out.println("Instrospection error for proeprty labelText.");
			properties[1] = null;
		}		
		
		try
		{
			properties[2] = new PropertyDescriptor ( "fontName", PlotLabelNode.class, "getFontName", "setFontName" ); 
			properties[2].setShortDescription ( "PROPERTY_LABELFONT_DESC" );
			properties[2].setDisplayName( "Font" );
		}
		catch( IntrospectionException e) {
			System.out.println("Instrospection error for proeprty fontName.");
			properties[2] = null;
		}		
		
		try
		{
			properties[3] = new PropertyDescriptor ( "height", PlotLabelNode.class, "getHeight", "setHeight" ); 
			properties[3].setShortDescription ( "PROPERTY_LABELFONT_HEIGHT_DESC" );
			properties[3].setDisplayName( "Height" );
		}
		catch( IntrospectionException e) {
			System.out.println("Instrospection error for proeprty height.");
			properties[3] = null;
		}		
		
		try
		{
			properties[4] = new PropertyDescriptor ( "bold", PlotLabelNode.class, "getBold", "setBold" ); 
			properties[4].setShortDescription ( "PROPERTY_LABELFONT_BOLD_DESC" );
			properties[4].setDisplayName( "FONT_STYLE_BOLD" );
		}
		catch( IntrospectionException e) {
			System.out.println("Instrospection error for proeprty bold.");
			properties[4] = null;
		}		
		
		try
		{
			properties[5] = new PropertyDescriptor ( "italic", PlotLabelNode.class, "getItalic", "setItalic" ); 
			properties[5].setShortDescription ( "PROPERTY_LABELFONT_ITALIC_DESC" );
			properties[5].setDisplayName( "FONT_STYLE_ITALIC" );
		}
		catch( IntrospectionException e) {
			System.out.println("Instrospection error for proeprty italic.");
			properties[5] = null;
		}		
		
		try
		{
			properties[6] = new PropertyDescriptor ( "underline", PlotLabelNode.class, "getUnderline", "setUnderline" ); 
			properties[6].setShortDescription ( "PROPERTY_LABELFONT_UNDERLINED_DESC" );
			properties[6].setDisplayName( "FONT_STYLE_UNDERLINE" );
		}
		catch( IntrospectionException e) {
			System.out.println("Instrospection error for proeprty underline.");
			properties[6] = null;
		}		
		
		try
		{
			properties[7] = new PropertyDescriptor ( "angle", PlotLabelNode.class, "getAngle", "setAngle" ); 
			properties[7].setShortDescription ( "PROPERTY_LABELTEXT_ANGLE_DESC" );
			properties[7].setDisplayName( "Angle" );
		}
		catch( IntrospectionException e) {
			System.out.println("Instrospection error for proeprty angle.");
			properties[7] = null;
		}		
		
		try
		{
			// Index 8 and index 10 share the display name Size, and 9 and 11 share Filled. In a
			// viewer that shows only display names, they are told apart by their property names,
			// start and end.
			properties[8] = new PropertyDescriptor ( "startSize", PlotLabelNode.class, "getStartSize", "setStartSize" ); 
			properties[8].setShortDescription ( "PROPERTY_SYMBOL_SIZE_DESC" );
			properties[8].setDisplayName( "Size" );
		}
		catch( IntrospectionException e) {
			System.out.println("Instrospection error for proeprty startSize.");
			properties[8] = null;
		}		
		
		try
		{
			// Passing null as the write method name makes startFill read-only, and endFill at
			// index 11 is built the same way, so only a getter has to exist for these two.
			properties[9] = new PropertyDescriptor ( "startFill", PlotLabelNode.class, "getStartFill", null ); 
			properties[9].setShortDescription ( "PROPERTY_SYMBOL_FILLED_DESC" );
			properties[9].setDisplayName( "Filled" );
		}
		catch( IntrospectionException e) {
			System.out.println("Instrospection error for proeprty startFill.");
			properties[9] = null;
		}		

		try
		{
			properties[10] = new PropertyDescriptor ( "endSize", PlotLabelNode.class, "getEndSize", "setEndSize" ); 
			properties[10].setShortDescription ( "PROPERTY_SYMBOL_SIZE_DESC" );
			properties[10].setDisplayName( "Size" );
		}
		catch( IntrospectionException e) {
			System.out.println("Instrospection error for proeprty endSize.");
			properties[10] = null;
		}		
		
		try
		{
			properties[11] = new PropertyDescriptor ( "endFill", PlotLabelNode.class, "getEndFill", null ); 
			properties[11].setShortDescription ( "PROPERTY_SYMBOL_FILLED_DESC" );
			properties[11].setDisplayName( "Filled" );
		}
		catch( IntrospectionException e) {
			System.out.println("Instrospection error for proeprty endFill.");
			properties[11] = null;
		}		
		
        // Here you can add code for customizing the methods array.
        methods = new MethodDescriptor[0];
    }

    // Property array 
    
    private PropertyDescriptor[] properties = new PropertyDescriptor[12];

    private MethodDescriptor[] methods;
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
         // Returns the field itself rather than a copy, so a caller that writes into the array
         // changes what every later caller receives.
         return properties;
    }
    
 
}
