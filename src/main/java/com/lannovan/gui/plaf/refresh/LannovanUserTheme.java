package com.lannovan.gui.plaf.refresh;

import com.lannovan.data.DataBuffer;

import java.awt.Color;
import java.awt.Font;
import java.util.Enumeration;

/**
 * A theme sent by the server (GetTheme): entries "color.<UI key>" hold a colour as "#rrggbb" or
 * "r,g,b", entries "font.<UI key>" a font as "name-style-size"; "custom." before either marks a
 * user override of the theme.
 */
public class LannovanUserTheme extends ThemeElements
{
	/** False if an entry is not a valid colour or font */
	public boolean LoadThemeProperties(DataBuffer buffer)
	{
		// Keys with neither prefix are skipped. The first bad entry stops the load, and entries
		// stored before it stay in the maps.
		for (Enumeration e = buffer.getNameEnumeration(); e.hasMoreElements();)
		{
			String name = (String) e.nextElement();
			boolean custom = name.startsWith("custom.");
			String key = custom ? name.substring(7) : name;
			String value = buffer.getStringValue(name);
			try
			{
				if (key.startsWith("color."))
					(custom ? customColors : themeColors).put(key.substring(6), parseColor(value));
				else if (key.startsWith("font."))
					(custom ? customFonts : themeFonts).put(key.substring(5), Font.decode(value));
			}
			catch (RuntimeException ex)
			{
				return false;
			}
		}
		return true;
	}

	static Color parseColor(String value)
	{
		if (value.startsWith("#"))
			return Color.decode(value);
		// "255, 128, 0" gives Color(255,128,0). Fewer than three parts, a non-number or a value
		// outside 0 to 255 throws, and the loader turns that into false.
		String[] rgb = value.split(",");
		return new Color(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim()));
	}
}
