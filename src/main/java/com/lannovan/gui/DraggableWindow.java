/*
 * Undecorated window that follows the mouse: one listener records where a press landed inside the
 * window, and each drag then moves the window by the pointer's offset from that point.
 */
package com.lannovan.gui;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JWindow;

/**
 * An undecorated window that can be moved by dragging it anywhere with the mouse.
 */
public class DraggableWindow extends JWindow
{
	private Point grab;

	public DraggableWindow()
	{
		this(null);
	}

	public DraggableWindow(Window owner)
	{
		super(owner);
		MouseAdapter mover = new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				grab = e.getPoint();
			}

			public void mouseDragged(MouseEvent e)
			{
				Point p = getLocation();
				// Event coordinates are relative to the window, so subtracting the grab point
				// keeps the same spot under the pointer as the window moves.
				setLocation(p.x + e.getX() - grab.x, p.y + e.getY() - grab.y);
			}
		};
		addMouseListener(mover);
		addMouseMotionListener(mover);
	}
}
