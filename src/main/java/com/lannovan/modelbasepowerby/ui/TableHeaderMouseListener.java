/*
 * Mouse listener for a table header that opens the given popup menu at the click point when a
 * column header is right-clicked.
 */
package com.lannovan.modelbasepowerby.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

/** Shows a popup menu when a column header of the table is right-clicked. */
public class TableHeaderMouseListener extends MouseAdapter {
	private final JTable table;
	private final JPopupMenu popupMenu;

	public TableHeaderMouseListener(JTable table, JPopupMenu popupMenu) {
		this.table = table;
		this.popupMenu = popupMenu;
	}

	/**
	 * Both press and release are checked because platforms differ in which of the two reports the
	 * popup trigger.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		showPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showPopup(e);
	}

	private void showPopup(MouseEvent e) {
		// columnAtPoint returns -1 outside every column, for example to the right of the last
		// column, so no menu shows there.
		if (e.isPopupTrigger() && table.getTableHeader().columnAtPoint(e.getPoint()) >= 0)
			popupMenu.show(e.getComponent(), e.getX(), e.getY());
	}
}
