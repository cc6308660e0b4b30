// Stand-in for JIDE Grids (com.jidesoft.grid), written from this project's callers; not the vendor's code.
package com.jidesoft.grid;

import java.awt.Component;
import java.util.EventObject;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/** A JTable that paints cells with the CellStyle of getCellStyleAt and asks its JideCellEditorListeners before editing. */
public class JideTable extends JTable {
	private static final String STYLED = "JideTable.styled";

	public JideTable() {
	}

	public JideTable(TableModel model) {
		super(model);
	}

	/** The style for a cell, or null for the plain look. */
	public CellStyle getCellStyleAt(int row, int column) {
		return null;
	}

	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		// a DefaultTableCellRenderer keeps colours set on it, so a styled one is reset before its next cell
		if (renderer instanceof DefaultTableCellRenderer && ((JComponent) renderer).getClientProperty(STYLED) != null) {
			((JComponent) renderer).putClientProperty(STYLED, null);
			((JComponent) renderer).setForeground(null);
			((JComponent) renderer).setBackground(null);
		}
		Component c = super.prepareRenderer(renderer, row, column);
		CellStyle s = getCellStyleAt(row, column);
		if (s != null) {
			if (c instanceof JComponent)
				((JComponent) c).putClientProperty(STYLED, Boolean.TRUE);
			if (s.getForeground() != null)
				c.setForeground(s.getForeground());
			if (s.getBackground() != null && !isCellSelected(row, column))
				c.setBackground(s.getBackground());
			if (s.getFont() != null)
				c.setFont(s.getFont());
			if (s.getBorder() != null && c instanceof JComponent)
				((JComponent) c).setBorder(s.getBorder());
		}
		return c;
	}

	public void addCellEditorListener(JideCellEditorListener l) { listenerList.add(JideCellEditorListener.class, l); }
	public void removeCellEditorListener(JideCellEditorListener l) { listenerList.remove(JideCellEditorListener.class, l); }
	public JideCellEditorListener[] getCellEditorListeners() { return listenerList.getListeners(JideCellEditorListener.class); }

	public boolean editCellAt(int row, int column, EventObject e) {
		if (!isCellEditable(row, column))
			return false;
		ChangeEvent ce = new ChangeEvent(this);
		for (JideCellEditorListener l : getCellEditorListeners())
			if (!l.editingStarting(ce))
				return false;
		boolean started = super.editCellAt(row, column, e);
		if (started)
			for (JideCellEditorListener l : getCellEditorListeners())
				l.editingStarted(ce);
		return started;
	}

	/**
	 * editingStopping's answer is ignored in this stub, so a listener cannot keep the editor open,
	 * unlike JIDE, where returning false stops the editing from ending.
	 */
	public void editingStopped(ChangeEvent e) {
		for (JideCellEditorListener l : getCellEditorListeners())
			l.editingStopping(e);
		super.editingStopped(e);
		for (JideCellEditorListener l : getCellEditorListeners())
			l.editingStopped(e);
	}

	public void editingCanceled(ChangeEvent e) {
		super.editingCanceled(e);
		for (JideCellEditorListener l : getCellEditorListeners())
			l.editingCanceled(e);
	}
}
