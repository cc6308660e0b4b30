package com.lannovan.gui;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

/**
 * Repaint manager for mixing Swing with the heavyweight graphics canvas; when it is not the
 * installed manager, popups must be heavyweight.
 */
public class LannovanRepaintManager extends RepaintManager
{
	public static boolean isEnabled()
	{
		// The null cast picks the JComponent overload of currentManager.
		return RepaintManager.currentManager((JComponent) null) instanceof LannovanRepaintManager;
	}
}
