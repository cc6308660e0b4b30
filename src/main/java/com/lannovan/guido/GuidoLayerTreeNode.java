/*
 * Holds the drawing style of one layer tree entry: face, line and marker colours and patterns, a
 * visibility flag and a method string. Colours arrive as decimal RGB strings and are turned into
 * java.awt.Color, falling back to black when a part will not parse or lies outside 0 to 255. The
 * icon size multiplier and the override string are static, so every node of this class shares
 * them.
 */
package com.lannovan.guido;

import java.awt.Color;

class GuidoLayerTreeNode extends GuidoTreeNode {
	static String override = "";

	public String method;
	boolean visible;

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	static int multiplier = 1;

	public Color faceColour;
	public Color aboveFaceColour;
	public Color belowFaceColour;
	public Color lineColour;
	public Color markerColour;
	public boolean showLine;
	public boolean smooth;
	public String facePattern;
	public String linePattern;
	public String markerPattern;

	/**
	 * Example: ("255","128","0") gives orange; ("abc","0","0") throws NumberFormatException and
	 * ("300","0","0") makes Color throw IllegalArgumentException, and both give black.
	 * NumberFormatException is a subclass of IllegalArgumentException, so it must stay the first
	 * catch.
	 */
	private Color Color(String red, String green, String blue) {
		try {
			return new Color(Integer.parseInt(red),
							 Integer.parseInt(green),
							 Integer.parseInt(blue));
		}
		catch (NumberFormatException e) {
			return new Color(0,0,0);
		}
		catch (IllegalArgumentException e) {
			return new Color(0,0,0);
		}
	}

	public void setFaceColour(String red, String green, String blue) {
		faceColour = Color(red, green, blue);
	}

	public Color getFaceColour() {
		return faceColour;
	}

	public void setBoundingColours(Color above, Color below) {
		// smooth is true when at least one bounding colour is given; passing two nulls clears it.
		smooth = above !=null || below!=null;
		aboveFaceColour = above;
		belowFaceColour = below;
	}

	public void setLineColour(String red, String green, String blue) {
		lineColour = Color(red, green, blue);
	}

	public void setShowLine(boolean showLine) {
		this.showLine = showLine;
	}

	public void setFacePattern(String facePattern) {
		this.facePattern = facePattern;
	}

	public void setMarkerColour(String red, String green, String blue) {
		markerColour = Color(red, green, blue);
	}

	public void setMarker(String markerStyle) {
		markerPattern = markerStyle;
		// Choosing a marker switches the line off, so call setShowLine(true) after setMarker to
		// show both.
		showLine = false;
	}

	public void setLine(String line) {
		linePattern = line;
	}

	/**
	 * Flips the shared multiplier between 1 and 2, and largeIcons reports 2 as large; any value
	 * other than 2 becomes 2.
	 */
	public static void toggleMultiplier() {
		if (multiplier == 2) {
			multiplier = 1;
		} else {
			multiplier = 2;
		}
	}

	public static boolean largeIcons() {
		return multiplier == 2;
	}

	public static void setOverride(String newOverride) {
		override = newOverride;
	}

	public void setMethod(String m) {
		method = m;
	}

}
