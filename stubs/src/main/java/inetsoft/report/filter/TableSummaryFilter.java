// Stand-in for InetSoft Style Report's TableSummaryFilter, written from this project's callers; not the vendor's code.
package inetsoft.report.filter;

import inetsoft.report.TableLens;
import inetsoft.report.lens.AbstractTableLens;

/**
 * Adds a last row: per column its formula over the table's data rows (not header, group or summary rows), and the
 * label in the first column without a formula.
 */
public class TableSummaryFilter extends AbstractTableLens {
	private final TableLens table;
	private final Object[] values;

	public TableSummaryFilter(TableLens table, String label, int col, Formula f) {
		this(table, label, one(col, f));
	}

	public TableSummaryFilter(TableLens table, String label, Formula[] f) {
		this.table = table;
		values = new Object[table.getColCount()];
		int labelCol = -1;
		for (int c = 0; c < values.length; c++) {
			Formula fc = c < f.length ? f[c] : null;
			if (fc == null) {
				labelCol = labelCol < 0 ? c : labelCol;
				continue;
			}
			fc.reset();
			for (int r = 0; r < table.getRowCount(); r++) {
				if (table.isDataRow(r)) {
					fc.addValue(table.getObject(r, c));
				}
			}
			values[c] = fc.getResult();
		}
		if (labelCol >= 0) {
			values[labelCol] = label;
		}
	}

	private static Formula[] one(int col, Formula f) {
		Formula[] a = new Formula[col + 1];
		a[col] = f;
		return a;
	}

	public int getRowCount() {
		return table.getRowCount() + 1;
	}

	public int getColCount() {
		return table.getColCount();
	}

	public int getHeaderRowCount() {
		return table.getHeaderRowCount();
	}

	public int getHeaderColCount() {
		return table.getHeaderColCount();
	}

	public Object getObject(int r, int c) {
		return r < table.getRowCount() ? table.getObject(r, c) : values[c];
	}

	public boolean isDataRow(int r) {
		return r < table.getRowCount() && table.isDataRow(r);
	}
}
