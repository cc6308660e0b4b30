/*
 * Exposes thirteen ruler settings by name through two paths: a case-insensitive lookup
 * (hasProperty and getPropertyValue) and a list of JIDE grid Property rows for a property sheet.
 * Both paths send every read and write to the IPlotRulerNode getters and setters that a concrete
 * subclass supplies, so this class stores no setting values itself. It also holds the node's group
 * key, plot number and page number, which getData joins into a newline-separated string. It owns
 * the property-change and vetoable-change support objects that listeners register with.
 */
package com.lannovan.gui.nodes;

import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;
import com.lannovan.gui.FontCell;
import com.lannovan.gui.PenCell;
import com.lannovan.gui.UnitCell;
import com.lannovan.selection.NodeManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.ArrayList;
import java.util.List;

public abstract class PlotRulerNodeBase implements NodeJideDescriptor, IPlotRulerNode, INode {
    public static final int INTERFACE_ID = 23;
    /**
     * Read only by getData, in the order group key, plot number, page number; this class never
     * assigns them.
     */
    protected long _groupKey;
    protected int _plot_num;
    protected int _page_num;

    /**
     * Matches case-insensitively against the same thirteen names that getPropertyValue and
     * getJideProperties handle, so "PenStyle" and "penstyle" both return true. Any other name,
     * null included, returns false because equalsIgnoreCase(null) is false. A name added to one of
     * these three methods has to be added to the other two to keep them in agreement.
     */
    public boolean hasProperty(String property) {
        if( "penStyle".equalsIgnoreCase( property ) ) {
            return true;
        }
        if( "rulerText".equalsIgnoreCase( property ) ) {
            return true;
        }
        if( "unitsText".equalsIgnoreCase( property ) ) {
            return true;
        }
        if( "decimals".equalsIgnoreCase( property ) ) {
            return true;
        }
        if( "fontName".equalsIgnoreCase( property ) ) {
            return true;
        }
        if( "height".equalsIgnoreCase( property ) ) {
            return true;
        }
        if( "bold".equalsIgnoreCase( property ) ) {
            return true;
        }
        if( "italic".equalsIgnoreCase( property ) ) {
            return true;
        }
        if( "underline".equalsIgnoreCase( property ) ) {
            return true;
        }
        if( "startSize".equalsIgnoreCase( property ) ) {
            return true;
        }
        if( "startFill".equalsIgnoreCase( property ) ) {
            return true;
        }
        if( "endSize".equalsIgnoreCase( property ) ) {
            return true;
        }
        if( "endFill".equalsIgnoreCase( property ) ) {
            return true;
        }
        return false;
    }

    /**
     * Tests the name against each known property in turn and returns the matching getter's result,
     * boxed by the compiler where the getter returns a primitive. An unknown or null name yields
     * null, which callers cannot tell apart from a getter that itself returned null. Each call
     * goes through the subclass getter, so nothing is cached here.
     */
    public Object getPropertyValue( String property ) {
        IPlotRulerNode baseInterface = this;

        if( "penStyle".equalsIgnoreCase( property ) ) {
            return baseInterface.getPenStyle();
        }
        if( "rulerText".equalsIgnoreCase( property ) ) {
            return baseInterface.getRulerText();
        }
        if( "unitsText".equalsIgnoreCase( property ) ) {
            return baseInterface.getUnitsText();
        }
        if( "decimals".equalsIgnoreCase( property ) ) {
            return baseInterface.getDecimals();
        }
        if( "fontName".equalsIgnoreCase( property ) ) {
            return baseInterface.getFontName();
        }
        if( "height".equalsIgnoreCase( property ) ) {
            return baseInterface.getHeight();
        }
        if( "bold".equalsIgnoreCase( property ) ) {
            return baseInterface.getBold();
        }
        if( "italic".equalsIgnoreCase( property ) ) {
            return baseInterface.getItalic();
        }
        if( "underline".equalsIgnoreCase( property ) ) {
            return baseInterface.getUnderline();
        }
        if( "startSize".equalsIgnoreCase( property ) ) {
            return baseInterface.getStartSize();
        }
        if( "startFill".equalsIgnoreCase( property ) ) {
            return baseInterface.getStartFill();
        }
        if( "endSize".equalsIgnoreCase( property ) ) {
            return baseInterface.getEndSize();
        }
        if( "endFill".equalsIgnoreCase( property ) ) {
            return baseInterface.getEndFill();
        }
        return null;
    }

    /**
     * Returns null for every name and every index; none of the thirteen properties is handled by
     * index.
     */
    public Object getPropertyValue( String property, int index ) {
        IPlotRulerNode baseInterface = this;

        return null;
    }

    /**
     * Builds a new list on every call, in a fixed order: pen, ruler text, units, decimals, the
     * four font settings and height, then start and end symbol size and fill. Each entry is an
     * anonymous Property whose getValue and setValue call back into this node, and whose hasValue
     * is always true. The category strings group the rows in the sheet.
     */
    public List<Property> getJideProperties() {
        // Declared final so that the anonymous Property subclasses below can capture it.
        final IPlotRulerNode baseInterface = this;

        List<Property> result = new ArrayList<Property>();

        Property property = new Property( "penStyle", "PROPERTY_RULERTEXT_PEN_DESC" ) {
            public Object getValue() {
                return baseInterface.getPenStyle();
            }

            public boolean hasValue() {
                return true;
            }

            // newValue must not be null, because toString is called on it; whatever object the
            // editor passes in is stored in its string form.
            public void setValue( Object newValue ) {
                baseInterface.setPenStyle( newValue.toString() );
            }
        };
        property.setType( String.class );
        property.setDisplayName( "Pen" );
        PenCell PenCellEditor = new PenCell();
        // The PenCell instance is created only to supply its context, which the grid uses to
        // choose the editor for this row.
        property.setEditorContext( new EditorContext( PenCellEditor.getContext() ) );
        property.setCategory( "Details" );
        result.add( property );

        property = new Property( "rulerText", "PROPERTY_RULERTEXT_DESC" ) {
            public Object getValue() {
                return baseInterface.getRulerText();
            }

            public boolean hasValue() {
                return true;
            }

            public void setValue( Object newValue ) {
                baseInterface.setRulerText( newValue.toString() );
            }
        };
        property.setType( String.class );
        property.setDisplayName( "Text" );
        property.setCategory( "Ruler Text" );
        result.add( property );

        property = new Property( "unitsText", "PROPERTY_RULERUNITS_DESC" ) {
            public Object getValue() {
                return baseInterface.getUnitsText();
            }

            public boolean hasValue() {
                return true;
            }

            public void setValue( Object newValue ) {
                baseInterface.setUnitsText( newValue.toString() );
            }
        };
        property.setType( String.class );
        property.setDisplayName( "Units" );
        UnitCell UnitCellEditor = new UnitCell();
        // The units row takes its editor context from a UnitCell in the same way as the pen row.
        property.setEditorContext( new EditorContext( UnitCellEditor.getContext() ) );
        property.setCategory( "Unit Text" );
        result.add( property );

        property = new Property( "decimals", "PROPERTY_RULERDECIMALS_DESC" ) {
            public Object getValue() {
                return baseInterface.getDecimals();
            }

            public boolean hasValue() {
                return true;
            }

            public void setValue( Object newValue ) {
                // Grid edits can arrive as any object type, so the value is first turned into text
                // and then passed to NodeManager.toInteger for conversion.
                baseInterface.setDecimals( NodeManager.toInteger( newValue.toString() ) );
            }
        };
        property.setType( Integer.class );
        property.setDisplayName( "Decimal Places" );
        property.setCategory( "Unit Text" );
        result.add( property );

        property = new Property( "fontName", "PROPERTY_RULERFONT_DESC" ) {
            public Object getValue() {
                return baseInterface.getFontName();
            }

            public boolean hasValue() {
                return true;
            }

            public void setValue( Object newValue ) {
                baseInterface.setFontName( newValue.toString() );
            }
        };
        property.setType( String.class );
        property.setDisplayName( "Font" );
        FontCell FontCellEditor = new FontCell();
        // Unlike the pen and units rows, the font row uses a fixed named editor context instead of
        // one taken from a cell object.
        property.setEditorContext(new EditorContext("Font-Noneditable"));
        property.setCategory( "Text Options" );
        result.add( property );

        property = new Property( "height", "PROPERTY_RULERFONT_HEIGHT_DESC" ) {
            public Object getValue() {
                return baseInterface.getHeight();
            }

            public boolean hasValue() {
                return true;
            }

            public void setValue( Object newValue ) {
                baseInterface.setHeight( NodeManager.toDouble( newValue.toString() ) );
            }
        };
        property.setType( Double.class );
        property.setDisplayName( "Height" );
        property.setCategory( "Text Options" );
        result.add( property );

        property = new Property( "bold", "PROPERTY_RULERFONT_BOLD_DESC" ) {
            public Object getValue() {
                return baseInterface.getBold();
            }

            public boolean hasValue() {
                return true;
            }

            public void setValue( Object newValue ) {
                baseInterface.setBold( NodeManager.toBoolean( newValue.toString() ) );
            }
        };
        property.setType( Boolean.class );
        property.setDisplayName( "FONT_STYLE_BOLD" );
        property.setCategory( "Text Options" );
        result.add( property );

        property = new Property( "italic", "PROPERTY_RULERFONT_ITALIC_DESC" ) {
            public Object getValue() {
                return baseInterface.getItalic();
            }

            public boolean hasValue() {
                return true;
            }

            public void setValue( Object newValue ) {
                baseInterface.setItalic( NodeManager.toBoolean( newValue.toString() ) );
            }
        };
        property.setType( Boolean.class );
        property.setDisplayName( "FONT_STYLE_ITALIC" );
        property.setCategory( "Text Options" );
        result.add( property );

        property = new Property( "underline", "PROPERTY_RULERFONT_UNDERLINED_DESC" ) {
            public Object getValue() {
                return baseInterface.getUnderline();
            }

            public boolean hasValue() {
                return true;
            }

            public void setValue( Object newValue ) {
                baseInterface.setUnderline( NodeManager.toBoolean( newValue.toString() ) );
            }
        };
        property.setType( Boolean.class );
        property.setDisplayName( "FONT_STYLE_UNDERLINE" );
        property.setCategory( "Text Options" );
        result.add( property );

        property = new Property( "startSize", "PROPERTY_SYMBOL_SIZE_DESC" ) {
            public Object getValue() {
                return baseInterface.getStartSize();
            }

            public boolean hasValue() {
                return true;
            }

            public void setValue( Object newValue ) {
                baseInterface.setStartSize( NodeManager.toDouble( newValue.toString() ) );
            }
        };
        property.setType( Double.class );
        property.setDisplayName( "Size" );
        property.setCategory( "Start Symbol" );
        result.add( property );

        property = new Property( "startFill", "PROPERTY_SYMBOL_FILLED_DESC" ) {
            public Object getValue() {
                return baseInterface.getStartFill();
            }

            public boolean hasValue() {
                return true;
            }

            // Does nothing. The start fill row is marked non-editable below, matching the BeanInfo
            // descriptor that has no write method for startFill, so any value the grid passes is
            // dropped.
            public void setValue( Object newValue ) {
            }
        };
        property.setType( Boolean.class );
        property.setDisplayName( "Filled" );
        property.setEditable(false);
        property.setCategory( "Start Symbol" );
        result.add( property );

        property = new Property( "endSize", "PROPERTY_SYMBOL_SIZE_DESC" ) {
            public Object getValue() {
                return baseInterface.getEndSize();
            }

            public boolean hasValue() {
                return true;
            }

            public void setValue( Object newValue ) {
                baseInterface.setEndSize( NodeManager.toDouble( newValue.toString() ) );
            }
        };
        property.setType( Double.class );
        property.setDisplayName( "Size" );
        property.setCategory( "End Symbol" );
        result.add( property );

        property = new Property( "endFill", "PROPERTY_SYMBOL_FILLED_DESC" ) {
            public Object getValue() {
                return baseInterface.getEndFill();
            }

            public boolean hasValue() {
                return true;
            }

            // End fill mirrors start fill: it is read-only and any written value is ignored.
            public void setValue( Object newValue ) {
            }
        };
        property.setType( Boolean.class );
        property.setDisplayName( "Filled" );
        property.setEditable(false);
        property.setCategory( "End Symbol" );
        result.add( property );
        return result;
    }

    /**
     * Returns false unconditionally for every ruler node.
     */
    @Override
    public boolean isClientSideNode() {
        return false;
    }

    /**
     * Both support objects are created in the instance initializer, which runs before any
     * constructor body, so they already exist when a subclass constructor or a listener call uses
     * them. Each is bound to this node as the event source.
     */
    protected PropertyChangeSupport propertySupport;
    protected VetoableChangeSupport vetoSupport;

    {
        propertySupport = new PropertyChangeSupport( this );
        vetoSupport = new VetoableChangeSupport( this );
    }

    public PlotRulerNodeBase() {
    }

    /**
     * Registration and removal only delegate to the support objects; nothing in this class fires
     * events.
     */
    public void addVetoableChangeListener( VetoableChangeListener l ) {
        vetoSupport.addVetoableChangeListener( l );
    }

    public void removeVetoableChangeListener( VetoableChangeListener l ) {
        vetoSupport.removeVetoableChangeListener( l );
    }

    public void addPropertyChangeListener( PropertyChangeListener l ) {
        propertySupport.addPropertyChangeListener( l );
    }

    public void removePropertyChangeListener( PropertyChangeListener l ) {
        propertySupport.removePropertyChangeListener( l );
    }

    /**
     * Serializes the node's identity as three lines: group key, plot number and page number, each
     * formatted by NodeManager.toString and separated by a newline, with no trailing separator.
     * This is the same three-field layout that the PlotSymbolNode constructor parses, reading the
     * first field as a long and the next two as integers.
     */
    protected String getData() {
        String result = "";

        result += NodeManager.toString( _groupKey );
        result += "\n";
        result += NodeManager.toString( _plot_num );
        result += "\n";
        result += NodeManager.toString( _page_num );

        return result;
    }
}
