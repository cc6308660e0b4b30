/*
 * A Swing button that Tcl scripts drive and that can also show a client status value. Tcl calls
 * arrive at cmdProc, which tries a fixed chain of handlers until one claims the method name; names
 * that no handler claims raise an unknown-method error. Clicks go to the action listeners attached
 * in the constructor, which cover Guido events, validation and command handling. After
 * setStatusItem registers the button with the client manager, updateStatus and clearStatus change
 * its caption and visibility on the event thread, putting the optional prefix in front of the last
 * value. Sizing goes through a lazy sizer that is marked stale whenever the size changes.
 */
package com.lannovan.guido;

import com.jidesoft.swing.JideButton;
import com.lannovan.client.ClientManager;
import com.lannovan.client.StatusItem;
import com.lannovan.gui.Messager;
import com.lannovan.mlt.GuidoMLTHandler;
import com.lannovan.util.StringUtils;
import com.lannovan.util.TclUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Class GuidoStatusBarButton Represents a simple button for the use on a
 * GuidoForm
 */
public class GuidoStatusBarButton extends JideButton implements Command,
		GuidoButtonWidget, GuidoLegacyCallbackWidget, Commandable, GuidoMLTHandler,
		StatusItem, LazySized {

	private GuidoLabel label = null;
	
	private GuidoEventHandler guidoEventHandler = null;
	/**
	 * Set by the first setDependent call; from then on ButtonActionListener also fires a
	 * dependency event on every click.
	 */
	private boolean dependentSet = false;
	private GuidoAncestry ancestry = null;
	Object layoutConstraint = null;
	private boolean validated = false;
	private GuidoValidation validation = null;
	private String selectedValue = null;
	private GuidoCommandList commandList = null;
	/**
	 * Makes addCommand take effect only once, while setCommand always replaces the command and
	 * sets this flag too.
	 */
	private boolean hasCommand = false;
	private boolean legacyButton = false;
	private boolean legacyAction = false;
	private boolean legacyDependency = false;
	private boolean legacyValidation = false;
	private boolean legacyFocusGainedAction = false;
	private boolean legacyFocusLostAction = false;
	/**
	 * Holds the last value passed to updateStatus, so that a prefix set later can be joined with
	 * it.
	 */
	private String statusValue = "";
	/**
	 * Computes preferred, minimum and maximum size; resize events and setPreferredSize mark it
	 * stale.
	 */
	protected GuidoLazySizer sizer;
	
	/**
	 * Only stored and returned in this class; it starts at 1.
	 */
	private int buttonPriority=1;

	private GuidoWidgetData m_widgetData = null;

	
	@Override
	public void showErrorHighlight() {
		//nothing for now		
	}	
	@Override
	public void hideErrorHilight() {
		// nothing for now		
	}
	
	/**
	 * Constructor GuidoStatusBarButton
	 */
	public GuidoStatusBarButton() {
		super();
		
		sizer = new GuidoLazySizer(this);
		m_widgetData = new GuidoWidgetData();
		label = null;
		dependentSet = false;
		// Starts as true, so isGuidoValid reports valid until validation clears the flag.
		validated = true;
		guidoEventHandler = new GuidoEventHandler(this);
		this.addActionListener(new ButtonActionListener());
		validation = new GuidoValidation(this);
		this.addActionListener(validation);
		commandList = new GuidoCommandList(this);
		addActionListener(new GuidoActionHandler(this));
		
		// When help display is on and the button sits in a form, focusing the button shows the
		// form's tooltip text as help; empty or null text shows nothing.
		this.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent event) {
				if (Messager.getHelpDisplayed()) {
					if (Guido.getForm(GuidoStatusBarButton.this) != null) {
						String help = Guido.getForm(GuidoStatusBarButton.this)
								.getToolTipText();
						if (help != null && help.length() > 0) {
							Messager.showHelp(help);
						}
					}
				}
			}
			
			public void focusLost(FocusEvent event) {
				//nothing for now				
			}
		});
		
		addComponentListener(new ComponentListener()
		{
			public void componentResized(ComponentEvent e) {
				sizer.setSizeChanged(true);
				
			}
			
			public void componentMoved(ComponentEvent e) {
				// nothing for now
			}
			
			public void componentShown(ComponentEvent e) {		
				// nothing for now
			}
			
			public void componentHidden(ComponentEvent e) {
				// nothing for now
			}			
		} );
	}

	public GuidoStatusBarButton(Interp i, String name, TclObject argv) throws TclException {
		this();
		// The helper processes the Tcl configuration body first, so the icon that the padding step
		// reads is already set.
		GuidoObjectHelper.jaclConstructor(this, i, name, argv);
		
		//if the legacy method is performing the width, inject padding
		if (argv.toString().indexOf ("-caption")<0) {
			if (argv.toString().indexOf ("-width")<0) {
				if (argv.toString().indexOf ("-icon")>=0) {
					Insets insets = GuidoLazySizer.getInsets();
					double pixelWidth = this.getIcon().getIconWidth() - insets.left - insets.right + 3;
					this.setWidthBaseChar (pixelWidth / GuidoLazySizer.getMetricsWidth ());
				}
			}			
		}		
	}

	public String toString() {
		StringBuffer details = new StringBuffer();
		details.append("(" + this.getClass().getName() + ")");
		details.append("[");
		details.append(paramString());
		details.append("]");
		return (details.toString());
	}

	public String paramString() {
		StringBuffer params = new StringBuffer();
		params.append("name=" + getName());
		return (params.toString());
	}

	/**
	 * Method getWidgetData.
	 * 
	 * @return GuidoWidgetData
	 */
	public GuidoWidgetData getWidgetData() {
		return m_widgetData;
	}

	public void setLegacyButton(boolean flag) {
		legacyButton = flag;
	}

	public boolean isLegacyButton() {
		return legacyButton;
	}

	/**
	 * Method getCommands.
	 * 
	 * @return GuidoCommandList
	 */
	public GuidoCommandList getCommands() {
		return commandList;
	}

	/**
	 * Method cmdProc.
	 * 
	 * @param i
	 *            Interp
	 * @param argv
	 *            TclObject[]
	 * @throws TclException
	 */
	public void cmdProc(Interp i, TclObject[] argv) throws TclException {
		argv[0].toString();
		// argv needs at least a method name at index 1; the name is used here only in the
		// unknown-method error.
		String methodSpecifier = argv[1].toString();

		// FORWARD THE COMMAND TO JAVA-METHODS DEPENDING ON PRIORITY
		if (processOtherButtonMethods(i, argv))
			return;

		if (GuidoObjectHelper.processObjectMethods(i, argv, this))
			return;

		if (GuidoObjectHelper.processLegacyCallbackMethods(i, argv, this))
			return;

		if (GuidoWidgetHelper.processWidgetMethods(i, argv, this))
			return;

		if (GuidoEventHandler.processCallbackMethods(i, argv, this))
			return;

		if (GuidoWidgetHelper.processButtonMethods(i, argv, this))
			return;
		
		throw new GuidoUnknownMethodException(i, "GuidoButton", getName(),
				methodSpecifier);
	}

	public void readConfig(BufferedReader br) throws IOException {

	}

	/**
	 * Always writes -label and -icon; the status item and its prefix are written only when they
	 * were set.
	 */
	public void writeConfig(PrintWriter pw, int indent) throws IOException {
		GuidoConfigTools
				.printlnDQ(pw, indent, "-label", this.getCaption());
		if (statusItemPrefix != null) {
			GuidoConfigTools.printlnDQ(pw, indent, "-status_item_prefix", statusItemPrefix);
		}
		if (statusItemKey != null) {
			GuidoConfigTools.printlnDQ(pw, indent, "-status_item", statusItemKey);	
		}
		String iconName = GuidoObjectHelper.getIconName(this);		
		GuidoConfigTools.printlnDQ(pw, indent, "-icon", iconName);
	}
	
	public void setButtonPriority (int priority)
	{
		this.buttonPriority=priority;
	}
	
	public int getButtonPriority ()
	{
		return buttonPriority;
	}
	
	public void setCaption(String caption) {
		// With a translation service present, the caption is registered with it rather than set
		// here directly; without one, the text is applied at once.
		if (ClientManager.getMLT() != null) {
			ClientManager.getMLT().registerGuidoTranslation(caption, this);
		} else {
			this.applyTranslatedText(caption);
	}
	}
	public String getCaption() {
		return super.getText();
	}

	public void setSelectedValue(String theValue) {
		// Also becomes the action command, so action events carry this value. A null argument
		// throws NullPointerException from the String copy constructor.
		selectedValue = new String(theValue);
		setActionCommand(selectedValue);
	}

	public String getSelectedValue() {
		return selectedValue;
	}

	public void setUnselectedValue(String theValue) {
		//nothing for now
	}

	public String getUnselectedValue() {
		return null;
	}

	public String getCurrentValue() {
		// Falls back to the component name when no selected value has been set.
		return (selectedValue == null) ? getName() : selectedValue;
	}

	public void setCurrentValue(String newValue) {
		// A dependency event fires only when the value really changes, so setting the same value
		// twice notifies listeners once.
		if (!StringUtils.equals(getSelectedValue(), newValue)) {
			setSelectedValue(newValue);
			fireGuidoDependencyEvent();
		}
	}

	public void setValidated(boolean validated) {
		this.validated = validated;
	}

	public boolean isValidated() {
		return validated;
	}

	public GuidoValidation getValidation() {
		return validation;
	}

	/**
	 * Method isGuidoValid.
	 * 
	 * @return boolean
	 */
	public boolean isGuidoValid() {
		// With input disallowed the button counts as valid whatever its value; otherwise the
		// validated flag is returned after validation has run on the current value.
		if (this.isInputAllowed()) {
			if (getValidation().validate(getCurrentValue())) {
				this.setValidated(this.validated);
			}
			return this.validated;
		}
		return true; // return if disabled regardless of validation
	}

	/**
	 * Method getObject.
	 * 
	 * @return GuidoObject
	 */
	public GuidoObject getObject() {
		return GuidoObjectHelper.getObject((GuidoObject) this);
	}

	public String getProcName() {
		return GuidoObjectHelper.getProcName((GuidoObject) this);
	}

	public String getTypeString() {
		return GuidoObjectHelper.getTypeString((GuidoObject) this);
	}

	public void setGuidoLabel(String text) {
		label = GuidoObjectHelper.setGuidoLabel(this, text);
	}

	public GuidoLabel getGuidoLabel() {
		return label;
	}

	public String getLabelText() {
		return GuidoObjectHelper.getLabelText(this);
	}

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
	/**
	 * Gives Swing's natural size for the button, bypassing the sizer that getPreferredSize uses.
	 */
	public Dimension getSuperPreferredSize() {
		return super.getPreferredSize();
	}
	public Dimension getPreferredSize() {
		// Minimum and maximum both return this same size, so layout managers can neither stretch
		// nor shrink the button.
		return sizer.getPreferredSize();
	}
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
	public Dimension getMaximumSize() {		
		return getPreferredSize();
	}
	
	public void setPreferredSize(Dimension d) {
		super.setPreferredSize(d);
		this.sizer.setSizeChanged(true);
	}

	public void setFontStyle(String style) {
		GuidoObjectHelper.setFontStyle(this, style);
	}

	public void setFontColor(Color color) {
		GuidoObjectHelper.setFontColor(this, color);
	}

	public String getFontStyle() {
		return GuidoObjectHelper.getFontStyle(this);
	}

	public String getLayoutConstraint() {
		// The stored constraint must be a String or null; any other type throws ClassCastException
		// here.
		return (String)layoutConstraint;
	}

	public void setLayoutConstraint(Object constraint) {
		layoutConstraint = constraint;
	}

	public JToolTip createToolTip() {
		return GuidoObjectHelper.createToolTip(this);
	}

	public Point getToolTipLocation(MouseEvent event) {
		return GuidoObjectHelper.getToolTipLocation(this, event);
	}

	public void setToolTipText(String text) {
		// A null argument is ignored, so passing null never clears a tooltip that is already set.
		if (text != null) {
			super.setToolTipText(text);
		}
	}

	public String getToolTipText() {
		return GuidoObjectHelper.getToolTipText(this,
				super.getToolTipText());
	}
	public String getToolTipText(MouseEvent event) {
		return GuidoObjectHelper.getToolTipText(this,
				super.getToolTipText());
	}

	public void setInputAllowed(boolean flag) {
		GuidoObjectHelper.setInputAllowed(this, flag);
	}

	public boolean isInputAllowed() {
		return GuidoObjectHelper.isInputAllowed(this);
	}

	/**
	 * Starts as true; only setDependencyPassed changes it.
	 */
	private boolean isEnabledFromDependencyFlag = true;

	public void setDependent(Object other) {
		if (!dependentSet) {
			this.dependentSet = true;
		}
		// Adds the other object's dependency listener to this button's event handler, so this
		// button's dependency events reach that object.
		if (other instanceof GuidoObject) {
			addGuidoListener(((GuidoUIObject) other).getGuidoEventHandler()
					.getGuidoDependencyListener());
		}
	}

	public void addGuidoListener(GuidoEventListener l) {
		this.guidoEventHandler.addGuidoListener(l);
	}

	public void removeGuidoListener(GuidoEventListener l) {
		this.guidoEventHandler.removeGuidoListener(l);
	}

	public void fireGuidoActionEvent(String name) {
		this.guidoEventHandler.fireGuidoActionEvent(name);
	}

	public void fireGuidoDependencyEvent() {
		this.guidoEventHandler.fireGuidoDependencyEvent();
	}

	public void setDependencyPassed(boolean isEnabledFromDependency) {
		this.isEnabledFromDependencyFlag = isEnabledFromDependency;
	}

	public boolean getDependencyPassed() {
		return this.isEnabledFromDependencyFlag;
	}

	public void fireGuidoValidationEvent() {
		this.guidoEventHandler.fireGuidoValidationEvent();
	}

	public GuidoEventHandler getGuidoEventHandler() {
		return this.guidoEventHandler;
	}

	public Ancestry getAncestry() {
		// Created on first request and then reused.
		if (ancestry == null) {
			ancestry = new GuidoAncestry(this);
		}
		return ancestry;
	}

	/**
	 * Releases helper state, then swaps the event handler for the result of its cleanup, then
	 * unregisters the status key so the client manager stops sending updates.
	 */
	public void guidoObjectCleanup() {
		GuidoObjectHelper.guidoObjectCleanup((GuidoObject) this);
		if (this.guidoEventHandler != null) {
			this.guidoEventHandler = this.guidoEventHandler.cleanup();
		}
		if (statusItemKey != null) {
			ClientManager.getSharedInstance().unRegisterStatusItem(statusItemKey, this);
		}
	}

	public void setLegacyAction(boolean flag) {
		legacyAction = flag;
	}

	public boolean getLegacyAction() {
		return legacyAction;
	}

	public void setLegacyDependency(boolean flag) {
		legacyDependency = flag;
	}

	public boolean getLegacyDependency() {
		return legacyDependency;
	}

	public void setLegacyValidation(boolean flag) {
		legacyValidation = flag;
	}

	public boolean getLegacyValidation() {
		return legacyValidation;
	}

	public void setLegacyFocusGainedAction(boolean flag) {
		legacyFocusGainedAction = flag;
	}

	public boolean getLegacyFocusGainedAction() {
		return legacyFocusGainedAction;
	}

	public void setLegacyFocusLostAction(boolean flag) {
		legacyFocusLostAction = flag;
	}

	public boolean getLegacyFocusLostAction() {
		return legacyFocusLostAction;
	}

	public void applyTranslatedText(String text) {
		this.setText(text);
	}

	/**
	 * Handles the button's own Tcl methods and returns false for any other name so that cmdProc
	 * can try the next handler. Each branch checks the argument count before acting.
	 */
	private boolean processOtherButtonMethods(Interp i, TclObject[] argv) throws TclException {
		boolean processed = true;
		argv[0].toString();
		String methodSpecifier = argv[1].toString();
		if (methodSpecifier.equals("addCommand")) {
			if (hasCommand == false) {
				if (argv.length < 3) {
					throw new GuidoInvalidSignatureException(i, "addCommand",
							this.getTypeString(), this.getName(), Guido
									.getMethodSignature("addCommand"));
				}			
				// The command text is built from the arguments from index 2 onward; it is stored
				// in the command list and also used as the action command.
				String command = TclUtils.objectArrayToString(argv, 2);
				this.getCommands().add(command);
				this.setActionCommand(command);				
				hasCommand = true;
			}
		} else if (methodSpecifier.equals("setCommand")) {
			if (argv.length < 3) {
				throw new GuidoInvalidSignatureException(i, "addCommand",
						this.getTypeString(), this.getName(), Guido
								.getMethodSignature("addCommand"));
			}			
			String command = TclUtils.objectArrayToString(argv, 2);			
			// Unlike addCommand, this clears earlier commands first, so exactly one command
			// remains.
			this.getCommands().clear();
			this.getCommands().add(command);
			this.setActionCommand(command);
			hasCommand = true;
		} else if (methodSpecifier.equals("setLegacyButton")) {
			if (argv.length != 2) {
				throw new GuidoInvalidSignatureException(i, "setLegacyButton",
						this.getTypeString(), this.getName(), Guido
								.getMethodSignature("setLegacyButton"));
			}
			this.setLegacyButton(true);
		} else if (methodSpecifier.equals("setStatusItem")) {
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(i, "setStatusItem",
						this.getTypeString(), this.getName(), Guido
								.getMethodSignature("setStatusItem"));
			}
			this.setStatusItem(argv[2].toString());
		} else if (methodSpecifier.equals("setStatusItemPrefix")) {
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(i, "setStatusItemPrefix",
						this.getTypeString(), this.getName(), Guido
								.getMethodSignature("setStatusItemPrefix"));
			}
			this.setStatusItemPrefix(argv[2].toString());
		} else if (methodSpecifier.equals("buttonBorder")) {
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(i, "buttonBorder",
						this.getTypeString(), this.getName(), Guido
								.getMethodSignature("buttonBorder"));
			}
			// True sets a raised bevel border and turns painting on; false only turns border
			// painting off and keeps the existing border object.
			boolean border = Guido.stringToBoolean(i, argv[2].toString());
			if (border) {
				this.setBorder(BorderFactory.createRaisedBevelBorder());
			}
			this.setBorderPainted(border);
		} else {
			processed = false;
		}	
		return processed;
	}
	
	/**
	 * Fires a valueChanged action event on every click, and a dependency event too once
	 * setDependent has been called.
	 */
	class ButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			fireGuidoActionEvent("valueChanged");
			if (dependentSet) {
				fireGuidoDependencyEvent();
			}
		}
	}
	/**
	 * The value is stored at once on the caller's thread, while the caption and visibility change
	 * later on the event thread; the key is not used. With prefix "Users: " and value "3" the
	 * caption becomes "Users: 3", and the button is shown.
	 */
	public void updateStatus(String key, final String value) {
		statusValue = value;
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {		
				if (statusItemPrefix != null) {					
					setCaption(statusItemPrefix + value);
				} else {
					setCaption(value);
				}	
				GuidoStatusBarButton.this.setVisible(true);
			}
		} );		
	}

	/**
	 * With a prefix, the caption becomes the prefix alone and the button stays visible; without
	 * one, the button is hidden and its caption emptied.
	 */
	public void clearStatus(String key) {
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (statusItemPrefix != null) {					
					setCaption(statusItemPrefix);
				} else {
					GuidoStatusBarButton.this.setVisible(false);
					setCaption("");
				}
			}
		 } );		
	}

	private String statusItemPrefix = null;
	private String statusItemKey = null;
	/**
	 * The key is kept so that writeConfig can save it and guidoObjectCleanup can unregister it.
	 */
	void setStatusItem(String theKey) {
		statusItemKey = theKey;
		ClientManager.getSharedInstance().registerStatusItem(theKey, this);
	}	
	void setStatusItemPrefix(String statusItemPrefixIn) {
		statusItemPrefix = statusItemPrefixIn;
		// The caption is rebuilt on the event thread from the fields as they are when it runs.
		// Before any status update the value is "", so prefix "Mode: " gives "Mode: ".
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setCaption(statusItemPrefix + statusValue);
			}
		} );		
	}
	
	public boolean isFocusable() {
		// Inside a GuidoToolBar the button never takes focus; elsewhere Swing's normal rule
		// applies.
		if (this.getParent() instanceof GuidoToolBar) {
			return false;
		}
		return super.isFocusable();
	}
	
	/**
	 * A free key-value store on the widget; clearGuidoProperties empties it.
	 */
	private Map<String,Object> guido_properties = new HashMap<String,Object>();
	public void  setGuidoProperty(String key, Object value) {
		guido_properties.put (key, value);
	}
	public Object getGuidoProperty(String key) {
		return guido_properties.get (key);
	}

	@Override
	public void clearGuidoProperties() {
		guido_properties.clear();		
	}	
}
