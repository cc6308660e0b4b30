// Stand-in for JIDE Docking Framework (com.jidesoft.docking), written from this project's callers; not the vendor's code.
package com.jidesoft.docking;

public interface DockableHolder {
	DockingManager getDockingManager();
}
