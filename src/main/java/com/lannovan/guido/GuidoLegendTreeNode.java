/*
 * Holds the drawing style of one legend tree entry: face, line and marker colours and patterns,
 * plus a method string. RGB components come in as decimal strings and become java.awt.Color, with
 * black as the result of any unparsable or out-of-range part. A static multiplier and override
 * string are shared across all legend nodes, and the multiplier toggles between normal and large
 * icons.
 */
package com.lannovan.guido;

import java.awt.Color;

class GuidoLegendTreeNode extends GuidoTreeNode {
	static String override = "";

	public String method;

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
	 * Example: ("0","0","255") gives blue, while ("x","0","0") or ("-1","0","0") gives black. The
	 * NumberFormatException catch has to come first, as that exception extends
	 * IllegalArgumentException.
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
	/**
	 * Parses RGB strings and converts them to a Color.
	 *
	 * @param red
	 * @param green
	 * @param blue
	 */
	public void setFaceColour(String red, String green, String blue) {
		faceColour = Color(red, green, blue);
	}

	public Color getFaceColour() {
		return faceColour;
	}

	public void setBoundingColours(Color above, Color below) {
		// Either bounding colour being non-null sets smooth; two nulls clear it.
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
		// Setting a marker hides the line; re-enable it with setShowLine afterwards if both are
		// wanted.
		showLine = false;
	}

	public void setLine(String line) {
		linePattern = line;
	}

	/**
	 * Alternates the shared multiplier between 1 and 2 for all legend nodes at once.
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
