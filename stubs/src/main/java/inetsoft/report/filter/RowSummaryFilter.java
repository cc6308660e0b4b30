// Stand-in for InetSoft Style Report's RowSummaryFilter, written from this project's callers; not the vendor's code.
package inetsoft.report.filter;

import inetsoft.report.TableLens;
import inetsoft.report.lens.AbstractTableLens;

/** Adds a last column: the title in the header, and per data row the formula over that row's given columns. */
public class RowSummaryFilter extends AbstractTableLens {
	private final TableLens table;
	private final String title;
	private final Object[] values;

	public RowSummaryFilter(TableLens table, String title, Formula f, int[] cols) {
		this.table = table;
		this.title = title;
		values = new Object[table.getRowCount()];
		for (int r = table.getHeaderRowCount(); r < values.length && f != null; r++) {
			f.reset();
			for (int c : cols) {
				f.addValue(table.getObject(r, c));
			}
			values[r] = f.getResult();
		}
	}

	public int getRowCount() {
		return table.getRowCount();
	}

	public int getColCount() {
		return table.getColCount() + 1;
	}

	public int getHeaderRowCount() {
		return table.getHeaderRowCount();
	}

	public int getHeaderColCount() {
		return table.getHeaderColCount();
	}

	public Object getObject(int r, int c) {
		if (c < table.getColCount()) {
			return table.getObject(r, c);
		}
		return r == table.getHeaderRowCount() - 1 ? title : values[r];
	}
}
