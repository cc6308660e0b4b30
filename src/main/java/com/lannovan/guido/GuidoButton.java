/*
 * Implements a Swing button on top of JideButton that scripts in the embedded Jacl Tcl interpreter
 * create and drive through cmdProc, which tries a chain of method processors in turn and throws
 * for any method none of them accepts. Each click reaches three action listeners: one broadcasts a
 * "valueChanged" event and, once setDependent has registered dependents, a dependency event; the
 * other two run validation and the programmed actions. The button's value is its selected value,
 * which doubles as the action command, and falls back to the component name. After
 * setAsTableColumn attaches it to a GuidoTable, values and input permission go per row through the
 * table cell helper, with the inner Editor and Renderer serving the table. Sizing is kept lazily
 * in character units by a shared sizer, and captions pass through the translation service when one
 * is available.
 */
package com.lannovan.guido;

import com.jidesoft.swing.JideButton;
import com.lannovan.client.ClientManager;
import com.lannovan.gui.Messager;
import com.lannovan.mlt.GuidoMLTHandler;
import com.lannovan.util.StringUtils;
import com.lannovan.util.TclUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

////////////////////////////////////////////////////////////////
// GuidoButton JAVA CLASS
//
// A Guido button widget based on JideButton:
//          - simple text button (with icon and selected value)
//          - can also be used as a table column
////////////////////////////////////////////////////////////////

public class GuidoButton extends com.jidesoft.swing.JideButton implements Command, GuidoButtonWidget, GuidoTableCell, GuidoLegacyCallbackWidget, Commandable, GuidoMLTHandler, LazySized {

	public boolean useMLT() {
		return use_mlt;
	}

	/**
	 * Only setCaption reads this flag, so changing it affects captions set afterwards and leaves
	 * the current text as it is.
	 */
	public void setUseMLT(boolean use) {
		use_mlt = use;
	}
	
	/**
	 * Both error-highlight hooks are empty, so a button never shows an error highlight.
	 */
	public void showErrorHighlight() {	
	}
	public void hideErrorHilight() {
	}

	/**
	 * A lower number means a higher rank, so HIGH is 1 and is the default. setButtonPriority
	 * stores any int without checking it against these three constants.
	 */
	public static final int LOW_PRIORITY = 3;
	public static final int MEDIUM_PRIORITY = 2;
	public static final int HIGH_PRIORITY = 1;
	public static final int DEFAULT_PRIORITY = HIGH_PRIORITY;

	// *** GLOBALS AND OWNED OBJECTS
	// Guido-specific global data items

	private GuidoLabel label = null;			// programmed label
	private GuidoEventHandler guidoEventHandler = null;	// handler for cleaner interface to GuidoEvent handling
	/**
	 * Once set, this flag stays true. ButtonActionListener fires dependency events only when it is
	 * true, so a button with no dependents skips that broadcast.
	 */
	private boolean dependentSet = false;		// flag is TRUE if the SetDependent method has been called

	private GuidoAncestry ancestry = null;		// ancestry list
	/**
	 * Stored as Object but read back by getLayoutConstraint with a String cast, so only String
	 * constraints can be read back without a ClassCastException.
	 */
	Object layoutConstraint = null;				// layout constraint

	/**
	 * Starts true in the constructor, and isGuidoValid returns this flag whenever input is
	 * allowed.
	 */
	private boolean validated = false;				// flag is TRUE if input is valid
	private GuidoValidation validation = null;			// validation method container class

	private String selectedValue = null;

	private GuidoCommandList commandList = null;	// command list
	/**
	 * Set by both addCommand and setCommand. After the first command, addCommand checks this flag
	 * and does nothing, while setCommand still replaces the command.
	 */
	private boolean hasCommand = false;

	// *** LEGACY DATA
	private boolean legacyButton = false;		// True if the button has been marked as a legacy button
	private boolean legacyAction = false;		// True if the action has been marked as legacy
	private boolean legacyDependency = false;	// True if the dependency has been marked as legacy
	private boolean legacyValidation = false;	// True if the validation has been marked as legacy
	// **These are not actually used but are set when the setLegacy...() methods are called
	// and get() methods exist to return the values
	private boolean legacyFocusGainedAction = false; // True if the focusGainedAction has been marked as legacy
	private boolean legacyFocusLostAction = false; // True if the focusLostAction has been marked as legacy

	private boolean legacyNoValidate = false;	// True if the button has been marked as not validating

	// *** per-button DATA
	private String statusValue = "";	   // status field output text

	/**
	 * Holds the width and height in character units and a size-changed flag, which resizes and
	 * setPreferredSize raise so the size is recomputed lazily.
	 */
	protected GuidoLazySizer sizer;

	//-------- GUIDO BUTTON ACTION HANDLING DATA --------
	// priority for buttons ranked HIGH (default), MEDIUM or LOW
	private int buttonPriority = DEFAULT_PRIORITY;

	// *** JACL GLOBAL INFORMATION
	private GuidoWidgetData m_widgetData = null;	// jacl data

	/**
	 * Defaults to true, so captions go through the translation service whenever ClientManager has
	 * one, unless setNoMLT turns this off.
	 */
	private boolean use_mlt = true;

	// true when the height was given explicitly at construction
	private boolean isHeightSet = false;

	/**
	 * Builds the shared state that every other member relies on: the sizer, the widget data, the
	 * event handler, the validation, the command list and the listeners. The Jacl constructor
	 * therefore calls this one first.
	 */
	public GuidoButton() {
		//-------- SWING/JACL DATA SETUP --------
		setRequestFocusEnabled(true);

		// Borrows the look-and-feel text field border, so the button is framed like the input
		// fields around it.
		setBorder( UIManager.getBorder( "TextField.border" ) );
		setAlignmentX(0.0f);
		setAlignmentY(0.0f);
		sizer = new GuidoLazySizer( this );
		
		m_widgetData = new GuidoWidgetData();

		// Writes into the global UIManager defaults, so each construction rebinds SPACE press and
		// release for every JideButton that reads this key, not only for this one.
		UIDefaults defaults = UIManager.getDefaults();
		defaults.put("JideButton.focusInputMap",
				new UIDefaults.LazyInputMap(new Object[] {
						"SPACE", "pressed",
						"released SPACE", "released"
				}));

		//-------- GUIDO DATA SETUP --------
		label = null;						// no programmed label
		dependentSet = false;				// dependent not set yet
		validated = true;						// all buttons are initially validated
		//  (there are no input fields to validate)

		guidoEventHandler = new GuidoEventHandler(this);

		// add the action listener
		addActionListener(new ButtonActionListener());

		//-------- VALIDATION SETUP --------
		validation = new GuidoValidation(this);
		// The same validation object is stored for getValidation and is also registered as an
		// action listener, so it receives every click.
		addActionListener(validation);

		//-------- COMMAND LIST CREATION and SETUP
		commandList = new GuidoCommandList(this);

		//-------- ACTION HANDLER BINDINGS --------
		addActionListener(new GuidoActionHandler(this));

		//////////////// GUIDO EVENT STUFF ///////////

		addFocusListener( new FocusListener() {
			// Runs only while help display is on. It shows the tooltip of the enclosing form, not
			// the button's own tooltip, and shows nothing when there is no form or the tooltip is
			// null or empty.
			public void focusGained(FocusEvent e) {
				if ( Messager.getHelpDisplayed() ) {
					if ( Guido.getForm( GuidoButton.this ) != null ) {
						String help = Guido.getForm( GuidoButton.this ).getToolTipText();
						if ( help != null && help.length() > 0 ) Messager.showHelp( help );
					}
				}
			}
			public void focusLost(FocusEvent e) {
			}
		});

		addComponentListener( new ComponentListener() {
            public void componentResized(ComponentEvent e) {
            	// Only marks the size as stale. The sizer recomputes the size the next time
            	// getPreferredSize asks for it.
            	sizer.setSizeChanged( true );
            }
            public void componentMoved(ComponentEvent e) {
            }
            public void componentShown(ComponentEvent e) {
            }
            public void componentHidden(ComponentEvent e) {
            }
        });
	}

	//********** JACL/GLOBAL METHODS **********

	//------------------------------------------
	// GUIDOBUTTON Constructor
	//------------------------------------------
	public GuidoButton(Interp interp, String procname, TclObject htFlags) throws TclException {
		// Must come first so that the sizer, the event handler and the listeners exist before the
		// flags are applied to this button.
		this();

		GuidoObjectHelper.jaclConstructor(this, interp, procname, htFlags);

		// A plain substring test on the text form of the flags, so any flag text containing
		// "-height" marks the height as explicit. getPreferredSize then keeps the sizer's height
		// instead of a field's height.
		if(htFlags.toString().indexOf("-height")>=0){
			isHeightSet = true;
		}

		// For an icon-only button with no caption, width or height, the size is derived from the
		// icon plus the insets, in character units. For example, a 16x16 icon with 2-pixel insets
		// on each side and a metrics width of 8 gives 20/8 = 2.5 characters wide. With a metrics
		// height of 16, it is 20/16 = 1.25 characters high.
		if (htFlags.toString().indexOf("-caption") < 0 && htFlags.toString().indexOf("-width") < 0 && 
				htFlags.toString().indexOf("-height") < 0 && htFlags.toString().indexOf("-icon") >= 0) {
			Insets margins = sizer.getInsets();
			Icon icon = getIcon();
			double size_x = icon.getIconWidth()+margins.left+margins.right;
			setWidthBaseChar( size_x / sizer.getMetricsWidth() );
			double size_y = icon.getIconHeight()+margins.top+margins.bottom;
			setHeightBaseChar( size_y / sizer.getMetricsHeight() );
		}
	}

	//------------------------------------------
	// toString()
	//------------------------------------------
	public String toString() {
		// For a button named "ok", this yields "(com.lannovan.guido.GuidoButton)[name=ok]".
		StringBuffer sb = new StringBuffer();
		sb.append("(" + this.getClass().getName() + ")");
		sb.append("[");
		sb.append(paramString());
		sb.append("]");
		return sb.toString();
	}

	//------------------------------------------
	// paramString()
	//------------------------------------------
	public String paramString() {
		StringBuffer sb = new StringBuffer();
		sb.append("name=" + getName());
		return sb.toString();
	}


	//------------------------------------------
	// getWidgetData()
	//------------------------------------------
	public GuidoWidgetData getWidgetData() {
		return m_widgetData;
	}


	// *** LEGACY METHODS

	//------------------------------------------
	// setLegacyButton()
	//------------------------------------------
	public void setLegacyButton( boolean tf ) {
		legacyButton = tf;
	}

	//------------------------------------------
	// setLegacyNoValidate()
	//------------------------------------------
	public void setLegacyNoValidate( boolean tf ) {
		legacyNoValidate = tf;
	}

	//------------------------------------------
	// isLegacyButton()
	//------------------------------------------
	public boolean isLegacyButton() {
		return legacyButton;
	}

	//------------------------------------------
	// getLegacyNoValidate()
	//------------------------------------------
	public boolean getLegacyNoValidate() {
		return legacyNoValidate;
	}

	public GuidoCommandList getCommands() {
		return commandList;
	}

	/**
	 * argv[0] is the object's proc name and argv[1] the method name, so argv must hold at least
	 * two elements. Each processor returns true when it handled the method, and the first match
	 * wins.
	 */
	public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
		String procname = argv[0].toString();
		String method = argv[1].toString();

		// Button-specific methods are tried first, so they take precedence over generic object,
		// widget or callback methods with the same name.
		if (processOtherButtonMethods( interp, argv )) {
			return;
		} else if (GuidoObjectHelper.processObjectMethods( interp, argv, this )) {
			return;
		} else if (GuidoObjectHelper.processLegacyCallbackMethods( interp, argv, this )) {
			return;
		} else if (GuidoWidgetHelper.processWidgetMethods( interp, argv, this )) {
			return;
		} else if (GuidoEventHandler.processCallbackMethods( interp, argv, this )) {
			return;
		} else if (GuidoWidgetHelper.processButtonMethods( interp, argv, this )) {
			return;
        } else if (statusItemHandler.processMethods( interp, argv )) {
            return;
		} else {
			// Reached only when no processor claimed the method, so an unknown or misspelled
			// method raises a Tcl error that names the widget.
			throw new GuidoUnknownMethodException( interp, "GuidoButton", this.getName(), method );
		}
	}

	public void readConfig(BufferedReader infile) throws java.io.IOException {
	}

	public void writeConfig(PrintWriter outfile, int tablevel) throws java.io.IOException {
		// Writes the displayed caption, which may already be translated, then the status item
		// settings, then the icon name, in that order. readConfig above reads nothing back.
		GuidoConfigTools.printlnDQ( outfile, tablevel, "-label", getCaption() );
        statusItemHandler.writeConfig( outfile, tablevel );
		String icon_name = GuidoObjectHelper.getIconName( this );
		GuidoConfigTools.printlnDQ( outfile, tablevel, "-icon", icon_name );
	}

	/* *****************************************************************************
	 * GUIDOBUTTON-SPECIFIC METHODS
	 * *****************************************************************************
	 */
	// Set the priority applied to the button
	public void setButtonPriority(int value) {
		buttonPriority = value;
	}

	public int getButtonPriority() {
		return buttonPriority;
	}

	/**
	 * With a translation service present and MLT enabled, the caption is registered under this
	 * button instead of being shown directly. Otherwise it goes straight to applyTranslatedText,
	 * which sets the text.
	 */
	public void setCaption(String caption) {
		if (ClientManager.getMLT() != null && useMLT() ) {
			ClientManager.getMLT().registerGuidoTranslation( caption, this );
		} else {
			applyTranslatedText( caption );
		}
	}

	/**
	 * Returns the text actually shown, which can differ from the string last passed to setCaption
	 * when translation is in use.
	 */
	public String getCaption() {
		return super.getText();
	}

	public void setSelectedValue(String value) {
		// value must not be null, because new String(value) throws on null. The value also becomes
		// the action command, so whichever of this, addCommand or setCommand runs last decides the
		// command.
		selectedValue = new String(value);
		setActionCommand(selectedValue);
	}

	public String getSelectedValue() {
		return selectedValue;
	}

	// these are not used
	public void setUnselectedValue(String value) {
	}

	public String getUnselectedValue() {
		return null;
	}

	/**
	 * Outside a table this is the selected value or, when none is set, the component name; for
	 * example, a button named "okBtn" with no selected value returns "okBtn". As a table column it
	 * returns the value of the table's current row.
	 */
	public String getCurrentValue() {
		String val;
		if (table == null) {
			val = ( selectedValue == null ) ? getName() : selectedValue;
		} else {
			val = getCurrentValue( table.getCurrentRow() );
		}
		return val;
	}

	public void setCurrentValue(String val) {
		if (table == null) {
			// A dependency event fires only when the value actually changes, so setting the same
			// value again notifies nobody.
			if ( StringUtils.equals( getSelectedValue(), val ) == false ) {
				setSelectedValue( val );
				fireGuidoDependencyEvent();
			}
		} else {
			setCurrentValue( table.getCurrentRow(), val );
		}
	}

	/* **********
	 * VALIDATION METHODS
	 */
	// Validated sets or clears the validated flag for this field
	public void setValidated(boolean tf) {
		validated = tf;
	}

	public boolean isValidated() {
		return validated;
	}

	public GuidoValidation getValidation() {
		return validation;
	}

	/**
	 * When input is not allowed, the button always counts as valid. Otherwise validate is still
	 * run on the current value, and the result returned is the stored validated flag.
	 */
	public boolean isGuidoValid() {
		if (isInputAllowed()) {
			if (getValidation().validate(getCurrentValue())) {
				setValidated(validated);
			}
			return validated;
		} else {
			return true;
		}
	}


	// *****  GuidoObject methods *****
	public GuidoObject getObject() {
		return GuidoObjectHelper.getObject( this );
	}

	public String getProcName() {
		return GuidoObjectHelper.getProcName( this );
	}

	public String getTypeString() {
		return GuidoObjectHelper.getTypeString( this );
	}

	public void setGuidoLabel(String program) {
		label = GuidoObjectHelper.setGuidoLabel( this, program );
	}

	public GuidoLabel getGuidoLabel() {
		return label;
	}

	public String getLabelText() {
		return GuidoObjectHelper.getLabelText( this );
	}

	public String getLabelMLTKey() {
		return GuidoObjectHelper.getLabelMLTKey( this );
	}

	public void setWidthBaseChar(double x) {
		sizer.setWidthBaseChar( x );
	}

	public double getWidthBaseChar() {
		return sizer.getWidthBaseChar();
	}

	public void setHeightBaseChar(double y) {
		sizer.setHeightBaseChar( y );	
	}

	public double getHeightBaseChar() {
		return sizer.getHeightBaseChar();
	}

	public Dimension getSuperPreferredSize() {
		return super.getPreferredSize();
	}

	/**
	 * The width comes from the lazy sizer. Unless -height was given at construction, the height is
	 * replaced by the preferred height of a freshly built GuidoField, one for each call.
	 */
	public Dimension getPreferredSize() {
		Dimension d = sizer.getPreferredSize();
		if(isHeightSet == false){
			GuidoField guidoFieldForHeight  = new GuidoField();
			d.height = guidoFieldForHeight.getPreferredSize().height;
		}
		return d;
	}

	/**
	 * Minimum and maximum both equal the preferred size, so layout managers can neither stretch
	 * nor shrink the button.
	 */
	public Dimension getMinimumSize() {
		return getPreferredSize();	//	same as preferred
	}

	public Dimension getMaximumSize() {
		return getPreferredSize();  //  same as preferred
	}

	public void setPreferredSize( Dimension d ) {
		super.setPreferredSize( d );
		// Marks the sizer stale so the next getPreferredSize recomputes the size instead of
		// returning a cached one.
		sizer.setSizeChanged( true );
	}

	public void setFontStyle(String style) {
		GuidoObjectHelper.setFontStyle( this, style );
	}

	public void setFontColor(Color color) {
		GuidoObjectHelper.setFontColor( this, color );
	}

	public String getFontStyle() {
		return GuidoObjectHelper.getFontStyle( this );
	}

	public String getLayoutConstraint() {
		return (String)layoutConstraint;
	}

	public void setLayoutConstraint(Object c) {
		layoutConstraint = c;
	}

	public JToolTip createToolTip() {
		return GuidoObjectHelper.createToolTip( this );
	}

	public Point getToolTipLocation(MouseEvent event) {
		return GuidoObjectHelper.getToolTipLocation( this, event );
	}

	/**
	 * A null argument is ignored and leaves the existing tooltip in place. The shortcut is looked
	 * up from the current action command, so a command set afterwards is not reflected until the
	 * tooltip is set again.
	 */
	public void setToolTipText(String toolTipText) {
		if ( toolTipText != null ) {
			String key_string = ClientManager.getCustomisedKeyForFunction( getActionCommand() );
			if (!key_string.equals( "" ) ) {
				// For example, the tooltip "Save" with the shortcut "F2" becomes "Save (F2)".
				super.setToolTipText( toolTipText + " (" + key_string + ")" );
			} else {
				super.setToolTipText( toolTipText );
			}
		}
	}

	public String getToolTipText() {
		return GuidoObjectHelper.getToolTipText( this, super.getToolTipText() );
	}

	public String getToolTipText(MouseEvent event) {
		return GuidoObjectHelper.getToolTipText( this, super.getToolTipText() );
	}

	public void setInputAllowed( boolean tf ) {
		GuidoObjectHelper.setInputAllowed( this, tf );
	}

	public boolean isInputAllowed() {
		return GuidoObjectHelper.isInputAllowed( this );
	}

	//------------------------------------------
	// setDependent(Object dependency)
	//------------------------------------------
	public void setDependent( Object dependency ) {
		// dependent set for calling fire to guidoobjects.
		if ( !dependentSet )  dependentSet = true;

		// Only GuidoObject dependents are hooked up, by adding their dependency listener to this
		// button's event handler. Any other object just turns on dependency firing.
		if ( dependency instanceof GuidoObject ) {
			GuidoUIObject uiobject = (GuidoUIObject) dependency;
			addGuidoListener( uiobject.getGuidoEventHandler().getGuidoDependencyListener() );
		}
		return;
	}

	//------------------------------------------
	// addGuidoListener(GuidoEventListener)
	//------------------------------------------
	public void addGuidoListener( GuidoEventListener l ) {
		guidoEventHandler.addGuidoListener( l );
	}

	//------------------------------------------
	// removeGuidoListener(GuidoEventListener)
	//------------------------------------------
	public void removeGuidoListener( GuidoEventListener l ) {
		guidoEventHandler.removeGuidoListener( l );
	}

	//------------------------------------------
	// fireGuidoActionEvent(String)
	//------------------------------------------
	public void fireGuidoActionEvent( String msg ) {
		guidoEventHandler.fireGuidoActionEvent( msg );
	}

	//------------------------------------------
	// fireGuidoDependencyEvent()
	//------------------------------------------
	public void fireGuidoDependencyEvent() {
		guidoEventHandler.fireGuidoDependencyEvent();
	}

// **** Flag recording whether the widget is enabled by its dependency
	private boolean isEnabledFromDependencyFlag =  true;
	/**
	 * Records whether the dependency check left the widget enabled. The flag starts true and is
	 * only stored and returned here.
	 */
	public void setDependencyPassed( boolean value )
	{
		isEnabledFromDependencyFlag = value;
	}
	public boolean getDependencyPassed()
	{
		return isEnabledFromDependencyFlag;
	}

	//------------------------------------------
	// fireGuidoValidationEvent()
	//------------------------------------------
	public void fireGuidoValidationEvent() {
		guidoEventHandler.fireGuidoValidationEvent();
	}

	//------------------------------------------
	// getGuidoEventHandler()
	//------------------------------------------
	public GuidoEventHandler getGuidoEventHandler() {
		return guidoEventHandler;
	}

	// *** Ancestry access method ***
	public Ancestry getAncestry() {
		//  the ancestry is set up the first time it is called
		if ( ancestry == null ) {
			ancestry = new GuidoAncestry( this );
		}
		return ancestry;
	}

	// *** Guido Object cleanup - dereference all data members to assist garbage collection
	public void guidoObjectCleanup() {
		// Breaks the links to the event handler and the status item handler. Call it only when the
		// button is being discarded, because writeConfig and cmdProc use statusItemHandler
		// afterwards.
		GuidoObjectHelper.guidoObjectCleanup( this );
        if ( guidoEventHandler != null ) guidoEventHandler = guidoEventHandler.cleanup();
        if ( statusItemHandler != null ) {
            statusItemHandler.cleanup();
            statusItemHandler.parent = null;
            statusItemHandler = null;
        }
	}

	//------------------------------------------
	// setLegacyAction()
	//------------------------------------------
	public void setLegacyAction( boolean tf ) {
		legacyAction = tf;
	}

	//------------------------------------------
	// getLegacyAction()
	//------------------------------------------
	public boolean getLegacyAction() {
		return legacyAction;
	}

	//------------------------------------------
	// setLegacyDependency()
	//------------------------------------------
	public void setLegacyDependency( boolean tf ) {
		legacyDependency = tf;
	}

	//------------------------------------------
	// getLegacyDependency()
	//------------------------------------------
	public boolean getLegacyDependency() {
		return legacyDependency;
	}

	//------------------------------------------
	// setLegacyValidation()
	//------------------------------------------
	public void setLegacyValidation( boolean tf ) {
		legacyValidation = tf;
	}

	//------------------------------------------
	// getLegacyValidation()
	//------------------------------------------
	public boolean getLegacyValidation() {
		return legacyValidation;
	}

	//------------------------------------------
	// setLegacyFocusGainedAction()
	//------------------------------------------
	public void setLegacyFocusGainedAction( boolean tf ) {
		legacyFocusGainedAction = tf;
	}

	//------------------------------------------
	// getLegacyFocusGainedAction()
	//------------------------------------------
	public boolean getLegacyFocusGainedAction() {
		return legacyFocusGainedAction;
	}

	//------------------------------------------
	// setLegacyFocusLostAction()
	//------------------------------------------
	public void setLegacyFocusLostAction( boolean tf ) {
		legacyFocusLostAction = tf;
	}

	//------------------------------------------
	// getLegacyFocusLostAction()
	//------------------------------------------
	public boolean getLegacyFocusLostAction() {
		return legacyFocusLostAction;
	}

    /**
     * Status text arrives here as a prefix plus the text and is applied through setCaption. It is
     * therefore translated like any other caption and shows up on the button.
     */
    private StatusItemHandler statusItemHandler = new StatusItemHandler( this ) {
        public void setText( GuidoObject parent, String prefix, String text ) {
            if (parent != null) ((GuidoButton)parent).setCaption( prefix + text );
        }
    };

    /**
     * This is the single point where text reaches the button, called by setCaption when no
     * translation is used.
     */
    public void applyTranslatedText(String text) {
        setText( text );
    }

	/**
	 * Swallow SPACE key events while the button is used as a table column.
	 */
	protected void processKeyEvent( KeyEvent e ) {
		// While the button serves as a table column, SPACE presses are dropped so the table keeps
		// control. reallyProcessKeyEvent bypasses this check.
		if (table != null && e.getKeyCode() == KeyEvent.VK_SPACE) {
			// do nothing
		} else {
			super.processKeyEvent( e );
		}
	}

	/**
	 * Returns false for any method it does not know, which lets cmdProc move on to the next
	 * processor. Argument counts include the proc and method names, so argv.length 3 means one
	 * argument.
	 */
	private boolean processOtherButtonMethods(Interp interp, TclObject[] argv) throws TclException {
		boolean processed = true;
		String procname = argv[0].toString();
		String method = argv[1].toString();

		if ( method.equals( "addCommand" ) ) {
			// Only the first addCommand takes effect; later calls are ignored without error. Words
			// from argv[2] onward are joined into a single command string.
			if ( !hasCommand ) {
				if ( argv.length < 3 ) throw new GuidoInvalidSignatureException( interp, "addCommand", getTypeString(), getName(), Guido.getMethodSignature( "addCommand" ) );
				String command = TclUtils.objectArrayToString( argv, 2 );
				getCommands().add( command );
				setActionCommand( command );
				hasCommand = true;
			}
		} else if ( method.equals( "setCommand" ) ) {
			if ( argv.length < 3 ) throw new GuidoInvalidSignatureException( interp, "addCommand", getTypeString(), getName(), Guido.getMethodSignature( "addCommand" ) );
			String command = TclUtils.objectArrayToString( argv, 2 );
			// Clears the list before adding, so the button keeps exactly one command, and it works
			// even after addCommand.
			getCommands().clear();
			getCommands().add( command );
			setActionCommand( command );
			hasCommand = true;
		// *** Legacy
		} else if ( method.equals( "setLegacyButton" ) ) {
			if ( argv.length != 2 ) throw new GuidoInvalidSignatureException( interp, "setLegacyButton", getTypeString(), getName(), Guido.getMethodSignature( "setLegacyButton" ) );
			setLegacyButton( true );
		} else if ( method.equals( "setLegacyNoValidate" ) ) {
			if ( argv.length != 2 ) throw new GuidoInvalidSignatureException( interp, "setLegacyNoValidate", getTypeString(), getName(), Guido.getMethodSignature( "setLegacyNoValidate" ) );
			setLegacyNoValidate( true );
		// others...
		} else if ( method.equals( "buttonBorder" ) ) {
			// buttonBorder boolean
			//    whether to draw button borders or not
			if ( argv.length != 3 ) throw new GuidoInvalidSignatureException( interp, "buttonBorder", getTypeString(), getName(), Guido.getMethodSignature( "buttonBorder" ) );
			// True sets a raised bevel and paints it. False only stops painting, so the existing
			// border object is kept.
			boolean b = Guido.stringToBoolean( interp, argv[2].toString() );
			if ( b ) setBorder( BorderFactory.createRaisedBevelBorder() );
			setBorderPainted( b );
		} else if ( method.equals(  "setNoMLT" ) ) {
			// With no argument, MLT is turned off; with a boolean, the value is inverted. For
			// example, "setNoMLT false" leaves MLT on.
			if ( argv.length == 2 ) {
				setUseMLT( false );
			} else if ( argv.length == 3 ) {
				setUseMLT( ! Guido.stringToBoolean( interp, argv[2].toString() ) );
			} else {
				throw new GuidoInvalidSignatureException( interp, "setNoMLT", getTypeString(), getName(), Guido.getMethodSignature( "setNoMLT" ) );
			}
		} else {
			processed = false;
		}
		return processed;
	}


	// the rest of these handle GUI factors
	class ButtonActionListener implements ActionListener {
		/**
		 * Every click broadcasts "valueChanged" to the Guido listeners. The dependency broadcast
		 * happens only after setDependent has been called at least once.
		 */
		public void actionPerformed(ActionEvent e) {
			// catch the action and broadcast it
			fireGuidoActionEvent( "valueChanged" );
			// catch the action and broadcast it to whoever to depends on us
			if ( dependentSet ) {
				fireGuidoDependencyEvent();
			}
		}
	}

	public boolean isFocusable() {
		// Inside a GuidoToolBar the button never takes focus, so toolbar clicks leave focus where
		// it was.
		if (getParent() instanceof GuidoToolBar) {
			return false;
		} else {
			return super.isFocusable();
		}
	}

	/****************************************************************************************************
     ** GENERAL properties methods
     ****************************************************************************************************/
	private Map<String,Object> guido_properties = new HashMap<String,Object>();
	/**
	 * A free-form per-button store backed by a HashMap, so setting an existing key replaces its
	 * value and an unknown key reads back as null.
	 */
	public void setGuidoProperty( String key, Object value ) {
		guido_properties.put( key, value );
	}
	public Object getGuidoProperty( String key ) {
		return guido_properties.get( key );
	}
	public void clearGuidoProperties() {
		guido_properties.clear();
	}


    /* ********** CODE FOR THE TABLE CELL GUIDO INTERFACE */

    protected class Editor implements GuidoTableCellEditor {

        /**
         * Holds CellEditorListener registrations as pairs of class and listener, which is why the
         * notification loops step by two.
         */
        protected javax.swing.event.EventListenerList listenerList = new javax.swing.event.EventListenerList();
        /**
         * Created on the first notification and then reused for every later stop or cancel.
         */
        protected transient ChangeEvent changeEvent = null;

        public Editor() {
            // Reads the table's selection background, so table must already be set, as
            // setAsTableColumn does before building the Editor. The colour is applied to the
            // button itself.
            setBackground( table.getSelectionBackground() );
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // Every row is edited by this one button instance, so editing one cell shows the
            // shared button in that cell.
            return GuidoButton.this;
        }

        public void setCellEditorValue( String value ) {
        }

        public Object getCellEditorValue() {
            // Uses the same fallback as getCurrentValue outside a table: the selected value, or
            // the name when none is set.
            return ( selectedValue == null ) ? getName() : selectedValue;
        }

        public boolean isCellEditable(EventObject anEvent) {
            return true;
        }

        public boolean stopCellEditing() {
            // getListenerList returns the array [class0, listener0, class1, listener1, ...], so i
            // starts at length-2 and listeners are notified from the last added to the first.
            Object[] listeners = listenerList.getListenerList();
            // Process the listeners last to first, notifying
            // those that are interested in this event
            for ( int i = listeners.length-2; i>=0; i-=2 ) {
                if ( listeners[i]==CellEditorListener.class ) {
                    if ( changeEvent == null ) {
                        changeEvent = new ChangeEvent( this );
                    }
                    ((CellEditorListener)listeners[i+1]).editingStopped( changeEvent );
                }
            }
            return true;
        }

        public void cancelCellEditing() {
            Object[] listeners = listenerList.getListenerList();
            // Process the listeners last to first, notifying
            // those that are interested in this event
            for ( int i = listeners.length-2; i>=0; i-=2 ) {
                if ( listeners[i]==CellEditorListener.class ) {
                    // Lazily create the event:
                    if ( changeEvent == null ) {
                        changeEvent = new ChangeEvent( this );
                    }
                    ((CellEditorListener)listeners[i+1]).editingCanceled( changeEvent );
                }
            }
        }

        public boolean shouldSelectCell(EventObject anEvent) {
            if ( isCellEditable( anEvent ) ) {
                // Only a mouse press selects the cell and asks for focus; keyboard or other events
                // leave the selection alone.
                if ( anEvent instanceof MouseEvent && ((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_PRESSED ) {
                    // try to give the button the focus
                    requestFocus();
                    return true;
                }
            }
            return false;
        }

        public void addCellEditorListener( CellEditorListener l ) {
            listenerList.add( CellEditorListener.class, l );
        }

        public void removeCellEditorListener( CellEditorListener l ) {
            listenerList.remove( CellEditorListener.class, l );
        }
    }

    protected class Renderer implements TableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isFocussed, int row, int col) {
        	// A new JideButton is built for every cell painted, so renderer state never carries
        	// over between cells. It also copies the owner's icon.
        	JideButton renderer = new JideButton();
        	// The column is converted to the model index because isCellEnabled is keyed by model
        	// columns, which differ from view columns after the user reorders them. The table must
        	// also be a GuidoTable for the cast below.
        	col = table.convertColumnIndexToModel( col );
        	renderer.setForeground( table.getForeground() );
        	renderer.setHorizontalAlignment( JideButton.CENTER );
        	GuidoButton.this.setOpaque( true );
        	renderer.setIcon(GuidoButton.this.getIcon());
        	// Enabled cells alternate colours by row parity: row 4 gets Table.alternateCellColor
        	// and row 5 gets Table.background.
        	if ( ((GuidoTable)table).getGuidoTableModel().isCellEnabled( row, col ) ) {
        		if ( row % 2 == 0 )
					renderer.setBackground( UIManager.getColor( "Table.alternateCellColor" ) );
				else
					renderer.setBackground( UIManager.getColor( "Table.background" ) );
				renderer.setForeground( UIManager.getColor( "Table.foreground" ) );
			} else {
				// Disabled cells always use the alternate colour and keep the table's foreground.
				renderer.setBackground(UIManager.getColor( "Table.alternateCellColor" ) );
			}
            return renderer;
        }
    }

    public boolean isTableColumn() {
        return table != null;
    }

    public void setAsTableColumn(GuidoTable guidotable, int column) {
		// The table is stored first because the Editor constructor reads it. Editor and renderer
		// are created only once and kept for any later call.
		table = guidotable;
		setHorizontalAlignment( GuidoButton.CENTER );

		if ( editor == null ) {
			editor = new Editor();
		}
		if ( renderer == null ) {
			renderer = new Renderer();
		}
	}

	public GuidoTable getColumnsTable() {
		return table;
	}

	protected GuidoTable table = null;
	protected Editor editor = null;
	protected Renderer renderer = null;

	public TableCellEditor getTableCellEditor() {
		return editor;
	}

	public TableCellRenderer getTableCellRenderer() {
		return renderer;
	}

	/**
	 * A button column has no default value: this always returns an empty string, and
	 * setDefaultValue ignores its argument.
	 */
	public String getDefaultValue() {
		return "";
	}

	public void setDefaultValue( String value ) {
	}

	public void setCurrentValue( int row, String value ) {
		// Each row-based accessor delegates to GuidoTableCellHelper with this button as the
		// column. The Relative variants take an offset instead of a row index.
		GuidoTableCellHelper.setCurrentValue( this, row, value );
	}

	public void setCurrentValueRelative( int offst, String value ) {
		GuidoTableCellHelper.setCurrentValueRelative( this, offst, value );
	}

	public String getCurrentValue( int row ) {
		return GuidoTableCellHelper.getCurrentValue( this, row );
	}

	public String getCurrentValueRelative( int offst ) {
		return GuidoTableCellHelper.getCurrentValueRelative( this, offst );
	}

	public boolean isInputAllowed( int row ) {
		return GuidoTableCellHelper.isInputAllowed( this, row );
	}

	public boolean isInputAllowedRelative( int offst ) {
		return GuidoTableCellHelper.isInputAllowedRelative( this, offst );
	}

	public void setInputAllowed( int row, boolean onoff ) {
		GuidoTableCellHelper.setInputAllowed( this, row, onoff );
	}

	public void setInputAllowedRelative( int offst, boolean onoff ) {
    	GuidoTableCellHelper.setInputAllowedRelative( this, offst, onoff );
	}

	// passes the key event straight to the button, bypassing the table check
	public void reallyProcessKeyEvent( KeyEvent e ) {
		// Calls JideButton's key handling directly, so SPACE works even while the button is a
		// table column.
		super.processKeyEvent( e );
	}
	
	public Icon getIcon() {
		return super.getIcon();
	}
}
