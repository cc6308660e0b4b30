/*
 * Draws a one-pixel bevel whose two colours swap while a button's model is pressed, so the button
 * looks sunken; a component that is not a button always looks raised.
 */
package com.lannovan.guido;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.border.AbstractBorder;

/**
 * One-pixel button border: raised (highlight top and left, shadow bottom and right), sunken
 * while the button is pressed.
 */
public class myButtonBorder extends AbstractBorder
{
	private Color shadow, highlight;

	public myButtonBorder(Color shadow, Color highlight)
	{
		this.shadow = shadow;
		this.highlight = highlight;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
	{
		boolean pressed = c instanceof AbstractButton && ((AbstractButton) c).getModel().isPressed();
		g.setColor(pressed ? shadow : highlight);
		// The far edges use w - 1 and h - 1 so that all four lines stay inside the given area.
		g.drawLine(x, y, x + w - 1, y);
		g.drawLine(x, y, x, y + h - 1);
		g.setColor(pressed ? highlight : shadow);
		g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
		g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
	}

	public Insets getBorderInsets(Component c)
	{
		// The insets are 2 on every side though the line is 1 pixel wide, leaving a one-pixel gap
		// before the content.
		return new Insets(2, 2, 2, 2);
	}
}
