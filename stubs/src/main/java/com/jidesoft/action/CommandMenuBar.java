// Stand-in for JIDE Action Framework (com.jidesoft.action), written from this project's callers; not the vendor's code.
package com.jidesoft.action;

/** The command bar that holds a frame's menus. */
public class CommandMenuBar extends CommandBar {
	public CommandMenuBar() {
		this("");
	}

	public CommandMenuBar(String key) {
		super(key);
		setStretch(true);
	}

	public CommandMenuBar(String key, String title) {
		this(key);
		setTitle(title);
	}
}
