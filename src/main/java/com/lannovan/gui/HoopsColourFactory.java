package com.lannovan.gui;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns the engine's colour texts into colours: a colour name ("blue green") or an
 * "r=0.5 g=1 b=0" spec of fractions. Palette pens are cached per palette.
 */
public class HoopsColourFactory
{
	private static final CrayolaColourMap names = new CrayolaColourMap();
	private static final Map<String, HoopsColour> cache = new HashMap<String, HoopsColour>();
	private static String cachePalette = null;

	/**
	 * Returns null for null, unknown names and malformed specs.
	 */
	public static HoopsColour getColour(String text)
	{
		if (text == null)
			return null;
		text = text.trim();
		if (text.indexOf('=') < 0)
		{
			// Names are looked up lower-cased; an unknown name gives null.
			Color c = names.getColourByName(text.toLowerCase());
			return c == null ? null : new HoopsColour(c.getRed(), c.getGreen(), c.getBlue());
		}
		float[] rgb = { -1, -1, -1 };
		for (String part : text.split("\\s+"))
		{
			int eq = part.indexOf('=');
			// Only parts with a single letter before '=' count. r, g and b map to 0, 1 and 2;
			// anything else fails.
			int index = "rgb".indexOf(eq == 1 ? Character.toLowerCase(part.charAt(0)) : '?');
			// A repeated component is refused.
			if (index < 0 || rgb[index] >= 0)
				return null;
			try
			{
				// substring(2) skips the letter and the '='.
				rgb[index] = Float.parseFloat(part.substring(2));
			}
			catch (NumberFormatException e)
			{
				return null;
			}
			// The negated range test also refuses NaN.
			if (!(rgb[index] >= 0 && rgb[index] <= 1))
				return null;
		}
		// All three components are required.
		if (rgb[0] < 0 || rgb[1] < 0 || rgb[2] < 0)
			return null;
		return new HoopsColour(rgb[0], rgb[1], rgb[2]);
	}

	public static synchronized void emptyCache()
	{
		cache.clear();
		cachePalette = null;
	}

	public static synchronized void populateCache(Map<String, HoopsColour> colours, String palette)
	{
		// Entries are added to what is already cached, not swapped for it.
		cache.putAll(colours);
		cachePalette = palette;
	}

	/**
	 * The pen of the cached palette named by value; other values are read by getColour.
	 */
	public static synchronized HoopsColour getCustomColour(String palette, String value)
	{
		HoopsColour colour = null;
		// The cache serves only the palette it was filled for. Another palette, or a miss, falls
		// through to getColour.
		if (palette != null && palette.equals(cachePalette))
			colour = cache.get(value);
		return colour != null ? colour : getColour(value);
	}
}
