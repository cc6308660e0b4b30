// Stand-in for JIDE Action Framework (com.jidesoft.action), written from this project's callers; not the vendor's code.
package com.jidesoft.action;

import java.awt.Container;
import javax.swing.RootPaneContainer;

public class DefaultDockableBarManager extends DockableBarManager {
	public DefaultDockableBarManager(RootPaneContainer rootPaneContainer, Container container) {
		super(rootPaneContainer, container);
	}
}
