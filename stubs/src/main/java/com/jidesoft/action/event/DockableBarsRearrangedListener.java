// Stand-in for JIDE Action Framework (com.jidesoft.action.event), written from this project's callers; not the vendor's code.
package com.jidesoft.action.event;

import java.util.EventListener;

public interface DockableBarsRearrangedListener extends EventListener {
	void dockableBarsRearranged(DockableBarsRearrangedEvent e);
}
