// Stand-in for JIDE Action Framework (com.jidesoft.action.event), written from this project's callers; not the vendor's code.
package com.jidesoft.action.event;

import java.awt.AWTEvent;

/** Tells that a bar was shown, hidden, docked or floated. */
public class DockableBarsRearrangedEvent extends AWTEvent {
	public static final int DOCKABLE_BAR_DOCKED = 5100, DOCKABLE_BAR_FLOATING = 5101, DOCKABLE_BAR_SHOWN = 5102,
			DOCKABLE_BAR_HIDDEN = 5103;

	public DockableBarsRearrangedEvent(Object source, int id) {
		super(source, id);
	}
}
