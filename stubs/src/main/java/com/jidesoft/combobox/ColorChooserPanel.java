// Stand-in for JIDE combo boxes (com.jidesoft.combobox), written from this project's callers; not the vendor's code.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import com.jidesoft.swing.JideButton;

/** A grid of colour swatches, with optional "more colours" (a colour dialog) and "default" buttons. */
public class ColorChooserPanel extends PopupPanel {
	public static final int PALETTE_COLOR_15 = 0, PALETTE_COLOR_40 = 1;
	protected JideButton _moreColor, _defaultColor;

	public ColorChooserPanel() {
		this(PALETTE_COLOR_15, true, false);
	}

	public ColorChooserPanel(int palette, boolean allowMoreColors, boolean allowDefaultColor) {
		JPanel grid = new JPanel(new GridLayout(0, palette == PALETTE_COLOR_15 ? 5 : 8, 2, 2));
		grid.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		for (Color c : palette(palette)) {
			JButton b = new JButton();
			b.setBackground(c);
			b.setPreferredSize(new Dimension(16, 16));
			b.setToolTipText(String.format("#%06X", c.getRGB() & 0xFFFFFF));
			b.addActionListener(e -> setSelectedObject(c));
			grid.add(b);
		}
		add(grid, BorderLayout.CENTER);
		JPanel south = new JPanel(new GridLayout(0, 1));
		_moreColor = new JideButton("More Colors...");
		_moreColor.addActionListener(e -> {
			Color c = showColorChooser(this, "Choose a colour", (Color) getSelectedObject());
			if (c != null)
				setSelectedObject(c);
			else
				cancel();
		});
		_defaultColor = new JideButton("Default");
		_defaultColor.addActionListener(e -> setSelectedObject(null));
		if (allowDefaultColor)
			south.add(_defaultColor);
		if (allowMoreColors)
			south.add(_moreColor);
		add(south, BorderLayout.SOUTH);
	}

	private static Color[] palette(int palette) {
		if (palette == PALETTE_COLOR_15)
			return new Color[] { Color.BLACK, Color.DARK_GRAY, Color.GRAY, Color.LIGHT_GRAY, Color.WHITE, Color.RED,
					Color.ORANGE, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.PINK,
					new Color(128, 0, 0), new Color(0, 0, 128) };
		Color[] c = new Color[40];
		for (int i = 0; i < 40; i++)
			c[i] = i < 8 ? Color.getHSBColor(0, 0, i / 7f) : Color.getHSBColor((i % 8) / 8f, 1f - ((i / 8) - 1) * 0.2f, 1f);
		return c;
	}

	/** Opens a colour dialog; returns the chosen colour or null when cancelled. */
	protected Color showColorChooser(Component component, String title, Color initial) {
		return JColorChooser.showDialog(component, title, initial);
	}
}
