package com.lannovan.gui;

import com.lannovan.net.SSIPConnection;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * The area the engine's graphics view draws into, named by its canvas (application) and view.
 * Without the engine's native renderer it is a plain canvas that paints its background.
 */
public class HoopsCanvas extends JComponent
{
	protected String viewName;
	private String canvasName;
	private SSIPConnection connection;

	public HoopsCanvas(SSIPConnection connection, String canvasName)
	{
		this.connection = connection;
		this.canvasName = canvasName;
		// The canvas is opaque, so paintComponent has to cover every pixel with the background.
		setBackground(Color.black);
		setOpaque(true);
	}

	public String getCanvasName()
	{
		return canvasName;
	}

	public void setCanvasName(String canvasName)
	{
		this.canvasName = canvasName;
	}

	/** Releases the canvas: it no longer belongs to a view */
	public void dispose()
	{
		// After dispose, getCanvasName returns null.
		connection = null;
		canvasName = null;
	}

	protected void paintComponent(Graphics g)
	{
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
