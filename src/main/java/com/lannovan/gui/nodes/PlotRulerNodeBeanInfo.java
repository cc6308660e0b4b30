/*
 * Supplies JavaBeans introspection metadata for PlotRulerNode: one PropertyDescriptor for each of
 * the thirteen ruler settings. Each descriptor carries the same name, description key and display
 * name that PlotRulerNodeBase gives the matching JIDE grid row. The constructor builds all
 * descriptors once. getPropertyDescriptors then returns that array to the java.beans Introspector
 * or to any other caller, with the slots in the same order as the grid rows.
 */
package com.lannovan.gui.nodes;

import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PlotRulerNodeBeanInfo extends SimpleBeanInfo {

    /**
     * Fixed at thirteen slots, one per property. A slot stays null when its descriptor could not
     * be built, so code that iterates the array must handle null entries.
     */
    private PropertyDescriptor[] properties = new PropertyDescriptor[13];

    private MethodDescriptor[] methods;

    public PlotRulerNodeBeanInfo() {
        // Each descriptor is built in its own try block. A missing or misnamed accessor on
        // PlotRulerNode makes the PropertyDescriptor constructor throw IntrospectionException;
        // that empties only the one slot and prints the property name to standard output, while
        // the remaining descriptors are still created.
        try {
            // Accessor names are given as explicit strings, so renaming a getter or setter on
            // PlotRulerNode means updating the matching string here; otherwise that slot ends up
            // null.
            properties[0] = new PropertyDescriptor( "penStyle", PlotRulerNode.class, "getPenStyle", "setPenStyle" );
            properties[0].setShortDescription( "PROPERTY_RULERTEXT_PEN_DESC" );
            properties[0].setDisplayName( "Pen" );
        } catch( IntrospectionException e ) {
            System.out.println( "Instrospection error for proeprty " + "penStyle" + "." );
            properties[0] = null;
        }

        try {
            properties[1] = new PropertyDescriptor( "rulerText", PlotRulerNode.class, "getRulerText", "setRulerText" );
            properties[1].setShortDescription( "PROPERTY_RULERTEXT_DESC" );
            properties[1].setDisplayName( "Text" );
        } catch( IntrospectionException e ) {
            System.out.println( "Instrospection error for proeprty " + "rulerText" + "." );
            properties[1] = null;
        }

        try {
            properties[2] = new PropertyDescriptor( "unitsText", PlotRulerNode.class, "getUnitsText", "setUnitsText" );
            properties[2].setShortDescription( "PROPERTY_RULERUNITS_DESC" );
            properties[2].setDisplayName( "Units" );
        } catch( IntrospectionException e ) {
            System.out.println( "Instrospection error for proeprty " + "unitsText" + "." );
            properties[2] = null;
        }

        try {
            properties[3] = new PropertyDescriptor( "decimals", PlotRulerNode.class, "getDecimals", "setDecimals" );
            properties[3].setShortDescription( "PROPERTY_RULERDECIMALS_DESC" );
            properties[3].setDisplayName( "Decimal Places" );
        } catch( IntrospectionException e ) {
            System.out.println( "Instrospection error for proeprty " + "decimals" + "." );
            properties[3] = null;
        }

        try {
            properties[4] = new PropertyDescriptor( "fontName", PlotRulerNode.class, "getFontName", "setFontName" );
            properties[4].setShortDescription( "PROPERTY_RULERFONT_DESC" );
            properties[4].setDisplayName( "Font" );
        } catch( IntrospectionException e ) {
            System.out.println( "Instrospection error for proeprty " + "fontName" + "." );
            properties[4] = null;
        }

        try {
            properties[5] = new PropertyDescriptor( "height", PlotRulerNode.class, "getHeight", "setHeight" );
            properties[5].setShortDescription( "PROPERTY_RULERFONT_HEIGHT_DESC" );
            properties[5].setDisplayName( "Height" );
        } catch( IntrospectionException e ) {
            System.out.println( "Instrospection error for proeprty " + "height" + "." );
            properties[5] = null;
        }

        try {
            properties[6] = new PropertyDescriptor( "bold", PlotRulerNode.class, "getBold", "setBold" );
            properties[6].setShortDescription( "PROPERTY_RULERFONT_BOLD_DESC" );
            properties[6].setDisplayName( "FONT_STYLE_BOLD" );
        } catch( IntrospectionException e ) {
            System.out.println( "Instrospection error for proeprty " + "bold" + "." );
            properties[6] = null;
        }

        try {
            properties[7] = new PropertyDescriptor( "italic", PlotRulerNode.class, "getItalic", "setItalic" );
            properties[7].setShortDescription( "PROPERTY_RULERFONT_ITALIC_DESC" );
            properties[7].setDisplayName( "FONT_STYLE_ITALIC" );
        } catch( IntrospectionException e ) {
            System.out.println( "Instrospection error for proeprty " + "italic" + "." );
            properties[7] = null;
        }

        try {
            properties[8] = new PropertyDescriptor( "underline", PlotRulerNode.class, "getUnderline", "setUnderline" );
            properties[8].setShortDescription( "PROPERTY_RULERFONT_UNDERLINED_DESC" );
            properties[8].setDisplayName( "FONT_STYLE_UNDERLINE" );
        } catch( IntrospectionException e ) {
            System.out.println( "Instrospection error for proeprty " + "underline" + "." );
            properties[8] = null;
        }

        try {
            properties[9] = new PropertyDescriptor( "startSize", PlotRulerNode.class, "getStartSize", "setStartSize" );
            properties[9].setShortDescription( "PROPERTY_SYMBOL_SIZE_DESC" );
            properties[9].setDisplayName( "Size" );
        } catch( IntrospectionException e ) {
            System.out.println( "Instrospection error for proeprty " + "startSize" + "." );
            properties[9] = null;
        }

        try {
            // Passing null as the write-method name makes startFill read-only to introspection,
            // which matches the non-editable Filled row in PlotRulerNodeBase.
            properties[10] = new PropertyDescriptor( "startFill", PlotRulerNode.class, "getStartFill", null );
            properties[10].setShortDescription( "PROPERTY_SYMBOL_FILLED_DESC" );
            properties[10].setDisplayName( "Filled" );
        } catch( IntrospectionException e ) {
            System.out.println( "Instrospection error for proeprty " + "startFill" + "." );
            properties[10] = null;
        }

        try {
            properties[11] = new PropertyDescriptor( "endSize", PlotRulerNode.class, "getEndSize", "setEndSize" );
            properties[11].setShortDescription( "PROPERTY_SYMBOL_SIZE_DESC" );
            properties[11].setDisplayName( "Size" );
        } catch( IntrospectionException e ) {
            System.out.println( "Instrospection error for proeprty " + "endSize" + "." );
            properties[11] = null;
        }

        try {
            // endFill is read-only in the same way as startFill.
            properties[12] = new PropertyDescriptor( "endFill", PlotRulerNode.class, "getEndFill", null );
            properties[12].setShortDescription( "PROPERTY_SYMBOL_FILLED_DESC" );
            properties[12].setDisplayName( "Filled" );
        } catch( IntrospectionException e ) {
            System.out.println( "Instrospection error for proeprty " + "endFill" + "." );
            properties[12] = null;
        }

        methods = new MethodDescriptor[0];
    }

    /**
     * Returns the internal array itself, not a copy, so a caller that replaces an element changes
     * what later callers see; entries can be null as described above.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        return properties;
    }
}
