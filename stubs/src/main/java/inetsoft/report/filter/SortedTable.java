// Stand-in for InetSoft Style Report's SortedTable, written from this project's callers; not the vendor's code.
package inetsoft.report.filter;

import inetsoft.report.TableLens;

/** A table whose data rows are sorted on some columns. */
public interface SortedTable extends TableLens {
	int[] getSortCols();
}
