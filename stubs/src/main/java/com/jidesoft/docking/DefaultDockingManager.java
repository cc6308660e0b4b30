// Stand-in for JIDE Docking Framework (com.jidesoft.docking), written from this project's callers; not the vendor's code.
package com.jidesoft.docking;

import java.awt.Container;
import javax.swing.RootPaneContainer;

public class DefaultDockingManager extends DockingManager {
	public DefaultDockingManager(RootPaneContainer rootPaneContainer, Container container) {
		super(rootPaneContainer, container);
	}
}
