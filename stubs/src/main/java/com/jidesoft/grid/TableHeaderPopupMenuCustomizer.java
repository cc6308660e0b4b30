// Stand-in for JIDE Grids (com.jidesoft.grid), written from this project's callers; not the vendor's code.
package com.jidesoft.grid;

import javax.swing.JPopupMenu;
import javax.swing.table.JTableHeader;

public interface TableHeaderPopupMenuCustomizer {
	void customizePopupMenu(JTableHeader header, JPopupMenu popup, int clickingColumn);
}
