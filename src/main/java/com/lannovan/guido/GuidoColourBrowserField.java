package com.lannovan.guido;

import com.lannovan.gui.CrayolaColourMap;
import com.lannovan.gui.HoopsColour;
import com.lannovan.gui.HoopsColourFactory;
import com.lannovan.gui.SwingTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;
import javax.swing.UIManager;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * This class implements the Guido colour browser.
 */
public class GuidoColourBrowserField extends GuidoBrowser implements Command, GuidoLegacyCallbackWidget
{	
	/** Constructor. */ 
	public GuidoColourBrowserField()
	{
		super();
		addBrowserActionListener(new BrowserActionListener());
		getBrowserField().setAsColourField();
	}
	
	/** Jacl constructor. */
	public GuidoColourBrowserField(Interp interp, String name, TclObject body) throws TclException 
	{
		this();
        getBrowserField().setName(name);
		GuidoObjectHelper.jaclConstructor(this, interp, name, body);
	}
	
	/**
	 *  Return the corresponding colour from the string that 
	 *  is sent to it.
	 */
	public static Color getColour(String colour)
	{
	    Color return_val;
	    
	    // Strings without "r=" are looked up as colour names; otherwise they are read as "r=..
	    // g=.. b=.." fractions in order.
	    if (colour.indexOf("r=") < 0)
	    {
		    CrayolaColourMap colour_map = new CrayolaColourMap();
		    return_val = colour_map.getColourByName(colour);
	    }
	    else
	    {
		    // Compute the r, g and b values.
		    int indexr = colour.indexOf("r=");
		    int indexg = colour.indexOf("g=");
		    int indexb = colour.indexOf("b=");
						        
		    // Each component is a fraction scaled to 0-255, e.g. "r=0.5 g=1 b=0" gives
		    // (127,255,0); the parts must appear in r, g, b order with one separator each.
		    int r = (int)(255 * Double.parseDouble(colour.substring((indexr + 2), indexg-1)));
		    int g = (int)(255 * Double.parseDouble(colour.substring((indexg + 2), indexb-1)));
		    int b = (int)(255 * Double.parseDouble(colour.substring((indexb + 2))));
		    
		    // A fraction above 1 gives a value over 255, which makes the Color constructor throw
		    // IllegalArgumentException.
		    return_val = new Color(r, g, b);
	    }
	    return return_val;
	}
	

    protected LannovanColorChooser color_chooser = null;
    protected GuidoForm dialog = null;

    public LannovanColorChooser getColourChooser()
    {
        if (color_chooser == null)
            color_chooser = new LannovanColorChooser();
        return color_chooser;
    }
    
    public void showBrowser()
    {
        super.showBrowser();
        
        getColourChooser();
        // Created before the dialog opens; a null result means the dialog was cancelled and the
        // value is kept.
        String result = LannovanColorChooser.showDialog(getParent(), getLabelText(), getCurrentValue());
        if (result != null)
            setCurrentValue(result);
    }
    
	
	/** Method to facilitate the Tcl commands for this object. */
	public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
		String objectName = argv[0].toString();
		String cmd = argv[1].toString();
				
		// Only these object methods should be run, all of the other methods should be ignored.
		if (GuidoObjectHelper.processObjectMethods(interp, argv, this)) return;
		if (GuidoObjectHelper.processLegacyCallbackMethods(interp, argv, this)) return;
		if (GuidoWidgetHelper.processWidgetMethods(interp, argv, this)) return;
		if (GuidoWidgetHelper.processStandardValidationMethods(interp, argv, this)) return;
		if (GuidoEventHandler.processCallbackMethods(interp, argv, this)) return;		
		if (processColourBrowserFieldMethods(interp, argv)) return;
		// Errors report the type as "GuidoField", not the class name.
		throw new GuidoUnknownMethodException(interp, "GuidoField", getName(), cmd);
	}	
	
	/** Process the methods that are specific to the colour browser field. */
	boolean processColourBrowserFieldMethods(Interp interp, TclObject[] argv) throws TclException {
		// All processing flag
		boolean processed = true;
		String objectName = argv[0].toString();
		String cmd = argv[1].toString();
		
		// stop
		return processed;
	}
	
	//********************************************
	// CALLBACK METHODS
	//********************************************
	private boolean legacyAction = false;
	private boolean legacyDependency = false;
	private boolean legacyValidation = false;
	private boolean legacyFocusGainedAction = false;
	private boolean legacyFocusLostAction = false;

	
	public void setLegacyAction(boolean legacyAction) { this.legacyAction = legacyAction;	}
	public boolean getLegacyAction() { return legacyAction; }
	
	public void setLegacyDependency(boolean legacyDependency) { this.legacyDependency = legacyDependency; }
	public boolean getLegacyDependency() { return legacyDependency; }
	
	public void setLegacyValidation(boolean legacyValidation) { this.legacyValidation = legacyValidation; }
	public boolean getLegacyValidation() { return legacyValidation; }
	
	public void setLegacyFocusGainedAction(boolean legacyFocusGainedAction) { this.legacyFocusGainedAction = legacyFocusGainedAction; }
	public boolean getLegacyFocusGainedAction() { return legacyFocusGainedAction; }
	
	public void setLegacyFocusLostAction(boolean legacyFocusLostAction) { this.legacyFocusLostAction = legacyFocusLostAction; }
	public boolean getLegacyFocusLostAction() { return legacyFocusLostAction; }
    

	//********************************************
	// TABLE HOOKING FUNCTIONALITY
	//********************************************
	public void setAsTableColumn(GuidoTable table, int column)
    {
        // Set up the "owner draw" for this component if it is used in a table - used to
        // show the colour of a colour browser field.
	    renderer = new ColourRenderer();
	    editor = new ColourEditor();
        
        super.setAsTableColumn(table, column);
    }
    
    /** Renderer for the table that will allow owner draw. */
    class ColourRenderer extends Renderer
    {
        ColourRenderer() {
            super();
        }
        
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
        {
            // Converting to the model index keeps the lookup right when columns have been
            // reordered.
            column = table.convertColumnIndexToModel(column);
            setOpaque(true);
            
            // Set the data for the browser.
			String text = null;
			if (value == null)
			{
				text = getDefaultValue();
			}
			else
			{
			    text = value.toString();		    
			}
            
            // Colour this element.
            if (text.equals(getDefaultValue()))
            {
                if (row%2 == 0)
                    setBackground(UIManager.getColor("Table.alternateCellColor"));
                else
                    setBackground(UIManager.getColor("Table.background"));
                
                // Set the default foreground color
                setForeground(UIManager.getColor("Table.foreground"));
            }
            else
            {
                // Other text is treated as a colour and shown as the cell background.
                HoopsColour colour = HoopsColourFactory.getColour(text);
                // Set the background color of the display based on the colour.
                // Default:
                setForeground(Color.black);
                setBackground(colour);

                // Captivate:
                SwingTools.colourJComponent(this, colour, "TextField");
            }

            setText(text);
            return this;
        }
    }
    
    /** Editor for the table that will allow owner draw. */
    class ColourEditor extends Editor
    {
        ColourEditor() {
            super();
        }
        
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
	        GuidoField field = getBrowserField();
        	if (value == null)
			{
				field.setText(getDefaultValue());
			}
			else
			{
				field.setText(value.toString());		    
			}
	        // The field's colour is refreshed from its text before editing; non-empty text is
	        // selected so typing replaces it.
	        field.refreshColour(field, field.getText());
	        if (field.getText().length() > 0)
	            field.selectAll();
	        field.getCaret().setVisible(true);
	        // Returns the whole browser component, not only the text field, so the browse button
	        // appears in the cell.
	        return GuidoColourBrowserField.this;
        }
    }

	/**
	 * Captures the action that when an button on the browser relating to this field is 
	 * pressed, it will display the browser for this field.
	 */
	class BrowserActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event) 
		{ 
			showBrowser();
		}
	}  
}
