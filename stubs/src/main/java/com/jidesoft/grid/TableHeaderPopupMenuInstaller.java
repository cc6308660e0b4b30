// Stand-in for JIDE Grids (com.jidesoft.grid), written from this project's callers; not the vendor's code.
package com.jidesoft.grid;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/** Shows a popup menu, filled by the customizers, when the user right-clicks the table's header. */
public class TableHeaderPopupMenuInstaller {
	private final JTable table;
	private final List<TableHeaderPopupMenuCustomizer> customizers = new ArrayList<>();

	public TableHeaderPopupMenuInstaller(JTable table) {
		this.table = table;
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) { popup(e); }
			public void mouseReleased(MouseEvent e) { popup(e); }
		});
	}

	private void popup(MouseEvent e) {
		if (!e.isPopupTrigger())
			return;
		JTableHeader header = table.getTableHeader();
		JPopupMenu menu = new JPopupMenu();
		int column = header.columnAtPoint(e.getPoint());
		for (TableHeaderPopupMenuCustomizer c : customizers)
			c.customizePopupMenu(header, menu, column);
		if (menu.getComponentCount() > 0)
			menu.show(header, e.getX(), e.getY());
	}

	public void addTableHeaderPopupMenuCustomizer(TableHeaderPopupMenuCustomizer c) { customizers.add(c); }
}
