// Stand-in for InetSoft Style Report's NewlineElement, written from this project's callers; not the vendor's code.
package inetsoft.report;

import java.awt.Font;

public class NewlineElement extends ReportElement {
	private final int count;

	NewlineElement(int count, int alignment, Font font) {
		super(alignment, font);
		this.count = count;
	}

	/** Number of line ends: the first ends the current line, the others add blank lines. */
	public int getCount() {
		return count;
	}
}
