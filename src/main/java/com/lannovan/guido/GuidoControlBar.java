package com.lannovan.guido;

/**
 * A bar held by the control panel (tool bar or menu bar): visibility, its mode ("user" or
 * "system"), the stand-in ("fake") state of a bar defined later and its group.
 */
public interface GuidoControlBar {
	public void setHidden(boolean hidden);
	public boolean isHidden();
	public boolean isMenuHidden();
	public void setMenuHidden(boolean hidden);
	public boolean isInitiallyHidden();
	public String getMode();
	public void setFake();
	/**
	 * Holds the group of the bar; GuidoControlBarGroup sets it on the tool bars and menu bars
	 * added to it.
	 */
	public void setGroupParent(GuidoControlBarGroup group);
}
