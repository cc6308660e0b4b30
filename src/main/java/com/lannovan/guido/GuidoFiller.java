/*
 * Blank component that takes up space, sized in base-character units by a GuidoLazySizer and
 * configured through its Tcl command method. It meets the Guido widget interfaces with fixed
 * answers: no value, no label and always valid. Its events and dependency links go through its own
 * GuidoEventHandler. Cleanup releases the sizer, event handler, ancestry and validation, and
 * writeConfig saves only the width.
 */
package com.lannovan.guido;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JToolTip;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclDouble;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Empty space in a panel, sized in base characters ("setSize width ?height?"); in a tool bar it
 * becomes a separator. It holds no value, so forms leave it out of their fields.
 */
public class GuidoFiller extends JComponent implements Command, GuidoWidget, Configurable, LazySized {
	private GuidoEventHandler guidoEventHandler = null;
	private GuidoAncestry ancestry = null;
	private Object layoutConstraint = null;
	private GuidoWidgetData m_widgetData = new GuidoWidgetData();
	private GuidoValidation validation = null;
	/**
	 * Changed only by setValidated; isGuidoValid ignores it and always answers true.
	 */
	private boolean validated = true;
	/**
	 * Combined with the caller's wish in setInputAllowed, so a failed dependency keeps the filler
	 * disabled.
	 */
	private boolean isEnabledFromDependencyFlag = true;
	/**
	 * Cleared by guidoObjectCleanup, which is why getPreferredSize and setPreferredSize test it
	 * for null.
	 */
	protected GuidoLazySizer sizer;
	private Map<String, Object> guido_properties = new HashMap<String, Object>();

	public GuidoFiller() {
		// Built first because the sizing methods delegate to it.
		sizer = new GuidoLazySizer(this);
		guidoEventHandler = new GuidoEventHandler(this);
		validation = new GuidoValidation(this);
		// Zero alignment places the filler at the left and top of its slot in box-style layouts.
		setAlignmentX(0.0f);
		setAlignmentY(0.0f);
	}

	public GuidoFiller(Interp interp, String name, TclObject body) throws TclException {
		this();
		GuidoObjectHelper.jaclConstructor(this, interp, name, body);
	}

	public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
		String cmd = argv[1].toString();
		// "setSize 10" sets only the width to ten base characters, while "setSize 10 2" sets width
		// and height. A non-numeric argument makes TclDouble.get throw a TclException.
		if (cmd.equals("setSize")) {
			if (argv.length != 3 && argv.length != 4) {
				throw new GuidoInvalidSignatureException(interp, "setSize", getTypeString(), getName(), "width ?height?");
			}
			setWidthBaseChar(TclDouble.get(interp, argv[2]));
			if (argv.length == 4) setHeightBaseChar(TclDouble.get(interp, argv[3]));
		} else if (!(GuidoObjectHelper.processObjectMethods(interp, argv, this)
				|| GuidoEventHandler.processCallbackMethods(interp, argv, this))) {
			// Reached when neither the object helper nor the callback helper claims the method.
			throw new GuidoUnknownMethodException(interp, "GuidoFiller", getName(), cmd);
		}
	}

	/**
	 * A null value and no-op setters let forms and validation treat the filler like any widget
	 * while it holds nothing.
	 */
	public String getCurrentValue() { return null; }
	public void setCurrentValue(String value) { }
	public GuidoValidation getValidation() { return validation; }
	public GuidoWidgetData getWidgetData() { return m_widgetData; }
	public boolean isGuidoValid() { return true; }
	public boolean isValidated() { return validated; }
	public void setValidated(boolean flag) { validated = flag; }
	public void showErrorHighlight() { }
	public void hideErrorHilight() { }

	public GuidoObject getObject() { return GuidoObjectHelper.getObject(this); }
	public String getProcName() { return GuidoObjectHelper.getProcName(this); }
	public String getTypeString() { return GuidoObjectHelper.getTypeString(this); }
	public void setGuidoLabel(String newLabel) { }
	public GuidoLabel getGuidoLabel() { return null; }
	public String getLabelText() { return null; }
	public String getLabelMLTKey() { return null; }
	public void setWidthBaseChar(double x) { sizer.setWidthBaseChar(x); }
	public double getWidthBaseChar() { return sizer.getWidthBaseChar(); }
	public void setHeightBaseChar(double y) { sizer.setHeightBaseChar(y); }
	public double getHeightBaseChar() { return sizer.getHeightBaseChar(); }
	public Dimension getSuperPreferredSize() { return super.getPreferredSize(); }
	/**
	 * Falls back to Swing's own size once cleanup has cleared the sizer.
	 */
	public Dimension getPreferredSize() { return sizer != null ? sizer.getPreferredSize() : super.getPreferredSize(); }
	/**
	 * Maximum equals preferred, so layouts that grow components to their maximum keep the filler
	 * at its set size.
	 */
	public Dimension getMaximumSize() { return getPreferredSize(); }
	public void setPreferredSize(Dimension d) {
		super.setPreferredSize(d);
		// Tells the sizer the size was set from outside, after the superclass stores it; this is
		// skipped after cleanup.
		if (sizer != null) sizer.setSizeChanged(true);
	}
	public void setFontStyle(String style) { GuidoObjectHelper.setFontStyle(this, style); }
	public void setFontColor(Color color) { setForeground(color); }
	public String getFontStyle() { return null; }
	public String getLayoutConstraint() { return (String) layoutConstraint; }
	public void setLayoutConstraint(Object constraint) { layoutConstraint = constraint; }
	public JToolTip createToolTip() { return GuidoObjectHelper.createToolTip(this); }
	public Point getToolTipLocation(MouseEvent me) { return GuidoObjectHelper.getToolTipLocation(this, me); }
	public String getToolTipText() { return GuidoObjectHelper.getToolTipText(this, super.getToolTipText()); }
	public String getToolTipText(MouseEvent me) { return GuidoObjectHelper.getToolTipText(this, super.getToolTipText()); }
	/**
	 * setInputAllowed(true) still leaves the filler disabled while its dependency flag is false,
	 * because both must be true.
	 */
	public void setInputAllowed(boolean b) { setEnabled(b && getDependencyPassed()); }
	public boolean isInputAllowed() { return isEnabled(); }
	/**
	 * Only GuidoUIObject dependents are registered: their dependency listener joins this filler's
	 * handler, so dependency events fired here reach them. Other objects are ignored.
	 */
	public void setDependent(Object obj) {
		if (obj instanceof GuidoUIObject) {
			addGuidoListener(((GuidoUIObject) obj).getGuidoEventHandler().getGuidoDependencyListener());
		}
	}
	public void addGuidoListener(GuidoEventListener l) { guidoEventHandler.addGuidoListener(l); }
	public void removeGuidoListener(GuidoEventListener l) { guidoEventHandler.removeGuidoListener(l); }
	public void fireGuidoActionEvent(String type) { guidoEventHandler.fireGuidoActionEvent(type); }
	public void fireGuidoDependencyEvent() { guidoEventHandler.fireGuidoDependencyEvent(); }
	public void setDependencyPassed(boolean flag) { isEnabledFromDependencyFlag = flag; }
	public boolean getDependencyPassed() { return isEnabledFromDependencyFlag; }
	public void fireGuidoValidationEvent() { guidoEventHandler.fireGuidoValidationEvent(); }
	public GuidoEventHandler getGuidoEventHandler() { return guidoEventHandler; }

	public Ancestry getAncestry() {
		// Made on first use and kept until cleanup disposes it.
		if (ancestry == null) ancestry = new GuidoAncestry(this);
		return ancestry;
	}

	public void guidoObjectCleanup() {
		// The sizer doubles as a done flag, so a second call finds it null and does nothing.
		if (sizer != null) {
			// Clearing the sizer's and, below, the validation's back references breaks their links
			// to this filler.
			sizer.component = null;
			sizer = null;
			GuidoObjectHelper.guidoObjectCleanup(this);
			if (guidoEventHandler != null) guidoEventHandler = guidoEventHandler.cleanup();
			if (ancestry != null) {
				ancestry.dispose();
				ancestry = null;
			}
			if (validation != null) {
				validation.widget = null;
				validation = null;
			}
		}
	}

	public void readConfig(BufferedReader in) throws IOException {
		Guido.debug(this, "readConfig " + this);
	}

	public void writeConfig(PrintWriter out, int indent) throws IOException {
		Guido.debug(this, "writeConfig " + this);
		// Only the width is written, under -size, so a height set by setSize is not saved, and
		// readConfig reads nothing back.
		GuidoConfigTools.println(out, indent, "-size", getWidthBaseChar());
	}

	/**
	 * Free-form properties keyed by string; a missing key gives null.
	 */
	public void setGuidoProperty(String key, Object value) { guido_properties.put(key, value); }
	public Object getGuidoProperty(String key) { return guido_properties.get(key); }
	public void clearGuidoProperties() { guido_properties.clear(); }
}
