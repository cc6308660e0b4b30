/*
 * Map of named Guido defaults, mainly fonts. String specs are turned into Font objects with
 * Font.decode before they are stored, and getMenuFont supplies a built-in font when no menu font
 * has been stored.
 */
package com.lannovan.guido;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

/**
 * Container for Guido default values.
 */
public class GuidoDefaults 
    extends HashMap
{

    public static final String MENU_FONT_KEY = "Menu.font";    
    public GuidoDefaults() {
	super();
    }

    public GuidoDefaults(Map defaults) {
	super(defaults);
    }
    
    public void setFont(String key, String spec) {
	setFont(key, Font.decode(spec));
    }

    public void setFont(String key, Font font) {
	put(key, font);
    }

    public Font getFont(String key) {
	Font r = null;
	// Any non-null value under the key is cast to Font, so a non-Font value stored through the
	// plain Map interface raises ClassCastException here.
	Object v = get(key);
	if (v != null) {
	    r = (Font)v;
	}
	return r;
    }

    /**
     * Convenience method for menu font.
     * @param spec a font spec.
     */
    public void setMenuFont(String spec) {
	setFont(MENU_FONT_KEY, Font.decode(spec));
    }

    /**
     * Convenience method for menu font.
     */
    public void setMenuFont(Font font) {
	put(MENU_FONT_KEY, font);
    }

    public Font getMenuFont() {
	Font f = getFont(MENU_FONT_KEY);
	if (f == null) {
	    // This fallback is used only when nothing is stored under Menu.font.
	    f = Font.decode("Dialog-PLAIN-11");
	}
	return f;
    }

}
