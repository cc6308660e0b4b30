// Stand-in for JIDE Action Framework (com.jidesoft.action), written from this project's callers; not the vendor's code.
package com.jidesoft.action;

/** A dockable bar of buttons and menus. */
public class CommandBar extends DockableBar {
	public CommandBar() {
		this("");
	}

	public CommandBar(String key) {
		super(key);
	}

	public CommandBar(String key, String title) {
		super(key);
		setTitle(title);
	}

	/** Adds a separator across the bar's direction. */
	public void addSeparator() {
		CommandBarSeparator s = new CommandBarSeparator();
		s.setOrientation(getOrientation() == VERTICAL ? HORIZONTAL : VERTICAL);
		add(s);
	}
}
