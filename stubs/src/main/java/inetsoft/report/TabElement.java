// Stand-in for InetSoft Style Report's TabElement, written from this project's callers; not the vendor's code.
package inetsoft.report;

import java.awt.Font;

/** Moves the flow to the next tab stop. */
public class TabElement extends ReportElement {
	TabElement(int alignment, Font font) {
		super(alignment, font);
	}
}
