/*
 * Stand-in for the JDK's Windows look and feel class, which only JDKs for Windows hold since JDK 9; written from
 * jide-oss's use of it (BasicStyledLabelUI tests the current look and feel against it when painting a StyledLabel,
 * and fails with NoClassDefFoundError where the class is missing); not the JDK's code. Nothing makes one.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicLookAndFeel;

public abstract class WindowsLookAndFeel extends BasicLookAndFeel
{
	public static boolean isMnemonicHidden()
	{
		// Always true here, unlike the JDK's, which gives false once Button.showMnemonics is true.
		return true;
	}
}
