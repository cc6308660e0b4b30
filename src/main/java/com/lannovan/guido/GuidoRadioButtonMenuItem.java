package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.gui.UIActivationListener;
import com.lannovan.gui.UIActiveManager;
import com.lannovan.mlt.GuidoMLTHandler;
import com.lannovan.util.TclUtils;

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

import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolTip;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Radio menu item scripted from Tcl; it reports its state as one of two configurable strings, held
 * in values[0] (unselected) and values[1] (selected).
 */
public class GuidoRadioButtonMenuItem extends JRadioButtonMenuItem 
    implements Command, GuidoButtonWidget, Commandable, Configurable,
               GuidoMLTHandler, UIActivationListener {

    private GuidoLabel label = null;
    private GuidoEventHandler guidoEventHandler = null;
    private boolean dependentSet = false;
    private GuidoAncestry ancestry = null;
    Object layoutConstraint = null;
    private boolean validated = false;
    private GuidoValidation validation = null;
    private String selectedValue = null;
    private GuidoCommandList commandList = null;
    private boolean hasCommand = false;
    private String[] values = {"false", "true"};
    private int buttonPriority = 1;
    private GuidoWidgetData m_widgetData = null;
    private boolean isEnabledFromDependencyFlag = true;

    public void showErrorHighlight() {
    }
    public void hideErrorHilight() {
    }
    
    /**
     * Validation is added as an action listener before the action handler, so listeners added in
     * this order see validation first.
     */
    public GuidoRadioButtonMenuItem() {
        super();
        m_widgetData = new GuidoWidgetData();
        guidoEventHandler = new GuidoEventHandler(this);
        validation = new GuidoValidation(this);
        addActionListener(validation);
        commandList = new GuidoCommandList(this);
        addActionListener(new GuidoActionHandler(this));
    }

    public GuidoRadioButtonMenuItem(Interp interp, String name, TclObject body) throws TclException {
        this();
        GuidoObjectHelper.jaclConstructor(this, interp, name, body);
    }

    /**
     * toString : if 'this.toString()' is called. we want to print out more than just the type name.
     * Overriden from the Object class
     * @return String Guido specific string representation
     */
    public String toString() {
        StringBuffer details = new StringBuffer();
        details.append("(" + getClass().getName() + ")");

        details.append("[");
        details.append( paramString() );
        details.append("]");

        return details.toString();
    }

    /**
     * paramString
     * @return String Guido specific string representation
     */
    public String paramString() {
        StringBuffer params = new StringBuffer();
        params.append("name=" + getName());

        return params.toString();
    }

	public GuidoWidgetData getWidgetData() {
        return m_widgetData;
    }

    public GuidoCommandList getCommands() {
        return commandList;
    }
   
    /**
     * Method groups are tried in order and the first that handles cmd wins, so item-specific
     * methods override the shared helpers.
     */
    public void cmdProc( Interp interp, TclObject argv[] ) throws TclException {
        String name = argv[0].toString();
        String cmd = argv[1].toString();

        if (processRadioButtonMenuItemMethods(interp, argv)) return;
        if (GuidoObjectHelper.processObjectMethods(interp, argv, this)) return;
        if (GuidoWidgetHelper.processWidgetMethods(interp, argv, this)) return;
        if (GuidoWidgetHelper.processButtonMethods(interp, argv, this)) return;
        if (GuidoEventHandler.processCallbackMethods(interp, argv, this)) return;

        throw new GuidoUnknownMethodException(interp, "GuidoRadioButtonMenuItem", this.getName(), 
                    cmd);
    }

    // Guido Object Commands

    /**
     * getObject
     * @return com.lannovan.guido.GuidoObject
     */
    public GuidoObject getObject() {
        return GuidoObjectHelper.getObject(this);
    }

    /**
     * getProcName
     * @return java.lang.String
     */
    public String getProcName() {
        return GuidoObjectHelper.getProcName(this);
    }

    /**
     * getTypeString
     * @return java.lang.String
     */
    public String getTypeString() {
        return GuidoObjectHelper.getTypeString(this);
    }

    // Guido Label Commands
    /**
     * setGuidoLabel
     * @param newLabel java.lang.String
     */
    public void setGuidoLabel(String newLabel) {
        // The label is shown right away, then registered again so it is replaced once a
        // translation arrives.
        applyTranslatedText(newLabel);
        if (ClientManager.getMLT() != null) {
            ClientManager.getMLT().registerGuidoTranslation(newLabel, this);
        }
    }

    /**
     * getGuidoLabel
     * @return com.lannovan.guido.GuidoLabel
     */
    public GuidoLabel getGuidoLabel() {
        return label;
    }

    /**
     * getLabelText
     * @return java.lang.String
     */
    public String getLabelText() {
        return GuidoObjectHelper.getLabelText(this);
    }

    /**
     * getLabelMLTKey
     * @return java.lang.String
     */
    public String getLabelMLTKey() {
        return GuidoObjectHelper.getLabelMLTKey(this);
    }
    
    /** 
     * set the width base char
     */
    public void setWidthBaseChar(double x)
    {GuidoObjectHelper.setWidthBaseChar(this, x);}


    /** 
     * get the width base char
     */
    public double getWidthBaseChar() 
    {return GuidoObjectHelper.getWidthBaseChar(this);}


    /** 
     * set the height base char
     */
    public void setHeightBaseChar(double y)
    {GuidoObjectHelper.setHeightBaseChar(this, y);}


    /** 
     * get the height base char
     */
    public double getHeightBaseChar() 
    {return GuidoObjectHelper.getHeightBaseChar(this);}


    public void setFontStyle(String fontType)
    {GuidoObjectHelper.setFontStyle(this, fontType);}
    

    public void setFontColor(Color clr)
    {GuidoObjectHelper.setFontColor(this, clr);}

    public String getFontStyle() {
        return GuidoObjectHelper.getFontStyle(this);
    }
    
    /**
     * getLayoutConstraint
     * @return java.lang.String
     */
    public String getLayoutConstraint() {
        return (String)layoutConstraint;
    }

    /**
   * setLayoutConstraint
   * @param constraint java.lang.Object
   */
    public void setLayoutConstraint(Object constraint) {
        layoutConstraint = constraint;
    }
    
    /**
     * createToolTip : creates mouseover tooltip
     * @return javax.swing.JToolTip
     */
    public JToolTip createToolTip() {
        return GuidoObjectHelper.createToolTip(this);
    }
    
    /**
     * getToolTipLocation : returns position pf the popup tip
     * @param MouseEvent e - the mouseover event
     * @return java.awt.Point
     */
    public Point getToolTipLocation(MouseEvent e) {
        return GuidoObjectHelper.getToolTipLocation(this, e);
    }

    /**
     * getToolTipText : returns the mouseover text
     * @return java.lang.String
     */
    public String getToolTipText() {
        return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());
    }

    /**
     * getToolTipText : returns the mouseover text
     * @return java.lang.String
     */
    public String getToolTipText(MouseEvent e) {
        return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());
    }

    public void setInputAllowed(boolean b) {
        GuidoObjectHelper.setInputAllowed(this, b);
    }

    public boolean isInputAllowed() {
        return GuidoObjectHelper.isInputAllowed(this);
    }

    /**
     * The item listener is added only once, however many dependents are attached, so each state
     * change fires a single dependency event.
     */
    public void setDependent(Object obj) {
        if (dependentSet == false) {
            addItemListener(new RadioButtonMenuItemListener());
            dependentSet = true;
        }

        // The test is on GuidoObject but the cast is to GuidoUIObject, so a GuidoObject that is
        // not a GuidoUIObject throws ClassCastException.
        if (obj instanceof GuidoObject) {
            addGuidoListener( ((GuidoUIObject)obj).getGuidoEventHandler().getGuidoDependencyListener() );
        }
    }

    /**
     * addGuidoListener : adds the specified GuidoEventListener
     * @param l the GuidoEventListener
     */
    public void addGuidoListener(GuidoEventListener l) {
        guidoEventHandler.addGuidoListener(l);
    }

    /**
     * removeGuidoListener : Removes the specified GuidoEventListener
     * @param l the GuidoEventListener
     */
    public void removeGuidoListener(GuidoEventListener l) {
        guidoEventHandler.removeGuidoListener(l); 
    }

    /**
     * fireGuidoActionEvent : fires the actionevent for the specified command.
     * @param command the command which caused actionevent.
     */
    public void fireGuidoActionEvent(String command) {
        guidoEventHandler.fireGuidoActionEvent(command);
    }

    /**
     * fireGuidoDependencyEvent : fire GuidoEvent for updating the dependents.
     */
    public void fireGuidoDependencyEvent() {
        guidoEventHandler.fireGuidoDependencyEvent();
    }

    /**
     * setDependencyPassed : set the flag indicating dependencyevent passed enablecondition.
     * @param boolean true or false
    */
    public void setDependencyPassed(boolean isEnabledFromDependency){
        isEnabledFromDependencyFlag = isEnabledFromDependency;
    }

    /**
     * getDependencyPassed : return the flag for dependencyevent passed enablecondition.
     * @return boolean
    */
    public boolean getDependencyPassed(){
        return isEnabledFromDependencyFlag;
    }
    
    /**
     * fireGuidoValidationEvent : fires the validation event.
     */
    public void fireGuidoValidationEvent() {
        guidoEventHandler.fireGuidoValidationEvent();
    }

    /**
     * getGuidoEventHandler
     * @return com.lannovan.guido.GuidoEventHandler
     */
    public GuidoEventHandler getGuidoEventHandler() {
        return guidoEventHandler;
    }

    /**
     * getAncestry Create the ancestry if necessary
     * @return com.lannovan.guido.Ancestry to access the parents list
     */
    public Ancestry getAncestry() {
        if (ancestry == null) {
            ancestry = new GuidoAncestry(this);
        }
        return ancestry;
    }

    /**
     * guidoObjectCleanup : cleanup the containers and widgets resources protected.
     * When guido container is out of scope.
     */
    public void guidoObjectCleanup() {
        GuidoObjectHelper.guidoObjectCleanup(this);
        if (guidoEventHandler != null) {
            guidoEventHandler = guidoEventHandler.cleanup();
        }
    }
    
    public String getCurrentValue() {
        return isSelected() ? values[1] : values[0];
    }

    /**
     * Null or the unselected string means false and the selected string means true; any other text
     * goes through Guido.stringToBoolean. The event fires only when the state actually changes.
     */
    public void setCurrentValue(String value) {
        boolean newState;
        if (value == null || value.equals(values[0])) {
            newState = false;
        }
        else if (value.equals(values[1])) {
            newState = true;
        }
        else {
            newState = Guido.stringToBoolean(value);
        }
        
        if (isSelected() != newState) {
            setSelected(newState);
            fireGuidoDependencyEvent();
        }
    }

    public void setValidated(boolean flag) {
        validated = flag;
    }

    public boolean isValidated() {
        return validated;
    }
    public GuidoValidation getValidation() {
        return validation;
    }

    /**
     * When input is not allowed the item always counts as valid.
     */
    public boolean isGuidoValid() {
        if (isInputAllowed()) {
          getValidation().validate(getCurrentValue());    
        }
        else {
          setValidated(true);
        }
        return isValidated();
    }

    
    /**
     * setButtonPriority : set the priority for activating commands.
     * @param int priority
     */
    public void setButtonPriority(int p) {
        buttonPriority = p;
    }

    public int getButtonPriority() {
        return buttonPriority;
    }


    public void setCaption(String newCaption) {
        setText(newCaption);
    }

    public String getCaption() {
        return getText();
    }

    /**
     * setSelectedValue : set the selection returned value, if any.
     * Note : Saftey consideration included.
     */
    public void setSelectedValue(String newValue) {
        // An empty or null value resets to "true", so the selected value is never empty.
        if(newValue == null || newValue.length() == 0) {
            values[1] = "true";
        }
        else {
            values[1] = newValue;
        }
        // The action command follows whichever value was set last, so calling setUnselectedValue
        // after this replaces it.
        setActionCommand(values[1]);  //sync
    }

    /**
     * getSelectedValue : get the selection returned value, if any.
     * @return the program readable value
     */
    public String getSelectedValue() {
        return values[1];
    }

    /**
     * setUnselectedValue : set the deselection returned value, if any.
     * Note : Saftey consideration included.
     */
    public void setUnselectedValue(String newValue) {
        if(newValue == null || newValue.length() == 0) {
            values[0] = "false";
        }
        else {
            values[0] = newValue;
        }
        setActionCommand(values[0]);  //sync
    }

    /**
     * getUnselectedValue : get the deselection returned value, if any.
     * @return the program readable value
     */
    public String getUnselectedValue() {
        return values[0];
    }

	public void readConfig(BufferedReader in) throws IOException {
	}

	public void writeConfig(PrintWriter out, int indent) throws IOException {
	}

    /**
     * Resizing and repacking the parent keeps the menu width in step with the translated text; a
     * parent that is not a GuidoPopupMenu is ignored.
     */
    public void applyTranslatedText(String text) {
        setText(text);
        setSize(getMinimumSize());
        try {
          ((GuidoPopupMenu)getParent()).pack();
        }catch (Exception e) {}       
    }

    private boolean isUIActive = false;
    public void setUIActive(boolean b) {
        isUIActive = b;
        if(b)
          UIActiveManager.registerComponent(this);
        else
          UIActiveManager.deregisterComponent(this);
    }
    public boolean getUIActive() {
        return isUIActive;
    }

    private boolean processRadioButtonMenuItemMethods(Interp interp, TclObject argv[]) throws TclException {
        boolean processed = true;
        String name = argv[0].toString();
        String cmd = argv[1].toString();

        // Only the first addCommand is kept; later calls are silently ignored, and a missing
        // command is only reported on that first call.
        if (cmd.equals("addCommand")) {
            if (hasCommand == false) {
                if(argv.length < 3) {
                    throw new GuidoInvalidSignatureException(interp, "addCommand", 
                                getTypeString(), this.getName(), Guido.getMethodSignature("addCommand"));
                }
                String command = TclUtils.objectArrayToString(argv, 2);
                getCommands().add(command);
                setActionCommand(command);
                hasCommand = true;
            }
        } else if (cmd.equals("setUIActive")) {
            // Without an argument setUIActive means true.
            if(argv.length == 3) {
                setUIActive(Guido.stringToBoolean(interp, argv[2].toString()));
            }
            else if (argv.length == 2) {
                setUIActive(true);
            }
            else {
                throw new GuidoInvalidSignatureException(interp, "setUIActive",
                    getTypeString(), this.getName() , Guido.getMethodSignature("setUIActive"));
            }
        } else {
            processed = false;
        }

        return processed;
    }

    /**
     * <code>RadioButtonMenuItemListener</code> ensures the updates of the dependents.
     */
    class RadioButtonMenuItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            fireGuidoDependencyEvent();
        }
    }

    private Map<String, Object> guido_properties = new HashMap();
    public void setGuidoProperty(String key, Object value) {guido_properties.put(key, value);}
    public Object getGuidoProperty(String key) {return guido_properties.get(key);}
    public void clearGuidoProperties() {guido_properties.clear();}

}
