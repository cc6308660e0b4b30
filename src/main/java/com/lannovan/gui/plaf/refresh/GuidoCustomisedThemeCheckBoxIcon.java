/*
 * Looks up a check box mark in the UI defaults by the button's state and paints it, taking its
 * size from the enabled unchecked icon.
 */
package com.lannovan.gui.plaf.refresh;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

/**
 * The themed check box mark: draws the theme's checked, unchecked or disabled icon
 * (CheckBox.checkedIcon, CheckBox.uncheckedIcon, CheckBox.disablecheckedIcon,
 * CheckBox.disableuncheckedIcon) for the box's state.
 */
public class GuidoCustomisedThemeCheckBoxIcon implements Icon, UIResource
{
	private static Icon icon(boolean selected, boolean enabled)
	{
		// For example, a disabled selected box looks up CheckBox.disablecheckedIcon, and an
		// enabled unselected one looks up CheckBox.uncheckedIcon.
		return UIManager.getIcon("CheckBox." + (enabled ? "" : "disable") + (selected ? "checkedIcon" : "uncheckedIcon"));
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		// c must be an AbstractButton, or the cast throws; if the defaults hold no icon, nothing
		// is drawn.
		ButtonModel model = ((AbstractButton) c).getModel();
		Icon icon = icon(model.isSelected(), model.isEnabled());
		if (icon != null)
			icon.paintIcon(c, g, x, y);
	}

	public int getIconWidth()
	{
		Icon icon = icon(false, true);
		// Falls back to 12 pixels when the theme gives no unchecked icon.
		return icon == null ? 12 : icon.getIconWidth();
	}

	public int getIconHeight()
	{
		Icon icon = icon(false, true);
		return icon == null ? 12 : icon.getIconHeight();
	}
}
