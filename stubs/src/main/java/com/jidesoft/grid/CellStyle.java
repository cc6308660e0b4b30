// Stand-in for JIDE Grids (com.jidesoft.grid), written from this project's callers; not the vendor's code.
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Font;
import javax.swing.border.Border;

/** Colours, font and border that a JideTable applies to one cell as it paints it. */
public class CellStyle {
	private Color foreground, background;
	private Font font;
	private Border border;

	public Color getForeground() { return foreground; }
	public void setForeground(Color c) { foreground = c; }
	public Color getBackground() { return background; }
	public void setBackground(Color c) { background = c; }
	public Font getFont() { return font; }
	public void setFont(Font f) { font = f; }
	public Border getBorder() { return border; }
	public void setBorder(Border b) { border = b; }
}
