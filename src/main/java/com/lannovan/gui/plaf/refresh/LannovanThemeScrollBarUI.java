/*
 * When this class is registered as a UI class, Swing calls the static createUI to make a new
 * delegate for each scroll bar; only the thumb is painted here, and the rest comes from
 * BasicScrollBarUI.
 */
package com.lannovan.gui.plaf.refresh;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * Flat themed scroll bar: a rounded thumb in ScrollBar.thumb on the plain track.
 */
public class LannovanThemeScrollBarUI extends BasicScrollBarUI
{
	public static ComponentUI createUI(JComponent c)
	{
		return new LannovanThemeScrollBarUI();
	}

	protected void paintThumb(Graphics g, JComponent c, Rectangle r)
	{
		if (r.isEmpty() || !scrollbar.isEnabled())
			return;
		// Drawing on a copy keeps the antialiasing hint and colour off the caller's Graphics; a
		// thumb 14 pixels wide is drawn 10 wide, inset by 2 on each side.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(UIManager.getColor("ScrollBar.thumb"));
		g2.fillRoundRect(r.x + 2, r.y + 2, r.width - 4, r.height - 4, 6, 6);
		g2.dispose();
	}
}
