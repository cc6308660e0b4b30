// Stand-in for JIDE Action Framework (com.jidesoft.action), written from this project's callers; not the vendor's code.
package com.jidesoft.action;

import java.awt.Component;
import javax.swing.JPopupMenu;

/** Fills the menu shown when the user right-clicks a bar or the bar area. */
public interface DockableBarPopupMenuCustomizer {
	void customizePopupMenu(JPopupMenu menu, DockableBarManager manager, Component component);
}
