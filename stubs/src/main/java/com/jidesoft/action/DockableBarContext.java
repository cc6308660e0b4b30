// Stand-in for JIDE Action Framework (com.jidesoft.action), written from this project's callers; not the vendor's code.
package com.jidesoft.action;

/** Where a dockable bar starts and where it is now. */
public class DockableBarContext {
	public static final int STATE_HIDDEN = 0, STATE_FLOATING = 1, STATE_HORI_DOCKED = 2, STATE_VERT_DOCKED = 4;
	public static final int DOCK_SIDE_NORTH = 1, DOCK_SIDE_SOUTH = 2, DOCK_SIDE_EAST = 4, DOCK_SIDE_WEST = 8;
	private int initMode = STATE_HORI_DOCKED, currentMode = STATE_HIDDEN, initSide = DOCK_SIDE_NORTH, initIndex, dockID;
	private static int nextID = 1;

	public DockableBarContext() {
		dockID = nextID++;
	}

	public int getInitMode() { return initMode; }
	public void setInitMode(int m) { initMode = m; }
	public int getCurrentMode() { return currentMode; }
	public void setCurrentMode(int m) { currentMode = m; }
	public int getInitSide() { return initSide; }
	public void setInitSide(int s) { initSide = s; }
	public int getInitIndex() { return initIndex; }
	public void setInitIndex(int i) { initIndex = i; }
	public int getDockID() { return dockID; }
	public void setDockID(int id) { dockID = id; }
	public boolean isHidden() { return currentMode == STATE_HIDDEN; }
	public boolean isFloating() { return currentMode == STATE_FLOATING; }
	public boolean isDocked() { return currentMode == STATE_HORI_DOCKED || currentMode == STATE_VERT_DOCKED; }
}
