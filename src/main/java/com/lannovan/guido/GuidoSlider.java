package com.lannovan.guido;

import com.jidesoft.swing.JideSwingUtilities;
import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.client.StatusItem;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.util.TimedOutException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSliderUI;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclInteger;
import tcl.lang.TclObject;
import tcl.lang.TclString;

/**
 *
 * <code>GuidoSlider</code>
 *
 * The GuidoSlider class is an Extension to Swing's JSlider class that
 * implements the <code>Command</code> interface to allow it to be directly
 * configured/created by Tcl/Jacl. Other interfaces are also implemented
 * to bring in capabilities not available in the JSlider class.
 *
 * A JSlider is a visual widget that allows a physical slider bar to be
 * used for showing numeric ranges visually.
 */
public class GuidoSlider extends JSlider
implements Command,
GuidoWidget,
Configurable,
StatusItem,
GuidoSettable
{
    private double INCREASED_RESOLUTION = 10;

    /**
     * The associated Label object
     */
    private GuidoLabel label = null;
    private GuidoEventHandler guidoEventHandler = null;
    private boolean dependentSet = false;
    private GuidoAncestry ancestry = null;

    /**
     * The validation state
     */
    private boolean validated = false;

    private boolean toolbarCheck = false;
    private boolean toolbarParent = false;
    private GuidoValidation validation = null;
    private int increment = -1;

    private boolean isEnabledFromDependencyFlag = true;


    /**
     * holds user properties (mids and flags)
     * associated with the component
     */
    private GuidoWidgetData m_widgetData = null;

    private boolean use_defaults_management = true;

    public void setDefaultsManagement(boolean value){
	use_defaults_management = value;
    }

    public void showErrorHighlight(){
    }
    public void hideErrorHilight(){
    }

    private void setIncrement(int integer) {
        this.increment = integer;
    }

    private int getIncrement() { return increment; }

    public String setToLastValue(){
	String last_value = "";
	// Returns "" when no buffer can be created, when the server gives no "last_0", or on timeout.
	DataBuffer buffer = createDefaultsManagerBuffer();
	if (buffer != null){
	    try{
		ExecServerFunction.exec("GetLastValues", buffer);
		// Both a value change and a "valueChanged" action event follow a last value being found.
		if (buffer.getStringValue("last_0") != null){
		    last_value = buffer.getStringValue("last_0").trim();
		    setCurrentValue(last_value);
		    fireGuidoActionEvent("valueChanged");
		}
	    }catch(TimedOutException e){}
	    buffer.dispose();
	}
	return last_value;
    }

    public void setToDefaultValue(){
	DataBuffer buffer = createDefaultsManagerBuffer();
	if (buffer != null){
	    try{
		buffer.setStringValue("current_value", getCurrentValue());
		ExecServerFunction.exec("GetFieldDefaultValue", buffer);
		// The reserved default "APPLICATION" leaves the current value unchanged.
		String default_value = buffer.getStringValue("default");
		if (default_value != null && default_value.trim().compareTo("APPLICATION") != 0){
		    setCurrentValue(default_value.trim());
		}
	    }catch(TimedOutException e){}
	    buffer.dispose();
	}   
    }

    public void mouseReleasedMethod(MouseEvent e){
	GuidoForm this_form = Guido.getForm(this);
	// The form's popup handling runs only when the slider has focus and belongs to a form.
	if (hasFocus() && this_form != null){
	    this_form.mouseReleasedMethod(e, null, null, getToolTipText(), this, getName());
	}
    }	

    public void setCurrentValueFromMenu(String value){
	setCurrentValue(value);
    }

    public void saveLastValue(){
	// Saving is skipped when defaults management is turned off through setDefaultsManagement.
	if (use_defaults_management){
	    DataBuffer buffer = createDefaultsManagerBuffer();
	    if (buffer != null){
		try{
		    buffer.setStringValue("value", getCurrentValue());
		    ExecServerFunction.exec("SaveFormValue", buffer);
		}catch(TimedOutException e){}
		buffer.dispose();	
	    }
	}
    }

    /**
     * Constructor sets default settings and creates a click listener to allow
     * the slider to display a popup menu when it is right-clicked
     */
    public GuidoSlider()
    {
	m_widgetData = new GuidoWidgetData();
        // set default alignments
	setAlignmentX(0.0f);
	setAlignmentY(0.0f);

        label = null;
        dependentSet = false;
        validated = true;
        guidoEventHandler = new GuidoEventHandler(this);
        validation = new GuidoValidation(this);


        // Create a mouse listener to allow for a right-mouse click
        // to display an editing popup menu
	this.addMouseListener(new MouseAdapter(){
		public void mouseReleased(MouseEvent e) {
		    if ( SwingUtilities.isRightMouseButton(e) ) {
			mouseReleasedMethod(e);
		    }
		}
	    });
	this.addFocusListener(new FocusListener(){
		public void focusGained(FocusEvent event){
		    // Field help replaces form help only when the form is not showing its own help and the
		    // field has non-empty tooltip text.
		    if (Guido.getForm(GuidoSlider.this) != null && Messager.getHelpDisplayed()){
			String help = Guido.getForm(GuidoSlider.this).getToolTipText();
			if (!Guido.getForm(GuidoSlider.this).isShowingFormHelp()){
			    String field_help = GuidoSlider.this.getToolTipText();
			    if (field_help != null && field_help.length() > 0){
				help = field_help;
			    }
			}
			if ( help != null && help.length() > 0){
			    Messager.showHelp(Messager.splitLines(help));
			}
		    }
		}
		public void focusLost(FocusEvent event){}
	    });
	// Without a custom theme, the basic UI with a zero-size thumb is installed; updateUI repeats
	// this so a look-and-feel change does not restore the default thumb.
	if (!UIManager.getBoolean("IsCustomTheme")){
	    setUI(new BasicSliderUI(this){
		    public Dimension getThumbSize() {
			return new Dimension(0,0);
		    }
		});
	}
    }

    public void updateUI(){
	// Must match the constructor, because look-and-feel switches call updateUI and would otherwise
	// install a thumbed UI.
	if (!UIManager.getBoolean("IsCustomTheme")){
	    setUI(new BasicSliderUI(this){
		    public Dimension getThumbSize() {
			return new Dimension(0,0);
		    }
		});
	}else{
	    super.updateUI();
	}
    }


    /**
     * Constructor creates GuidoSlider object and assigns the object Parameters
     * supplied.
     *
     * @param interp Reference to the Interp object creating the GuidoSlider.
     * @param name The name of the slider.
     * @param body A Parameter object that contains the creation parameters.
     */
    public GuidoSlider(Interp interp, String name, TclObject body)
	throws TclException
    {
	this();
	GuidoObjectHelper.jaclConstructor(this, interp, name, body);

	// Make the label and slider transparent!
	GuidoObject ancestor = getAncestry().getAncestor();
	// ancestor is cast to JComponent after only a Container check.
	if(ancestor!=null && ancestor instanceof Container){
	    ((JComponent)ancestor).setOpaque(false);
	    // Children of the ancestor are made non-opaque recursively so the label and slider show
	    // the parent's background.
	    for(Component c : ((Container)ancestor).getComponents()){
		JideSwingUtilities.setOpaqueRecursively(c, false);
	    }
	}
    }

    /**
     * toString converts the instance data into a string
     * @return String representation of this object's instance data.
     */
    public String toString()
    {
        StringBuffer details = new StringBuffer();
        details.append("(" + getClass().getName() + ")");
        details.append("[");
        details.append(paramString());
        details.append("]");
        return details.toString();
    }

    /**
     * paramString returns the instance data in string form
     * @return String
     */
    public String paramString()
    {
        StringBuffer params = new StringBuffer();
        params.append("name=" + getName());
        return params.toString();
    }

    public GuidoWidgetData getWidgetData()
    {
        return m_widgetData;
    }

    /**
     * This method is the runtime command proclogic used to execute the *Gui
     * method created for this object and invoked within the TCL/Jacl Interp.
     *
     * @param interp reference to the Interp object whithin which the command
     * procedure is run.
     * @param argv An array of passed in TclObjects - the first object is always
     * the name of the command procedure.
     * @exception TclException Thrown if any errors occur.
     */
    public void cmdProc(Interp interp, TclObject[] argv)
	throws TclException
    {
        String cmd = argv[1].toString();

        // The shared object, widget, validation and callback handlers run first; slider-specific
        // commands are tried only when none of them accepted the command.
        if( !GuidoObjectHelper.processObjectMethods(interp, argv, this)
            && !GuidoWidgetHelper.processWidgetMethods(interp,argv,this)
            && !GuidoWidgetHelper.processStandardValidationMethods(interp,argv,this)
            && !GuidoEventHandler.processCallbackMethods(interp,argv,this))
        {
            // Methods that are specific to this object
            if( cmd.equals( "setOrientation" ) )
            {
                // USAGE: <pname> setOrientation <direction>
                // e.g. MyLevelGui setOrientation Horizontal
                if (argv.length != 3)
                    throw new GuidoInvalidSignatureException(interp,
                                                             "setOrientation", getTypeString(),
                                                             getName(),
                                                             Guido.getMethodSignature("setOrientation"));

                String directionStr = argv[2].toString();
                // Direction words are matched without regard to case; anything else must parse as
                // a Tcl integer orientation constant.
                if (directionStr.equalsIgnoreCase("Vertical"))
                    setOrientation(JSlider.VERTICAL);
                else if (directionStr.equalsIgnoreCase("Horizontal"))
                    setOrientation(JSlider.HORIZONTAL);
                else
                    setOrientation(TclInteger.get(interp, argv[2]));
            }
            else if( cmd.equals( "getOrientation" ) )
            {
                // USAGE: <pname> getOrientation
                // e.g. MyLevelGui getOrientation
                if (argv.length != 2)
                    throw new GuidoInvalidSignatureException(interp,
                                                             "getOrientation", getTypeString(),
                                                             getName(),
                                                             Guido.getMethodSignature("getOrientation"));
                String ostring = "Horizontal";
                if (getOrientation() == JSlider.VERTICAL)
                    ostring = "Vertical";
                interp.setResult(TclString.newInstance(ostring) );
            }
            else if( cmd.equals( "setLegend" ) )
            {
                // USAGE: <pname> setLegend CountFactor
                // e.g. MyLevelGui setLegend 2
                if (argv.length != 3)
                    throw new GuidoInvalidSignatureException(interp,
                                                             "setLegend", getTypeString(),
                                                             getName(),
                                                             Guido.getMethodSignature("setLegend"));
                setLegend(TclInteger.get(interp, argv[2]));
                // Labels are turned on as soon as a legend is set.
                setPaintLabels(true);
            }
            else if( cmd.equals( "getLegend" ) )
            {
                // USAGE: <pname> getLegend
                // e.g. MyLevelGui getLegend
                if (argv.length != 2)
                    throw new GuidoInvalidSignatureException(interp,
                                                             "getLegend", getTypeString(),
                                                             getName(),
                                                             Guido.getMethodSignature("getLegend"));
                interp.setResult(TclString.newInstance( getLegend() ) );
            }
            else if( cmd.equals( "setPaintLabels" ) )
            {
                // USAGE: <pname> setPaintLabels true - or false
                if( argv.length != 3)
                    throw new GuidoInvalidSignatureException(interp,
                                                             "setPaintLabels", getTypeString(),
                                                             getName(),
                                                             Guido.getMethodSignature("setPaintLabels"));
                setPaintLabels(Guido.stringToBoolean( interp, argv[2].toString() ) );
            }
            else if( cmd.equals( "setPaintTicks" ) )
            {
                // USAGE: <pname> setPaintTicks true - or false
                if( argv.length != 3)
                    throw new GuidoInvalidSignatureException(interp,
                                                             "setPaintTicks", getTypeString(),
                                                             getName(),
                                                             Guido.getMethodSignature("setPaintTicks"));
                setPaintTicks(Guido.stringToBoolean( interp, argv[2].toString() ) );
            }
            else if( cmd.equals( "setMajorTicks" ) )
            {
                // USAGE: <pname> setMajorTicks value
                if( argv.length != 3)
                    throw new GuidoInvalidSignatureException(interp,
                                                             "setMajorTicks", getTypeString(),
                                                             getName(),
                                                             Guido.getMethodSignature("setMajorTicks"));
                setMajorTickSpacing(TclInteger.get(interp, argv[2]) );
            }
            else if( cmd.equals( "getMajorTicks" ) )
            {
                // USAGE: <pname> getMajorTicks
                if( argv.length != 2)
                    throw new GuidoInvalidSignatureException(interp,
                                                             "getMajorTicks", getTypeString(),
                                                             getName(),
                                                             Guido.getMethodSignature("getMajorTicks"));
                interp.setResult(TclInteger.newInstance( getMajorTickSpacing() ));
            }
            else if( cmd.equals( "setMinorTicks" ) )
            {
                // USAGE: <pname> setMinorTicks value
                if( argv.length != 3)
                    throw new GuidoInvalidSignatureException(interp,
                                                             "setMinorTicks", getTypeString(),
                                                             getName(),
                                                             Guido.getMethodSignature("setMinorTicks"));
                setMinorTickSpacing(TclInteger.get(interp, argv[2]) );
            }
            else if( cmd.equals( "getMinorTicks" ) )
            {
                // USAGE: <pname> getMinorTicks
                if( argv.length != 2)
                    throw new GuidoInvalidSignatureException(interp,
                                                             "getMinorTicks", getTypeString(),
                                                             getName(),
                                                             Guido.getMethodSignature("getMinorTicks"));
                interp.setResult(TclInteger.newInstance( getMinorTickSpacing() ));
            }
            else if( cmd.equals( "setStatusItem" ) )
            {
                // USAGE: <pname> setStatusItem <item_name>
                if( argv.length != 3)
                    throw new GuidoInvalidSignatureException(interp,
                                                             "setStatusItem", getTypeString(),
                                                             getName(),
                                                             Guido.getMethodSignature("setStatusItem"));
                setStatusItem(argv[2].toString());
            }
            else if( cmd.equals( "setResolution" ) )
            {
                // USAGE: <pname> setResolution <factor>
                if( argv.length != 3)
                    throw new GuidoInvalidSignatureException(interp,
                                                             "setStatusItem", getTypeString(),
                                                             getName(),
                                                             Guido.getMethodSignature("setStatusItem"));
                // The factor is read as an integer but stored in a double field; it only affects
                // values that arrive after the call, and existing bounds are not rescaled.
                INCREASED_RESOLUTION = TclInteger.get(interp, argv[2]);
            }
            else if( cmd.equals( "setUpdateMethod" ) )
            {
                // USAGE: <pname> setUpdateMethod value
                if( argv.length != 3)
                    throw new GuidoInvalidSignatureException(interp,
                                                             "setUpdateMethod", getTypeString(),
                                                             getName(),
                                                             Guido.getMethodSignature("setUpdateMethod"));
                setUpdateMethod(argv[2].toString());
            }
            else if( cmd.equals( "setMinimum" ) )
            {
                // USAGE: <pname> setMinimum value
                if( argv.length != 3)
                    throw new GuidoInvalidSignatureException(interp,
                                                             "setLowBound", getTypeString(),
                                                             getName(),
                                                             Guido.getMethodSignature("setLowBound"));
                String val = argv[2].toString();
                // The bound goes through the same scaling path as a status update, so the value is
                // multiplied by INCREASED_RESOLUTION.
                updateStatus("minimum",val);
            }
            else if( cmd.equals( "setIncrement" ) )
            {
                // USAGE: <pname> setIncrement value
                if( argv.length != 3)
                    throw new GuidoInvalidSignatureException(interp,
                                                             "setIncrement", getTypeString(),
                                                             getName(),
                                                             Guido.getMethodSignature("setIncrement"));

                String val = argv[2].toString();
                updateStatus("increment", val);
            }
            else if (cmd.equals("addIncrement")) {
                if (argv.length != 2)
                    throw new GuidoInvalidSignatureException(interp,
                                                             "addIncrement", getTypeString(),
                                                             getName(),
                                                             Guido.getMethodSignature("addIncrement"));
                // Uses the increment stored by updateStatus, which is -1 until an increment status
                // arrives. The sum is clamped to the maximum before being set and sent to the
                // server.
                int newValue = getValue() + getIncrement();
                if (newValue > getMaximum())
                    newValue = getMaximum();

                // setCurrentValue fires a dependency event only when the value actually changes.
                setCurrentValue(new Integer(newValue).toString());
                updateServer();
            }
            else if (cmd.equals("takeIncrement")) {
                if (argv.length != 2)
                    throw new GuidoInvalidSignatureException(interp,
                                                             "takeIncrement", getTypeString(),
                                                             getName(),
                                                             Guido.getMethodSignature("takeIncrement"));
                // Mirror of addIncrement: the difference is clamped to the minimum before being
                // set and sent.
                int newValue = getValue() - getIncrement();
                if (newValue < getMinimum())
                    newValue = getMinimum();

                setCurrentValue(new Integer(newValue).toString());
                updateServer();
            }
            else if( cmd.equals( "setMaximum" ) )
            {
                // USAGE: <pname> setMaximum value
                if( argv.length != 3)
                    throw new GuidoInvalidSignatureException(interp,
                                                             "setHighBound", getTypeString(),
                                                             getName(),
                                                             Guido.getMethodSignature("setHighBound"));
                String val = argv[2].toString();
                updateStatus("maximum",val);
            }
            else if( cmd.equals( "sliderInitialCallback" ))
            {
                // USAGE: <pname> sliderInitialCallback
                updateServerThreadSafe();
            }
	    else if (cmd.equals("setDefaultsManagement")) {
		if (argv.length != 3) throw new GuidoInvalidSignatureException(interp,
									       "setDefaultsManagement",
									       getTypeString(),getName(),
									       Guido.getMethodSignature("setDefaultsManagement"));
		setDefaultsManagement(Guido.stringToBoolean(interp, argv[2].toString()));
            }
            else
                throw new GuidoUnknownMethodException(interp, "GuidoSlider",getName(),cmd);
        } // end if/else for dispatching object specific methods.
    } // end of cmdProc method


    /**
     * Reset the Labels to custom intervals
     */
    public void setLegend( int incr )
    {
        // Labels are placed every incr units starting at the minimum.
        setLabelTable(createStandardLabels(incr));
    }


    /**
     * Get Labels as string (key=value)...
     */
    public String getLegend()
    {
        return getLabelTable().toString();
    }

    /**
     * Set the approximate amount of columns (based on GuidoLabel widths)
     */
    public void setColumns( int columns )
    {
        // Zero or negative column counts leave the preferred size unchanged.
        if( columns > 0 )
        {
            Dimension size = getPreferredSize();
            Insets insets = getInsets();
            // Uses the associated label's font metrics, so this needs a label to have been set;
            // getColumns uses the slider's own font instead.
            FontMetrics metrics = label.getFontMetrics(label.getFont());
            if( getOrientation() == JSlider.HORIZONTAL)
                size.width = insets.left + columns*metrics.charWidth('m') +
                    insets.right;
            else
                size.height = insets.top + columns*metrics.getHeight() +
                    insets.bottom;
            setPreferredSize(size);
        }
    }


    /**
     * Get the number of columns
     */
    public int getColumns()
    {
        Dimension size = getPreferredSize();
        Insets insets = getInsets();
        FontMetrics metrics = this.getFontMetrics(getFont());
        int columns;
        if( getOrientation() == JSlider.HORIZONTAL)
            columns = (size.width - insets.left - insets.right)/
                metrics.charWidth('m');
        else
            columns = (size.height - insets.top - insets.bottom)/
                metrics.getHeight();
        return columns;
    }

    /**
     * Get Preferred Size when the parent of the slider is a toolbar.
     */
    public Dimension getPreferredSize()
    {
        boolean inToolbar = false;
        Dimension d = super.getPreferredSize();
        // The toolbar ancestry is computed once, after the slider first has a parent, and reused
        // from then on; a later reparent is not re-checked.
        if(toolbarCheck)
        {
            inToolbar = toolbarParent;
        }
        else
        {
            Container container = this.getParent();
            // Only cache the result once the slider has been added to a parent
            if (container != null)
            {
                for (; container != null; container = container.getParent())
                {
                    if (container instanceof GuidoToolBar)
                    {
                        inToolbar = true;
                        break;
                    }
                }
                toolbarCheck = true;
                toolbarParent = inToolbar;
            }
        }
        if (inToolbar) {
            // Inside a toolbar the cross-axis size is fixed at 22 pixels, whatever the
            // orientation.
            if (this.getOrientation() == VERTICAL)
                d.width = 22;
            else
                d.height = 22;
        }
        return d;
    }

    public void readConfig(BufferedReader in) throws IOException
    {
        Guido.debug(this, " readConfig " + this);
    }

    public void writeConfig(PrintWriter out, int indent) throws IOException
    {
        Guido.debug(this, " writeConfig " + this);
    }

    /*
     * The following section deals with client accessible access to current,
     * default and last values.
     */

    /**
     * Get the current value from this object
     */
    public String getCurrentValue()
    {
        return new Integer(getValue()).toString();
    }


    /**
     * Set the current value and update the graphical display
     */
    public void setCurrentValue( String value )
    {
        try
        {
            // Non-integer input is ignored silently, and an equal value fires no dependency event.
            int integer = Integer.parseInt( value );
            if( getValue() != integer )
            {
                setValue( integer );
                fireGuidoDependencyEvent();
            }
        }
        catch(Exception e){
        }
    }

    public void setValue( int n )
    {
        // Snaps n down to a multiple of increment via the IEEE remainder, which rounds to the
        // nearest multiple, e.g. n=27, increment=10 gives remainder -3 and stores 30; n=24 stores
        // 20. With increment 0 the remainder is NaN, which casts to 0 and leaves n unchanged.
        n -= (int) Math.IEEEremainder(n, increment);
        super.setValue( n );
    }

    /**
     * Override JSlider's default behavior ignoring the arrow keys
     * Swing's default bindings for KeyStrokes:
     * VK_LEFT     ->    decrement
     * VK_DOWN     ->    decrement
     * VK_RIGHT    ->    increment
     * VK_UP       ->    increment
     */
    protected boolean processKeyBinding( KeyStroke ks, KeyEvent e,
                                         int condition,
                                         boolean pressed )
    {
        // Arrow keys are consumed here so Swing's default step bindings never move the slider;
        // stepping is done by the key listener in setUpdateMethod, which moves by the increment
        // instead.
        if( e.getKeyCode() == KeyEvent.VK_LEFT
            || e.getKeyCode() == KeyEvent.VK_DOWN
            || e.getKeyCode() == KeyEvent.VK_RIGHT
            || e.getKeyCode() == KeyEvent.VK_UP)
            return true;
        return super.processKeyBinding(ks, e, condition, pressed);
    }

    /**
     * The following section deals with client accessible access to validation,
     * pass and fail methods for this object.
     */

    /*
     * Set the validation flag to TRUE (valid) or FALSE (invalid)
     */
    public void setValidated( boolean flag )
    {
        validated = flag;
    }


    /*
     * Return the state of the validation
     */
    public boolean isValidated()
    {
        return validated;
    }


    /*
     * Return the reference to the GuidoValidation object used to perform
     * validation
     */
    public GuidoValidation getValidation()
    {
        return validation;
    }

    /**
     * Run the validation when input is allowed and return its state
     */
    public boolean isGuidoValid()
    {
        // When input is not allowed no validation runs and the field counts as valid.
        if(isInputAllowed())
        {
            fireGuidoValidationEvent();
            return validated;
        }
        else
        {
            return true;
        }
    }

    /*
     * The following section deals with client accessible access to dependency
     * relationships for this object and other type specific dependencies.
     */

    /*
     * Return the GuidoObject reference to this Object implementing a GuidoObject interface.
     */
    public GuidoObject getObject()
    {
        return GuidoObjectHelper.getObject( this );
    }


    /*
     * Method creates a String attribute containing the creation procedure
     * exported to the users scope for re-creating this type of object.
     */
    public String getProcName()
    {
        return GuidoObjectHelper.getProcName( this );
    }


    /*
     * Method returns the generic widget-specific string
     * to allow base JObject method executions requiring
     * the widget type to be accessible!
     * e.g. foregroundColor, foregroundColorDict, etc.
     * All widgets will have different type strings
     */
    public String getTypeString()
    {
        return GuidoObjectHelper.getTypeString( this );
    }


    /**
     * The following section deals with implementation of the GuidoLabel
     * reference for association with the JSlider object.
     */

    /*
     * Sets the GuidoLabel object associated with this slider and sets it's
     * value to the TableLabel
     */
    public void setGuidoLabel(String newLabel)
    {
        label = GuidoObjectHelper.setGuidoLabel( this, newLabel );
    }


    /*
     * Return the GuidoLabel object associated with this slider
     */
    public GuidoLabel getGuidoLabel()
    {
        return label;
    }


    /*
     * Get the text that is associated with this slider
     */
    public String getLabelText()
    {
        return GuidoObjectHelper.getLabelText( this );
    }


    /*
     * Get the Dictionary Key that is associated with this slider
     */
    public String getLabelMLTKey()
    {
        return GuidoObjectHelper.getLabelMLTKey( this );
    }


    /*
     * Set the base character width if the character is fixed in size
     */
    public void setWidthBaseChar(double x)
    {
        GuidoObjectHelper.setWidthBaseChar( this, x );
    }


    /**
     * Get the base character width if the character is fixed in size
     */
    public double getWidthBaseChar()
    {
        return GuidoObjectHelper.getWidthBaseChar( this );
    }


    /*
     * Set the base character height if the character is fixed in size
     */
    public void setHeightBaseChar(double y)
    {
        GuidoObjectHelper.setHeightBaseChar( this, y );
    }


    /**
     * Get the base character height if the character is fixed in size
     */
    public double getHeightBaseChar()
    {
        return GuidoObjectHelper.getHeightBaseChar( this );
    }


    /*
     * Set the font style that should be used for rendering slider information.
     * The result of this method depends on the Look&Feel support of the client.
     */
    public void setFontStyle(String style)
    {
        GuidoObjectHelper.setFontStyle( this, style);
    }

    public void setFontColor(Color color)
    {
        GuidoObjectHelper.setFontColor( this, color );
    }


    /*
     * Get the font style that is used for rendering the slider information.
     */
    public String getFontStyle()
    {
        return GuidoObjectHelper.getFontStyle( this );
    }

    /*
     * Layout management
     */
    Object layoutConstraint = null;

    /*
     * Returns the Layout constraint
     */
    public String getLayoutConstraint()
    {
        return (String) layoutConstraint;
    }


    /*
     * Set the Layout constraint
     */
    public void setLayoutConstraint(Object constraint)
    {
        this.layoutConstraint = constraint;
    }


    /**
     * The following section deals thhe graphical ToolTip support included in this
     * slider object.
     */

    /*
     * Return JToolTip to be used for display
     */
    public JToolTip createToolTip()
    {
        return GuidoObjectHelper.createToolTip( this );
    }

    public Point getToolTipLocation(MouseEvent me){
      return GuidoObjectHelper.getToolTipLocation(this,me);
    }

    /*
     * Get ToolTip Text
     */
    public String getToolTipText()
    {
        return GuidoObjectHelper.getToolTipText( this, super.getToolTipText() );
    }

    /**
     * Get ToolTip Text, ignoring the mouse position
     */
    public String getToolTipText( MouseEvent event )
    {
        return GuidoObjectHelper.getToolTipText( this, super.getToolTipText() );
    }


    /**
     * The following section deals with client accessible access to input status.
     */

    /*
     * Sets the flag indicating that data can be entered in this slider. If
     * false, the object should not allow user input.
     */
    public void setInputAllowed(boolean b)
    {
        GuidoObjectHelper.setInputAllowed( this, b );
    }


    /**
     * Return the flag indicating that data can be entered in this slider. If
     * false, the object should not allow user input.
     */
    public boolean isInputAllowed()
    {
        return GuidoObjectHelper.isInputAllowed( this );
    }

    /**
     * Set the GuidoObject with which this fm depends on.
     */
    public void setDependent(Object obj)
    {
        // The change listener is added once however many dependents are set; each dependent's
        // listener is still added every call.
        if(!dependentSet){
	    this.addChangeListener(new SliderChangeListener());
            dependentSet = true;
        }
        if(obj instanceof GuidoObject)
        {
            // The test is for GuidoObject but the cast is to GuidoUIObject.
            this.addGuidoListener(((GuidoUIObject)obj).getGuidoEventHandler().getGuidoDependencyListener());
        }
    }

    public void addGuidoListener(GuidoEventListener l)
    {
        guidoEventHandler.addGuidoListener(l);
    }

    public void removeGuidoListener(GuidoEventListener l)
    {
        guidoEventHandler.removeGuidoListener(l);
    }

    public void fireGuidoActionEvent(String type)
    {
        guidoEventHandler.fireGuidoActionEvent(type);
    }

    public void fireGuidoDependencyEvent()
    {
        guidoEventHandler.fireGuidoDependencyEvent();
    }

    public void setDependencyPassed(boolean isEnabledFromDependency)
    {
        isEnabledFromDependencyFlag = isEnabledFromDependency;
    }

    public boolean getDependencyPassed()
    {
        return isEnabledFromDependencyFlag;
    }

    public void fireGuidoValidationEvent()
    {
        guidoEventHandler.fireGuidoValidationEvent();
    }

    /*
     * Return the GuidoEventHandler reference for this object.
     */
    public GuidoEventHandler getGuidoEventHandler()
    {
        return guidoEventHandler;
    }

    /*
     * Ancestry methods
     */
    public Ancestry getAncestry()
    {
        // The ancestry is created on first use.
        if(ancestry == null){
            ancestry = new GuidoAncestry(this);
        }
        return ancestry;
    }

    public void guidoObjectCleanup()
    {
        GuidoObjectHelper.guidoObjectCleanup( this );
        // cleanup's return value replaces the handler.
        if (guidoEventHandler != null) {
            guidoEventHandler = guidoEventHandler.cleanup();
        }
        if (statusItemKey != null)
            ClientManager.getSharedInstance().unRegisterStatusItem(statusItemKey, this);
        if (minimumStatusItemKey != null)
            ClientManager.getSharedInstance().unRegisterStatusItem(minimumStatusItemKey, this);
        if (maximumStatusItemKey != null)
            ClientManager.getSharedInstance().unRegisterStatusItem(maximumStatusItemKey, this);
        if (incrementStatusItemKey != null)
            ClientManager.getSharedInstance().unRegisterStatusItem(incrementStatusItemKey, this);
    }

    /*
     * Create a buffer identifying this field for the defaults manager
     */
    private DataBuffer createDefaultsManagerBuffer()
    {
        DataBuffer buffer = ClientManager.getDataBufferFactory().create();
        if (buffer != null){
            // The form's defaults keys identify the field, so the slider is expected to sit inside
            // a form here.
            GuidoForm thisForm = Guido.getForm(this);
            buffer.setStringValue("function_name", thisForm.getDefaultsFunctionKey());
            buffer.setStringValue("form_name", thisForm.getDefaultsFormKey());
            buffer.setStringValue("field_name", getName());
            buffer.setStringValue("table", "");
        }
        return buffer;
    }

    class SliderChangeListener implements ChangeListener
    {
        public void stateChanged(ChangeEvent e)
        {
            GuidoSlider.this.fireGuidoDependencyEvent();
        }
    }


    /*
     * StatusItem interface
     */

    private String statusItemKey = null;
    private String minimumStatusItemKey = null;
    private String maximumStatusItemKey = null;
    private String incrementStatusItemKey = null;


    /**
     * Called to register this StatusItem with the ClientManager.
     */
    void setStatusItem(String key)
    {
        // The key is routed by substring, so any key containing "minimum", "maximum" or
        // "increment" sets that bound; only keys containing none of them become the value key. The
        // same substring tests drive updateStatus.
        if (key.indexOf("minimum") >= 0)
            minimumStatusItemKey = key;
        else if (key.indexOf("maximum") >= 0)
            maximumStatusItemKey = key;
        else if (key.indexOf("increment") >= 0)
            incrementStatusItemKey = key;
        else
            statusItemKey = key;

        // Each registered key is unregistered in guidoObjectCleanup, which checks each of the four
        // stored keys.
        ClientManager.getSharedInstance().registerStatusItem(key, this);
    }


    /*
     * Update the status of this item to some value.
     */
    public void updateStatus(final String key, final String value)
    {
        if (key.indexOf("minimum") >= 0) {
            // Minimum, maximum, increment and value updates are queued onto the Swing event
            // thread, and parse failures are swallowed so a bad status value leaves the slider
            // unchanged.
            SwingUtilities.invokeLater(new java.lang.Runnable()
                {
                    public void run()
                    {
                        try{
                            double dbl = Double.parseDouble(value);
                            // Server values are scaled by INCREASED_RESOLUTION so fractional
                            // limits fit the integer slider, e.g. "2.5" with resolution 10 becomes
                            // minimum 25.
                            dbl *= INCREASED_RESOLUTION;
                            int integer = (int)dbl;
                            GuidoSlider.this.setMinimum(integer);
                        }catch(Exception e){}
                    }
                });
        }else if (key.indexOf("maximum") >= 0) {
            SwingUtilities.invokeLater(new java.lang.Runnable()
                {
                    public void run()
                    {
                        try{
                            double dbl = Double.parseDouble(value);
                            dbl *= INCREASED_RESOLUTION;
                            int integer = (int)dbl;
                            GuidoSlider.this.setMaximum(integer);
                        }catch(Exception e){}
                    }
                });
        }else if (key.indexOf("increment") >= 0) {
            SwingUtilities.invokeLater(new java.lang.Runnable()
                {
                    public void run()
                    {
                        try{
                            double dbl = Double.parseDouble(value);
                            dbl *= INCREASED_RESOLUTION;
                            int integer = (int)dbl;
                            GuidoSlider.this.setIncrement(integer);
                        }catch(Exception e){}
                    }
                });
            } else if (key.indexOf("slider_status") >= 0) {
                // A "false" slider status forces the value to 1 before disabling; unlike the other
                // keys this runs on the calling thread, not through invokeLater.
                if (value.equals("false"))
                    setCurrentValue("1");
                setEnabled(value.equals("true"));
            } else {
            SwingUtilities.invokeLater(new java.lang.Runnable()
                {
                    public void run()
                    {
                        try{
                            double dbl = Double.parseDouble(value);
                            dbl *= INCREASED_RESOLUTION;
                            int integer = (int)dbl;
                            GuidoSlider.this.setCurrentValue("" + integer);
                        }catch(Exception e){}
                    }
                });

        }
    }


    /**
     * Clear the status of this item. This method is called when the
     * status type has no connection. The intent is that the GUI status
     * should be 'cleared'.
     */
    public void clearStatus(String key)
    {
        SwingUtilities.invokeLater(new java.lang.Runnable()
            {
                public void run()
                {
                    GuidoSlider.this.setCurrentValue("1");
                }
            });
    }

    /**
     * Simple management of guido properties. This is like a clientdata field.
     */
    private Map<String, Object> guido_properties = new HashMap<String, Object>();


    public void setGuidoProperty(String key, Object value)
    {
        guido_properties.put(key, value);
    }


    public Object getGuidoProperty(String key)
    {
        return guido_properties.get(key);
    }


    public void clearGuidoProperties()
    {
        guido_properties.clear();
    }


    private String updateMethod = null;
    public void updateServer(){
        // Does nothing until setUpdateMethod has named a server function.
        if (updateMethod != null){
            DataBuffer buffer = ClientManager.getDataBufferFactory().create();
            if (buffer != null){
                try{
                    // Divides back by INCREASED_RESOLUTION so the server sees the unscaled value,
                    // e.g. slider value 25 with resolution 10 is sent as "2.5".
                    buffer.setStringValue("slider_value", new Double(this.getValue()/this.INCREASED_RESOLUTION).toString());
                    ExecServerFunction.exec(updateMethod, buffer);
                }catch(TimedOutException e){}
                // The buffer is disposed even when the call times out.
                buffer.dispose();
            }
        }
    }
    public void setUpdateMethod(String key){
        updateMethod = key;
        // Every call adds another set of listeners, so calling setUpdateMethod more than once
        // sends duplicate server updates per event.
        this.addMouseListener(new MouseAdapter(){
                public void mousePressed(MouseEvent e){
                    updateServerThreadSafe();
                }});
        this.addMouseMotionListener(new MouseMotionAdapter(){
                public void mouseDragged(MouseEvent e){
                    updateServerThreadSafe();
                }});
        this.addKeyListener(new KeyAdapter(){
                public void keyReleased(KeyEvent e){
                    updateServerThreadSafe();
                }});
        this.addKeyListener(new KeyAdapter(){
                public void keyPressed(KeyEvent e){
                    if (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_DOWN){
                        // Steps by the scaled increment from the current value; setValue then
                        // snaps the result to a multiple of that increment.
                        GuidoSlider.this.setValue(new Integer(GuidoSlider.this.getCurrentValue()).intValue() - GuidoSlider.this.increment);
                    }else if (e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_UP){
                        GuidoSlider.this.setValue(new Integer(GuidoSlider.this.getCurrentValue()).intValue() + GuidoSlider.this.increment);
                    }
                    // Sends to the server after queueing, so the update runs after this key event
                    // has been handled.
                    updateServerThreadSafe();
                }});
    }
    private void updateServerThreadSafe(){
        // Deferring to the event thread lets the slider settle its value before it is read and
        // sent.
        SwingUtilities.invokeLater(new java.lang.Runnable(){
                public void run(){
                    updateServer();
                }});
    }


}
