// Stand-in for JIDE Grids (com.jidesoft.grid), written from this project's callers; not the vendor's code.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;
import javax.swing.table.AbstractTableModel;

/**
 * A two-column (name, value) table over properties; a property's children show below it while it is expanded.
 * Subclasses give the top-level properties.
 */
public abstract class AbstractPropertyTableModel<T extends Property> extends AbstractTableModel {
	private volatile List<Property> rows;

	public abstract T getProperty(int index);
	public abstract int getPropertyCount();

	/** The top-level rows in display order. */
	protected List<Property> topRows() {
		List<Property> l = new ArrayList<>();
		for (int i = 0; i < getPropertyCount(); i++)
			l.add(getProperty(i));
		return l;
	}

	/** Built whole before it is kept, so a reader on another thread sees the old rows or the new, never half. */
	protected List<Property> rows() {
		List<Property> r = rows;
		if (r == null) {
			r = new ArrayList<>();
			for (Property p : topRows())
				addRow(r, p);
			rows = r;
		}
		return r;
	}

	private void addRow(List<Property> r, Property p) {
		r.add(p);
		if (p.isExpanded())
			for (Property c : p.getChildren())
				addRow(r, c);
	}

	/** Rebuilds the visible rows, e.g. after expanding or collapsing. */
	public void refresh() {
		rows = null;
		fireTableDataChanged();
	}

	public Property getPropertyAt(int row) {
		return row >= 0 && row < rows().size() ? rows().get(row) : null;
	}

	public int getLevel(Property p) {
		int l = 0;
		for (Property q = p.getParent(); q != null; q = q.getParent())
			l++;
		return l;
	}

	public void expandAll() { setAllExpanded(topRows(), true); }
	public void collapseAll() { setAllExpanded(topRows(), false); }

	private void setAllExpanded(List<Property> l, boolean e) {
		for (Property p : l) {
			p.setExpanded(e);
			setAllExpanded(p.getChildren(), e);
		}
		refresh();
	}

	public int getRowCount() { return rows().size(); }
	public int getColumnCount() { return 2; }
	public String getColumnName(int c) { return c == 0 ? "Property" : "Value"; }

	public Object getValueAt(int row, int column) {
		Property p = getPropertyAt(row);
		if (p == null)
			return null;
		return column == 0 ? p.getDisplayName() : p.isCategoryRow() ? null : p.getValue();
	}

	public boolean isCellEditable(int row, int column) {
		Property p = getPropertyAt(row);
		return column == 1 && p != null && !p.isCategoryRow() && p.isEditable();
	}

	public void setValueAt(Object value, int row, int column) {
		Property p = getPropertyAt(row);
		if (column != 1 || p == null || p.isCategoryRow())
			return;
		p.setValue(value);
		fireTableCellUpdated(row, column);
	}
}
