// Stand-in for InetSoft Style Report's PageBreakElement, written from this project's callers; not the vendor's code.
package inetsoft.report;

import java.awt.Font;

public class PageBreakElement extends ReportElement {
	PageBreakElement(int alignment, Font font) {
		super(alignment, font);
	}
}
