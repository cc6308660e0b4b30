// Stand-in for JIDE Grids (com.jidesoft.grid), written from this project's callers; not the vendor's code.
package com.jidesoft.grid;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/** A cell editor listener that is also asked before editing starts and stops. */
public interface JideCellEditorListener extends CellEditorListener {
	boolean editingStarting(ChangeEvent e);
	void editingStarted(ChangeEvent e);
	boolean editingStopping(ChangeEvent e);
}
