// Stand-in for InetSoft Style Report's SortFilter, written from this project's callers; not the vendor's code.
package inetsoft.report.filter;

import inetsoft.report.TableLens;
import inetsoft.report.lens.AbstractTableLens;

import java.util.ArrayList;
import java.util.List;

/** The table's data rows sorted ascending on the given columns (stable; header rows stay on top). */
public class SortFilter extends AbstractTableLens implements SortedTable {
	private final TableLens table;
	private final int[] cols, rows;

	public SortFilter(TableLens table, int[] cols) {
		this.table = table;
		this.cols = cols;
		int h = table.getHeaderRowCount(), n = table.getRowCount();
		List<Integer> data = new ArrayList<>();
		for (int r = h; r < n; r++) {
			data.add(r);
		}
		data.sort((a, b) -> {
			for (int c : cols) {
				int d = compare(table.getObject(a, c), table.getObject(b, c));
				if (d != 0) {
					return d;
				}
			}
			return 0;
		});
		rows = new int[n];
		for (int r = 0; r < n; r++) {
			rows[r] = r < h ? r : data.get(r - h);
		}
	}

	/** Numbers (or numeric text) by value, anything else as text; null first. */
	static int compare(Object a, Object b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		Double x = SumFormula.num(a), y = SumFormula.num(b);
		return x != null && y != null ? Double.compare(x, y) : a.toString().compareTo(b.toString());
	}

	public int[] getSortCols() {
		return cols;
	}

	public int getRowCount() {
		return rows.length;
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
		return table.getObject(rows[r], c);
	}
}
