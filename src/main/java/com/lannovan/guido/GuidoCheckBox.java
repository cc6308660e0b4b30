/*
 * Check box widget driven from Tcl: its state maps to two configurable strings, index 0 for
 * unselected and 1 for selected, and each state change fires valueChanged and a dependency event
 * to registered listeners. cmdProc tries Tcl calls against a chain of handlers. The
 * defaults-management methods exchange a data buffer with server functions, keyed by the enclosing
 * form and the widget name, to load a last or default value or to save the current one. Sizing
 * goes through a lazy sizer that also fixes the minimum and maximum size, and guidoObjectCleanup
 * tears the helpers down once.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.data.DataBuffer;
import com.lannovan.mlt.MLTKeyHandler;
import com.lannovan.util.TimedOutException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Check box widget: its value is the selected value ("true") when ticked and the unselected value
 * ("false") otherwise. A change fires valueChanged and the dependency event.
 */
public class GuidoCheckBox extends JCheckBox
	implements Command, GuidoButtonWidget, Configurable, GuidoSettable, LazySized
{
	private GuidoLabel label = null;
	private GuidoEventHandler guidoEventHandler = null;
	private GuidoAncestry ancestry = null;
	private Object layoutConstraint = null;
	private boolean validated = true;
	private GuidoValidation validation = null;
	private GuidoCommandList commandList = null;
	private GuidoWidgetData m_widgetData = null;
	/**
	 * Index 0 is the unselected value and 1 the selected one; the setters reset an empty or null
	 * value to these defaults.
	 */
	private String[] values = {"false", "true"};
	/**
	 * Holds the untranslated caption, used as the translation key that the MLT handler compares
	 * against.
	 */
	private String mltCaption = "";
	private boolean isEnabledFromDependencyFlag = true;
	/**
	 * Set from Tcl by setDefaultsManagement; only saveLastValue checks it.
	 */
	private boolean use_defaults_management = true;
	private int buttonPriority = 1;
	protected GuidoLazySizer sizer;
	private Map<String, Object> guido_properties = new HashMap<String, Object>();

	public GuidoCheckBox() {
		setOpaque(false);
		setAlignmentX(LEFT_ALIGNMENT);
		setAlignmentY(TOP_ALIGNMENT);
		sizer = new GuidoLazySizer(this);
		m_widgetData = new GuidoWidgetData();
		guidoEventHandler = new GuidoEventHandler(this);
		validation = new GuidoValidation(this);
		// The validation object listens to action events, which a user click on the box fires.
		addActionListener(validation);
		commandList = new GuidoCommandList(this);
		// Item events fire on both ticking and unticking, including changes made through
		// setSelected, so each state change sends both events.
		addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				fireGuidoActionEvent("valueChanged");
				fireGuidoDependencyEvent();
			}
		});
	}

	public GuidoCheckBox(Interp interp, String name, TclObject body) throws TclException {
		this();
		GuidoObjectHelper.jaclConstructor(this, interp, name, body);
	}

	public String toString() {
		return "(" + getClass().getName() + ")[" + paramString() + "]";
	}

	public String paramString() {
		return "name=" + getName();
	}

	public void cmdProc(Interp interp, TclObject argv[]) throws TclException {
		String cmd = argv[1].toString();
		// Handlers are tried in this order and the first that returns true ends the call, so a
		// method name matched earlier hides any later handler of that name.
		if (processCheckBoxMethods(interp, argv)) return;
		if (GuidoObjectHelper.processObjectMethods(interp, argv, this)) return;
		if (GuidoWidgetHelper.processWidgetMethods(interp, argv, this)) return;
		if (GuidoEventHandler.processCallbackMethods(interp, argv, this)) return;
		if (GuidoWidgetHelper.processButtonMethods(interp, argv, this)) return;
		throw new GuidoUnknownMethodException(interp, "GuidoCheckBox", getName(), cmd);
	}

	private boolean processCheckBoxMethods(Interp interp, TclObject argv[]) throws TclException {
		String cmd = argv[1].toString();
		// All three take exactly one argument; TclInteger.get raises a Tcl error for a priority
		// that is not an integer.
		if (cmd.equals("setCaptionPlacement") || cmd.equals("setDefaultsManagement") || cmd.equals("setButtonPriority")) {
			if (argv.length != 3) {
				throw new GuidoInvalidSignatureException(interp, cmd, getTypeString(), getName(), Guido.getMethodSignature(cmd));
			}
			if (cmd.equals("setCaptionPlacement")) setCaptionPlacement(argv[2].toString());
			else if (cmd.equals("setButtonPriority")) buttonPriority = tcl.lang.TclInteger.get(interp, argv[2]);
			else use_defaults_management = Guido.stringToBoolean(interp, argv[2].toString());
			return true;
		}
		return false;
	}

	public void setCaptionPlacement(String position) {
		// Matching ignores case; left and right set the horizontal text position and top and
		// bottom the vertical one, so setting both axes takes two calls, and any other word is
		// ignored.
		if (position.equalsIgnoreCase("left")) setHorizontalTextPosition(SwingConstants.LEFT);
		else if (position.equalsIgnoreCase("right")) setHorizontalTextPosition(SwingConstants.RIGHT);
		else if (position.equalsIgnoreCase("top")) setVerticalTextPosition(SwingConstants.TOP);
		else if (position.equalsIgnoreCase("bottom")) setVerticalTextPosition(SwingConstants.BOTTOM);
	}

	//----------------------------------------------
	// Button widget
	//----------------------------------------------
	public void setCaption(String text) {
		mltCaption = text;
		if (ClientManager.getMLT() != null) {
			// The handler applies a translation only while its key still equals mltCaption, so
			// handlers registered for an earlier caption stop changing the text once the caption
			// is replaced.
			ClientManager.getMLT().registerGuidoTranslation(text, new MLTKeyHandler() {
				public void applyValue(String key, String translatedValue) {
					if (key.equals(mltCaption)) setText(translatedValue);
				}
			});
		} else {
			setText(text);
		}
	}

	/**
	 * Returns the displayed, possibly translated text, not the key passed to setCaption.
	 */
	public String getCaption() { return getText(); }

	public void setSelectedValue(String value) {
		values[1] = (value != null && value.length() != 0) ? value : "true";
	}

	public String getSelectedValue() { return values[1]; }

	public void setUnselectedValue(String value) {
		values[0] = (value != null && value.length() != 0) ? value : "false";
	}

	public String getUnselectedValue() { return values[0]; }

	public GuidoCommandList getCommands() { return commandList; }

	public int getButtonPriority() { return buttonPriority; }

	//----------------------------------------------
	// Widget
	//----------------------------------------------
	public String getCurrentValue() {
		return isSelected() ? values[1] : values[0];
	}

	/** The selected or unselected value sets the state; any other text is read as a boolean. */
	public void setCurrentValue(String value) {
		boolean state;
		// With values "no" and "yes": "yes" ticks the box, "no" or null unticks it, and any other
		// text such as "1" is handed to Guido.stringToBoolean.
		if (value == null || value.equals(values[0])) state = false;
		else if (value.equals(values[1])) state = true;
		else state = Guido.stringToBoolean(value);
		// Compared first, so setSelected runs only on a real change of state.
		if (isSelected() != state) setSelected(state);
	}

	public GuidoWidgetData getWidgetData() { return m_widgetData; }

	public GuidoValidation getValidation() { return validation; }

	public void setValidated(boolean flag) { validated = flag; }

	public boolean isValidated() { return validated; }

	public boolean isGuidoValid() {
		// A box that takes no input counts as valid; unlike the radio panel, a failure sets no
		// error border.
		if (!isInputAllowed()) return true;
		return validation.validate(getCurrentValue());
	}

	public void showErrorHighlight() {
		// Only implemented by widgets that can show Error Highlights
	}

	public void hideErrorHilight() {
		// Only implemented by widgets that can show Error Highlights
	}

	//----------------------------------------------
	// Settable (defaults management through the server)
	//----------------------------------------------
	private DataBuffer createDefaultsManagerBuffer() {
		// The caller owns the returned buffer and must dispose it; the method returns null when
		// there is no buffer or no enclosing form, and in that case disposes any created buffer
		// here.
		DataBuffer buffer = ClientManager.getDataBufferFactory().create();
		GuidoForm form = Guido.getForm(this);
		if (buffer != null && form != null) {
			// Identifies the value to the server by the form's defaults keys and this widget's
			// name.
			buffer.setStringValue("function_name", form.getDefaultsFunctionKey());
			buffer.setStringValue("form_name", form.getDefaultsFormKey());
			buffer.setStringValue("field_name", getName());
			buffer.setStringValue("table", "");
			return buffer;
		}
		if (buffer != null) buffer.dispose();
		return null;
	}

	public String setToLastValue() {
		String item = "";
		DataBuffer buffer = createDefaultsManagerBuffer();
		if (buffer != null) {
			try {
				ExecServerFunction.exec("GetLastValues", buffer);
				// Only the first entry, last_0, is used; it is trimmed and applied through
				// setCurrentValue, so it may fire change events.
				if (buffer.getStringValue("last_0") != null) {
					item = buffer.getStringValue("last_0").trim();
					setCurrentValue(item);
				}
			} catch (TimedOutException e) { }
			buffer.dispose();
		}
		// Returns "" when there is no buffer, no last value or a timeout.
		return item;
	}

	public void setToDefaultValue() {
		DataBuffer buffer = createDefaultsManagerBuffer();
		if (buffer != null) {
			try {
				buffer.setStringValue("current_value", getCurrentValue());
				ExecServerFunction.exec("GetFieldDefaultValue", buffer);
				String value = buffer.getStringValue("default");
				// "APPLICATION" leaves the current value unchanged.
				if (value != null && !value.trim().equals("APPLICATION")) setCurrentValue(value.trim());
			} catch (TimedOutException e) { }
			// Also disposed after a timeout, because the catch falls through to this line.
			buffer.dispose();
		}
	}

	public void setCurrentValueFromMenu(String value) { setCurrentValue(value); }

	public void saveLastValue() {
		// Saving is skipped once setDefaultsManagement has turned management off; loading last and
		// default values is not.
		if (use_defaults_management) {
			DataBuffer buffer = createDefaultsManagerBuffer();
			if (buffer != null) {
				try {
					buffer.setStringValue("value", getCurrentValue());
					ExecServerFunction.exec("SaveFormValue", buffer);
				} catch (TimedOutException e) { }
				buffer.dispose();
			}
		}
	}

	//----------------------------------------------
	// GuidoUIObject
	//----------------------------------------------
	public GuidoObject getObject() { return GuidoObjectHelper.getObject(this); }
	public String getProcName() { return GuidoObjectHelper.getProcName(this); }
	public String getTypeString() { return GuidoObjectHelper.getTypeString(this); }
	public void setGuidoLabel(String newLabel) { label = GuidoObjectHelper.setGuidoLabel(this, newLabel); }
	public GuidoLabel getGuidoLabel() { return label; }
	public String getLabelText() { return GuidoObjectHelper.getLabelText(this); }
	public String getLabelMLTKey() { return GuidoObjectHelper.getLabelMLTKey(this); }
	public void setWidthBaseChar(double x) { sizer.setWidthBaseChar(x); }
	public double getWidthBaseChar() { return sizer.getWidthBaseChar(); }
	public void setHeightBaseChar(double y) { sizer.setHeightBaseChar(y); }
	public double getHeightBaseChar() { return sizer.getHeightBaseChar(); }
	/**
	 * Swing's own preferred size, bypassing the override below that returns the sizer's size.
	 */
	public Dimension getSuperPreferredSize() { return super.getPreferredSize(); }
	public Dimension getPreferredSize() { return sizer.getPreferredSize(); }
	/**
	 * Minimum and maximum both equal the preferred size, so layout managers keep the box at that
	 * size.
	 */
	public Dimension getMinimumSize() { return getPreferredSize(); }
	public Dimension getMaximumSize() { return getPreferredSize(); }
	public void setPreferredSize(Dimension d) {
		super.setPreferredSize(d);
		// Tells the sizer that an explicit size was set.
		sizer.setSizeChanged(true);
	}
	public void setFontStyle(String style) { GuidoObjectHelper.setFontStyle(this, style); }
	public void setFontColor(Color color) { GuidoObjectHelper.setFontColor(this, color); }
	public String getFontStyle() { return GuidoObjectHelper.getFontStyle(this); }
	public String getLayoutConstraint() { return (String) layoutConstraint; }
	public void setLayoutConstraint(Object constraint) { layoutConstraint = constraint; }
	public JToolTip createToolTip() { return GuidoObjectHelper.createToolTip(this); }
	public Point getToolTipLocation(MouseEvent me) { return GuidoObjectHelper.getToolTipLocation(this, me); }
	public String getToolTipText() { return GuidoObjectHelper.getToolTipText(this, super.getToolTipText()); }
	/**
	 * The mouse position is ignored, so both variants give the same text.
	 */
	public String getToolTipText(MouseEvent me) { return GuidoObjectHelper.getToolTipText(this, super.getToolTipText()); }
	public void setInputAllowed(boolean b) { GuidoObjectHelper.setInputAllowed(this, b); }
	public boolean isInputAllowed() { return GuidoObjectHelper.isInputAllowed(this); }

	public void setDependent(Object obj) {
		if (obj instanceof GuidoUIObject) {
			// Registers the other object's dependency listener on this box, so this box's
			// dependency events reach it; objects that are not GuidoUIObjects are ignored.
			addGuidoListener(((GuidoUIObject) obj).getGuidoEventHandler().getGuidoDependencyListener());
		}
	}

	public void addGuidoListener(GuidoEventListener l) { guidoEventHandler.addGuidoListener(l); }
	public void removeGuidoListener(GuidoEventListener l) { guidoEventHandler.removeGuidoListener(l); }
	public void fireGuidoActionEvent(String type) { guidoEventHandler.fireGuidoActionEvent(type); }
	public void fireGuidoDependencyEvent() { guidoEventHandler.fireGuidoDependencyEvent(); }
	/**
	 * Only stored here; getDependencyPassed is the one reader in this class.
	 */
	public void setDependencyPassed(boolean flag) { isEnabledFromDependencyFlag = flag; }
	public boolean getDependencyPassed() { return isEnabledFromDependencyFlag; }
	public void fireGuidoValidationEvent() { guidoEventHandler.fireGuidoValidationEvent(); }
	public GuidoEventHandler getGuidoEventHandler() { return guidoEventHandler; }

	public Ancestry getAncestry() {
		// Created on first use and dropped again by cleanup.
		if (ancestry == null) ancestry = new GuidoAncestry(this);
		return ancestry;
	}

	public void guidoObjectCleanup() {
		// A null sizer marks a box that is already cleaned up, so a second call does nothing.
		if (sizer != null) {
			// Breaks the sizer's back reference to the box before the sizer is dropped.
			sizer.component = null;
			sizer = null;
			GuidoObjectHelper.guidoObjectCleanup(this);
			if (guidoEventHandler != null) guidoEventHandler = guidoEventHandler.cleanup();
			if (label != null) {
				label.guidoObjectCleanup();
				label = null;
			}
			if (ancestry != null) {
				ancestry.dispose();
				ancestry = null;
			}
			layoutConstraint = null;
			if (validation != null) {
				// Unlinks the validation from the widget it checks.
				validation.widget = null;
				validation = null;
			}
			commandList.guidoObjectCleanup();
			commandList = null;
		}
	}

	public void readConfig(BufferedReader in) throws IOException {
		// Reading and writing the config only log a debug line.
		Guido.debug(this, "readConfig " + this);
	}

	public void writeConfig(PrintWriter out, int indent) throws IOException {
		Guido.debug(this, "writeConfig " + this);
	}

	/**
	 * Holds free-form properties for each widget; getGuidoProperty gives null for a missing key.
	 */
	public void setGuidoProperty(String key, Object value) { guido_properties.put(key, value); }
	public Object getGuidoProperty(String key) { return guido_properties.get(key); }
	public void clearGuidoProperties() { guido_properties.clear(); }
}
