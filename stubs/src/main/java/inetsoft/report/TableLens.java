// Stand-in for InetSoft Style Report's TableLens, written from this project's callers; not the vendor's code.
package inetsoft.report;

import java.awt.Color;
import java.awt.Font;

/** A table seen cell by cell; the header rows come first. */
public interface TableLens {
	int getRowCount();

	int getColCount();

	int getHeaderRowCount();

	int getHeaderColCount();

	Object getObject(int r, int c);

	/** 1 left, 2 centre, 4 right. */
	int getAlignment(int r, int c);

	/** null: the element's font. */
	Font getFont(int r, int c);

	Color getForeground(int r, int c);

	Color getBackground(int r, int c);

	/** Width of the line below row r (r -1: the top edge); 0 none. */
	int getRowBorder(int r, int c);

	/** Width of the line right of column c (c -1: the left edge); 0 none. */
	int getColBorder(int r, int c);

	/** False for header rows and for the rows a filter adds (group headers, summaries). */
	boolean isDataRow(int r);
}
