package com.lannovan.gui.plaf.refresh;

import com.jidesoft.plaf.LookAndFeelFactory;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The themed look and feel: Metal with the colours and fonts of a LannovanUserTheme (user
 * overrides first) put into the UI defaults, its own and JIDE's.
 */
public class LannovanThemeLookAndFeel extends MetalLookAndFeel
{
	private LannovanUserTheme theme = new LannovanUserTheme();

	public String getID()
	{
		return "LannovanThemeLookAndFeel";
	}

	public String getName()
	{
		return "Lannovan Theme";
	}

	public String getDescription()
	{
		return "Metal with the colours and fonts of a Lannovan theme";
	}

	public void setThemePropertes(LannovanUserTheme theme)
	{
		this.theme = theme;
		// Writes into the live defaults, so the new theme affects UI objects created after this
		// call.
		apply(UIManager.getDefaults());
	}

	/** Puts the theme into the defaults JIDE builds for its components */
	public LookAndFeelFactory.UIDefaultsCustomizer getJideDefaultsCustomiser()
	{
		// The same apply, run on the defaults JIDE builds for its components.
		return defaults -> apply(defaults);
	}

	protected void initComponentDefaults(UIDefaults table)
	{
		// Metal's defaults go in first so that the theme entries overwrite them.
		super.initComponentDefaults(table);
		apply(table);
	}

	private void apply(UIDefaults defaults)
	{
		// Copies of the theme maps, so the custom entries override theme entries with the same key
		// without changing the theme itself.
		Map<String, Color> colors = new HashMap<String, Color>(theme.themeColors);
		colors.putAll(theme.customColors);
		Map<String, Font> fonts = new HashMap<String, Font>(theme.themeFonts);
		fonts.putAll(theme.customFonts);
		for (Map.Entry<String, Color> e : colors.entrySet())
			defaults.put(e.getKey(), new ColorUIResource(e.getValue()));
		for (Map.Entry<String, Font> e : fonts.entrySet())
			defaults.put(e.getKey(), new FontUIResource(e.getValue()));
	}
}
