package com.lannovan.guido;

import com.jidesoft.swing.JideToggleButton;
import com.lannovan.client.ClientManager;
import com.lannovan.client.StatusItem;
import com.lannovan.gui.UIActivationListener;
import com.lannovan.gui.UIActiveManager;
import com.lannovan.mlt.GuidoMLTHandler;
import com.lannovan.util.FileUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Sub-class of JideToggleButton.
 */
public class GuidoToggleButton extends JideToggleButton implements Command, GuidoButtonWidget,
    Commandable, Configurable, GuidoMLTHandler, StatusItem, LazySized, UIActivationListener {

    /**
     * Informational Label - Left/above this Component.
     */
    private GuidoLabel label = null;

    /**
     * Contains list of Tcl callbacks set on any event.
     */
    private GuidoEventHandler guidoEventHandler = null;

    /**
     * Flag denoting whether a dependency was set for this Component,
     * if so need to add Listener for state change.
     */
    private boolean dependentSet = false;

    /**
     * Handles Ancestry links for Guido.
     */
    private GuidoAncestry ancestry = null;

    /**
     * Holds reference to Guido layout constraint.
     */
    Object layoutConstraint = null;

    /**
     * Flag stating validation status of Component. Result is fired to all Listeners.
     */
    private boolean validated = false;

    /**
     * Holds Guido validation algorithm set at startup.
     */
    private GuidoValidation validation = null;

    /**
     * State associated with Components Value and State.
     */
    private String selectedValue = null;

    /**
     * Set in the constructor and returned by getCommands.
     */
    private GuidoCommandList commandList = null;

    private boolean hasCommand = false;

    /**
     * The Values On and Off. A Status Item may set the component to either value.
     */
    private String[] values = { // index 0 is unselected value, index 1 selected value
        "false", "true"};

    /**
     * The name of a status item key if one is used.
     */
    private String statusItemKey = null;

    /**
     * The Sizer.
     */
    protected GuidoLazySizer sizer;

    /**
     * The button priority value.
     */
    private int buttonPriority = 1;

    private GuidoWidgetData m_widgetData = null;

    /**
     * Starts true, so a button with no dependency counts as passed.
     */
    private boolean isEnabledFromDependencyFlag = true;

    private boolean use_mlt = true;

    public boolean useMLT() {
        return use_mlt;
    }

    public void setUseMLT(boolean use) {
        use_mlt = use;
    }

    public void showErrorHighlight() { }

    public void hideErrorHilight() { }

    /**
     * Empty Constructor.
     */
    public GuidoToggleButton() {
        super();
        sizer = new GuidoLazySizer(this);
        m_widgetData = new GuidoWidgetData();
        setAlignmentX(Component.LEFT_ALIGNMENT);
        setAlignmentY(Component.TOP_ALIGNMENT);
        label = null;
        dependentSet = false;
        // A toggle has nothing to check, so it starts out valid.
        validated = true;
        guidoEventHandler = new GuidoEventHandler(this);
        validation = new GuidoValidation(this);
        // Validation is added as an action listener before the command handlers, so Swing delivers
        // the events in whatever order it uses for its listeners.
        addActionListener(validation);
        commandList = new GuidoCommandList(this);
        // Item changes go to the action changer, and action events go to the command handler.
        addItemListener(new GuidoButtonActionChanger(this));
        addActionListener(new GuidoActionHandler(this));
        addComponentListener(new ComponentListener(){
            public void componentResized(ComponentEvent e) {
                // Marks the size as stale so the lazy sizer recomputes it after any resize.
                sizer.setSizeChanged(true);
            }

            public void componentMoved(ComponentEvent e) { }

            public void componentShown(ComponentEvent e) { }

            public void componentHidden(ComponentEvent e) { }

        });
    }

    /**
     * Constructor for guideGen file. Called from GuidoToggleButtonCmd.
     * @param interp Tcl Interpreter
     * @param name GUIdo Name of Button
     * @param body Body of Button
     * @exception TclException Tcl Error
     */
    public GuidoToggleButton(Interp interp, String name, TclObject body) throws TclException {
        this();
        // The Tcl body is evaluated only after every listener and helper above exists, because the
        // body may call methods that rely on them.
        GuidoObjectHelper.jaclConstructor(this, interp, name, body);
    }

    /**
     * toString debugging method.
     * @return debugging String.
     */
    public String toString() {
        StringBuffer details = new StringBuffer();
        details.append("(" + getClass().getName() + ")");
        details.append("[");
        details.append(paramString());
        details.append("]");
        return details.toString();
    }

    /**
     * String of Component parameters for debugging.
     * @return debugging String
     */
    public String paramString() {
        StringBuffer params = new StringBuffer();
        params.append("name=" + getName());
        return params.toString();
    }

    /**
     * @see com.lannovan.guido.GuidoButtonWidget#getWidgetData()
     */
    public GuidoWidgetData getWidgetData() {
        return m_widgetData;
    }

    /**
     * Get the Guido Command List.
     * @return The Command List.
     */
    public GuidoCommandList getCommands() {
        return commandList;
    }

    /**
     * Command proc.
     * @param interp Tcl Interpreter.
     * @param args Arguments passed through by the interpreter.
     * @exception TclException This is Guido so it just passes up the exception.
     */
    public void cmdProc(Interp interp, TclObject args[]) throws TclException {
        // The result is discarded; this only fails fast with an exception when args is empty.
        args[0].toString();
        // Throws ArrayIndexOutOfBoundsException when no method name is given, which happens before
        // any of the helper dispatchers run.
        String cmd = args[1].toString();

        // The shared helpers are tried in this order and the first one that handles the command
        // wins; only names they all decline reach the toggle-specific branches below.
        if (GuidoObjectHelper.processObjectMethods(interp, args, this)) {
            // passed ...
        }else if (GuidoWidgetHelper.processWidgetMethods(interp, args, this)) {
            // passed ...
        }else if (GuidoEventHandler.processCallbackMethods(interp, args, this)) {
            // passed ...
        }else if (GuidoWidgetHelper.processButtonMethods(interp, args, this)) {
            // passed ...
        }
        // CaptionPlacement Methods ...
        else if (cmd.equals("setCaptionPlacement")) {
            if (args.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "setCaptionPlacement",
                                                         getTypeString(),
                                                         getName(),
                                                         Guido.getMethodSignature("setCaptionPlacement"));
            }
            setCaptionPlacement(args[2].toString());
        }
        // SelectedIconByName Methods ...
        else if (cmd.equals("setSelectedIconByName")) {
            if (args.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "setSelectedIconByName",
                                                         getTypeString(),
                                                         getName(),
                                                         Guido.getMethodSignature("setSelectedIconByName"));
            }
            Icon icon = Guido.getResourceIcon(FileUtils.adjustIconName(args[2].toString()));
            // An icon name that cannot be resolved is ignored silently, and the size is left
            // unchanged.
            if (icon != null) {
                setSelectedIcon(icon);
                // Setting the preferred size also marks the lazy sizer as stale.
                setPreferredSize(GuidoConstants.DEFAULT_BUTTON_ICON_SIZE);
            }
        }
        // StatusItem ...
        else if (cmd.equals("setStatusItem")) {
            if (args.length != 3) {
                throw new GuidoInvalidSignatureException(interp, "setStatusItem",
                                                         getTypeString(),
                                                         getName(),
                                                         Guido.getMethodSignature("setStatusItem"));
            }
            setStatusItem(args[2].toString());
        }
        else if (cmd.equals("setUIActive")) {        	
        	// With no argument setUIActive turns activation on; with one argument the value is
        	// parsed as a boolean.
        	if(args.length==3){
        		boolean bval = Guido.stringToBoolean(interp, args[2].toString());
        		this.setUIActive(bval);
        	}else if(args.length==2){
        		setUIActive(true);
        	}else{
        		throw new GuidoInvalidSignatureException(interp, "setUIActive",
        				getTypeString(),
        				getName(),
        				Guido.getMethodSignature("setUIActive"));        		
        	}
        } else if (cmd.equals("setNoMLT")) {        
        	// setNoMLT inverts its argument: "setNoMLT true" turns translation off. With no
        	// argument it also turns translation off.
        	if(args.length==2){
        		this.setUseMLT(false);
        	}else if(args.length==3){
        		boolean bval = Guido.stringToBoolean(interp, args[2].toString());
        		this.setUseMLT(!bval);
        	}else{
        		throw new GuidoInvalidSignatureException(interp, "setNoMLT",
        				getTypeString(),
        				getName(),
        				Guido.getMethodSignature("setNoMLT"));        		
        	}
        } else {
            throw new GuidoUnknownMethodException(interp, "GuidoToggleButton", getName(), cmd);
        }
    }

    /**
     * Read from guideGen config file.
     * @param in Open file handle for GuidoBuilder file.
     * @exception IOException When a problem with the file occurs.
     */
    public void readConfig(BufferedReader in) throws IOException {
        Guido.debug(this, " readConfig " + toString());
    }

    /**
     * Write to guideGen config file.
     * @param out Open file handle for GuidoBuilder file.
     * @param indent Indent level
     * @exception IOException When a problem with the file occurs.
     */
    public void writeConfig(PrintWriter out, int indent) throws IOException {
        Guido.debug(this, " writeConfig " + toString());
        // Only the status item key is saved to the config file; nothing is read back in
        // readConfig.
        if (statusItemKey != null) {
            GuidoConfigTools.printlnDQ(out, indent, "-status_item", statusItemKey);
        }
    }

    public void setCaptionPlacement(String position) {
        // Left and right set only the horizontal position, and top and bottom set only the
        // vertical one; any other word is ignored, and a null position throws.
        if (position.equalsIgnoreCase("Left")) {
            setHorizontalTextPosition(SwingConstants.LEFT);
        }else if (position.equalsIgnoreCase("Right")) {
            setHorizontalTextPosition(SwingConstants.RIGHT);
        }else if (position.equalsIgnoreCase("top")) {
            setVerticalTextPosition(SwingConstants.TOP);
        }else if (position.equalsIgnoreCase("bottom")) {
            setVerticalTextPosition(SwingConstants.BOTTOM);
        }
    }

    /**
     * This sets the button priority.
     */
    public void setButtonPriority(int priority) {
        buttonPriority = priority;
    }

    public int getButtonPriority() {
        return buttonPriority;
    }

    /**
     * Set Captions.
     * @param text Text to set caption to.
     */
    public void setCaption(String text) {
        // When a translator is present and MLT is on, the translator supplies the text by calling
        // applyTranslatedText; otherwise the raw text is shown as given.
        if ((ClientManager.getMLT() != null) && useMLT()) {
		    ClientManager.getMLT().registerGuidoTranslation(text, this);
	    }else {
            applyTranslatedText(text);
        }
    }

    /**
     * Get Captions.
     */
    public String getCaption() {
        return getText();
    }

    public void setSelectedValue(String value) {
        if ((value != null) && value.length() != 0) {
            values[1] = value;
        }else {
            //set to the default selected value
            values[1] = "true";
        }
        // The action command tracks the selected value, so action listeners receive that value
        // rather than the default text.
        setActionCommand(values[1]);
    }

    public String getSelectedValue() {
        return values[1];
    }

    public void setUnselectedValue(String value) {
        if ((value != null) && value.length() != 0) {
            values[0] = value;
        }else {
            //set to the default unselected value
            values[0] = "false";
        }
    }

    public String getUnselectedValue() {
        return values[0];
    }

    /**
     * Returns the string value of this toggle button, either the "ON" or "OFF" value.
     */
    public String getCurrentValue() {
        return isSelected() ? values[1] : values[0];
    }

    /**
     * Set the status value.
     */
    public void setCurrentValue(String value) {
        boolean newState;
        // Null or the unselected value means off and the selected value means on; any other string
        // is parsed as a boolean. If both values are equal, off wins.
        if ((value == null) || value.equals(values[0])) {
            newState = false;
        }else if (value.equals(values[1])) {
            newState = true;
        }else {
            newState = Guido.stringToBoolean(value);
        }
        // The dependency event fires only on a real change, so repeated status updates do not
        // re-fire it.
        if (isSelected() != newState) {
            setSelected(newState);
            fireGuidoDependencyEvent();
        }
    }

    /**
     * Set Guido Validated Flag.
     * @param flag Guido validated flag.
     */
    public void setValidated(boolean flag) {
        validated = flag;
    }

    /**
     * Get Guido Validated Flag.
     * @return Guido validated flag.
     */
    public boolean isValidated() {
        return validated;
    }

    /**
     * Returns GuidoValidation Algorithm set for Component Type.
     * @return GuidoValidation Algorithm set for Component Type.
     */
    public GuidoValidation getValidation() {
        return validation;
    }

    /**
     * Calls the validation to fire validation events to all Listeners.
     * @return boolean indicating if the compont is valid.
     */
    public boolean isGuidoValid() {
        // When input is not allowed the button always reports valid, and no validation event is
        // fired.
        if (isInputAllowed()) {
            fireGuidoValidationEvent();
            return validated;
        }
        return true;
    }

    /**
     * Returns the GuidoObject for this Component.
     * @return The GuidoObject associated with this Compont.
     */
    public GuidoObject getObject() {
        return GuidoObjectHelper.getObject(this);
    }

    /**
     * Returns the proc name of this Component.
     * @return The proc name
     */
    public String getProcName() {
        return GuidoObjectHelper.getProcName(this);
    }

    /**
     * The GUIdo type as String.
     * @return Object type from tclCommand.
     */
    public String getTypeString() {
        return GuidoObjectHelper.getTypeString(this);
    }

    /**
     * Create a standard informational Label.
     * @param newLabel Informational text.
     */
    public void setGuidoLabel(String newLabel) {
        label = GuidoObjectHelper.setGuidoLabel(this, newLabel);
    }

    /**
     * The Guido informational label.
     * @return Guido String Label.
     */
    public GuidoLabel getGuidoLabel() {
        return label;
    }

    /**
     * Return Text of informational Guido Label.
     * Convienience method called from informational label.
     * @return The text associated with this Component.
     */
    public String getLabelText() {
        return GuidoObjectHelper.getLabelText(this);
    }

    /**
     * Return the MLT key for label translation where label text is being localized.
     * @return The MLT key.
     */
    public String getLabelMLTKey() {
        return GuidoObjectHelper.getLabelMLTKey(this);
    }

    public void setWidthBaseChar(double x) {
        sizer.setWidthBaseChar(x);
    }

    public double getWidthBaseChar() {
        return sizer.getWidthBaseChar();
    }

    public void setHeightBaseChar(double y) {
        sizer.setHeightBaseChar(y);
    }

    public double getHeightBaseChar() {
        return sizer.getHeightBaseChar();
    }

    public Dimension getSuperPreferredSize() {
        return super.getPreferredSize();
    }

    public Dimension getPreferredSize() {
        // Outside a toolbar the lazy sizer decides the size.
        Dimension d = sizer.getPreferredSize();
        //if the button is on a tool bar, size to match the icon
        if (getParent() instanceof GuidoToolBar && getIcon() != null) {
            // A toolbar button with no icon keeps the size chosen by the lazy sizer.
            Icon icon = getIcon();
            int iconWide = icon.getIconWidth();
            int iconHigh = icon.getIconHeight();
            if (iconWide < 20) {
                iconWide = 20;
            }
            if (iconHigh < 20) {
                iconHigh = 20;
            }
            // Makes a square button of at least 20 pixels plus a 2 pixel margin; for example, a
            // 16x24 icon gives 26x26.
            int buttonSize = Math.max(iconWide, iconHigh);
            d = new Dimension(buttonSize + 2, buttonSize + 2);
        }
        return d;
    }

    /**
     * Minimum and maximum both equal the preferred size, so layouts never stretch or shrink the
     * button.
     */
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    public void setPreferredSize(Dimension d) {
        // The lazy sizer is marked stale so it picks up the explicitly set size.
        super.setPreferredSize(d);
        sizer.setSizeChanged(true);
    }

    /**
     * Set the font from a style string.
     * @param style Font style.
     */
    public void setFontStyle(String style) {
        GuidoObjectHelper.setFontStyle(this, style);
    }

    /**
     * Set the foreground color (font colour) for this guido Component.
     * @param color The colour to set the font to.
     */
    public void setFontColor(Color color) {
        GuidoObjectHelper.setFontColor(this, color);
    }

    /**
     * Work out font style string from Font.
     * @return The font string
     */
    public String getFontStyle() {
        return GuidoObjectHelper.getFontStyle(this);
    }

    /**
     * Returns the layout constraint stored in this object.
     * @return The constraint.
     */
    public String getLayoutConstraint() {
        // The cast fails if a constraint of a type other than String was stored.
        return (String) layoutConstraint;
    }

    /**
     * Set the layout constraint of this element.
     * @param constraint The constraint.
     */
    public void setLayoutConstraint(Object constraint) {
        layoutConstraint = constraint;
    }

    /**
     * Returns the tooltip location for this Component.
     * @param me The MouseEvent.
     * @return The tooltip location.
     */
    public Point getToolTipLocation(MouseEvent me) {
        return GuidoObjectHelper.getToolTipLocation(this, me);
    }

    /**
     * Set the ToolTip for this component. Null text is ignored.
     * @param str The tooltip Guido String.
     */
    public void setToolTipText(String str) {
        if (str != null) {
            super.setToolTipText(str);
        }
    }

    /**
     * Retrieve the ToolTip for this component.
     * @return The tooltip Guido String.
     */
    public String getToolTipText() {
        return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());
    }

    /**
     * Get the ToolTip for this component.
     * @param me The MouseEvent.
     * @return The tooltip Guido String.
     */
    public String getToolTipText(MouseEvent me) {
        return GuidoObjectHelper.getToolTipText(this, super.getToolTipText());
    }

    /**
     * Set whether or not new data may be entered in this component.
     * @param b New data may be entered in this component if true.
     */
    public void setInputAllowed(boolean b) {
        GuidoObjectHelper.setInputAllowed(this, b);
    }

    /**
     * Determine whether or not new data may be entered in this component.
     * @return True if new data may be entered in this component.
     */
    public boolean isInputAllowed() {
        return GuidoObjectHelper.isInputAllowed(this);
    }

    /**
     * Set the dependent flag. Add a Listener if this is the first time called.
     * @param obj The GuidoDependent calling this.
     */
    public void setDependent(Object obj) {
        // The item listener is added only once, however many dependents register.
        if (!dependentSet) {
            addItemListener(new ToggleButtonItemListener());
            dependentSet = true;
        }
        if (obj instanceof GuidoObject) {
            // The test is for GuidoObject but the cast is to GuidoUIObject, so an object that is
            // only a GuidoObject throws ClassCastException.
            addGuidoListener(((GuidoUIObject) obj).getGuidoEventHandler().getGuidoDependencyListener());
        }
    }

    /**
     * Add a Guido Event Listener.
     * @param l The GuidoEventListener to be added.
     */
    public void addGuidoListener(GuidoEventListener l) {
        guidoEventHandler.addGuidoListener(l);
    }

    /**
     * Remove a Guido Event Listener from this component.
     * @param l The GuidoEventListener to be removed.
     */
    public void removeGuidoListener(GuidoEventListener l) {
        guidoEventHandler.removeGuidoListener(l);
    }

    /**
     * Send the action event to all listeners for this component.
     * @param type The Guido Action type.
     */
    public void fireGuidoActionEvent(String type) {
        // The event handler is null after cleanup, so firing an event then does nothing.
        if (guidoEventHandler != null) {
            guidoEventHandler.fireGuidoActionEvent(type);
        }
    }

    /**
     * Send the dependency event to all the dependency listeners for this component.
     */
    public void fireGuidoDependencyEvent() {
        if (guidoEventHandler != null) {
            guidoEventHandler.fireGuidoDependencyEvent();
        }
    }

    /**
     * Set a flag indicating whether a dependency has been satisfied.
     * @param isEnabledFromDependency True indicating dependency passed.
     */
    public void setDependencyPassed(boolean isEnabledFromDependency) {
        isEnabledFromDependencyFlag = isEnabledFromDependency;
    }

    /**
     * GuidoDependency method.
     * @return boolean flag indicating a dependency has been satisfied.
     */
    public boolean getDependencyPassed() {
        return isEnabledFromDependencyFlag;
    }

    /**
     * Send the validation event to all listeners for this component.
     */
    public void fireGuidoValidationEvent() {
        if (guidoEventHandler != null) {
            guidoEventHandler.fireGuidoValidationEvent();
        }
    }

    /**
     * Return the Guido Event Handler for this Component.
     * @return The GuidoEventHandler.
     */
    public GuidoEventHandler getGuidoEventHandler() {
        return guidoEventHandler;
    }

    /**
     * Required by the Ancestor interface. Created on first use.
     * @return The Ancestry object.
     */
    public Ancestry getAncestry() {
        if (ancestry == null) {
            ancestry = new GuidoAncestry(this);
        }
        return ancestry;
    }

    /**
     * Releases handlers and registrations held by this component.
     */
    public void guidoObjectCleanup() {
        GuidoObjectHelper.guidoObjectCleanup(this);
        if (guidoEventHandler != null) {
            // Cleanup returns the value to store, which lets the handler be cleared here.
            guidoEventHandler = guidoEventHandler.cleanup();
        }
        // Deregisters the status item under the same key it was registered with, so the status
        // manager no longer calls back into this button.
        if (statusItemKey != null) {
            ClientManager.getSharedInstance().unRegisterStatusItem(statusItemKey, this);
        }
        if (isUIActive) {
            this.setUIActive(false);
        }
    }

    public void applyTranslatedText(String text) {
        setText(text);
    }

    /**
     * Registers this button as the Status Item for the given key; status updates set its current value.
     * @param key Guido Key for status item callback
     */
    public void setStatusItem(String key) {
        // Setting a new key does not deregister the old one, so the button stays registered under
        // both keys.
        statusItemKey = key;
        ClientManager.getSharedInstance().registerStatusItem(key, this);
    }

    public String getStatusItem() {
        return statusItemKey;
    }
    
    private boolean isUIActive = false;
    
    public void setUIActive(boolean b){
    	isUIActive = b;    	
    	if(b){
    		UIActiveManager.registerComponent(this);
    	}else{
    		UIActiveManager.deregisterComponent(this);
    	}    	
    }
    
    public boolean getUIActive(){
    	return isUIActive;
    }

    class ToggleButtonItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            fireGuidoDependencyEvent();
        }
    }

    /**
     * Status updates can arrive on any thread, so the value change is moved onto the event thread.
     */
    public void updateStatus(final String key, final String value) {
        SwingUtilities.invokeLater(new Runnable(){
            public void run() {
                setCurrentValue(value);
            }
        });
    }

    public void clearStatus(final String key) {
        SwingUtilities.invokeLater(new Runnable(){
            public void run() {
                // An empty string matches neither stored value unless one of them is empty, so it
                // is parsed as a boolean instead.
                setCurrentValue("");
            }
        });
    }

    /**
     * Buttons on a GuidoToolBar are not focusable.
     * @return true if the component can request the keyboard focus
     */
    public boolean isFocusable() {
        // Toolbar buttons give up keyboard focus so clicking them does not take focus away from
        // the work area.
        if (getParent() instanceof GuidoToolBar) {
            return false;
        }
        return super.isFocusable();
    }
    
    private Map<String, Object> guido_properties = new HashMap<String, Object>();

    public void setGuidoProperty(String key, Object value){
    	guido_properties.put(key, value);
    }
    
    public Object getGuidoProperty(String key){
    	return guido_properties.get(key);
    }
    
    public void clearGuidoProperties(){
    	guido_properties.clear();
    }
}
