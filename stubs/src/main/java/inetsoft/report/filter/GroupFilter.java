// Stand-in for InetSoft Style Report's GroupFilter, written from this project's callers; not the vendor's code.
package inetsoft.report.filter;

import inetsoft.report.lens.AbstractTableLens;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Groups a sorted table on its sort columns (nested, outermost first). Each group may open with a header row (its value
 * in its column) and closes with a "Sub Total" row holding the group formula over column col; a "Grand Total" row with
 * the grand formula over all data rows ends the table. A null formula adds no such rows.
 */
public class GroupFilter extends AbstractTableLens {
	private static final int DATA = 0, HEAD = 1, SUM = 2, GRAND = 3;
	private final SortedTable table;
	private final int col;
	private final Formula grp, grand;
	private boolean addHeader, showCols = true;
	/** Per row: kind, base row, group level; and its value. */
	private List<int[]> rows;
	private List<Object> vals;

	public GroupFilter(SortedTable table, int col, Formula grp, Formula grand) {
		this.table = table;
		this.col = col;
		this.grp = grp;
		this.grand = grand;
	}

	public void setAddGroupHeader(boolean add) {
		addHeader = add;
		rows = null;
	}

	/** Whether data rows show the grouped columns' values (else only the group rows do). */
	public void setShowGroupColumns(boolean show) {
		showCols = show;
	}

	private List<int[]> rows() {
		if (rows != null) {
			return rows;
		}
		rows = new ArrayList<>();
		vals = new ArrayList<>();
		int[] by = table.getSortCols();
		int hdr = table.getHeaderRowCount(), n = table.getRowCount();
		for (int r = 0; r < hdr; r++) {
			add(DATA, r, 0, null);
		}
		List<List<Integer>> open = new ArrayList<>();
		for (int r = hdr; r < n; r++) {
			int l = 0;
			while (r > hdr && l < by.length && Objects.equals(table.getObject(r, by[l]), table.getObject(r - 1, by[l]))) {
				l++;
			}
			close(open, l);
			while (open.size() < by.length) {
				if (addHeader) {
					add(HEAD, r, open.size(), table.getObject(r, by[open.size()]));
				}
				open.add(new ArrayList<>());
			}
			for (List<Integer> g : open) {
				g.add(r);
			}
			add(DATA, r, 0, null);
		}
		close(open, 0);
		if (grand != null && n > hdr) {
			grand.reset();
			for (int r = hdr; r < n; r++) {
				grand.addValue(table.getObject(r, col));
			}
			add(GRAND, -1, 0, grand.getResult());
		}
		return rows;
	}

	private void close(List<List<Integer>> open, int level) {
		while (open.size() > level) {
			List<Integer> g = open.remove(open.size() - 1);
			if (grp != null) {
				grp.reset();
				for (int r : g) {
					grp.addValue(table.getObject(r, col));
				}
				add(SUM, g.get(0), open.size(), grp.getResult());
			}
		}
	}

	private void add(int kind, int base, int level, Object value) {
		rows.add(new int[] {kind, base, level});
		vals.add(value);
	}

	public int getRowCount() {
		return rows().size();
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
		int[] row = rows().get(r), by = table.getSortCols();
		Object v = vals.get(r);
		switch (row[0]) {
		case HEAD:
			return c == by[row[2]] ? v : null;
		case SUM:
			return c == col ? v : c == by[row[2]] ? "Sub Total" : null;
		case GRAND:
			return c == col ? v : c == (by.length > 0 ? by[0] : 0) ? "Grand Total" : null;
		default:
			for (int b : by) {
				if (!showCols && c == b && row[1] >= table.getHeaderRowCount()) {
					return null;
				}
			}
			return table.getObject(row[1], c);
		}
	}

	public boolean isDataRow(int r) {
		int[] row = rows().get(r);
		return row[0] == DATA && row[1] >= table.getHeaderRowCount();
	}
}
