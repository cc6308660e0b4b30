package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.StatusItem;
import com.lannovan.gui.UIActivationListener;
import com.lannovan.gui.UIActiveManager;
import com.lannovan.mlt.GuidoMLTHandler;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JToolTip;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * IMPORTANT: THIS MIGHT NOT BE THE RIGHT COMPONENT FOR THIS - YOU SHOULD USE A GuidoCheckBox INSTEAD!!!
 * 
 * A checkbox menu item that implements the Guido interfaces so we get listener support and more control. In the 
 * cmd description of this, the names and labels that work for GuidoCheckBox, apply to this. Also, the following:
 * 
 * -selectedValue     defaults to "true"
 * -unselectedValue   defaults to "false"
 * 
 * For unselected/selected respectively - this can be used to alter what strings are returned from getCurrentValue()
 */
public class GuidoCheckBoxMenuItem extends JCheckBoxMenuItem implements Command, GuidoButtonWidget, 
	Commandable, Configurable, GuidoMLTHandler, StatusItem, UIActivationListener
{
	/**
	 * Validation is added as an action listener before the action handler, so Swing notifies the
	 * handler first, since listeners run in reverse order of adding.
	 */
	public GuidoCheckBoxMenuItem()
	{
		super();
		m_widgetData         = new GuidoWidgetData();
		guidoEventHandler    = new GuidoEventHandler(this);
		validation           = new GuidoValidation(this);
		this.addActionListener(validation);

		commandList          = new GuidoCommandList(this);
		// Item changes go to the button action changer, which also sees programmatic setSelected
		// calls, not only user clicks.
		this.addItemListener(new GuidoButtonActionChanger(this));
		this.addActionListener(new GuidoActionHandler(this));
	}
	
	public GuidoCheckBoxMenuItem(Interp interp, String name, TclObject body) throws TclException
	{
		this();
		// Runs the Tcl body only after the no-argument constructor has created the handlers, so
		// body commands can rely on them.
		GuidoObjectHelper.jaclConstructor(this, interp, name, body);
	}	
	
	public String toString()
	{
		StringBuffer details = new StringBuffer();
		details.append("(" + this.getClass().getName() + ")");
		details.append("[");
		details.append(paramString());
		details.append("]");
		
		return details.toString();
	}
	
	public String paramString()
	{
		StringBuffer params = new StringBuffer();	
		params.append("name=" + getName());
		return params.toString();
	}

	//	 ********************************************
	// GUIDO OBJECT METHODS
	//********************************************
	/** The label for this field. */
	private GuidoLabel label = null;
	
	/** Event handler for this component. */
	private GuidoEventHandler guidoEventHandler = null;
	
	/** Flag for whether or not this object is marked as dependent. */
	private boolean dependentSet = false;
	
	/** Keeps track of this object's ancestry. */
	private GuidoAncestry ancestry = null;
	
	/** Layout constraint for this object. */
	Object layoutConstraint = null;
	
	/** Flag for whether or not this component has been validated. */
	private boolean validated = false;

	/** Keeps track of any methods of validation for this component such as inclusion lists and exclusion lists. */
	private GuidoValidation validation = null;
	
	/** The value for this field. */
	private String selectedValue = null;

	/** Stores commands which are called at various points in the objects cycle. */
	private GuidoCommandList commandList = null;
	
	/** Flag for whether or not this object has a command registered with it. */
	private boolean hasCommand = false;
	
	/** The enumeration values for this field. */
	private String[] values = {"false", "true"};	

	/** The priority of this button for menu placement. */
	private int buttonPriority = 1;
	
	/** Stores misc widget data used by the widget helper. */
	private GuidoWidgetData m_widgetData = null;
	
	/** Accessor for the larger-project specific data stored on this component. */	
	public GuidoWidgetData getWidgetData() { return m_widgetData; }
	
	// GUIDO OBJECT METHODS
	/** Returns the accessor for the list of commands for this button. */
	public GuidoCommandList getCommands() {
		return commandList;
	}
	
	/** Method to facilitate the Tcl commands for this object. */
	public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
		// argv[0] is the object name and argv[1] the method name, so a call with fewer than two
		// words fails here with an index error.
		String objectName = argv[0].toString();
		String cmd = argv[1].toString();
		
		// Only these object methods should be run, all of the other methods should be ignored.
		if (GuidoObjectHelper.processObjectMethods(interp, argv, this)) return;
		if (GuidoWidgetHelper.processWidgetMethods(interp, argv, this)) return;
		if (GuidoWidgetHelper.processButtonMethods(interp, argv, this)) return;
		if (GuidoEventHandler.processCallbackMethods(interp, argv, this)) return;	
		if (processCheckBoxMenuItemMethods(interp, argv)) return;
		throw new GuidoUnknownMethodException(interp, "GuidoCheckBoxMenuItem", getName(), cmd);
	}

	/** Returns the underlying object. */
	public GuidoObject getObject() { return GuidoObjectHelper.getObject(this); }
	
	/** Return the proc name for this object. */
	public String getProcName() { return GuidoObjectHelper.getProcName(this); }
	
	/** Return the type string identity for this widget. */
	public String getTypeString() { return GuidoObjectHelper.getTypeString(this); }
	
	/** Transform the label for this into an untranslated/translated swing label. */
	public void setGuidoLabel(String label) 
	{ 
	    // The text is applied right away; when a translation manager exists it also records the
	    // label so it can re-apply translated text later.
	    applyTranslatedText(label);
		
	    if(ClientManager.getMLT() != null) {
	        ClientManager.getMLT().registerGuidoTranslation(label, this); 
	    }
	}

	/** Returns the label for this widget. */
	public GuidoLabel getGuidoLabel() { return label; }
	
	/** Returns the label text for this widget. */
	public String getLabelText() { return GuidoObjectHelper.getLabelText(this); }
	
	/** Returns the MLT key of the label for this widget. */
	public String getLabelMLTKey() { return GuidoObjectHelper.getLabelMLTKey(this); }
	
	/** Sets the width for this object in base font characters. */
	public void setWidthBaseChar(double baseChar) { GuidoObjectHelper.setWidthBaseChar(this, baseChar); }
	
	/** Retrieves the width for this object in base font characters. */
	public double getWidthBaseChar() { return GuidoObjectHelper.getWidthBaseChar(this); }
	
	/** Sets the height for this object in base font characters. */
	public void setHeightBaseChar(double baseChar) { GuidoObjectHelper.setHeightBaseChar(this, baseChar); }
	
	/** Retrieves the height for this object in base font characters. */
	public double getHeightBaseChar() { return GuidoObjectHelper.getHeightBaseChar(this); }

	/** Sets the current font style for this component. */
	public void setFontStyle(String fontStyle) { GuidoObjectHelper.setFontStyle(this, fontStyle); }
	
	/** Sets the current font color for this component. */
	public void setFontColor(Color fontColor) { GuidoObjectHelper.setFontColor(this, fontColor); }
	
	/** Returns the current font style for this component. */
	public String getFontStyle() { return GuidoObjectHelper.getFontStyle(this); }
	
	/** Allows the setting and getting of a layour manager constraint. */
	public String getLayoutConstraint() { return (String)layoutConstraint; }
	/**
	 * getLayoutConstraint casts to String, so storing any non-String object here makes that getter
	 * throw ClassCastException.
	 */
	public void setLayoutConstraint(Object o) { layoutConstraint = o; }

	/** Manages the properties of the tooltip for this component. */
	public JToolTip createToolTip() { return GuidoObjectHelper.createToolTip(this); }
	public Point getToolTipLocation(MouseEvent e) { return GuidoObjectHelper.getToolTipLocation(this, e); }
	/**
	 * Both tooltip getters ignore the mouse position and pass the component's plain tooltip text
	 * to the helper.
	 */
	public String getToolTipText() { return GuidoObjectHelper.getToolTipText(this, super.getToolTipText()); }
	public String getToolTipText(MouseEvent e) { return GuidoObjectHelper.getToolTipText(this, super.getToolTipText()); }	

	/** Allows ancestors to decide whether or not input is allowed from this object. */
	public void setInputAllowed(boolean b) { GuidoObjectHelper.setInputAllowed(this, b); }
	
	/** Allows the retrieval of the input allowed state singularly for this component. */
	public boolean isInputAllowed() { return GuidoObjectHelper.isInputAllowed(this); }
	
	//********************************************
	// DEPENDENCY METHODS
	//********************************************
	/**
	 * Overrides the button dependency method since we can't addActionListener() for a JCheckBoxMenuItem
	 * 
	 * @param object
	 *          the object to add a dependency to.
	 */
	public void setDependent(Object object)
	{
		// We already set this as a listener.
		if (!dependentSet)
		{
			// The guard keeps the item listener from being added twice, which would fire each
			// dependency event twice per toggle.
			addItemListener(new CheckBoxMenuItemListener());
			dependentSet = true;
		}
		
		// We need to set the dependency properly if it was dependent upon a button.
		if (object instanceof GuidoObject)
		{
			GuidoUIObject dependency = (GuidoUIObject) object;
			addGuidoListener(dependency.getGuidoEventHandler().getGuidoDependencyListener());
		}
	}
	
	/**
	 * Adds a listener that listens to the button changes and causes a dependency event
	 * to be fired when toggling on and off.
	 */
	class CheckBoxMenuItemListener implements ItemListener
	{
		/**
		 * Fires on every selected-state change, including ones made through setSelected, not just
		 * user toggles.
		 */
		public void itemStateChanged(ItemEvent event)
		{
				// Fire a dependency event when this boolean as dependent is edited.
				fireGuidoDependencyEvent();
		}
	}
	
	//********************************************
	// LISTENER METHODS
	//********************************************
	/**
	 * Add a guido listener (action, validation or window) to this component. 
	 * 
	 * @param listener  the listener to add.
	 */
	public void addGuidoListener(GuidoEventListener listener) { guidoEventHandler.addGuidoListener(listener); }
	
	/**
	 * Remove a guido listener (action, validation or window) from this component. 
	 * 
	 * @param listener  the listener to remove.
	 */
	public void removeGuidoListener(GuidoEventListener listener) { guidoEventHandler.removeGuidoListener(listener); }
	
	/**
	 * This fires a user action event that is captured by all GuidoActionListeners that are 
	 * listening.
	 * 
	 * @param actionCommand  the action command to pass with the action event
	 */
	public void fireGuidoActionEvent(String actionCommand) { guidoEventHandler.fireGuidoActionEvent(actionCommand); }
	
	/**
	 * This fires a dependency event that is captured by all Guido listeners listening
	 * for dependency events.
	 */
	public void fireGuidoDependencyEvent() { guidoEventHandler.fireGuidoDependencyEvent(); }
	
	//********************************************
	// DEPENDENCY ACTION METHODS
	//********************************************
	/** Flag for whether or not this component is enabled from/disabled from a dependency. */
	private boolean isEnabledFromDependencyFlag = true;
	
	/**
	 * If this component is enabled or dsiabled from a dependency.
	 * 
	 * @param isEnabledFromDependency  flag for whether or not this component is enabled from a dependency.
	 */
	public void setDependencyPassed(boolean isEnabledFromDependency) { isEnabledFromDependencyFlag = isEnabledFromDependency; }
	
	/**
	 * If this component is enabled or disabled from a dependency.
	 * 
	 * @return boolean  if this component has been enabled or disabled from a dependency.
	 */
	public boolean getDependencyPassed() { return isEnabledFromDependencyFlag; }
	
	
	//********************************************
	// VALIDATION METHODS
	//********************************************
	/**
	 * This fires a validation event that is captured by all Guido listeners listening
	 * for validation events.
	 */
	public void fireGuidoValidationEvent() { guidoEventHandler.fireGuidoValidationEvent(); }

	/**
	 * Accessor for the event handler for this component. 
	 * 
	 * @return GuidoEventHandler  returns the accessor for the event handler.
	 */
	public GuidoEventHandler getGuidoEventHandler() { return guidoEventHandler; }
	
	/** Returns the accessor for the ancestry for this object. */
	public Ancestry getAncestry() {
		// Ancestry is created lazily on first request and then reused.
		if (ancestry == null) { ancestry = new GuidoAncestry(this); }
		return ancestry;
	}

	//********************************************
	// MEMORY MANAGEMENT
	//********************************************
	/** Removes itself from the guido objects list. */
	public void guidoObjectCleanup() 
	{ 
		// The event handler field takes whatever cleanup returns, and the status item is
		// deregistered only when a key was set.
		GuidoObjectHelper.guidoObjectCleanup(this); 
		if (guidoEventHandler != null)
			guidoEventHandler = guidoEventHandler.cleanup();
		
        if (statusItemKey != null)
            ClientManager.getSharedInstance().unRegisterStatusItem(statusItemKey, this);
	}
	
	//********************************************
	// DATA ACCESS METHODS
	//********************************************
	/**
	 * This returns the selected value if selected, or the unselected value otherwise.
	 */
	public String getCurrentValue() { return isSelected() ? values[1] : values[0]; }	
	
	/** 
	 * Selects the item if the value equals the selected value, unselects it if the value
	 * is null or equals the unselected value, and otherwise decides the state with
	 * Guido.stringToBoolean().
	 */
	public void setCurrentValue(String value) 
	{ 
	  // Determine if we are to select or unselect this component.
	  boolean select = false;
	  
	  // Null and the unselected string both mean unselected, for example clearStatus passes null
	  // to clear the item.
	  if (value == null || value.equals(values[0])) 
	  { 
		  select = false; 
	  }
	  else if (value.equals(values[1]))
	  {
		  select = true;
	  }
	  else
	  {
		  // Values matching neither custom string fall back to boolean parsing, so "true" still
		  // selects even with custom values.
		  select = Guido.stringToBoolean(value);
	  }
	  
	  // If there is a change, change the state of the component and
	  // fire a dependency event.
	  if (isSelected() != select)
	  {
		  setSelected(select); 
		  fireGuidoDependencyEvent();
	  }
	}

	//********************************************
	// VALIDATION METHODS
	//********************************************
	/** Accessor for setting the field as validated and by what. */
	public void setValidated(boolean b) { validated = b; }
	public boolean isValidated() { return validated; }
	public GuidoValidation getValidation() { return validation; }

	/** 
	 * This method returns true if the field is determined to be a valid field (whether
	 * it has a value or not). If input is not allowed, the field counts as validated.
	 */
	public boolean isGuidoValid() 
	{ 
		// When input is not allowed the item counts as valid without running its validators.
		if (!isInputAllowed())
		{
			setValidated(true);
		}
		else
		{
			getValidation().validate(getCurrentValue());
		}
		
		return isValidated(); 
	}
	
	/** Sets the priority of this button for menu placement. */
	public void setButtonPriority(int priority) { buttonPriority = priority; }
	public int getButtonPriority() { return buttonPriority; } 

	
	//********************************************
	// SWING-SPECIFIC METHODS
	//********************************************
	/**
	 * Check box caption is label
	 */
	public void setCaption(String caption) { setGuidoLabel(caption); }
	public String getCaption() { return getText(); }
	
	/**
	 * This sets the value of this field's value when selected.
	 * 
	 * @param value  the value the field will have.
	 */
	public void setSelectedValue(String value) 
	{
		// Null or empty restores the default "true" rather than storing an empty selected value.
		if (value == null || value.length() == 0)
		{
			values[1] = "true";
		}
		else
		{
			values[1] = value;
		}
	    
		// The action command becomes the selected value; setUnselectedValue overwrites it
		// afterwards, so the last setter called wins.
		setActionCommand(values[1]);
	}
	
	/**
	 * Returns this field's value when selected.
	 */
	public String getSelectedValue() { return values[1]; }
	
	/**
	 * This sets the value of this field's value when not selected.
	 * 
	 * @param value  the value the field will have.
	 */
	public void setUnselectedValue(String value) 
	{
		// Null or empty restores the default "false".
		if (value == null || value.length() == 0)
		{
			values[0] = "false";
		}
		else
		{
			values[0] = value;
		}
	    
		setActionCommand(values[0]);
	}	
	
	/**
	 * Returns this field's value when not selected.
	 */
	public String getUnselectedValue() { return values[0]; }
	
	/**
	 * No error highlight is shown for this component.
	 */
	public void showErrorHighlight() 
	{
	}
	
	/**
	 * No error highlight is shown for this component, so there is nothing to remove.
	 */
	public void hideErrorHilight() 
	{
	}
	
	/**
	 * Handles events for this component.
	 */
	public void guidoActionEvent(GuidoActionEvent event)
	{
	}
	
	//********************************************
	// CONFIGURATION METHODS
	//********************************************
	/**
	 * Reads nothing; this component has no configuration to read.
	 * 
	 * @param configData  a reader for the config file data.
	 */
	public void readConfig(BufferedReader configData) throws IOException
	{
	}
	
	/**
	 * Writes out the status item key, if any, to the configuration file provided with a tab index.
	 * 
	 * @param configData   config data for writing and the number of tabs to indent.
	 */
	public void writeConfig(PrintWriter configData, int tabIndex) throws IOException
	{
        if (statusItemKey != null)
            GuidoConfigTools.printlnDQ(configData, tabIndex, "-status_item", statusItemKey);
	}

    private boolean isUIActive = false;
    
    /**
     * The flag is stored first, then the item registers with or deregisters from the UI active
     * manager to match.
     */
    public void setUIActive(boolean activation)
    {
        isUIActive = activation;
        if (isUIActive)
            UIActiveManager.registerComponent(this);
        else
            UIActiveManager.deregisterComponent(this);
    }
    
    public boolean getUIActive()
    {
        return isUIActive;
    }
    
	public void applyTranslatedText(String text)
	{
        setText(text);
	}
    
	/** Process the methods for the GuidoCheckBoxMenuItem object. */
	private boolean processCheckBoxMenuItemMethods(Interp interp, TclObject[] argv) throws TclException
	{
		boolean processed = true;
		String objectName = argv[0].toString();
		String cmd = argv[1].toString();
		
		// setStatusItem takes a key and an optional label; setUIActive takes an optional boolean
		// and defaults to true.
		if (cmd.equals("setStatusItem"))
		{
			if (argv.length == 4)
			{
				setStatusItem(argv[2].toString(), argv[3].toString());
			}
			else if (argv.length == 3)
			{
				setStatusItem(argv[2].toString());
			}
			else
			{
				throw new GuidoInvalidSignatureException(interp, "setStatusItem", getTypeString(), getName(), Guido.getMethodSignature("setStatusItem"));
			}
		}
		else if (cmd.equals("setUIActive"))
        {
            if (argv.length == 3)
            {
                setUIActive(Guido.stringToBoolean(interp, argv[2].toString()));
            }
            else if (argv.length == 2)
            {
                setUIActive(true);
            }
            else
            {
                throw new GuidoInvalidSignatureException(interp, "setUIActive", getTypeString(), getName(), Guido.getMethodSignature("setUIActive"));
            }
        }
		else
		{
			processed = false;
		}
		
		// stop
		return processed;
	}

	//********************************************
	// STATUS ITEM METHODS
	//********************************************
	public void updateStatus(String key, final String value)
	{	
        // Status updates can arrive off the event thread, so the selection change is queued to the
        // Swing event thread.
        javax.swing.SwingUtilities.invokeLater( new Runnable()
            {
                boolean selected = false;
                public void run()
                {
                    // In contains mode the match is a case-insensitive substring, e.g. value
                    // "Running fast" matches label "running"; this needs a label set, otherwise it
                    // throws NullPointerException.
                    if(statusItemFlag) {
                        selected = value.toLowerCase().indexOf(statusItemValue.toLowerCase()) != -1;
                    } else {
                        // Without a label the item is selected only for the exact, case-sensitive
                        // value "true".
                        selected = statusItemValue != null ? value.equalsIgnoreCase(statusItemValue) :
                            value.equals("true");
                    }
                    setSelected(selected);
                }
            });
	}

	public void clearStatus(String key) 
	{
        javax.swing.SwingUtilities.invokeLater( new Runnable()
            {
                public void run()
                {
                	// Clearing goes through setCurrentValue(null), which unselects the item and
                	// fires a dependency event if it was selected.
                	setCurrentValue(null);
                }
            });
	}
	
	/** Set the status item callback. */
	private String statusItemValue = null;
    private String statusItemKey = null;
    private boolean statusItemFlag = false;
    
	public void setStatusItem(String statusItemKey)
	{
        this.statusItemKey = statusItemKey;
        ClientManager.getSharedInstance().registerStatusItem(statusItemKey, this);
	}
	
    /**
     * The label becomes the value updateStatus compares incoming status values against.
     */
    void setStatusItem(String statusItemKey, String label)
    {
        this.statusItemKey = statusItemKey;
        this.statusItemValue = label;
        ClientManager.getSharedInstance().registerStatusItem(statusItemKey, this);
    }
	
	void setStatusItem(String statusItemKey, String label, boolean contains)
	{
        // The contains flag is set after registering, so an update processed before this line uses
        // an exact match.
        setStatusItem(statusItemKey, label);
		this.statusItemFlag = contains;
	}
    
    public String getStatusItem()
    {
        return this.statusItemKey;
    }
    
	/**
	 * Free-form per-widget properties; putting a value under an existing key replaces the old
	 * value.
	 */
	private Map<String, Object> guido_properties = new HashMap<String,Object>();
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
}
