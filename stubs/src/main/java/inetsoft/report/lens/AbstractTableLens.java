// Stand-in for InetSoft Style Report's AbstractTableLens, written from this project's callers; not the vendor's code.
package inetsoft.report.lens;

import inetsoft.report.TableLens;

import java.awt.Color;
import java.awt.Font;

/** A table lens with the plain look: no header rows or columns, left alignment, thin grid lines. */
public abstract class AbstractTableLens implements TableLens {
	public int getHeaderRowCount() {
		return 0;
	}

	public int getHeaderColCount() {
		return 0;
	}

	public int getAlignment(int r, int c) {
		return 1;
	}

	public Font getFont(int r, int c) {
		return null;
	}

	public Color getForeground(int r, int c) {
		return null;
	}

	public Color getBackground(int r, int c) {
		return null;
	}

	public int getRowBorder(int r, int c) {
		return 1;
	}

	public int getColBorder(int r, int c) {
		return 1;
	}

	public boolean isDataRow(int r) {
		return r >= getHeaderRowCount();
	}
}
