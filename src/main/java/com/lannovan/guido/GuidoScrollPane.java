/*
 * Makes a JScrollPane act as a Guido container: the Tcl constructor passes the name and body to
 * GuidoObjectHelper.jaclConstructor, and objects arrive in addGuidoObject. Each Component that
 * arrives there replaces the viewport's view, so the last one wins. Tcl method calls reach
 * cmdProc, which tries the object, container and callback method sets in turn. Preferred size
 * comes from a GuidoLazySizer made in the no-argument constructor. guidoObjectCleanup releases the
 * sizer, event handler, label and ancestry, and a null sizer marks the pane as already cleaned up.
 */
package com.lannovan.guido;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.JViewport;

import tcl.lang.Command;
import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Scroll pane container: the object made in its body becomes the view of its GuidoViewport.
 */
public class GuidoScrollPane extends JScrollPane implements Command, GuidoContainer, Configurable, LazySized {
	private GuidoLabel label = null;
	private GuidoEventHandler guidoEventHandler = null;
	private GuidoAncestry ancestry = null;
	private Object layoutConstraint = null;
	private boolean isEnabledFromDependencyFlag = true;
	/**
	 * Null after guidoObjectCleanup, and also while the JScrollPane constructor runs, so the size
	 * methods check it before use.
	 */
	protected GuidoLazySizer sizer;
	private Map<String, Object> guido_properties = new HashMap<String, Object>();

	public GuidoScrollPane() {
		sizer = new GuidoLazySizer(this);
		guidoEventHandler = new GuidoEventHandler(this);
		// Alignment 0 puts the pane at the left and top of its slot in box layouts.
		setAlignmentX(0.0f);
		setAlignmentY(0.0f);
	}

	public GuidoScrollPane(Interp interp, String name, TclObject body) throws TclException {
		this();
		GuidoObjectHelper.jaclConstructor(this, interp, name, body);
	}

	/**
	 * JScrollPane's constructor calls this factory, so every pane's viewport is a GuidoViewport.
	 */
	protected JViewport createViewport() {
		return new GuidoViewport();
	}

	public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
		// Precondition: argv holds at least the object name and a method name. The method name is
		// read here only for the error message.
		String cmd = argv[1].toString();
		// The helpers are tried in order, and the first that knows the method handles it. A method
		// none of them knows raises GuidoUnknownMethodException.
		if (!(GuidoObjectHelper.processObjectMethods(interp, argv, this)
				|| GuidoContainerHelper.processContainerMethods(interp, argv, this)
				|| GuidoEventHandler.processCallbackMethods(interp, argv, this))) {
			throw new GuidoUnknownMethodException(interp, "GuidoScrollPane", getName(), cmd);
		}
	}

	public void addGuidoObject(Object object) {
		// Non-components are ignored, and a component replaces any earlier view.
		if (object instanceof Component) setViewportView((Component) object);
	}

	public void addGuidoObject(Object object, Object constraint) {
		// A layout constraint means nothing inside a scroll pane and is dropped.
		addGuidoObject(object);
	}

	public void removeGuidoObject(Object object) {
		// The view is cleared only if the given object is the current view, so removing a view
		// that was already replaced leaves the new one in place.
		if (object != null && getViewport().getView() == object) getViewport().setView(null);
	}

	public String toString() { return "(" + getClass().getName() + ")[name=" + getName() + "]"; }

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
	 * Lets the sizer reach the Swing preferred size that the override below hides.
	 */
	public Dimension getSuperPreferredSize() { return super.getPreferredSize(); }
	public Dimension getPreferredSize() { return sizer != null ? sizer.getPreferredSize() : super.getPreferredSize(); }
	public void setPreferredSize(Dimension d) {
		super.setPreferredSize(d);
		// Tells the sizer that an explicit size was set; after cleanup only the Swing size is
		// stored.
		if (sizer != null) sizer.setSizeChanged(true);
	}
	public void setFontStyle(String style) { GuidoObjectHelper.setFontStyle(this, style); }
	public void setFontColor(Color color) { GuidoObjectHelper.setFontColor(this, color); }
	public String getFontStyle() { return GuidoObjectHelper.getFontStyle(this); }
	/**
	 * Casts to String, so a constraint of any other type, set through setLayoutConstraint, throws
	 * ClassCastException here.
	 */
	public String getLayoutConstraint() { return (String) layoutConstraint; }
	public void setLayoutConstraint(Object constraint) { layoutConstraint = constraint; }
	public JToolTip createToolTip() { return GuidoObjectHelper.createToolTip(this); }
	public Point getToolTipLocation(MouseEvent me) { return GuidoObjectHelper.getToolTipLocation(this, me); }
	public String getToolTipText() { return GuidoObjectHelper.getToolTipText(this, super.getToolTipText()); }
	public String getToolTipText(MouseEvent me) { return GuidoObjectHelper.getToolTipText(this, super.getToolTipText()); }
	public void setInputAllowed(boolean b) { GuidoContainerHelper.setInputAllowed(this, b); }
	public boolean isInputAllowed() { return GuidoContainerHelper.isInputAllowed(this); }

	public void setDependent(Object obj) {
		// Only GuidoUIObjects take part: their dependency listener is added to this pane's
		// handler, so this pane's dependency events reach them.
		if (obj instanceof GuidoUIObject) {
			addGuidoListener(((GuidoUIObject) obj).getGuidoEventHandler().getGuidoDependencyListener());
		}
	}

	public void addGuidoListener(GuidoEventListener l) { guidoEventHandler.addGuidoListener(l); }
	public void removeGuidoListener(GuidoEventListener l) { guidoEventHandler.removeGuidoListener(l); }
	public void fireGuidoActionEvent(String type) { guidoEventHandler.fireGuidoActionEvent(type); }
	public void fireGuidoDependencyEvent() { guidoEventHandler.fireGuidoDependencyEvent(); }
	/**
	 * The flag is only stored and returned; nothing in this class enables or disables the pane
	 * from it.
	 */
	public void setDependencyPassed(boolean flag) { isEnabledFromDependencyFlag = flag; }
	public boolean getDependencyPassed() { return isEnabledFromDependencyFlag; }
	public void fireGuidoValidationEvent() { guidoEventHandler.fireGuidoValidationEvent(); }
	public GuidoEventHandler getGuidoEventHandler() { return guidoEventHandler; }

	public Ancestry getAncestry() {
		if (ancestry == null) ancestry = new GuidoAncestry(this);
		return ancestry;
	}

	public void guidoObjectCleanup() {
		// Checking the sizer makes a second cleanup do nothing. The sizer's back reference to this
		// pane is cleared before the sizer is dropped.
		if (sizer != null) {
			sizer.component = null;
			sizer = null;
			GuidoObjectHelper.guidoObjectCleanup(this);
			// The handler is replaced by whatever cleanup returns, and the listener and fire
			// methods then work on that value.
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
		}
	}

	public void readConfig(BufferedReader in) throws IOException {
		Guido.debug(this, "readConfig " + this);
	}

	public void writeConfig(PrintWriter out, int indent) throws IOException {
		Guido.debug(this, "writeConfig " + this);
	}

	/**
	 * A free key-value store for scripts; guidoObjectCleanup leaves it untouched.
	 */
	public void setGuidoProperty(String key, Object value) { guido_properties.put(key, value); }
	public Object getGuidoProperty(String key) { return guido_properties.get(key); }
	public void clearGuidoProperties() { guido_properties.clear(); }
}
