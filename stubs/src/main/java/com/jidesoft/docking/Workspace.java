// Stand-in for JIDE Docking Framework (com.jidesoft.docking), written from this project's callers; not the vendor's code.
package com.jidesoft.docking;

import java.awt.BorderLayout;
import javax.swing.JPanel;

/** The central area that the docked frames surround. */
public class Workspace extends JPanel {
	public Workspace() {
		super(new BorderLayout());
	}
}
