// Stand-in for JIDE Docking Framework (com.jidesoft.docking.event), written from this project's callers; not the vendor's code.
package com.jidesoft.docking.event;

import java.util.EventListener;

public interface DockableFrameListener extends EventListener {
	void dockableFrameAdded(DockableFrameEvent e);
	void dockableFrameRemoved(DockableFrameEvent e);
	void dockableFrameShown(DockableFrameEvent e);
	void dockableFrameHidden(DockableFrameEvent e);
	void dockableFrameDocked(DockableFrameEvent e);
	void dockableFrameFloating(DockableFrameEvent e);
	void dockableFrameAutohidden(DockableFrameEvent e);
	void dockableFrameAutohideShowing(DockableFrameEvent e);
	void dockableFrameActivated(DockableFrameEvent e);
	void dockableFrameDeactivated(DockableFrameEvent e);
}
