package com.lannovan.gui;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.FocusManager;

/**
 * Focus manager whose focus traversal keys can be switched off.
 */
public class LannovanFocusManager extends FocusManager
{
	private boolean enabled = true;

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public void processKeyEvent(Component focusedComponent, KeyEvent e)
	{
		// While disabled, key events stop here, so traversal keys no longer move the focus.
		if (enabled)
			super.processKeyEvent(focusedComponent, e);
	}
}
