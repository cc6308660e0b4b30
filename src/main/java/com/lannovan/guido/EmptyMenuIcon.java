package com.lannovan.guido;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Blank menu icon that keeps the text of items without an image aligned with the others.
 */
public class EmptyMenuIcon implements Icon
{
	/**
	 * Paints nothing; only the 16 by 16 size counts, reserving the icon column.
	 */
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
	}

	public int getIconWidth()
	{
		return 16;
	}

	public int getIconHeight()
	{
		return 16;
	}
}
