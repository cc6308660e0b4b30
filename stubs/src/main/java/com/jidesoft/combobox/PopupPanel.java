// Stand-in for JIDE combo boxes (com.jidesoft.combobox), written from this project's callers; not the vendor's code.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import javax.swing.JPanel;

/** What a combo box drops down; choosing something sets the selected object, which the combo box takes. */
public class PopupPanel extends JPanel {
	public static final String SELECTED_OBJECT = "selectedObject", CANCELLED = "cancelled";
	private String title;
	private Object selectedObject;

	public PopupPanel() {
		super(new BorderLayout());
	}

	public String getTitle() { return title; }
	public void setTitle(String t) { title = t; }
	public Object getSelectedObject() { return selectedObject; }

	public void setSelectedObject(Object o) {
		Object old = selectedObject;
		selectedObject = o;
		firePropertyChange(SELECTED_OBJECT, old, o);
	}

	/** Closes the popup without a choice. */
	protected void cancel() {
		firePropertyChange(CANCELLED, false, true);
	}
}
