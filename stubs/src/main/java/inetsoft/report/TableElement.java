// Stand-in for InetSoft Style Report's TableElement, written from this project's callers; not the vendor's code.
package inetsoft.report;

import java.awt.Font;

public class TableElement extends ReportElement {
	private final TableLens table;
	final int layout;

	TableElement(TableLens table, int layout, int alignment, Font font) {
		super(alignment, font);
		this.table = table;
		this.layout = layout;
	}

	public TableLens getTable() {
		return table;
	}
}
