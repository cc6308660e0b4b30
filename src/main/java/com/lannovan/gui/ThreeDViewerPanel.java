/*
 * Turns mouse drags into rotations. mousePressed records the anchor point, and each mouseDragged
 * builds that move's rotation in tmat, composes it into amat, moves the anchor to the current
 * point and asks for a repaint. The drawable size, 100 by 100 until setDrawableSize is called,
 * scales pixels to degrees.
 */
package com.lannovan.gui;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

/**
 * A panel showing a wire-frame model that the mouse rotates: amat holds the accumulated
 * rotation, tmat the step of one drag; a drag across the drawable size turns it 360 degrees.
 */
public class ThreeDViewerPanel extends JPanel implements MouseListener, MouseMotionListener
{
	protected ThreeDModel.Matrix amat = new ThreeDModel.Matrix();
	protected ThreeDModel.Matrix tmat = new ThreeDModel.Matrix();
	protected int prevx, prevy;
	private String type = "";
	private int drawableWidth = 100, drawableHeight = 100;

	public ThreeDViewerPanel()
	{
		setBackground(Color.white);
		setForeground(Color.black);
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setDrawableSize(int width, int height)
	{
		drawableWidth = width;
		drawableHeight = height;
	}

	public int getDrawableWidth()
	{
		return drawableWidth;
	}

	public int getDrawableHeight()
	{
		return drawableHeight;
	}

	public void mousePressed(MouseEvent e)
	{
		prevx = e.getX();
		prevy = e.getY();
	}

	public void mouseDragged(MouseEvent e)
	{
		tmat.unit();
		// Vertical motion turns about x and horizontal motion about y: with a drawable width of
		// 100, dragging 25 pixels up gives 360*25/100 = 90 degrees, while a size of 0 makes the
		// float division infinite or NaN.
		tmat.xrot(360 * (prevy - e.getY()) / (float) getDrawableWidth());
		tmat.yrot(360 * (e.getX() - prevx) / (float) getDrawableHeight());
		amat.mult(tmat);
		prevx = e.getX();
		prevy = e.getY();
		repaint();
	}

	public void mouseClicked(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mouseMoved(MouseEvent e) {}
}
