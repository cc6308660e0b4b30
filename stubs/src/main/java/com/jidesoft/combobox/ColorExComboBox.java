// Stand-in for JIDE combo boxes (com.jidesoft.combobox), written from this project's callers; not the vendor's code.
package com.jidesoft.combobox;

import java.awt.Color;
import java.awt.Graphics;

/** A combo box whose value is a colour, shown as a swatch and chosen from a ColorChooserPanel. */
public class ColorExComboBox extends ExComboBox {
	private int colorMode = ColorChooserPanel.PALETTE_COLOR_15;
	private boolean allowMoreColors = true, allowDefaultColor;

	public ColorExComboBox() {
		super(Color.class);
		_editor.setColumns(6);
	}

	public int getColorMode() { return colorMode; }
	public boolean isAllowMoreColors() { return allowMoreColors; }
	public boolean isAllowDefaultColor() { return allowDefaultColor; }
	public Color getSelectedColor() { return getSelectedItem() instanceof Color ? (Color) getSelectedItem() : null; }

	public void setSelectedItem(Object item) {
		super.setSelectedItem(item);
		repaint();
	}

	public PopupPanel createPopupComponent() {
		return new ColorChooserPanel(colorMode, allowMoreColors, allowDefaultColor);
	}

	protected void paintChildren(Graphics g) {
		super.paintChildren(g);
		Color c = getSelectedColor();
		if (c != null) {
			g.setColor(c);
			g.fillRect(_editor.getX() + 2, _editor.getY() + 2, _editor.getHeight() - 4, _editor.getHeight() - 4);
		}
	}
}
