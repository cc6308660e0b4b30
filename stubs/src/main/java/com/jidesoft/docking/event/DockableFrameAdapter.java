// Stand-in for JIDE Docking Framework (com.jidesoft.docking.event), written from this project's callers; not the vendor's code.
package com.jidesoft.docking.event;

/** Empty listener for subclasses to override the events they want. */
public class DockableFrameAdapter implements DockableFrameListener {
	public void dockableFrameAdded(DockableFrameEvent e) {}
	public void dockableFrameRemoved(DockableFrameEvent e) {}
	public void dockableFrameShown(DockableFrameEvent e) {}
	public void dockableFrameHidden(DockableFrameEvent e) {}
	public void dockableFrameDocked(DockableFrameEvent e) {}
	public void dockableFrameFloating(DockableFrameEvent e) {}
	public void dockableFrameAutohidden(DockableFrameEvent e) {}
	public void dockableFrameAutohideShowing(DockableFrameEvent e) {}
	public void dockableFrameActivated(DockableFrameEvent e) {}
	public void dockableFrameDeactivated(DockableFrameEvent e) {}
}
