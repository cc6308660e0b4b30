package com.lannovan.guido;

import com.lannovan.util.StringConstants;

import java.awt.Dimension;

public interface GuidoConstants extends StringConstants {

	/**
	 * These delimiters match the "{" and "}" that printlnBraced writes directly.
	 */
	static final String BEGIN_CMD_BODY = "{";
	static final String END_CMD_BODY   = "}";
		
	/**
	 * The number of spaces added for each nesting level; getIndent multiplies the level by this.
	 */
	static final int BODY_INDENT = 3;
	
	static final Dimension DEFAULT_BUTTON_ICON_SIZE = new Dimension(24,24);
	static final Dimension DEFAULT_MENU_ITEM_ICON_SIZE = new Dimension(24,24);

	// There are a collection of shims that the toolbar will apply to 
	// the size that it calculates for the buttons that it lays out horizontally
	static final int TOOLBAR_BUTTON_MIN_WIDTH = 20;
	static final int TOOLBAR_BUTTON_MIN_HEIGHT = 20;
	/**
	 * The toolbar uses these values when it works out button sizes for a horizontal layout.
	 */
	static final int TOOLBAR_BUTTON_EXTRA = 2;
	
}
