// Stand-in for InetSoft Style Report's TableStyle, written from this project's callers; not the vendor's code.
package inetsoft.report.style;

import inetsoft.report.lens.AttributeTableLens;

import java.awt.Color;
import java.awt.Font;

/**
 * A table look laid over the table given to setTable: header colours and bold header, row stripes, and which lines
 * are drawn (inner grid, outline, the line under the header).
 */
public abstract class TableStyle extends AttributeTableLens {
	private final Color headerBg, headerFg, stripe;
	private final boolean grid, outline, headerLine;

	protected TableStyle(Color headerBg, Color headerFg, Color stripe, boolean grid, boolean outline, boolean headerLine) {
		this.headerBg = headerBg;
		this.headerFg = headerFg;
		this.stripe = stripe;
		this.grid = grid;
		this.outline = outline;
		this.headerLine = headerLine;
	}

	private boolean header(int r) {
		return r >= 0 && r < getHeaderRowCount();
	}

	public Font getFont(int r, int c) {
		Font f = super.getFont(r, c);
		return header(r) ? (f == null ? new Font("SansSerif", Font.BOLD, 10) : f.deriveFont(f.getStyle() | Font.BOLD)) : f;
	}

	public Color getForeground(int r, int c) {
		return header(r) ? headerFg : super.getForeground(r, c);
	}

	public Color getBackground(int r, int c) {
		if (header(r)) {
			return headerBg;
		}
		return stripe != null && (r - getHeaderRowCount()) % 2 == 1 ? stripe : null;
	}

	public int getRowBorder(int r, int c) {
		if (r < 0 || r == getRowCount() - 1) {
			return outline ? 1 : 0;
		}
		return grid || headerLine && r == getHeaderRowCount() - 1 ? 1 : 0;
	}

	public int getColBorder(int r, int c) {
		if (c < 0 || c == getColCount() - 1) {
			return outline ? 1 : 0;
		}
		return grid ? 1 : 0;
	}
}
