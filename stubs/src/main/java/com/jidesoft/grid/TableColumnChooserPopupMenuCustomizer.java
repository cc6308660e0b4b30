// Stand-in for JIDE Grids (com.jidesoft.grid), written from this project's callers; not the vendor's code.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/** Adds items to hide the clicked column, show all, reset, and one check item per column to show or hide it. */
public class TableColumnChooserPopupMenuCustomizer implements TableHeaderPopupMenuCustomizer {
	private static final String ALL = "TableColumnChooser.allColumns";

	@SuppressWarnings("unchecked")
	private static List<TableColumn> allColumns(JTable table) {
		List<TableColumn> all = (List<TableColumn>) table.getClientProperty(ALL);
		if (all == null) {
			all = new ArrayList<>();
			TableColumnModel m = table.getColumnModel();
			for (int i = 0; i < m.getColumnCount(); i++)
				all.add(m.getColumn(i));
			table.putClientProperty(ALL, all);
		}
		return all;
	}

	private static void show(JTable table, TableColumn c, boolean visible) {
		TableColumnModel m = table.getColumnModel();
		List<TableColumn> all = allColumns(table);
		boolean shown = false;
		for (int i = 0; i < m.getColumnCount(); i++)
			shown |= m.getColumn(i) == c;
		if (visible == shown)
			return;
		if (!visible) {
			if (m.getColumnCount() > 1)
				m.removeColumn(c);
			return;
		}
		m.addColumn(c);
		int before = 0;
		for (TableColumn o : all.subList(0, all.indexOf(c)))
			for (int i = 0; i < m.getColumnCount(); i++)
				if (m.getColumn(i) == o)
					before++;
		m.moveColumn(m.getColumnCount() - 1, before);
	}

	public void customizePopupMenu(JTableHeader header, JPopupMenu popup, int clickingColumn) {
		JTable table = header.getTable();
		List<TableColumn> all = allColumns(table);
		TableColumnModel m = table.getColumnModel();
		JMenuItem hide = new JMenuItem("Hide Column");
		hide.setName("TableColumnChooser.hide");
		hide.setEnabled(clickingColumn >= 0);
		if (clickingColumn >= 0) {
			TableColumn clicked = m.getColumn(clickingColumn);
			hide.addActionListener(e -> show(table, clicked, false));
		}
		popup.add(hide);
		JMenuItem showAll = new JMenuItem("Show All Columns");
		showAll.setName("TableColumnChooser.showAll");
		showAll.addActionListener(e -> all.forEach(c -> show(table, c, true)));
		popup.add(showAll);
		JMenuItem reset = new JMenuItem("Reset Columns");
		reset.setName("TableColumnChooser.resetColumns");
		reset.addActionListener(e -> {
			while (m.getColumnCount() > 0)
				m.removeColumn(m.getColumn(0));
			all.forEach(m::addColumn);
		});
		popup.add(reset);
		for (TableColumn c : all) {
			boolean shown = false;
			for (int i = 0; i < m.getColumnCount(); i++)
				shown |= m.getColumn(i) == c;
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(String.valueOf(c.getHeaderValue()), shown);
			item.addActionListener(e -> show(table, c, item.isSelected()));
			popup.add(item);
		}
	}
}
