package com.lannovan.guido;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Base table model of a GuidoTable: one GuidoTableCell per column, and the enabled state of the
 * whole table, which the columns and cells of subclasses refine. A cell is editable while enabled.
 */
public abstract class GuidoTableModel extends AbstractTableModel {
	boolean isTableEnabled = true;

	public abstract GuidoTableCell getGuidoTableCell(int column);
	public abstract void addColumn(GuidoTableCell cell, int index);
	public abstract void removeColumn(int index);
	public abstract void addRow(Vector values, int index);
	public abstract void addRow(int index);
	public abstract void removeRow(int index);
	public abstract boolean isValidRow(int row);
	public abstract void setColumnEnabled(boolean isEnabled, int column);
	public abstract void setCellEnabled(boolean isEnabled, int row, int column);

	/**
	 * Fires only on a real change, so repeatedly setting the same state sends no events.
	 */
	public void setTableEnabled(boolean enabled) {
		if (isTableEnabled != enabled) {
			isTableEnabled = enabled;
			fireTableDataChanged();
		}
	}

	public boolean isTableEnabled() { return isTableEnabled; }

	/**
	 * Defaults chain from table to column to cell to editable; a subclass that overrides one level
	 * still feeds the levels below it.
	 */
	public boolean isColumnEnabled(int column) { return isTableEnabled; }

	public boolean isCellEnabled(int row, int column) { return isColumnEnabled(column); }

	public boolean isCellEditable(int row, int column) { return isCellEnabled(row, column); }

	/** The model's own heading component for a row; null when the table makes its own heading. */
	public JComponent getRowHeader(int row) { return null; }

	/** Tells the listeners that every row of one column changed. */
	public void fireTableColumnUpdated(int column) {
		// A last row of Integer.MAX_VALUE is the TableModelEvent way of saying every row; the
		// column index limits the event to one column.
		fireTableChanged(new TableModelEvent(this, 0, Integer.MAX_VALUE, column));
	}
}
