/*
 * Radio button panel: buttons added as child objects join a private ButtonGroup, which keeps the
 * choice exclusive, and a Vector that keeps their order for value lookup and iteration. Its value
 * is read from whichever button is selected, and one shared item listener turns each new selection
 * into valueChanged and dependency events. Tcl calls go to the widget and validation handlers
 * first, then to GuidoPanel.
 */
package com.lannovan.guido;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.border.Border;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

/**
 * Panel holding a group of radio buttons. Its value is the selected value of the chosen button ("" when
 * none is chosen); choosing a button fires valueChanged and the dependency event of the panel.
 */
public class GuidoButtonGroupPanel extends GuidoPanel implements GuidoWidget {
	private ButtonGroup group = new ButtonGroup();
	private Vector<AbstractButton> buttons = new Vector<AbstractButton>();
	private GuidoValidation validation = new GuidoValidation(this);
	private GuidoWidgetData m_widgetData = new GuidoWidgetData();
	private boolean validated = true;
	private Border defaultBorder = null;
	private boolean isErrorHilighted = false;

	private ItemListener selectionListener = new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
			// Only SELECTED is handled: switching buttons also fires DESELECTED on the old one,
			// which would otherwise send the events twice.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				fireGuidoActionEvent("valueChanged");
				fireGuidoDependencyEvent();
			}
		}
	};

	public GuidoButtonGroupPanel() {
		super();
	}

	public GuidoButtonGroupPanel(Interp interp, String name, TclObject body) throws TclException {
		this();
		GuidoObjectHelper.jaclConstructor(this, interp, name, body);
	}

	public void cmdProc(Interp interp, TclObject[] argv) throws TclException {
		// The first handler that accepts the method ends the call; unmatched methods fall through
		// to GuidoPanel.
		if (GuidoWidgetHelper.processWidgetMethods(interp, argv, this)) return;
		if (GuidoWidgetHelper.processStandardValidationMethods(interp, argv, this)) return;
		super.cmdProc(interp, argv);
	}

	public void addGuidoObject(Object object) {
		// The contains check keeps a button from being grouped twice or getting the listener
		// twice; every object still reaches GuidoPanel.
		if (object instanceof AbstractButton && !buttons.contains(object)) {
			AbstractButton b = (AbstractButton) object;
			group.add(b);
			buttons.add(b);
			b.addItemListener(selectionListener);
		}
		super.addGuidoObject(object);
	}

	public void removeGuidoObject(Object object) {
		// Vector.remove returns false for a button never added, so the group and the listener are
		// touched only for known buttons.
		if (object instanceof AbstractButton && buttons.remove(object)) {
			group.remove((AbstractButton) object);
			((AbstractButton) object).removeItemListener(selectionListener);
		}
		super.removeGuidoObject(object);
	}

	public Enumeration ButtonIterateStart() {
		return buttons.elements();
	}

	/** The next button of the enumeration, or null at its end. */
	public Component ButtonIterateNext(Enumeration e) {
		return e.hasMoreElements() ? (Component) e.nextElement() : null;
	}

	static String valueOf(AbstractButton b) {
		// AbstractButton.getActionCommand falls back to the button text when no command was set.
		return b instanceof GuidoButtonWidget ? ((GuidoButtonWidget) b).getSelectedValue() : b.getActionCommand();
	}

	public String getCurrentValue() {
		for (AbstractButton b : buttons) {
			if (b.isSelected()) return valueOf(b);
		}
		return "";
	}

	/** Chooses the button whose selected value is the value; any other value clears the choice. */
	public void setCurrentValue(String value) {
		// When the value is already current, nothing changes and no event fires.
		if (value != null && value.equals(getCurrentValue())) return;
		for (AbstractButton b : buttons) {
			if (value != null && value.equals(valueOf(b))) {
				// Selecting the button runs selectionListener, which fires the events.
				b.setSelected(true);
				return;
			}
		}
		// No match, for example "c" with buttons "a" and "b", or a null value: clearing fires no
		// SELECTED event, so the dependency event is sent here.
		group.clearSelection();
		fireGuidoDependencyEvent();
	}

	public GuidoValidation getValidation() { return validation; }

	public GuidoWidgetData getWidgetData() { return m_widgetData; }

	public boolean isGuidoValid() {
		if (!isInputAllowed()) return true;
		boolean valid = validation.validate(getCurrentValue());
		// A failed validation sets the error border; a passing one does not remove it, which takes
		// hideErrorHilight.
		if (!valid) showErrorHighlight();
		return valid;
	}

	public boolean isValidated() { return validated; }

	public void setValidated(boolean flag) { validated = flag; }

	public void showErrorHighlight() {
		// The flag stops a second call from saving the error border over the original, so
		// hideErrorHilight restores the original border.
		if (!isErrorHilighted) {
			defaultBorder = getBorder();
			setBorder(BorderFactory.createLineBorder(Guido.getErrorBorderColor()));
			isErrorHilighted = true;
		}
	}

	public void hideErrorHilight() {
		if (isErrorHilighted) {
			setBorder(defaultBorder);
			isErrorHilighted = false;
		}
	}
}
