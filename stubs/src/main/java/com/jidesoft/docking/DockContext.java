// Stand-in for JIDE Docking Framework (com.jidesoft.docking), written from this project's callers; not the vendor's code.
package com.jidesoft.docking;

public class DockContext {
	public static final int STATE_HIDDEN = 0, STATE_FLOATING = 1, STATE_AUTOHIDE = 2, STATE_AUTOHIDE_SHOWING = 3,
			STATE_FRAMEDOCKED = 4;
	public static final int DOCK_SIDE_NORTH = 1, DOCK_SIDE_SOUTH = 2, DOCK_SIDE_EAST = 4, DOCK_SIDE_WEST = 8;
	private int initMode = STATE_FRAMEDOCKED, currentMode = STATE_HIDDEN, initSide = DOCK_SIDE_EAST, initIndex, currentSide = -1;

	public int getInitMode() { return initMode; }
	public void setInitMode(int m) { initMode = m; }
	public int getCurrentMode() { return currentMode; }
	public void setCurrentMode(int m) { currentMode = m; }
	public int getInitSide() { return initSide; }
	public void setInitSide(int s) { initSide = s; }
	public int getInitIndex() { return initIndex; }
	public void setInitIndex(int i) { initIndex = i; }
	public int getCurrentDockSide() { return currentSide < 0 ? initSide : currentSide; }
	public void setCurrentDockSide(int s) { currentSide = s; }
	public boolean isHidden() { return currentMode == STATE_HIDDEN; }
	public boolean isDocked() { return currentMode == STATE_FRAMEDOCKED; }
	public boolean isFloated() { return currentMode == STATE_FLOATING; }
	public boolean isAutohide() { return currentMode == STATE_AUTOHIDE; }
	public boolean isAutohideShowing() { return currentMode == STATE_AUTOHIDE_SHOWING; }
}
