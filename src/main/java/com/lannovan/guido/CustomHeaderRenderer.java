/*
 * Renders table header cells with a grey rule on the bottom and right, five pixels of side
 * padding, and a text size taken from a configured option.
 */
package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.gui.SwingTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;
import javax.swing.table.DefaultTableCellRenderer;

/** Able to set font on the table header */
class CustomHeaderRenderer extends DefaultTableCellRenderer {
	/**
	 * One static border instance is shared by all header cells, since it holds no per-cell state.
	 */
	private static MatteBorder border = new MatteBorder(0, 0, 1, 1, Color.GRAY);

	public Component getTableCellRendererComponent(
			JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {

		// The superclass returns this renderer itself, so the font and border set below apply to
		// the returned component c.
		Component c = super.getTableCellRendererComponent
				(table, value, isSelected, hasFocus, row, col);

		Font text_f;
		// When the option is unset or empty, the default menu item font's size is used; otherwise
		// the option is parsed with Font.decode.
		String textfont = ClientManager.getSSIOption("surpacfont.tableheader");
		if(textfont != null && !textfont.isEmpty())
			text_f = Font.decode(textfont);
		else
			text_f = SwingTools.getDefaultMenuItemFont();
		// keep the current font, only take the point size from the configured font
		float val = text_f.getSize();
		setFont(getFont().deriveFont(val));

		Border padding = BorderFactory.createEmptyBorder(0, 5, 0, 5);
		// The padding sits inside the matte rule, so the rule stays at the cell's outer edge.
		this.setBorder(BorderFactory.createCompoundBorder(border, padding));

		return c;
	}
}
