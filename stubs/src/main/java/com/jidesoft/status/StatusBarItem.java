// Stand-in for JIDE status bar items (com.jidesoft.status), written from this project's callers; not the vendor's code.
package com.jidesoft.status;

import java.awt.BorderLayout;
import javax.swing.JPanel;

/** One named cell of a status bar. */
public class StatusBarItem extends JPanel {
	public StatusBarItem() {
		this("");
	}

	public StatusBarItem(String name) {
		super(new BorderLayout());
		setName(name);
	}
}
