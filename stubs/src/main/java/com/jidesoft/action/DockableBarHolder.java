// Stand-in for JIDE Action Framework (com.jidesoft.action), written from this project's callers; not the vendor's code.
package com.jidesoft.action;

public interface DockableBarHolder {
	DockableBarManager getDockableBarManager();
}
