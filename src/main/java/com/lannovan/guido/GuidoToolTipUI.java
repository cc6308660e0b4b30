/*
 * Paints a GuidoToolTip as separate text lines, as many as the tip reports, each one font height
 * below the last.
 */
package com.lannovan.guido;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;

/**
 * Tool tip UI that paints the lines a GuidoToolTip has broken its text into.
 */
public class GuidoToolTipUI extends BasicToolTipUI
{
	/**
	 * One shared instance serves every tool tip, since painting reads all its state from the
	 * component passed in.
	 */
	private static final GuidoToolTipUI SINGLETON = new GuidoToolTipUI();

	public static ComponentUI createUI(JComponent c)
	{
		return SINGLETON;
	}

	public void paint(Graphics g, JComponent c)
	{
		GuidoToolTip tip = (GuidoToolTip) c;
		FontMetrics metrics = c.getFontMetrics(c.getFont());
		Insets insets = c.getInsets();
		g.setColor(c.getForeground());
		// The first baseline sits one font ascent below the top inset, and text is indented 3
		// pixels past the left inset.
		int y = insets.top + metrics.getAscent();
		for (int i = 0; i < tip.getTipTextLinesRequired(); i++, y += metrics.getHeight())
			g.drawString(tip.getTipTextLine(i), insets.left + 3, y);
	}
}
