// Stand-in for JIDE Docking Framework (com.jidesoft.docking.event), written from this project's callers; not the vendor's code.
package com.jidesoft.docking.event;

import java.awt.AWTEvent;
import com.jidesoft.docking.DockableFrame;

public class DockableFrameEvent extends AWTEvent {
	public static final int DOCKABLE_FRAME_ADDED = 4099, DOCKABLE_FRAME_REMOVED = 4100, DOCKABLE_FRAME_SHOWN = 4101,
			DOCKABLE_FRAME_HIDDEN = 4102, DOCKABLE_FRAME_DOCKED = 4103, DOCKABLE_FRAME_FLOATING = 4104,
			DOCKABLE_FRAME_AUTOHIDDEN = 4105, DOCKABLE_FRAME_AUTOHIDE_SHOWING = 4106, DOCKABLE_FRAME_ACTIVATED = 4107,
			DOCKABLE_FRAME_DEACTIVATED = 4108;

	public DockableFrameEvent(DockableFrame source, int id) {
		super(source, id);
	}

	public DockableFrame getDockableFrame() {
		return (DockableFrame) getSource();
	}

	/** Calls the listener method that matches this event's id. */
	public void dispatch(DockableFrameListener l) {
		switch (getID()) {
		case DOCKABLE_FRAME_ADDED: l.dockableFrameAdded(this); break;
		case DOCKABLE_FRAME_REMOVED: l.dockableFrameRemoved(this); break;
		case DOCKABLE_FRAME_SHOWN: l.dockableFrameShown(this); break;
		case DOCKABLE_FRAME_HIDDEN: l.dockableFrameHidden(this); break;
		case DOCKABLE_FRAME_DOCKED: l.dockableFrameDocked(this); break;
		case DOCKABLE_FRAME_FLOATING: l.dockableFrameFloating(this); break;
		case DOCKABLE_FRAME_AUTOHIDDEN: l.dockableFrameAutohidden(this); break;
		case DOCKABLE_FRAME_AUTOHIDE_SHOWING: l.dockableFrameAutohideShowing(this); break;
		case DOCKABLE_FRAME_ACTIVATED: l.dockableFrameActivated(this); break;
		case DOCKABLE_FRAME_DEACTIVATED: l.dockableFrameDeactivated(this); break;
		}
	}
}
