/*
 * Draws one shape, filled or outlined, on an antialiased component with a preferred size of 80 by
 * 18, and also serves as the list cell renderer for the shape combo box. As a renderer it copies
 * the shape, fill flag and name from each ShapeSample value into itself and returns itself, so one
 * component paints every cell in turn. With no shape it paints a cross instead.
 */
package com.lannovan.guido;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ShapeSample extends JComponent implements ListCellRenderer
{
	private Shape shape;
	private boolean filled;
	private String name;
	private float size;
	
	private Dimension preferredSize;
	public ShapeSample(Shape shape, boolean f, String name, float size)
	{
		this.shape = shape;
		filled = f;
		this.name = name;
		this.size = size;
		preferredSize = new Dimension(80, 18);
	}
	public Shape getShape()
	{
		return shape;
	}
	public boolean getFill()
	{
		return filled;
	}
	public String getName()
	{
		return name;
	}
	public float getSymbolSize()
	{
		return size;
	}
	/**
	 * Copies shape, fill and name but not the symbol size, then asks for a repaint.
	 */
	public void setShape(ShapeSample shape)
	{
		this.shape = shape.getShape();
		filled = shape.getFill();
		name = shape.getName();
		repaint();
	}
	public Dimension getPreferredSize()
	{
		return preferredSize;
	}
	public void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g;
		
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Dimension size = getSize();
		Insets insets = getInsets();
		double xx = insets.left;
		double yy = insets.top;
		double ww = size.getWidth() - insets.left - insets.right;
		double hh = size.getHeight() - insets.top - insets.bottom;
		if (this.shape != null)
		{
			// The shape is centred vertically at hh/2. A zero-width shape is shifted 2.5 pixels
			// right, and any other shape is moved so its left bound sits at x = 0.
			if (shape.getBounds().width == 0)
				g2.translate((float) (2.5), (float)(hh/2.0));
			else
				g2.translate((float) -shape.getBounds().x, (float)(hh/2.0));
			
			if (filled)
				g2.fill(this.shape);
			else
				g2.draw(this.shape);
		}
		else
		{
			// No shape set: draw a cross instead
			GeneralPath shape = new GeneralPath(new Line2D.Float(0.0f, (float)(-hh), 0.0f, (float)hh));
			shape.append(new Line2D.Float((float)(-hh), 0.0f, (float)(hh), 0.0f), false);
			g2.translate((float)-shape.getBounds().x, (float)(hh/2.0));
			if (filled)
				g2.fill(shape);
			else
				g2.draw(shape);
		}
	}
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		// Values that are not ShapeSample leave the last copied shape in place.
		if (value instanceof ShapeSample)
		{
			setShape((ShapeSample)value);
		}
		return this;
	}
}
