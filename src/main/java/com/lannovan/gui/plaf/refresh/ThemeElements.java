/*
 * Looks up colours and fonts by key in two layers, the custom maps first and the theme maps
 * second, so a custom entry overrides a theme entry with the same key.
 */
package com.lannovan.gui.plaf.refresh;

import com.lannovan.gui.Messager;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Vector;

public class ThemeElements {
	public HashMap<String, Color> customColors = new HashMap<String, Color>();
	public HashMap<String, Font> customFonts = new HashMap<String, Font>();
	public HashMap<String, Color> themeColors = new HashMap<String, Color>();
	public HashMap<String, Font> themeFonts = new HashMap<String, Font>();
	
	/**
	 * When neither map has the key, the key is passed to Messager.warning under
	 * THEME_PROPERTY_NOT_FOUND and null is still returned; GetFont follows the same order.
	 */
	Color GetColor(String key) {
		Color col = customColors.get(key);
		if (col == null)
			col = themeColors.get(key);
		if (col == null) {
			Vector<String> arg = new Vector<String>();
			arg.add(key);
			Messager.warning("THEME_PROPERTY_NOT_FOUND", arg);
		}
		return col;
	}
	
	Font GetFont(String key) {
		Font font = customFonts.get(key);
		if (font == null)
			font = themeFonts.get(key);
		if (font == null) {
			Vector<String> arg = new Vector<String>();
			arg.add(key);
			Messager.warning("THEME_PROPERTY_NOT_FOUND", arg);
		}
		return font;
	}
}
