// Stand-in for JIDE Action Framework (com.jidesoft.action), written from this project's callers; not the vendor's code.
package com.jidesoft.action;

import javax.swing.JSeparator;

public class CommandBarSeparator extends JSeparator {
	public CommandBarSeparator() {
		super(VERTICAL);
	}
}
