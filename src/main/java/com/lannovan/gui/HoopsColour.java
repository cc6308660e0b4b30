package com.lannovan.gui;

import java.awt.Color;

/**
 * A colour as the graphics engine names it, with the text colour that reads best on it.
 */
public class HoopsColour extends Color
{
	public HoopsColour(float r, float g, float b)
	{
		super(r, g, b);
	}

	public HoopsColour(int r, int g, int b)
	{
		super(r, g, b);
	}

	public Color getForegroundColour()
	{
		// This uses luma weights over 0-255. Blue gives about 29, so the text is white; yellow
		// about 226, so the text is black.
		double luminance = 0.299 * getRed() + 0.587 * getGreen() + 0.114 * getBlue();
		return luminance < 128 ? Color.white : Color.black;
	}
}
