package com.lannovan.gui;

import java.awt.Toolkit;

import javax.swing.UIManager;

/**
 * Tells whether the Windows look and feel draws with the XP visual styles.
 */
public class XPLookAndFeelHack
{
	public static boolean isXPLafEnabled()
	{
		// The desktop property can be null or not a Boolean; equals then yields false instead of
		// throwing.
		return "Windows".equals(UIManager.getLookAndFeel().getID())
				&& Boolean.TRUE.equals(Toolkit.getDefaultToolkit().getDesktopProperty("win.xpstyle.themeActive"));
	}
}
